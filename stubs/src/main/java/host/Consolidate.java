/*
 * Plays the consolidation host's part for one processor of 003_search: builds it by class name
 * with its configuration bean, runs it over the documents of a JSON file and prints the documents
 * that result. Rules come through the resource-manager folder named by -Dmami.root.
 *
 * Usage: host.Consolidate <processor class> <documents.json>
 * The file holds {"config": {bean properties}, "documents": [{"uri", "type": [own type, super-types...],
 * "metas": {name: [values]}, "arcs": {arc type: [target uris]}, "directives": {...}, "parts": {...}}]}.
 */
package host;

import com.exalead.cloudview.consolidationapi.processors.IDocumentPart;
import com.exalead.cloudview.consolidationapi.processors.java.IJavaAllUpdatesAggregationProcessor;
import com.exalead.cloudview.consolidationapi.processors.java.IJavaAllUpdatesTransformationProcessor;
import com.exalead.mercury.component.config.CVComponentConfig;
import com.exalead.mercury.component.config.CVComponentConfigClass;
import com.exalead.pdoc.analysis.CustomDocumentProcessor;
import com.exalead.pdoc.analysis.DocumentProcessingContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.io.File;
import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

public class Consolidate {

	private static final ObjectMapper MAPPER = new ObjectMapper().enable(SerializationFeature.INDENT_OUTPUT);

	public static void main(String[] args) throws Exception {
		if (args.length != 2) {
			System.err.println("Usage: host.Consolidate <processor class> <documents.json>");
			System.exit(2);
		}
		Logger.getRootLogger().setLevel(Level.INFO);
		Logger.getRootLogger().addAppender(new ConsoleAppender(new PatternLayout("%-5p %c{1} - %m%n"), ConsoleAppender.SYSTEM_ERR));
		System.out.println(MAPPER.writeValueAsString(run(args[0], MAPPER.readTree(new File(args[1])))));
	}

	/** @return the resulting documents, in the form printed */
	public static List<Map<String, Object>> run(String processorClassName, JsonNode input) throws Exception {
		Object processor = create(Class.forName(processorClassName), input.path("config"));
		List<ConsolidationDocument> documents = readDocuments(input.path("documents"));
		List<Map<String, Object>> out = new ArrayList<>();
		for (ConsolidationDocument original : documents) {
			ConsolidationDocument document = original.copy();
			Map<String, Object> printed;
			if (processor instanceof IJavaAllUpdatesAggregationProcessor) {
				AggregationHandler handler = new AggregationHandler(documents);
				((IJavaAllUpdatesAggregationProcessor) processor).process(handler, document);
				printed = print(document);
				putIf(printed, "deleted", true, handler.isDeleted());
				putIf(printed, "discarded", true, handler.isDiscarded());
			} else if (processor instanceof IJavaAllUpdatesTransformationProcessor) {
				TransformationHandler handler = new TransformationHandler();
				((IJavaAllUpdatesTransformationProcessor) processor).process(handler, document);
				printed = print(document);
				List<Map<String, Object>> children = new ArrayList<>();
				handler.getYielded().forEach(child -> children.add(print(child)));
				putIf(printed, "children", children, !children.isEmpty());
			} else {
				((CustomDocumentProcessor) processor).process(new DocumentProcessingContext(), document);
				printed = print(document);
			}
			out.add(printed);
		}
		return out;
	}

	/** Creates the processor as the host does: its constructor taking its configuration bean. */
	static Object create(Class<?> processorClass, JsonNode config) throws Exception {
		CVComponentConfigClass annotation = processorClass.getAnnotation(CVComponentConfigClass.class);
		if (annotation == null) {
			throw new IllegalArgumentException(processorClass.getName() + " names no configuration class");
		}
		Class<? extends CVComponentConfig> configClass = annotation.configClass();
		CVComponentConfig bean = MAPPER.convertValue(config.isMissingNode() ? MAPPER.createObjectNode() : config, configClass);
		for (Constructor<?> constructor : processorClass.getConstructors()) {
			if (constructor.getParameterCount() == 1 && constructor.getParameterTypes()[0].isAssignableFrom(configClass)) {
				return constructor.newInstance(bean);
			}
		}
		throw new IllegalArgumentException(processorClass.getName() + " has no public constructor taking " + configClass.getName());
	}

	static List<ConsolidationDocument> readDocuments(JsonNode array) {
		List<ConsolidationDocument> documents = new ArrayList<>();
		for (JsonNode node : array) {
			List<String> types = new ArrayList<>();
			node.path("type").forEach(t -> types.add(t.asText()));
			ConsolidationDocument document = new ConsolidationDocument(node.path("uri").asText(), types.toArray(new String[0]));
			read(node.path("metas"), document.metas);
			read(node.path("arcs"), document.arcs);
			read(node.path("directives"), document.directives);
			read(node.path("parts"), document.parts);
			documents.add(document);
		}
		return documents;
	}

	private static void read(JsonNode object, Map<String, List<String>> into) {
		object.fields().forEachRemaining(field -> {
			List<String> values = new ArrayList<>();
			field.getValue().forEach(v -> values.add(v.asText()));
			into.put(field.getKey(), values);
		});
	}

	static Map<String, Object> print(ConsolidationDocument document) {
		Map<String, Object> out = new LinkedHashMap<>();
		out.put("uri", document.uri);
		out.put("type", document.types);
		out.put("metas", new TreeMap<>(document.metas));
		putIf(out, "arcs", document.arcs, !document.arcs.isEmpty());
		putIf(out, "directives", document.directives, !document.directives.isEmpty());
		putIf(out, "parts", document.parts, !document.parts.isEmpty());
		Map<String, Object> binaryParts = new LinkedHashMap<>();
		for (Map.Entry<String, IDocumentPart> part : document.binaryParts.entrySet()) {
			Map<String, Object> printed = new LinkedHashMap<>();
			printed.put("directives", part.getValue().getDirectives());
			try {
				printed.put("content", new String(part.getValue().getStream().readAllBytes(), StandardCharsets.UTF_8));
			} catch (java.io.IOException e) {
				printed.put("content", "<" + e + ">");
			}
			binaryParts.put(part.getKey(), printed);
		}
		putIf(out, "binaryParts", binaryParts, !binaryParts.isEmpty());
		putIf(out, "stamp", document.stamp, document.stamp != null);
		return out;
	}

	private static void putIf(Map<String, Object> map, String key, Object value, boolean condition) {
		if (condition) {
			map.put(key, value);
		}
	}
}
