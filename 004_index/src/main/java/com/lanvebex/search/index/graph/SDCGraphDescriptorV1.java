package com.lanvebex.search.index.graph;

import com.lanvebex.search.index.graph.SDCGraph.SDCGraphEdge;
import com.lanvebex.search.index.graph.SDCGraph.SDCGraphEdge.AggRuleSDCGraphEdge;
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

/**
 * Describe the SDC Graph used to model structure and its access cost
 *
 */
public class SDCGraphDescriptorV1 implements ISDCGraphDescriptor {

	public SDCGraphDescriptorV1() {
	}

	public String createURI(DocumentType documentType, String physicalId, String tenantName) {
		return StructureGraph.createTenantURI(documentType, physicalId, tenantName);
	}

	public String createNodeType(DocumentType documentType, String type) {
		return StructureGraph.createType(documentType, type);
	}

	public String createNodeType(DocumentType documentType) {
		return createNodeType(documentType, null);
	}

	/**
	 * Builds the filter from whichever parts are non-empty. For example, role "R" and semantics
	 * "S" give PATHSR:role:R:semantics:S. When both are empty it falls back to the plain PATHSR
	 * node type.
	 */
	public String createNodeTypePathSR(String role, String semantics) {
		if ((role != null && !role.isEmpty()) && (semantics != null && !semantics.isEmpty())) {
			return DocumentType.PATHSR + ":" + "role" + ":" + role + ":" + "semantics" + ":" + semantics;
		} else if (role != null && !role.isEmpty()) {
			return DocumentType.PATHSR + ":" + "role" + ":" + role;
		} else if (semantics != null && !semantics.isEmpty()) {
			return DocumentType.PATHSR + ":" + "semantics" + ":" + semantics;
		} else {
			return createNodeType(DocumentType.PATHSR);
		}
		
	}

	/**
	 * Only BO and REL records can be projected. Any other document type throws.
	 */
	public SDCNode computeProjection(Record indexedObject, Map<String, LatticeObjectIndexedType> objectAttributes, String tenantName) throws Exception {
		switch (indexedObject.getDocumentType()) {
		case BO:
			return computeProjectionBO(indexedObject, objectAttributes, tenantName);
		case REL:
			return computeProjectionREL(indexedObject, objectAttributes, tenantName);
		default:
			throw new Exception("DocumentType '" + indexedObject.getDocumentType() + "' not supported");
		}

	}

	/**
	 * Common computation for projection of a bo or a rel indexedObject
	 * @param documentType
	 * @param indexedObject
	 * @param objectAttributes
	 * @param tenantName
	 */
	private SDCNode compteProjectionCommon(DocumentType documentType, Record indexedObject, Map<String, LatticeObjectIndexedType> objectAttributes, String tenantName) throws Exception {
		// physicalid and type are mandatory. Without them no URI or node type can be built, so a
		// failure throws instead of returning a partial node.
		String physicalid = indexedObject.getSelectData("physicalid");
		if (physicalid == null || physicalid.isEmpty()) {
			throw new Exception("Failed to get physicalid for " + documentType);
		}

		String type = indexedObject.getSelectData("type");
		if (type == null || type.isEmpty()) {
			throw new Exception("Failed to get type for " + documentType + " : " + physicalid);
		}

		SDCNode node = new SDCNode(createURI(documentType, physicalid, tenantName), createNodeType(documentType, type));

		// objectAttributes must be non-null. A type with no entry gets the bare node.
		LatticeObjectIndexedType attributes = objectAttributes.get(type);
		if (attributes == null) {
			return node;
		}

		Field[] fieldsConstValue = attributes.fieldsWithConstValues();
		Set<String> fieldsValue = new HashSet<>();
		for (Field field : fieldsConstValue) {
			if ("sdctype".equals(field.getName())) {
				// Keeps the text after "CONST:". For example, "CONST:Part" yields "Part". Empty
				// remainders are skipped.
				String subType = field.getSelectable().substring(field.getSelectable().indexOf("CONST:") + "CONST:".length());
				if (subType != null && !subType.isEmpty()) {
					fieldsValue.add(subType);
				}
			}
		}

		return node;
	}

	/**
	 * Compute the Projection of a BO record in SDCGraph. Which boils down to a SDC node describing what the node is from an SDC perspective (less important, but mostly used in aggregation rules)
	 * @param indexedObject : record corresponding to the BO which is being indexed
	 * @param objectAttributes : description for specific MQL type. Is used to retrieve SDC application type for a document from its MQL VAU type.
	 * @param tenantName
	 */
	private SDCNode computeProjectionBO(Record indexedObject, Map<String, LatticeObjectIndexedType> objectAttributes, String tenantName) throws Exception {
		return compteProjectionCommon(DocumentType.BO, indexedObject, objectAttributes, tenantName);
	}

