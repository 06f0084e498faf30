package com.calnera.search.index.config;

import com.calnera.search.index.config.parser.DataModelConfigParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The data model of the vaults that a pattern names: the fields that every business object and
 * every relationship has, the named field groups of business objects, and the configured types.
 */
public class IndexedVault {

	private final String indexedVaultsPattern;
	private final List<Field> hardCodedBOFields;
	private final List<Field> hardCodedRelFields;
	private final DataModelConfigParser.MapOfFields boTypeFields;
	private final BOIndexedType[] boTypes;
	private final RelIndexedType[] relTypes;

	public IndexedVault(String indexedVaultsPattern, List<Field> hardCodedBOFields, List<Field> hardCodedRelFields,
			DataModelConfigParser.MapOfFields boTypeFields, List<BOIndexedType> boTypes, List<RelIndexedType> relTypes) {
		this.indexedVaultsPattern = indexedVaultsPattern;
		this.hardCodedBOFields = hardCodedBOFields;
		this.hardCodedRelFields = hardCodedRelFields;
		this.boTypeFields = boTypeFields;
		this.boTypes = boTypes.toArray(new BOIndexedType[0]);
		this.relTypes = relTypes.toArray(new RelIndexedType[0]);
	}

	/**
	 * @return the vault names, comma-separated, '*' matching any text
	 */
	public String getIndexedVaultsPattern() {
		return indexedVaultsPattern;
	}

	public Collection<Field> getHardCodedBOFields() {
		return hardCodedBOFields;
	}

	public Collection<Field> getHardCodedRelFields() {
		return hardCodedRelFields;
	}

	/**
	 * @return every configured business-object type, indexed or not
	 */
	public BOIndexedType[] getIndexedBOTypes() {
		return boTypes;
	}

	/**
	 * @return every configured relationship type, indexed or not
	 */
	public RelIndexedType[] getIndexedRelTypes() {
		return relTypes;
	}

	/**
	 * @return the configured business-object types that are indexed
	 */
	public BOIndexedType[] indexedBusinessObjectTypes() {
		return Arrays.stream(boTypes).filter(LatticeObjectIndexedType::isIndexed).toArray(BOIndexedType[]::new);
	}

	/**
	 * @return the configured relationship types that are indexed
	 */
	public RelIndexedType[] indexedRelationshipTypes() {
		return Arrays.stream(relTypes).filter(LatticeObjectIndexedType::isIndexed).toArray(RelIndexedType[]::new);
	}

	public DataModelConfigParser.MapOfFields getBOTypeFields() {
		return boTypeFields;
	}

	/**
	 * @return every business-object field of the vault by name: the common ones, the groups' and
	 *         the types'
	 */
	public Map<String, Field> getBOFieldsMap() {
		List<Field> all = new ArrayList<>(hardCodedBOFields);
		for (DataModelConfigParser.setOfIndexedFields group : boTypeFields.values()) {
			all.addAll(group.fields);
		}
		for (BOIndexedType t : boTypes) {
			all.addAll(Arrays.asList(t.indexedFields()));
		}
		return byName(all);
	}

	/**
	 * @return every relationship field of the vault by name: the common ones and the types'
	 */
	public Map<String, Field> getRelFieldsMap() {
		List<Field> all = new ArrayList<>(hardCodedRelFields);
		for (RelIndexedType t : relTypes) {
			all.addAll(Arrays.asList(t.indexedFields()));
		}
		return byName(all);
	}

	private static Map<String, Field> byName(List<Field> fields) {
		Map<String, Field> map = new LinkedHashMap<>();
		for (Field f : fields) {
			map.putIfAbsent(f.getName(), f);
		}
		return map;
	}
}
