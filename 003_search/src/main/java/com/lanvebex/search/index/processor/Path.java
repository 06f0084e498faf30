package com.lanvebex.search.index.processor;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * One path with its role, category, idRel and optional attributes. The list and map are read-only
 * views, so later changes the caller makes to the passed objects still show through.
 */
public class Path {

    public static final String CV_FORMAT_MARKER_ROLE = "R";
    public static final String CV_FORMAT_MARKER_CAT = "S";
    public static final String CV_FORMAT_MARKER_LT = "LT";
    public static final String CV_FORMAT_MARKER_IDREL = "I";
    public static final String CV_FORMAT_BEGIN_PATH = "PS";
    public static final String CV_FORMAT_END_PATH = "PE";
    public static final String CV_FORMAT_OBJECT_BO = "BO";
    public static final String CV_FORMAT_OBJECT_REL = "REL";

    private final List<PathElement> pathElements;
    private final String id;
    private final String role;
    private final String category;
    private final String idRel;
    private final Map<String, String> optAttributes;

    public Path(List<PathElement> pathElements, String id, String role, String category, String idRel) {
        this(pathElements, id, role, category, idRel, null);
    }

    public Path(List<PathElement> pathElements, String id, String role, String category, String idRel,
        Map<String, String> optAttributes) {
        super();
        // pathElements must not be null, because Collections.unmodifiableList rejects null.
        this.pathElements = Collections.unmodifiableList(pathElements);
        this.id = id;
        this.role = role;
        this.category = category;
        this.idRel = idRel;
        // A null map becomes an empty one, so getOptAttributes never returns null.
        this.optAttributes = optAttributes != null ? Collections.unmodifiableMap(optAttributes) : Collections.emptyMap();
    }

    public List<PathElement> getPathElements() {
        return pathElements;
    }

    public String getId() {
        return id;
    }

    public String getRole() {
        return role;
    }

    public String getCategory() {
        return category;
    }

    public String getIdRel() {
        return idRel;
    }

    public Map<String, String> getOptAttributes() {
        return optAttributes;
    }

    /**
     * Convert a path to a string using CloudView format
     * 
     * <pre>
     * [Marker] "_" [Value] [SPACE]
     * ...
     * [Marker] "_" [Value] [SPACE]
     * [Optionnal Marker] "_" [Optional Value] {... [Optionnal Marker] "_" [Optional Value]} 
     * [Marker Object "_" [Object]] {optionnal} -> the Marker Object exists when the leaf of the path is a ref Or instance.
     * "PS" [Path Id] {... [Path Id]} "PE" (path start then path id elements then last path id element then path end marker)
     * </pre>
     * 
     * @return a path value formated for CloudView
     */
    public String toCloudViewFormat() {

        // Example: role "R1", category "C", idRel "I9", no optional attributes and one BO element
        // "p1" give "R_R1 S_C I_I9 LT_BO PS p1 PE".
        StringBuilder sb = new StringBuilder();

        // Add marker and value for role, category and idRel (if any)
        if (role != null && !role.isEmpty()) {
            sb.append(CV_FORMAT_MARKER_ROLE);
            sb.append("_");
            sb.append(role);
        }
        if (category != null && !category.isEmpty()) {
            // A separator is added only after something has been written, so the output never
            // starts with a space.
            if (sb.length() > 0) {
                sb.append(" ");
            }

            sb.append(CV_FORMAT_MARKER_CAT);
            sb.append("_");
            sb.append(category);
        }
        if (idRel != null && !idRel.isEmpty()) {
            if (sb.length() > 0) {
                sb.append(" ");
            }

            sb.append(CV_FORMAT_MARKER_IDREL);
            sb.append("_");
            sb.append(idRel);
        }

        // Add optional attributes
        if (optAttributes != null && !optAttributes.isEmpty()) {
            // Values are wrapped in backquotes. Entries appear in the map's iteration order.
            for (Map.Entry<String, String> optAttrEntry : optAttributes.entrySet()) {
                if (sb.length() > 0) {
                    sb.append(" ");
                }
                sb.append(optAttrEntry.getKey());
                sb.append("_`");
                sb.append(optAttrEntry.getValue());
                sb.append("`");
            }
        }

        // Marker and Value for the last element of the path. This is used only
        // for path ending by an instance or ref
        if (pathElements.size() > 0) {
            PathElement lastElem = pathElements.get(pathElements.size() - 1);
            if (lastElem.getDocumentType() != null) {
                if (sb.length() > 0) {
                    sb.append(" ");
                }
                sb.append(CV_FORMAT_MARKER_LT);
                sb.append("_");
                switch (lastElem.getDocumentType()) {
                    case BO:
                        sb.append(CV_FORMAT_OBJECT_BO);
                        break;
                    case REL:
                        sb.append(CV_FORMAT_OBJECT_REL);
                        break;
                    default:
                        // Only BO and REL have a marker. Any other non-null type aborts the whole
                        // conversion.
                        throw new RuntimeException("Unsupported document type '" + lastElem.getDocumentType()
                            + "' for end of path '" + lastElem.getPhysicalId() + "'");
                }

            }

            // Add path
            if (sb.length() > 0) {
                sb.append(" ");
            }
            sb.append(CV_FORMAT_BEGIN_PATH);
            sb.append(" ");

            for (PathElement elem : pathElements) {
                sb.append(elem.getPhysicalId());
                sb.append(" ");
            }
            sb.append(CV_FORMAT_END_PATH);
        }

        return sb.toString();
    }

}