	/**
	 * Compute the Projection of a REL record in SDCGraph. Which boils down to a SDC node describing what the node is from an SDC perspective (less important, but mostly used in aggregation rules) + 
	 * its connections (edges) needed to understand the graph
	 * @param indexedObject : record corresponding to the REL which is being indexed
	 * @param objectAttributes : description for specific MQL type. Is used to retrieve SDC application type for a document from its MQL VAU type.
	 * @param tenantName
	 */
	private SDCNode computeProjectionREL(Record indexedObject, Map<String, LatticeObjectIndexedType> objectAttributes, String tenantName) throws Exception {
		SDCNode node =  compteProjectionCommon(DocumentType.REL, indexedObject, objectAttributes, tenantName);
		
		//Decompose the REL in N edges
		// A REL has an edge to the source and an edge to the target
		// However, source and target are NOT forced to be provided
		if (node == null) {
			return null; //Compute failure
		}
		// Tries every ConnectionType. computeEdgeLabel throws on any value it does not list, so a
		// new enum constant makes every REL projection fail until it is handled there.
		ConnectionType[] values = ConnectionType.values();
		for (ConnectionType connectionType : values) {
			SDCGraphEdge.DataSDCGraphEdge edge = computeEdgeLabel(connectionType, indexedObject, tenantName);
			// Source and target ids are optional, so a REL may end up with zero to four edges.
			if (edge != null) {
				node.addEdge(edge);
			}
		}

		return node;
	}

	/**
	 * Edges are labelled with the connection type name. FROM and TO point at BO URIs, and FROMREL
	 * and TOREL point at REL URIs. A missing or empty id gives null, meaning no edge.
	 */
	private SDCGraphEdge.DataSDCGraphEdge computeEdgeLabel(ConnectionType connectionType, Record relRecord, String tenantName) throws Exception {
		SDCGraphEdge.DataSDCGraphEdge edge = null;
		switch (connectionType) {
		case FROM: {
			String fromPhysicalId = relRecord.getSelectData("from.physicalid");
			if (fromPhysicalId != null && !fromPhysicalId.isEmpty()) {
				String uri = createURI(DocumentType.BO, fromPhysicalId, tenantName);
				edge = new SDCGraphEdge.DataSDCGraphEdge(connectionType.toString(), uri);
			}
			break;
		}
		case FROMREL: {
			String fromRelPhysicalId = relRecord.getSelectData("fromrel.physicalid");
			if (fromRelPhysicalId != null && !fromRelPhysicalId.isEmpty()) {
				String uri = createURI(DocumentType.REL, fromRelPhysicalId, tenantName);
				edge = new SDCGraphEdge.DataSDCGraphEdge(connectionType.toString(), uri);
			}
			break;
		}
		case TO: {
			String toPhysicalId = relRecord.getSelectData("to.physicalid");
			if (toPhysicalId != null && !toPhysicalId.isEmpty()) {
				String uri = createURI(DocumentType.BO, toPhysicalId, tenantName);
				edge = new SDCGraphEdge.DataSDCGraphEdge(connectionType.toString(), uri);
			}
			break;
		}
		case TOREL: {
			String toRelPhysicalId = relRecord.getSelectData("torel.physicalid");
			if (toRelPhysicalId != null && !toRelPhysicalId.isEmpty()) {
				String uri = createURI(DocumentType.REL, toRelPhysicalId, tenantName);
				edge = new SDCGraphEdge.DataSDCGraphEdge(connectionType.toString(), uri);
			}
			break;
		}
		default: {
			throw new Exception("ConnectionType " + connectionType + " not supported");
		}
		}
		return edge;			
	}

	@Override
	public List<AggRuleSDCGraphEdge> convertMQLPath(List<PathElementMQL> mgPath) throws Exception {
		List<AggRuleSDCGraphEdge> out = new ArrayList<>();

		List<AggRuleSDCGraphEdge> outTmp = new ArrayList<>();
		for (PathElementMQL pathElement : mgPath) {
			// Each helper returns a new list whose elements addAll copies into out. Clearing the
			// previous list on the next pass therefore leaves out unchanged.
			outTmp.clear();
			switch (pathElement.getLinkType()) {
			case CONNECTION:
				outTmp = computeAggRuleEdgeConnection((PathElementMQLConnection)pathElement);
				break;
			case PATHSR:
				outTmp = computeAggRuleEdgePathSR((PathElementMQLPathSR)pathElement);
				break;
			case CUSTOM:
				outTmp = computeAggRuleEdgeCustom((PathElementMQLCustom)pathElement);
				break;

			default:
				// A link type with no handler aborts the whole path rather than skipping the step.
				throw new Exception("linkType not handled : " + pathElement.getLinkType());
			}

			out.addAll(outTmp);
		}

		return out;
	}

