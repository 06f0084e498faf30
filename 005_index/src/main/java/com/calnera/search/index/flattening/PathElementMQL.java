package com.calnera.search.index.flattening;

import com.calnera.search.index.helper.StructureGraph.ConnectionType;
import com.calnera.search.index.helper.StructureGraph.Direction;
import com.calnera.search.index.helper.StructureGraph.DocumentType;
import com.calnera.search.index.helper.StructureGraph.LinkType;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * One step of an MQL selectable path (for example the "from[EBOM]" of "from[EBOM].to.name"), which
 * the graph descriptor turns into edges of an SDC path.
 */
public abstract class PathElementMQL {

	private final LinkType linkType;

	protected PathElementMQL(LinkType linkType) {
		this.linkType = linkType;
	}

	public LinkType getLinkType() {
		return linkType;
	}

	/**
	 * A step along a connection: from a business object to its connections (or back), filtered
	 * by the types of the document reached.
	 */
	public static class PathElementMQLConnection extends PathElementMQL {

		private final ConnectionType connectionType;
		private final DocumentType fromDT;
		private final DocumentType toDT;
		private final List<String> toTypes;

		public PathElementMQLConnection(ConnectionType connectionType, DocumentType fromDT, String fromType, DocumentType toDT, String[] toTypes) {
			super(LinkType.CONNECTION);
			this.connectionType = connectionType;
			this.fromDT = fromDT;
			this.toDT = toDT;
			this.toTypes = Arrays.asList(toTypes);
		}

		public ConnectionType getConnectionType() {
			return connectionType;
		}

		public DocumentType getFromDT() {
			return fromDT;
		}

		public DocumentType getToDT() {
			return toDT;
		}

		public Collection<String> getToTypes() {
			return toTypes;
		}
	}

	/**
	 * A step along an arc given by its label and direction to a document of the target type.
	 */
	public static class PathElementMQLCustom extends PathElementMQL {

		private final String label;
		private final Direction direction;
		private final DocumentType targetDT;
		private final String targetType;

		public PathElementMQLCustom(String label, Direction direction, DocumentType targetDT, String targetType) {
			super(LinkType.CUSTOM);
			this.label = label;
			this.direction = direction;
			this.targetDT = targetDT;
			this.targetType = targetType;
		}

		public String getLabel() {
			return label;
		}

		public Direction getDirection() {
			return direction;
		}

		public DocumentType getTargetDT() {
			return targetDT;
		}

		public String getTargetType() {
			return targetType;
		}
	}

	/**
	 * A step through a path (semantic relation) of the given role and semantics.
	 */
	public static class PathElementMQLPathSR extends PathElementMQL {

		private final String role;
		private final String semantics;
		private final Direction direction;
		private final DocumentType targetDT;
		private final String targetType;

		public PathElementMQLPathSR(String role, String semantics, Direction direction, DocumentType targetDT, String targetType) {
			super(LinkType.PATHSR);
			this.role = role;
			this.semantics = semantics;
			this.direction = direction;
			this.targetDT = targetDT;
			this.targetType = targetType;
		}

		public String getRole() {
			return role;
		}

		public String getSemantics() {
			return semantics;
		}

		public Direction getDirection() {
			return direction;
		}

		public DocumentType getTargetDT() {
			return targetDT;
		}

		public String getTargetType() {
			return targetType;
		}
	}
}
