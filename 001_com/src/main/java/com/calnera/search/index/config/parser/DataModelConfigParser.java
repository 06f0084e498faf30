package com.calnera.search.index.config.parser;

import com.calnera.search.index.config.BOIndexedType;
import com.calnera.search.index.config.DataModelConfig;
import com.calnera.search.index.config.Field;
import com.calnera.search.index.config.IndexedVault;
import com.calnera.search.index.config.RelIndexedType;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Reads the data model from the DATAMODEL element of the search-index settings:
 *
 * <pre>
 * &lt;DATAMODEL&gt;
 *   &lt;VAULT pattern="vplm"&gt;
 *     &lt;BUSINESSOBJECT&gt;
 *       &lt;FIELD name="TYPE" selectable="type" type="8"/&gt;          (every business object)
 *       &lt;GROUP name="classificationAttributes"&gt;&lt;FIELD .../&gt;&lt;/GROUP&gt;
 *       &lt;TYPE name="Part" indexed="true" excludePolicies="" excludeStates=""&gt;
 *         &lt;FIELD .../&gt; &lt;TAXONOMY name="..."/&gt;
 *       &lt;/TYPE&gt;
 *     &lt;/BUSINESSOBJECT&gt;
 *     &lt;RELATIONSHIP&gt; &lt;FIELD .../&gt; &lt;TYPE name="EBOM"&gt;...&lt;/TYPE&gt; &lt;/RELATIONSHIP&gt;
 *   &lt;/VAULT&gt;
 * &lt;/DATAMODEL&gt;
 * </pre>
 *
 * A FIELD's attributes are those {@link Field} reads; a type is indexed unless indexed="false".
 */
public final class DataModelConfigParser {

	/** The named field groups of business objects, by group name. */
	public static class MapOfFields extends LinkedHashMap<String, setOfIndexedFields> {
		private static final long serialVersionUID = 1L;
	}

	/** The fields of one group. */
	public static class setOfIndexedFields {
		public final List<Field> fields = new ArrayList<>();
	}

	private DataModelConfigParser() {
	}

	public static DataModelConfig parse(Element dataModel) {
		List<IndexedVault> vaults = new ArrayList<>();
		for (Element vault : children(dataModel, "VAULT")) {
			vaults.add(parseVault(vault));
		}
		return new DataModelConfig(vaults.toArray(new IndexedVault[0]));
	}

	/**
	 * @param vault a VAULT element, or any element with BUSINESSOBJECT and RELATIONSHIP children
	 */
	public static IndexedVault parseVault(Element vault) {
		List<Field> boFields = new ArrayList<>();
		List<Field> relFields = new ArrayList<>();
		MapOfFields groups = new MapOfFields();
		List<BOIndexedType> boTypes = new ArrayList<>();
		List<RelIndexedType> relTypes = new ArrayList<>();
		for (Element bo : children(vault, "BUSINESSOBJECT")) {
			boFields.addAll(fields(bo));
			for (Element group : children(bo, "GROUP")) {
				setOfIndexedFields set = groups.computeIfAbsent(group.getAttribute("name"), g -> new setOfIndexedFields());
				set.fields.addAll(fields(group));
			}
			for (Element type : children(bo, "TYPE")) {
				boTypes.add(new BOIndexedType(type.getAttribute("name"), isIndexed(type), fields(type), taxonomies(type), boFields,
						type.getAttribute("excludePolicies"), type.getAttribute("excludeStates")));
			}
		}
		for (Element rel : children(vault, "RELATIONSHIP")) {
			relFields.addAll(fields(rel));
			for (Element type : children(rel, "TYPE")) {
				relTypes.add(new RelIndexedType(type.getAttribute("name"), isIndexed(type), fields(type), taxonomies(type), relFields));
			}
		}
		return new IndexedVault(vault.getAttribute("pattern"), boFields, relFields, groups, boTypes, relTypes);
	}

	private static boolean isIndexed(Element type) {
		return !"false".equals(type.getAttribute("indexed"));
	}

	private static List<Field> fields(Element parent) {
		List<Field> fields = new ArrayList<>();
		for (Element field : children(parent, "FIELD")) {
			Map<String, String> attributes = new LinkedHashMap<>();
			NamedNodeMap map = field.getAttributes();
			for (int i = 0; i < map.getLength(); i++) {
				attributes.put(map.item(i).getNodeName(), map.item(i).getNodeValue());
			}
			fields.add(new Field(attributes));
		}
		return fields;
	}

	private static List<String> taxonomies(Element type) {
		List<String> names = new ArrayList<>();
		for (Element taxonomy : children(type, "TAXONOMY")) {
			names.add(taxonomy.getAttribute("name"));
		}
		return names;
	}

	static List<Element> children(Element parent, String name) {
		List<Element> list = new ArrayList<>();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && name.equals(n.getNodeName())) {
				list.add((Element) n);
			}
		}
		return list;
	}
}
