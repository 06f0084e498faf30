/*
 * Declares how indexed records become graph nodes with outgoing edges, how document URIs and node
 * type strings are built, and how a path of path elements becomes an ordered list of aggregation
 * edge rules.
 */
package com.lanvebex.search.index.graph;

import com.lanvebex.search.index.graph.SDCGraph.SDCGraphEdge;
import com.lanvebex.search.index.graph.SDCGraph.SDCNode;
import com.calnera.search.index.config.LatticeObjectIndexedType;
import com.calnera.search.index.flattening.PathElementMQL;
import com.calnera.search.index.helper.StructureGraph.DocumentType;
import com.calnera.search.index.impl.Record;

import java.util.List;
import java.util.Map;

public interface ISDCGraphDescriptor
{
  //Document id construction helpers
  public String createURI(DocumentType type,
    String innerId, String tenant);

  public String createNodeType(DocumentType type,
    String objectType);

  /**
   * Builds a node type from the document type alone, with no object type.
   */
  public String createNodeType(DocumentType type);

  //Path manipulation helpers
  public List<SDCGraphEdge.AggRuleSDCGraphEdge> convertMQLPath(
    List<PathElementMQL> path) throws Exception;

  //Projection helpers
  public SDCNode computeProjection(Record document,
    Map<String, LatticeObjectIndexedType> schema,
    String tenantId) throws Exception;
}
