/*
 * Projects an indexed record into an SDCNode and turns a path of path elements into an ordered
 * list of aggregation edge rules. computeProjection picks a builder by document type, names the
 * node by URI and type, and for relation types adds one data edge for each connection type whose
 * referenced id is present. The content-id variants (BOCID, RELCID) use "tenant/branch" as the
 * tenant part of a URI. convertMQLPath handles each path element in list order and joins the rules
 * that element produces. The class holds only a constant, so its methods share no mutable state.
 */
package com.lanvebex.search.index.graph;

import com.lanvebex.search.index.graph.SDCGraph.SDCGraphEdge.AggRuleSDCGraphEdge;
import com.lanvebex.search.index.graph.SDCGraph.SDCGraphEdge.DataSDCGraphEdge;
import com.lanvebex.search.index.graph.SDCGraph.SDCNode;
import com.calnera.search.index.config.Field;
import com.calnera.search.index.config.LatticeObjectIndexedType;
import com.calnera.search.index.flattening.PathElementMQL;
import com.calnera.search.index.flattening.PathElementMQL.PathElementMQLConnection;
import com.calnera.search.index.flattening.PathElementMQL.PathElementMQLCustom;
import com.calnera.search.index.flattening.PathElementMQL.PathElementMQLPathSR;
import com.calnera.search.index.helper.StructureGraph;
import com.calnera.search.index.helper.StructureGraph.ConnectionType;
import com.calnera.search.index.helper.StructureGraph.Direction;
import com.calnera.search.index.helper.StructureGraph.DocumentType;
import com.calnera.search.index.impl.Record;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SDCGraphDescriptorV1 implements ISDCGraphDescriptor
{
  public static final String PATH_SEPARATOR = "/";

  /*
   * Documents naming
   */
  @Override
  public String createURI(DocumentType type, String innerId, String tenant)
  {
    return StructureGraph.createTenantURI(type, innerId, tenant);
  }

  @Override
  public String createNodeType(DocumentType type, String objectType)
  {
    return StructureGraph.createType(type, objectType);
  }

  @Override
  public String createNodeType(DocumentType type)
  {
    return createNodeType(type, null);
  }

  public String createNodeTypePathSR(String role, String semantics)
  {
    // A non-empty role and semantics are both written into the type: role "r" and semantics "s"
    // give the PATHSR constant's string followed by ":role:r:semantics:s". If only one is
    // non-empty, only that part is written.
    if ((role != null && !role.isEmpty()) && (semantics != null && !semantics.isEmpty()))
    {
      return (DocumentType.PATHSR) + ":role:" + role + ":semantics:" + semantics;
    }
    else if (role != null && !role.isEmpty())
    {
      return (DocumentType.PATHSR) + ":role:" + role;
    }
    else if (semantics != null && !semantics.isEmpty())
    {
      return (DocumentType.PATHSR) + ":semantics:" + semantics;
    }

    // When role and semantics are both null or empty, this is the same as
    // createNodeType(DocumentType.PATHSR).
    return createNodeType(DocumentType.PATHSR);
  }

  /*
   *
   * Projection computation
   *
   */

  @Override
  public SDCNode computeProjection(Record document, Map<String, LatticeObjectIndexedType> schema, String tenantId)
    throws Exception
  {
    SDCNode resultNode = null;
    DocumentType documentType = document.getDocumentType();
    // Switching on a null document type throws NullPointerException. Types without a case are
    // rejected with an Exception.
    switch (documentType)
    {
      case BO:
        resultNode = computeProjectionBO(document, schema, tenantId);
        break;
      case REL:
        resultNode = computeProjectionREL(document, schema, tenantId);
        break;
      case BOCID:
        resultNode = computeProjectionMIBBO(document, tenantId);
        break;
      case RELCID:
        resultNode = computeProjectionMIBREL(document, tenantId);
        break;
      default:
        throw new Exception("DocumentType '" + documentType + "' not supported");
    }
    return resultNode;
  }

  private SDCNode computeProjectionCommon(DocumentType documentType, Record document,
    Map<String, LatticeObjectIndexedType> f, String tenantId)
    throws Exception
  {
    SDCNode sdcNode = null;
    // Both physicalid and type must be non-empty, or an Exception is thrown. Once both checks
    // pass, a node is always returned.
    String physicalid = document.getSelectData("physicalid");
    if (physicalid == null || physicalid.isEmpty())
    {
      throw new Exception("Failed to get physicalid for " + documentType);
    }

    String selectData = document.getSelectData("type");
    if (selectData == null || selectData.isEmpty())
    {
      throw new Exception("Failed to get type for " + documentType + " : " + physicalid);
    }

    // The URI is built from physicalid and the tenant. The node type is built from the document
    // type and the type select value.
    sdcNode = new SDCNode(createURI(documentType, physicalid, tenantId),
      createNodeType(documentType, selectData));

    // The schema is keyed by the record's type value. A type missing from the schema returns the
    // plain node, with no field processing.
    LatticeObjectIndexedType latticeObjectIndexedType = f.get(selectData);
    if (latticeObjectIndexedType == null)
    {
      return sdcNode;
    }

    Field[] fieldsWithConstValues = latticeObjectIndexedType.fieldsWithConstValues();
    Set<String> constValue = new HashSet<String>();
    String prefixStr = "sdctype";
    for (Field field : fieldsWithConstValues)
    {
      String fieldName = field.getName();
      if (prefixStr.equals(fieldName))
      {
        // Keeps the text after the first "CONST:" in the selectable, so "CONST:part" gives "part".
        // If the marker is missing, indexOf returns -1, so the cut starts at index 5.
        String value = field.getSelectable().substring(
          field.getSelectable().indexOf("CONST:") + "CONST:".length());
        if (value != null && !value.isEmpty())
        {
          constValue.add(value);

        }
      }
    }

    return sdcNode;
  }

  private SDCNode computeMIBProjectionCommon(DocumentType documentType, Record document, String tenantId)
    throws Exception
  {
    String contentId = document.getSelectData("contentId");
    String branch = document.getSelectData("branch");
    if (contentId == null || contentId.isEmpty())
    {
      throw new Exception("Failed to get physicalid for " + documentType);
    }
    // Tenant "t1" with branch "main" gives "t1/main". A null or empty branch leaves just "t1".
    String tenantPart = (branch == null || branch.isEmpty()) ? tenantId : tenantId + "/" + branch;
    return new SDCNode(createURI(documentType, contentId, tenantPart), createNodeType(documentType));
  }

  private SDCNode computeProjectionBO(Record document, Map<String, LatticeObjectIndexedType> f, String tenantId)
    throws Exception
  {
    return computeProjectionCommon(DocumentType.BO, document, f, tenantId);
  }

  private SDCNode computeProjectionREL(Record document, Map<String, LatticeObjectIndexedType> f, String tenantId)
    throws Exception
  {
    SDCNode sdcNode = computeProjectionCommon(DocumentType.REL, document, f, tenantId);
    if (sdcNode == null)
    {
      return null;
    }

    // Every ConnectionType constant is tried. The edge builder throws on any constant it has no
    // case for, so a new constant makes every REL projection fail until a case is added.
    ConnectionType[] values = ConnectionType.values();
    for (ConnectionType connectionType : values)
    {
      DataSDCGraphEdge dataSDCGraphEdge = computeEdgeLabel(connectionType, document, tenantId);
      if (dataSDCGraphEdge != null)
      {
        sdcNode.addEdge(dataSDCGraphEdge);
      }
    }

    return sdcNode;
  }

  private SDCNode computeProjectionMIBBO(Record document, String tenantId)
    throws Exception
  {
    return computeMIBProjectionCommon(DocumentType.BOCID, document, tenantId);
  }

  private SDCNode computeProjectionMIBREL(Record document, String tenantId)
    throws Exception
  {
    SDCNode sdcNode = computeMIBProjectionCommon(DocumentType.RELCID, document, tenantId);
    if (sdcNode == null)
    {
      return null;
    }

    ConnectionType[] values = ConnectionType.values();
    for (ConnectionType connectionType : values)
    {
      DataSDCGraphEdge dataSDCGraphEdge = computeMIBEdgeLabel(connectionType, document, tenantId);
      if (dataSDCGraphEdge != null)
      {
        sdcNode.addEdge(dataSDCGraphEdge);
      }
    }

    return sdcNode;
  }

  /**
   * An edge is built only when both the referenced id and the branch are non-empty. A missing
   * value gives null, and the caller skips it.
   */
  private DataSDCGraphEdge computeMIBEdgeLabel(ConnectionType connectionType, Record relRecord, String tenantId)
    throws Exception
  {

    DataSDCGraphEdge edge = null;
    switch (connectionType)
    {

      case FROM:
      {
        String fromPhysicalId = relRecord.getSelectData("from.physicalid");
        String branch = relRecord.getSelectData("branch");
        if (fromPhysicalId != null && (!fromPhysicalId.isEmpty()) && branch != null && (!branch.isEmpty()))
        {
          // Here the branch is always appended to the tenant. Unlike the node's own URI, there is
          // no fallback to the bare tenant.
          String fromTargetURI = createURI(DocumentType.BOCID, fromPhysicalId, tenantId + "/" + branch);
          edge = new DataSDCGraphEdge(connectionType.toString(), fromTargetURI);
        }
        break;
      }

      case TO:
      {
        String toPhysicalId = relRecord.getSelectData("to.physicalid");
        String branch = relRecord.getSelectData("branch");
        if (toPhysicalId != null && (!toPhysicalId.isEmpty()) && branch != null && (!branch.isEmpty()))
        {
          String toTargetURI = createURI(DocumentType.BOCID, toPhysicalId, tenantId + "/" + branch);
          edge = new DataSDCGraphEdge(connectionType.toString(), toTargetURI);

        }
        break;
      }

      case FROMREL:
      {
        // Relation-to-relation links read the raw "fromrel" and "torel" values, not a
        // ".physicalid" select. They target RELCID URIs.
        String fromRelContentId = relRecord.getSelectData("fromrel");
        String branch = relRecord.getSelectData("branch");
        if (fromRelContentId != null && (!fromRelContentId.isEmpty())
          && branch != null && (!branch.isEmpty()))
        {
          String fromRelTargetURI = createURI(DocumentType.RELCID, fromRelContentId, tenantId + "/" + branch);
          edge = new DataSDCGraphEdge(connectionType.toString(), fromRelTargetURI);
        }
        break;
      }
      case TOREL:
      {
        String toRelContentId = relRecord.getSelectData("torel");
        String branch = relRecord.getSelectData("branch");
        if (toRelContentId != null && (!toRelContentId.isEmpty())
          && branch != null && (!branch.isEmpty()))
        {
          String toRelTargetURI = createURI(DocumentType.RELCID, toRelContentId, tenantId + "/" + branch);
          edge = new DataSDCGraphEdge(connectionType.toString(), toRelTargetURI);
        }
        break;
      }

      // Reached for any ConnectionType beyond the four handled, which aborts the whole projection.
      default:
        throw new Exception("ConnectionType " + connectionType + " not supported");
    }
    return edge;
  }

  /**
   * The edge label is the connection type's string. FROM and TO point to BO URIs, and FROMREL and
   * TOREL point to REL URIs, all under the unchanged tenant.
   */
  private DataSDCGraphEdge computeEdgeLabel(ConnectionType connectionType, Record relRecord, String tenantId)
    throws Exception
  {

    DataSDCGraphEdge edge = null;
    switch (connectionType)
    {

      case FROM:
      {
        String fromPhysicalId = relRecord.getSelectData("from.physicalid");
        // A null or empty id means the record has no such link, so no edge is built.
        if (fromPhysicalId != null && !fromPhysicalId.isEmpty())
        {
          String fromTargetURI = createURI(DocumentType.BO, fromPhysicalId, tenantId);
          edge = new DataSDCGraphEdge(connectionType.toString(), fromTargetURI);
        }
        break;
      }

      case TO:
      {
        String toPhysicalId = relRecord.getSelectData("to.physicalid");
        if (toPhysicalId != null && !toPhysicalId.isEmpty())
        {
          String toTargetURI = createURI(DocumentType.BO, toPhysicalId, tenantId);
          edge = new DataSDCGraphEdge(connectionType.toString(), toTargetURI);
        }
        break;
      }

      case FROMREL:
      {
        String fromRelPhysicalId = relRecord.getSelectData("fromrel.physicalid");
        if (fromRelPhysicalId != null && !fromRelPhysicalId.isEmpty())
        {
          String fromRelTargetURI = createURI(DocumentType.REL, fromRelPhysicalId, tenantId);
          edge = new DataSDCGraphEdge(connectionType.toString(), fromRelTargetURI);
        }
        break;
      }
      case TOREL:
      {
        String toRelPhysicalId = relRecord.getSelectData("torel.physicalid");
        if (toRelPhysicalId != null && !toRelPhysicalId.isEmpty())
        {
          String toRelTargetURI = createURI(DocumentType.REL, toRelPhysicalId, tenantId);
          edge = new DataSDCGraphEdge(connectionType.toString(), toRelTargetURI);
        }
        break;
      }

      default:
        throw new Exception("ConnectionType " + connectionType + " not supported");
    }
    return edge;
  }

  /*
   *
   * Path computation
   *
   */

  @Override
  public List<AggRuleSDCGraphEdge> convertMQLPath(List<PathElementMQL> mqlPath) throws Exception
  {
    // edgeRules collects all rules in path order. Element i's rules come before element i+1's.
    List<AggRuleSDCGraphEdge> edgeRules = new ArrayList<AggRuleSDCGraphEdge>();
    List<AggRuleSDCGraphEdge> localEdgeRules = new ArrayList<AggRuleSDCGraphEdge>();

    for (PathElementMQL pathElt : mqlPath)
    {
      // addAll has already copied the previous element's rules into edgeRules, so clearing that
      // list does not remove them from the result.
      localEdgeRules.clear();

      // The cast in each case assumes the element's subclass matches its link type. A mismatch
      // throws ClassCastException, and a null link type throws NullPointerException.
      switch (pathElt.getLinkType())
      {
        case CONNECTION:
          localEdgeRules = computeAggRuleEdgeConnection((PathElementMQLConnection) pathElt);
          break;
        case PATHSR:
          localEdgeRules = computeAggRuleEdgePathSR((PathElementMQLPathSR) pathElt);
          break;
        case CUSTOM:
          localEdgeRules = computeAggRuleEdgeCustom((PathElementMQLCustom) pathElt);
          break;
        default:
          throw new Exception("linkType not handled : " + pathElt.getLinkType());
      }
      edgeRules.addAll(localEdgeRules);
    }
    return edgeRules;
  }

  private List<AggRuleSDCGraphEdge> computeAggRuleEdgeConnection(PathElementMQLConnection pathConnectionMQL)
    throws Exception
  {
    List<AggRuleSDCGraphEdge> edgeRules = new ArrayList<AggRuleSDCGraphEdge>();

    Direction edgeDirection;
    DocumentType otherDocType;

    // The direction is computed before the connection type is checked. FROMREL and TOREL get a
    // direction here but are still rejected by the switch below, so only FROM and TO produce
    // rules.
    edgeDirection = computeDirection(pathConnectionMQL.getFromDT(), pathConnectionMQL.getToDT(),
      pathConnectionMQL.getConnectionType());
    // otherDocType is the target document type, used as the generic fallback node type.
    otherDocType = pathConnectionMQL.getToDT();

    switch (pathConnectionMQL.getConnectionType())
    {
      case FROM:
      case TO:
      {
        // With no target types, one rule matches any node of the target document type.
        if (pathConnectionMQL.getToTypes() == null || pathConnectionMQL.getToTypes().isEmpty())
        {
          AggRuleSDCGraphEdge rule = new AggRuleSDCGraphEdge(pathConnectionMQL.getConnectionType().toString(),
            edgeDirection, createNodeType(otherDocType));
          edgeRules.add(rule);
        }
        else
        {
          // A set, so repeated target types give a single node type. Null or empty node types are
          // dropped.
          Set<String> toTypes = new HashSet<String>();
          for (String toType : pathConnectionMQL.getToTypes())
          {
            String nodeType = createNodeType(pathConnectionMQL.getToDT(), toType);
            if (nodeType != null && (!nodeType.isEmpty()))
            {
              toTypes.add(nodeType);
            }
          }
          AggRuleSDCGraphEdge rule = null;
          if (!toTypes.isEmpty())
          {
            rule = new AggRuleSDCGraphEdge(pathConnectionMQL.getConnectionType().toString(), edgeDirection, toTypes);
          }
          else
          {
            rule = new AggRuleSDCGraphEdge(pathConnectionMQL.getConnectionType().toString(), edgeDirection,
              createNodeType(otherDocType));
          }
          edgeRules.add(rule);
        }
        break;
      }
      default:
        throw new Exception(
          "Connection type " + pathConnectionMQL.getConnectionType() + " not supported by SDCGraphDescriptor");
    }
    return edgeRules;
  }

  private Direction computeDirection(DocumentType fromDT, DocumentType toDT, ConnectionType connectionType)
    throws Exception
  {
    switch (connectionType)
    {
      case FROM:
      case TO:
      {
        // For FROM and TO, a BO or BOCID target is followed along the stored edge direction; any other
        // target document type is followed against it. fromDT does not influence the result.
        if (toDT == DocumentType.BO || toDT == DocumentType.BOCID)
        {
          return Direction.NORMAL;
        }
        else
        {
          return Direction.REVERSAL;
        }
      }
      // Relation-to-relation links are always followed as stored, whatever the document types.
      case FROMREL:
      case TOREL:
      {
        return Direction.NORMAL;
      }
      default:
        throw new Exception("Connection type " + connectionType + " not supported by SDCGraphDescriptor");
    }
  }

  private List<AggRuleSDCGraphEdge> computeAggRuleEdgePathSR(PathElementMQLPathSR pathPathSRMQL)
    throws Exception
  {
    List<AggRuleSDCGraphEdge> edgeRules = new ArrayList<AggRuleSDCGraphEdge>();
    // A PATHSR step is two hops: from the start node back to a PATHSR node, then out to the
    // target. The element's direction only chooses which label each hop uses.
    boolean isNormalDirection = (pathPathSRMQL.getDirection() == Direction.NORMAL);

    // In NORMAL direction the first hop follows "eno:pathsr:owner" in REVERSAL. That reaches a
    // PATHSR node whose type encodes the role and semantics.
    AggRuleSDCGraphEdge edge1 = new AggRuleSDCGraphEdge(
      isNormalDirection ? "eno:pathsr:owner" : "eno:pathsr:element",
      Direction.REVERSAL, createNodeTypePathSR(pathPathSRMQL.getRole(),
        pathPathSRMQL.getSemantics()));

    // The second hop always goes NORMAL, to nodes of the target document type and type. With a
    // non-NORMAL element direction, the two labels swap.
    AggRuleSDCGraphEdge edge2 = new AggRuleSDCGraphEdge(
      isNormalDirection ? "eno:pathsr:element" : "eno:pathsr:owner",
      Direction.NORMAL,
      createNodeType(pathPathSRMQL.getTargetDT(),
        pathPathSRMQL.getTargetType()));

    // Order matters: convertMQLPath keeps this order, so the PATHSR hop must come before the hop
    // to the target.
    edgeRules.add(edge1);
    edgeRules.add(edge2);
    return edgeRules;
  }

  private List<AggRuleSDCGraphEdge> computeAggRuleEdgeCustom(PathElementMQLCustom pathCustomMQL)
    throws Exception
  {
    List<AggRuleSDCGraphEdge> edgeRules = new ArrayList<AggRuleSDCGraphEdge>();

    // A custom element becomes exactly one rule. Its label and direction are taken from the
    // element unchanged.
    AggRuleSDCGraphEdge edge = new AggRuleSDCGraphEdge(pathCustomMQL.getLabel(), pathCustomMQL.getDirection(),
      createNodeType(pathCustomMQL.getTargetDT(), pathCustomMQL.getTargetType()));
    edgeRules.add(edge);

    return edgeRules;
  }

}