	/**
	 * Compute the aggregation rule edge when the edge is an MQL connection
	 * @param pathElement
	 */
	private List<AggRuleSDCGraphEdge> computeAggRuleEdgeConnection(PathElementMQLConnection pathElement) throws Exception {
		List<AggRuleSDCGraphEdge> out = new ArrayList<>();

		// Direction is computed before the type check. FROMREL and TOREL get a direction here but
		// are still rejected by the switch below.
		Direction direction = computeDirection(pathElement.getFromDT(), pathElement.getToDT(),  pathElement.getConnectionType());

		switch (pathElement.getConnectionType()) {
		
		case FROM:
		case TO: {
			//Make sure that typefilter is doing something
			//Specific for BO bubble to bubble (or BO bubble to BO connection bubble)
			//Otherwise, we need to have type for all object reachable via the connection
			if (pathElement.getToTypes() != null && !pathElement.getToTypes().isEmpty()) {
				// Each target type is mapped to a node type. If none survive, the edge falls back
				// to the generic type of the target document type, so a FROM/TO step always yields
				// exactly one edge with a non-empty filter.
				Set<String> nodeTypesFilter = new HashSet<>();
				for (String toType : pathElement.getToTypes()) {
					String nodeTypeFilter = createNodeType(pathElement.getToDT(), toType);
					if (nodeTypeFilter != null && !nodeTypeFilter.isEmpty()) {
						nodeTypesFilter.add(nodeTypeFilter);
					}
				}
				AggRuleSDCGraphEdge edge = null;
				if (!nodeTypesFilter.isEmpty()) {
					edge = new SDCGraphEdge.AggRuleSDCGraphEdge(pathElement.getConnectionType().toString(), direction, nodeTypesFilter);
				} else {
					edge = new SDCGraphEdge.AggRuleSDCGraphEdge(pathElement.getConnectionType().toString(), direction, createNodeType(pathElement.getToDT()));
				}
				out.add(edge);
			} else {
				out.add(new SDCGraphEdge.AggRuleSDCGraphEdge(pathElement.getConnectionType().toString(), direction, createNodeType(pathElement.getToDT())));
			}
			break;
		}
		
		//No other connection types supported yet.
		case FROMREL:
		// FROMREL and TOREL throw, so paths through them cannot be converted.
		case TOREL:
		default: {
			throw new Exception("Connection type " + pathElement.getConnectionType() + " not supported by SDCGraphDescriptor");
		}
		}
		return out;
	}

	/**
	 * Compute the direction when we have an MQL connection.
	 * @param fromDT
	 * @param toDT
	 * @param connectionType
	 */
	private Direction computeDirection(DocumentType fromDT, DocumentType toDT, ConnectionType connectionType) throws Exception {
		Direction direction = null;
		switch (connectionType) {
		case FROM:
		case TO: {
			// For FROM/TO, reaching a BO is NORMAL and anything else is REVERSAL. fromDT plays no
			// part.
			if (toDT == DocumentType.BO) {
				direction = Direction.NORMAL;
			} else {
				direction = Direction.REVERSAL;
			}
			break;
		}
		// Relations attached to relations always count as NORMAL.
		case FROMREL:
		case TOREL: //ersourcing a REL in a REL seems strange but might happen and must be handle
		{
			direction = Direction.NORMAL;
			break;
		}
		default: throw new Exception("Connection type " + connectionType + " not supported by SDCGraphDescriptor");
		}
		return direction;
	}

	/**
	 * Compute the aggregation rule edge when we have pathsr step in the mg path
	 * @param pathElement
	 */
	private List<AggRuleSDCGraphEdge> computeAggRuleEdgePathSR(PathElementMQLPathSR pathElement) throws Exception {
		List<AggRuleSDCGraphEdge> out = new ArrayList<>();
		// A PATHSR step becomes two hops through the PATHSR node. The first is REVERSAL and
		// filtered by role/semantics, the second is NORMAL and filtered by target type. The order
		// is significant, and the labels swap with the step's direction: NORMAL gives owner then
		// element, otherwise element then owner.
		boolean normalDirection = (pathElement.getDirection() == Direction.NORMAL);
		AggRuleSDCGraphEdge outEdge1 = new SDCGraphEdge.AggRuleSDCGraphEdge(normalDirection ? "eno:pathsr:owner" : "eno:pathsr:element",
																			Direction.REVERSAL,
																			createNodeTypePathSR(pathElement.getRole(), pathElement.getSemantics()));
		AggRuleSDCGraphEdge outEdge2 = new SDCGraphEdge.AggRuleSDCGraphEdge(normalDirection ? "eno:pathsr:element" : "eno:pathsr:owner",
																			Direction.NORMAL,
																			createNodeType(pathElement.getTargetDT(), pathElement.getTargetType()));
		out.add(outEdge1);
		out.add(outEdge2);
		return out;
	}

	/**
	 * Compute the aggregation rule edge when the edge is an MQL custom connection
	 * @param pathElement
	 */
	private List<AggRuleSDCGraphEdge> computeAggRuleEdgeCustom(PathElementMQLCustom pathElement) throws Exception {
		List<AggRuleSDCGraphEdge> out = new ArrayList<>();
		
		// Label and direction pass through unchanged, and only the target is turned into a node
		// type filter.
		out.add(new SDCGraphEdge.AggRuleSDCGraphEdge(pathElement.getLabel(),
													 pathElement.getDirection(),
													 createNodeType(pathElement.getTargetDT(), pathElement.getTargetType())));
		return out;
	}
}
