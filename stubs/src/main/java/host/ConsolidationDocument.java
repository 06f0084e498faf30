/*
 * Stand-in for the consolidation host's in-memory document: uri, type inheritance, metas, arcs,
 * directives, parts and stamp, as aggregation, transformation and analysis processors see it.
 */
package host;

import com.exalead.cloudview.consolidationapi.processors.IAggregationDocument;
import com.exalead.cloudview.consolidationapi.processors.IConsolidationDocument;
import com.exalead.cloudview.consolidationapi.processors.IDocumentPart;
import com.exalead.cloudview.consolidationapi.processors.IMutableTransformationDocument;
import com.exalead.pdoc.ProcessableDocument;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConsolidationDocument implements IAggregationDocument, IMutableTransformationDocument, ProcessableDocument {

	final String uri;
	final List<String> types = new ArrayList<>();
	final Map<String, List<String>> metas = new LinkedHashMap<>();
	/** Arc type to target uris. */
	final Map<String, List<String>> arcs = new LinkedHashMap<>();
	final Map<String, List<String>> directives = new LinkedHashMap<>();
	final Map<String, List<String>> parts = new LinkedHashMap<>();
	final Map<String, IDocumentPart> binaryParts = new LinkedHashMap<>();
	String stamp;

	public ConsolidationDocument(String uri, String... typeInheritance) {
		this.uri = uri;
		this.types.addAll(Arrays.asList(typeInheritance));
	}

	/** @return a deep copy, whose changes do not reach this document */
	public ConsolidationDocument copy() {
		ConsolidationDocument copy = new ConsolidationDocument(uri, types.toArray(new String[0]));
		metas.forEach((k, v) -> copy.metas.put(k, new ArrayList<>(v)));
		arcs.forEach((k, v) -> copy.arcs.put(k, new ArrayList<>(v)));
		directives.forEach((k, v) -> copy.directives.put(k, new ArrayList<>(v)));
		parts.forEach((k, v) -> copy.parts.put(k, new ArrayList<>(v)));
		copy.binaryParts.putAll(binaryParts);
		copy.stamp = stamp;
		return copy;
	}

	/** @return a copy carrying only the bound metas, and the directives and parts when asked */
	ConsolidationDocument view(String[] metaBindings, boolean withDirectives, boolean withParts) {
		ConsolidationDocument view = copy();
		view.metas.keySet().retainAll(metaBindings == null ? Collections.emptySet() : new HashSet<>(Arrays.asList(metaBindings)));
		if (!withDirectives) {
			view.directives.clear();
		}
		if (!withParts) {
			view.parts.clear();
		}
		return view;
	}

	public ConsolidationDocument addArc(String arcType, String targetUri) {
		arcs.computeIfAbsent(arcType, k -> new ArrayList<>()).add(targetUri);
		return this;
	}

	public List<String> getArcs(String arcType) {
		return arcs.getOrDefault(arcType, Collections.emptyList());
	}

	@Override
	public String getUri() {
		return uri;
	}

	@Override
	public String getType() {
		return types.isEmpty() ? null : types.get(0);
	}

	@Override
	public List<String> getTypeInheritance() {
		return Collections.unmodifiableList(types);
	}

	@Override
	public boolean isOfType(String type) {
		return types.contains(type);
	}

	@Override
	public Set<String> getMetaNames() {
		return Collections.unmodifiableSet(metas.keySet());
	}

	@Override
	public List<String> getMetas(String name) {
		return Collections.unmodifiableList(metas.getOrDefault(name, Collections.emptyList()));
	}

	@Override
	public String getMeta(String name) {
		List<String> values = metas.get(name);
		return values == null || values.isEmpty() ? null : values.get(0);
	}

	@Override
	public boolean hasMeta(String name) {
		return metas.containsKey(name);
	}

	@Override
	public void withMeta(String name, String value) {
		metas.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
	}

	@Override
	public void withMeta(String name, Iterable<String> values) {
		List<String> list = metas.computeIfAbsent(name, k -> new ArrayList<>());
		values.forEach(list::add);
	}

	@Override
	public void setMeta(String name, String value) {
		metas.put(name, new ArrayList<>(List.of(value)));
	}

	@Override
	public void setMeta(String name, Iterable<String> values) {
		List<String> list = new ArrayList<>();
		values.forEach(list::add);
		metas.put(name, list);
	}

	@Override
	public void deleteMeta(String name) {
		metas.remove(name);
	}

	@Override
	public void deleteMetas(String name, String... values) {
		List<String> list = metas.get(name);
		if (list != null) {
			list.removeAll(Arrays.asList(values));
		}
	}

	@Override
	public Iterable<Map.Entry<String, List<String>>> getAllMetas() {
		List<Map.Entry<String, List<String>>> snapshot = new ArrayList<>();
		metas.forEach((k, v) -> snapshot.add(new AbstractMap.SimpleImmutableEntry<>(k, List.copyOf(v))));
		return snapshot;
	}

	@Override
	public void setType(String type, String... supertypes) {
		types.clear();
		types.add(type);
		types.addAll(Arrays.asList(supertypes));
	}

	@Override
	public void addArcTo(String arcType, String targetUri) {
		addArc(arcType, targetUri);
	}

	@Override
	public void addArcTo(String arcType, IConsolidationDocument target) {
		addArc(arcType, target.getUri());
	}

	@Override
	public void withPart(String name, IDocumentPart part) {
		binaryParts.put(name, part);
	}

	@Override
	public List<String> getDirectives(String name) {
		return Collections.unmodifiableList(directives.getOrDefault(name, Collections.emptyList()));
	}

	@Override
	public void withDirectives(String name, List<String> values) {
		directives.computeIfAbsent(name, k -> new ArrayList<>()).addAll(values);
	}

	@Override
	public void deleteDirective(String name) {
		directives.remove(name);
	}

	@Override
	public Iterable<Map.Entry<String, List<String>>> getAllParts() {
		return new ArrayList<>(parts.entrySet());
	}

	@Override
	public List<String> getParts(String name) {
		return Collections.unmodifiableList(parts.getOrDefault(name, Collections.emptyList()));
	}

	@Override
	public void withParts(String name, List<String> values) {
		parts.computeIfAbsent(name, k -> new ArrayList<>()).addAll(values);
	}

	@Override
	public void deleteParts(String name) {
		parts.remove(name);
	}

	@Override
	public void setStamp(String stamp) {
		this.stamp = stamp;
	}

	@Override
	public Iterable<String> getMetaValues(String name) {
		return metas.get(name);
	}

	@Override
	public void addMeta(String name, String value) {
		withMeta(name, value);
	}
}
