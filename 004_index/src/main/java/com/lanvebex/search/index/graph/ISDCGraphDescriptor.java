package com.lanvebex.search.index.graph;

import com.lanvebex.search.index.graph.SDCGraph.SDCGraphEdge.AggRuleSDCGraphEdge;
import com.lanvebex.search.index.graph.SDCGraph.SDCNode;
import com.calnera.search.index.config.LatticeObjectIndexedType;
import com.calnera.search.index.flattening.PathElementMQL;
import com.calnera.search.index.helper.StructureGraph.DocumentType;
import com.calnera.search.index.impl.Record;

import java.util.List;
import java.util.Map;

public interface ISDCGraphDescriptor {
	
	/**
	 * Builds the URI that identifies a document node for a tenant. Relation edges point at the
	 * URIs this produces, so it must be deterministic for a given document type, id and tenant.
	 */
	public String createURI(DocumentType documentType, String physicalId, String tenant);
	
	public String createNodeType(DocumentType documentType, String type);
	/**
	 * Node type with no specific MQL type. It is used as the fallback type filter.
	 */
	public String createNodeType(DocumentType documentType);
	
	/**
	 * Convert a list of MQL PathElement into a aggregation ruleset for the path
	 * @param mgPath
	 */
	public List<AggRuleSDCGraphEdge> convertMQLPath(List<PathElementMQL> mgPath) throws Exception;
	
	/**
	 * Convert a document Record into a SDCNode. A SDCNode is used to create a URI and an update to the SDC dag
	 * @param record
	 * @param objectAttributes : description for specific MQL type. Is used to retrieve SDC application type for a document from its MQL VAU type.
	 * @param tenantName
	 */
	public SDCNode computeProjection(Record record, Map<String, LatticeObjectIndexedType> objectAttributes, String tenantName ) throws Exception;
	
}
