/*
 * Holds one path as an ordered list of PathElement steps together with an optional role, role
 * category, category, relation id, app index and attribute map, and turns it into a single
 * space-separated CloudView token string. The constructor wraps the list and map in unmodifiable
 * views, the getters return them as given, and toCloudViewFormat is the only method that combines
 * the fields. The id and the role category are stored but never written to the token string.
 */
package com.lanvebex.search.index.processor;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class Path {

	public static final String CV_FORMAT_MARKER_ROLE = "R";
	public static final String CV_FORMAT_MARKER_CAT = "S";
	public static final String CV_FORMAT_MARKER_LT = "LT";
        public static final String CV_FORMAT_MARKER_IDREL = "I";
        public static final String CV_FORMAT_MARKER_APPINDEX = "A";
	public static final String CV_FORMAT_BEGIN_PATH = "PS";
	public static final String CV_FORMAT_END_PATH = "PE";
	public static final String CV_FORMAT_OBJECT_BO = "BO";
	public static final String CV_FORMAT_OBJECT_REL = "REL";

	/**
	 * Kept in path order, because toCloudViewFormat takes the LT marker from the last element and
	 * writes the physical ids in this order.
	 */
	private final List<PathElement> pathElements;
	private final String id;
	private final String optRole;
	private final String optRoleCategory;
	private final String optCategory;
	private final String idRel;
	private final String appIndex;
	private final Map<String, String> optAttributes;

	public Path(List<PathElement> pathElements, String id, String optRole, String optRoleCategory, String optCategory, String idRel, String appIndex) {
		this(pathElements, id, optRole, optRoleCategory, optCategory, idRel, appIndex, null);
	}

	/**
	 * A null attribute map becomes an empty map, so getOptAttributes never returns null. A null
	 * element list makes Collections.unmodifiableList throw.
	 */
	public Path(List<PathElement> pathElements, String id, String optRole, String optRoleCategory, String optCategory, String idRel, String appIndex, Map<String, String> optAttributes) {
        	this.pathElements = Collections.unmodifiableList(pathElements);
	        this.id = id;
        	this.optRole = optRole;
	        this.optRoleCategory = optRoleCategory;
        	this.optCategory = optCategory;
                this.idRel = idRel;
                this.appIndex = appIndex;
	        this.optAttributes = optAttributes != null ? Collections.unmodifiableMap(optAttributes) : Collections.emptyMap();
	}

	public String getCategory() {
        	return optCategory;
	}

    public String getId() {
        return id;
    }
    
    public String getIdRel() {
        return idRel;
    }
    
        public String getAppIndex() {
        return appIndex;
    }

    public String getRoleCategory() {
        return optRoleCategory;
    }
    
    public Map<String, String> getOptAttributes() {
        return optAttributes;
    }

	public List<PathElement> getPathElements() {
        	return pathElements;
	}

	public String getRole() {
        	return optRole;
	}

	/**
	 * Writes tokens in a fixed order: role, category, idRel, appIndex, the attributes, then LT and
	 * the PS ... PE block. For example, role Owner, category Ref, attributes {PGP_SHOW=true} and
	 * elements [BO p1, REL p2] give "R_Owner S_Ref PGP_SHOW_`true` LT_REL PS p1 p2 PE".
	 */
	public String toCloudViewFormat() {
		final StringBuilder sb = new StringBuilder();
		if (optRole != null && !optRole.isEmpty()) {
			sb.append(CV_FORMAT_MARKER_ROLE);
			sb.append("_");
			sb.append(optRole);
		}
		if (optCategory != null && !optCategory.isEmpty()) {
			// A space goes in only when something has already been written, so the result never
			// starts with a space.
			if (sb.length() > 0) {
				sb.append(" ");
			}
			sb.append(CV_FORMAT_MARKER_CAT);
			sb.append("_");
			sb.append(optCategory);
		}
                if (idRel != null && !idRel.isEmpty()) {
			if (sb.length() > 0) {
				sb.append(" ");
			}
			sb.append(CV_FORMAT_MARKER_IDREL);
			sb.append("_");
			sb.append(idRel);
		}
                if (appIndex != null && !appIndex.isEmpty()) {
			if (sb.length() > 0) {
				sb.append(" ");
			}
			sb.append(CV_FORMAT_MARKER_APPINDEX);
			sb.append("_");
			sb.append(appIndex);
		}
                // Attribute values are wrapped in backquotes, unlike the other markers. Attributes
                // appear in the map's iteration order.
                if (optAttributes != null && !optAttributes.isEmpty()) {
			for (Map.Entry<String,String> e : optAttributes.entrySet()) {
				if (sb.length() > 0) {
					sb.append(" ");
				}
				sb.append(e.getKey());
				sb.append("_`");
				sb.append(e.getValue());
				sb.append("`");
			}
		}
		
		// An empty element list writes neither LT nor PS/PE, so the result holds only the optional
		// markers and may be an empty string.
		if (pathElements.size() > 0) {
			// take the last type of the path as last type
			PathElement last = pathElements.get(pathElements.size() - 1);
			// A null document type on the last element skips the LT token, but the PS ... PE block
			// is still written.
			if (last.getDocumentType() != null) {
				if (sb.length() > 0) {
					sb.append(" ");
				}
				sb.append(CV_FORMAT_MARKER_LT);
				sb.append("_");
				switch (last.getDocumentType()) {
				case BO:
					sb.append(CV_FORMAT_OBJECT_BO);
					break;
				case REL:
					sb.append(CV_FORMAT_OBJECT_REL);
					break;
				default:
					throw new RuntimeException("Unsupported document type '" + last.getDocumentType()
							+ "' for end of path '" + last.getPhysicalId() + "'");
				}
			}
			if (sb.length() > 0) {
				sb.append(" ");
			}
			sb.append(CV_FORMAT_BEGIN_PATH);
			sb.append(" ");
			// Each id is followed by a space, so the last id and PE are separated by exactly one
			// space.
			for (PathElement pe : pathElements) {
				sb.append(pe.getPhysicalId());
				sb.append(" ");
			}
			sb.append(CV_FORMAT_END_PATH);
		}
		return sb.toString();
	}
}
