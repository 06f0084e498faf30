/* Plays the indexing program's part in rule generation: builds a tenant's consolidation rules with the 004/005 generator classes and deploys them to the resource-manager folder. */
package host;

import com.calnera.search.index.config.Config;
import com.calnera.search.index.config.LatticeType;
import com.exalead.cloudview.mami.client.MAMIClient;
import com.lanvebex.search.index.graph.SDCGraphDescriptorV1;
import com.lanvebex.search.index.processor.AggregationRuleProcessor;
import com.lanvebex.search.index.processor.TransformationRuleProcessor;
import com.lanvebex.search.index.resource.IndexingResourceConstants;
import com.lanvebex.search.index.resource.IndexingResourceManager;
import com.lanvebex.search.index.rule.StructureRule.SDCJsonRule;
import com.lanvebex.search.index.rule.filebuilder.DictionaryFileBuilder;
import com.lanvebex.search.index.rule.filebuilder.json.JsonRulesFileBuilder;
import com.lanvebex.search.index.rule.generator.json.JsonRuleGenerator;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import matrix.db.Context;

public final class DeployRules {

	private DeployRules() {
	}

	/**
	 * java host.DeployRules &lt;user&gt; &lt;password&gt; &lt;rules folder&gt;, with the system properties
	 * matrix.data (kernel data) and mami.root (resource-manager folder). The user's tenant is the
	 * text after "@@".
	 */
	public static void main(String[] args) throws Exception {
		if (args.length != 3) {
			System.err.println("Usage: host.DeployRules <user> <password> <rules folder>");
			System.exit(2);
		}
		try (Context context = new Context(args[0], args[1])) {
			List<String> files = writeRules(context, args[2]);
			String tenant = Config.getTenant(context);
			boolean deployed = deploy(tenant, args[2], files);
			System.out.println((deployed ? "Deployed " : "Not deployed ") + resourceName(tenant) + " to "
					+ IndexingResourceConstants.SXI_CONSOBOX_RULES_RESOURCEGROUP + ": " + files);
			System.exit(deployed ? 0 : 1);
		}
	}

	/**
	 * Writes the rule files and dictionaries of the context's tenant into the folder.
	 *
	 * @return the names of the files written (a kind without rules writes none)
	 */
	public static List<String> writeRules(Context context, String folder) throws Exception {
		Config config = Config.getInstance(context);
		JsonRuleGenerator generator = new JsonRuleGenerator(new SDCGraphDescriptorV1());
		AggregationRuleProcessor aggregation = new AggregationRuleProcessor(context, config, generator);
		TransformationRuleProcessor transformation = new TransformationRuleProcessor(context, config, generator);

		Map<String, Set<String>> flatteningDictionary = new HashMap<>();
		Map<String, Set<String>> simpleDictionary = new HashMap<>();
		List<SDCJsonRule> flattening = new ArrayList<>();
		List<SDCJsonRule> simple = new ArrayList<>();
		List<SDCJsonRule> lineage = new ArrayList<>();
		List<SDCJsonRule> sdcTypes = new ArrayList<>();
		for (LatticeType latticeType : LatticeType.values()) {
			flattening.addAll(aggregation.createLatticeTypeRules(latticeType, false, flatteningDictionary));
			simple.addAll(transformation.createLatticeTypeRules(latticeType, false, simpleDictionary));
			lineage.addAll(transformation.createTypeLineageRule(context, latticeType));
			sdcTypes.addAll(transformation.createCustomSDCTypeRule(context, latticeType));
		}
		Map<String, List<SDCJsonRule>> rules = new LinkedHashMap<>();
		rules.put(IndexingResourceConstants.TransformationProcessorResource.TYPE_LINEAGE.getName(), lineage);
		rules.put(IndexingResourceConstants.TransformationProcessorResource.CUSTOM_SDCTYPE.getName(), sdcTypes);
		rules.put(IndexingResourceConstants.TransformationProcessorResource.SIMPLE_META.getName(), simple);
		rules.put(IndexingResourceConstants.AggregationProcessorResource.FLATTENING_META.getName(), flattening);
		rules.put(IndexingResourceConstants.AggregationProcessorResource.PUSH_TO_CV_INDEX.getName(), aggregation.createPushToIndexRule());
		rules.put(IndexingResourceConstants.AggregationProcessorResource.BO_IMPLICIT_TAG.getName(), aggregation.createImplicitTagRule(LatticeType.BUSINESSOBJECT));
		rules.put(IndexingResourceConstants.AggregationProcessorResource.REL_IMPLICIT_TAG.getName(), aggregation.createImplicitTagRule(LatticeType.RELATIONSHIP));

		new File(folder).mkdirs();
		List<String> written = new ArrayList<>();
		for (Map.Entry<String, List<SDCJsonRule>> file : rules.entrySet()) {
			if (new JsonRulesFileBuilder(new File(folder, file.getKey()).getPath(), true).buildJsonRulesFile(file.getValue())) {
				written.add(file.getKey());
			}
		}
		String simpleName = IndexingResourceConstants.TransformationProcessorDictionaryFile.SIMPLE_META.getName();
		if (new DictionaryFileBuilder(simpleDictionary, simpleName, folder + File.separator).buildDictionaryFile()) {
			written.add(simpleName);
		}
		String flatteningName = IndexingResourceConstants.AggregationProcessorDictionaryFile.FLATTENING_META.getName();
		if (new DictionaryFileBuilder(flatteningDictionary, flatteningName, folder + File.separator).buildDictionaryFile()) {
			written.add(flatteningName);
		}
		return written;
	}

	/**
	 * Zips the files of the folder into the tenant's rules resource and uploads it.
	 */
	public static boolean deploy(String tenant, String folder, List<String> files) throws Exception {
		return new IndexingResourceManager(tenant, new MAMIClient(), folder).deployFileToResource(resourceName(tenant) + ".zip",
				IndexingResourceConstants.SXI_CONSOBOX_RULES_RESOURCEGROUP, IndexingResourceConstants.SXI_CONSOBOX_RULES_AUTHOR,
				IndexingResourceConstants.SXI_CONSOBOX_RULES_DESCRIPTION, files);
	}

	private static String resourceName(String tenant) {
		return IndexingResourceConstants.SXI_CONSOBOX_RULES_RESOURCE_PREFIX + IndexingResourceConstants.SXI_CONSOBOX_RESOURCE_TENANT_SEP + tenant;
	}
}
