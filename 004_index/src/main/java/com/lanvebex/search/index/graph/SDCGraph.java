package com.lanvebex.search.index.graph;

import com.calnera.search.index.helper.StructureGraph;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Holds data only. Edges and nodes do no graph lookups themselves.
 */
public class SDCGraph {

	/**
	 * Class representing an SDC edge. Contains only data. It provides a label for any edge (Data, Agg).
	 *
	 */
	abstract public static class SDCGraphEdge {
		
		//Defines the way the graph edge is coded in SDC
		final public String _label;
		
		protected SDCGraphEdge(String label) {
			_label = label;
		}
		
		/**
		 * Class representing an SDC edge using a uri for the target.
		 *
		 */
		public static class DataSDCGraphEdge extends SDCGraphEdge {
			
			final public String _uriTargetNode;

			public DataSDCGraphEdge(String label, String uriTargetNode) {
				super(label);
				_uriTargetNode = uriTargetNode;
			}
			
		}
		
		/**
		 * Class representing an SDC aggregation rule edge, with a direction and node type filters.
		 *
		 */
		public static class AggRuleSDCGraphEdge extends SDCGraphEdge {

			final public StructureGraph.Direction _direction;
			/**
			 * Never null, and never holds null or empty entries. The constructors copy the given
			 * filters into a new set, so later changes to the caller's set don't reach it.
			 */
			final public Set<String> _typesFilter;

			public AggRuleSDCGraphEdge(String label, StructureGraph.Direction direction) {
				super(label);
				_direction = direction;
				_typesFilter = new HashSet<>();
			}
			
			/**
			 * A null or empty typeFilter leaves the filter set empty.
			 */
			public AggRuleSDCGraphEdge(String label, StructureGraph.Direction direction, String typeFilter) {
				super(label);
				_direction = direction;
				_typesFilter = new HashSet<>();
				if (typeFilter != null && !typeFilter.isEmpty()) {
					_typesFilter.add(typeFilter);
				}
				
			}
			
			/**
			 * Null entries and empty strings in typesFilter are dropped, and so is a null set.
			 */
			public AggRuleSDCGraphEdge(String label, StructureGraph.Direction direction, Set<String> typesFilter) {
				super(label);
				_direction = direction;
				_typesFilter = new HashSet<>();
				if (typesFilter != null) {
					for (String filter : typesFilter) {
						if (filter != null && !filter.isEmpty()) {
							_typesFilter.add(filter);
						}
					}
				}
			}
			
		}

	}
	
	/**
	 * Class representing an SDC node. Contains its uri, its type and a list of outgoing edges
	 *
	 */
	public static class SDCNode {
		
		public final String _uri;
		public final String _sdcType;
		
		/**
		 * The field is public and not final, so it can be set to null. addEdge rebuilds the list
		 * when that happens.
		 */
		public List<SDCGraphEdge.DataSDCGraphEdge> _edges;
		
		/**
		 * Rejects a null or empty uri or sdcType with a RuntimeException, so every node has both.
		 */
		public SDCNode(String uri, String sdcType) {
			if (uri == null || uri.isEmpty()) {
				throw new RuntimeException("Invalid uri for node, null or empty");
			}
			if (sdcType == null || sdcType.isEmpty()) {
				throw new RuntimeException("Invalid sdc type for node, null or empty");
			}
			_uri = uri;
			_sdcType = sdcType;
			_edges = new ArrayList<>();
		}
		
		public void addEdge(SDCGraphEdge.DataSDCGraphEdge edge) {
			if (_edges == null) {
				_edges = new ArrayList<>();
			}
			_edges.add(edge);
		}
		
	}

}
