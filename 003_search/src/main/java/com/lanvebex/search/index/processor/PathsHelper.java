/*
 * Reads the "paths[...]" metas of a consolidation document, builds Path objects grouped by path
 * name, and joins them as CloudView text. extractPathsFromConsolidationDocument finds the distinct
 * path metas and reads their parallel multi-valued lists (path string, id, category, role, idRel),
 * which must line up index by index. It then decodes the optional attribute values using per-path
 * interface flags and size entries, splits each path string into PathElements, and builds one Path
 * per index. transformPathToCloudViewFormat joins the Path.toCloudViewFormat output with " Sep ".
 * The class keeps no state.
 */
package com.lanvebex.search.index.processor;

import com.lanvebex.search.index.processor.clazz.RuleProcessorUtil;
import com.exalead.cloudview.consolidationapi.processors.IConsolidationDocument;
import com.calnera.search.index.helper.StructureGraph.DocumentType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Contains utilities to extract path from a document and to convert them into CloudView format.
 * 
 */
public final class PathsHelper {

    private static final Logger LOGGER = LoggerFactory.getLogger(PathsHelper.class);

    public static final String CV_FORMAT_PATH_SEP = "Sep";

    /**
     * Each constant links an interface name and an attribute name, read from the metas
     * ".interface[interfaceName]" and ".attribute[interfaceName.attributeName]" under a path meta,
     * to the marker key under which Path writes the value.
     */
    public enum OptionalPathAttribute {
        SR_PGP_SHOW("PGPShowExtension", "V_PGP_Show", "PGP_SHOW"),
        SR_PGP_PICK("PGPPickExtension", "V_PGP_Pick", "PGP_PICK"),
        SR_PGP_COLOR_RGB("PGPColorExtension", "V_PGP_ColorRGB", "PGP_COLOR_RGB"),
        SR_PGP_OPACITY("PGPOpacityExtension", "V_PGP_Opacity", "PGP_OPACITY"),
        SR_PGP_WIDTH("PGPWidthExtension", "V_PGP_Width", "PGP_WIDTH"),
        SR_PGP_LINE_TYPE("PGPLineTypeExtension", "V_PGP_LineType", "PGP_LINE_TYPE"),
        SR_PGP_INHERITANCE("PGPInheritanceExtension", "V_PGP_Inheritance", "PGP_INHERITANCE"),
        SR_PMR_MATH_CONVENTION_MATRIX("PMRRepositionableExtension", "V_PMR_MathConventionMatrix", "PMR_MATH_CONVENTION_MATRIX");

        private final String interfaceName;
        private final String attributeName;
        private final String cvMarkerFormat;

        private OptionalPathAttribute(String interfaceName, String attributeName, String cvMarkerFormat) {
            this.interfaceName = Objects.requireNonNull(interfaceName, "interfaceName");
            this.attributeName = Objects.requireNonNull(attributeName, "attributeName");
            this.cvMarkerFormat = Objects.requireNonNull(cvMarkerFormat, "cvMarkerFormat");
        }

        public String getInterfaceName() {
            return interfaceName;
        }

        public String getAttributeName() {
            return attributeName;
        }

        /**
         * For example "PGPShowExtension.V_PGP_Show". It is used both inside the attribute meta
         * name and as the key of the per-attribute value map.
         */
        public String getAttributeFullName() {
            return interfaceName + "." + attributeName;
        }

        public String asCloudViewMarkerFormat() {
            return cvMarkerFormat;
        }
    }

    // Role[^path]{num}
    private static final Pattern PATH_SEP_PATTERN = Pattern.compile("\\^");
    /**
     * Commas separate the seven fields of one path element.
     */
    private static final Pattern PATH_ATTR_SEP_PATTERN = Pattern.compile(",");

    /**
     * These suffixes go through the same escapeFieldName as the prefix and the pattern pieces, so
     * concatenations such as pathMeta + META_PATH_ID match meta names built with the same
     * escaping.
     */
    private static final String META_PATH_ROLE = RuleProcessorUtil.escapeFieldName(".attribute[Role]");
    private static final String META_PATH_CATEGORY = RuleProcessorUtil.escapeFieldName(".attribute[Semantics]");
    private static final String META_PATH_IDREL = RuleProcessorUtil.escapeFieldName(".attribute[IDRel]");
    private static final String META_PATH_ID = RuleProcessorUtil.escapeFieldName(".id");
    private static final String META_PATHS_PREFIX = RuleProcessorUtil.escapeFieldName("paths[");

    /**
     * Group 1 is the whole "paths[name].path" part, group 2 the name, and group 3 any suffix such
     * as ".id". Every related meta of one path therefore reduces to the same group 1.
     */
    private static final Pattern PATH_TYPE_PATTERN = Pattern
        .compile("^(" + META_PATHS_PREFIX + "(.+)" + RuleProcessorUtil.escapeFieldName("].path") + ")(.*)$");

    private static final String ESCAPED_END_BRACKET = RuleProcessorUtil.escapeFieldName("]");

    private PathsHelper() {
    }

    /**
     * Extract path elements from a document. If no paths, return an empty map.
     * 
     * @param doc
     *            the document
     * @return a Map containing the path Name as key and the list of paths matching this path name.
     */
    public static final Map<String, List<Path>> extractPathsFromConsolidationDocument(IConsolidationDocument doc) {
        // A document with no meta names yields an empty map, as does one with no path metas below.
        Set<String> metaNames = doc.getMetaNames();
        if (metaNames == null) {
            return Collections.emptyMap();
        }

        // We look for the types of path
        final Set<String> pathMetas = new HashSet<>();
        // The set removes duplicates: "paths[x].path", its ".id" meta and its other suffixed metas
        // all add the same group 1.
        metaNames.forEach(metaName -> {
            if (metaName.startsWith(META_PATHS_PREFIX)) {
                Matcher matcher = PATH_TYPE_PATTERN.matcher(metaName);
                if (matcher.find()) {
                    // The pattern defines three groups, so this holds for every match.
                    if (matcher.groupCount() > 1) {
                        pathMetas.add(matcher.group(1));
                    }
                }
            }
        });
        if (pathMetas.size() == 0) {
            return Collections.emptyMap();
        }

        // Process each path
        final Map<String, List<Path>> pathsByName = new HashMap<>();
        pathMetas.forEach(pathMeta -> {
            final List<Path> paths = new ArrayList<>();

            // Compute path name
            String pathName = pathMeta.substring(META_PATHS_PREFIX.length(), pathMeta.lastIndexOf(ESCAPED_END_BRACKET));

            // Get path values which has multiple values
            List<String> paths_path = doc.getMetas(pathMeta);
            // Index i in each of these lists describes the i-th path string in paths_path.
            List<String> paths_id = doc.getMetas(pathMeta + META_PATH_ID);
            List<String> paths_category = doc.getMetas(pathMeta + META_PATH_CATEGORY);
            List<String> paths_role = doc.getMetas(pathMeta + META_PATH_ROLE);
            List<String> paths_idRel = doc.getMetas(pathMeta + META_PATH_IDREL);

            // Each list that is present must have one entry per path; any size mismatch aborts the
            // whole extraction for this document.
            if (paths_id != null && paths_path.size() != paths_id.size()
                || paths_category != null && paths_path.size() != paths_category.size()
                || paths_role != null && paths_path.size() != paths_role.size()
                || paths_idRel != null && paths_path.size() != paths_idRel.size()) {
                throw new RuntimeException("Failed to extract path on document '" + doc.getUri() + "': incoherent inputs");
            }

            // Computes for each attributes if they are defined or not
            final Map<String, List<Boolean>> interfaceOnPathMap = new HashMap<>();
            // Interface flags hold one entry per path. Boolean.parseBoolean gives true only for
            // "true" in any letter case, and false for anything else, including null.
            for (OptionalPathAttribute optAttr : OptionalPathAttribute.values()) {
                List<String> paths_interface = doc
                    .getMetas(pathMeta + RuleProcessorUtil.escapeFieldName(".interface[" + optAttr.getInterfaceName() + "]"));
                if (paths_interface == null || paths_interface.isEmpty()) {
                    continue;
                }

                List<Boolean> pathsInterfacesBools = paths_interface
                    .stream()
                    .map(Boolean::parseBoolean)
                    .collect(Collectors.toList());
                // An interface with no flags gets no entry here, and every attribute of that
                // interface is then skipped in the next loop.
                interfaceOnPathMap.put(optAttr.getInterfaceName(), Collections.unmodifiableList(pathsInterfacesBools));
            }

            // Get the value for each optional paths attributes
            final Map<String, List<String>> optionalAttributeValueByPath = new HashMap<>();
            // The values of all paths are flattened into one list, and the size list holds entries
            // only for paths whose flag is true. The loop walks the paths in order, taking one
            // size for each flagged path and slicing that many values. Example: flags
            // [true,false,true], sizes ["2","1"], values ["a","b","c"] give "a,b" for path 0, null
            // for path 1 and "c" for path 2.
            for (OptionalPathAttribute optAttr : OptionalPathAttribute.values()) {

                // Get values. If null -> next attribute
                List<String> paths_attrValues = doc.getMetas(
                    pathMeta + RuleProcessorUtil.escapeFieldName(".attribute[" + optAttr.getAttributeFullName() + "]"));

                // Get value size. If null -> next attribute
                List<String> paths_attrValuesSizes = doc.getMetas(
                    pathMeta + RuleProcessorUtil.escapeFieldName(".attribute[" + optAttr.getAttributeFullName() + "].size"));

                List<Boolean> interfaces = interfaceOnPathMap.get(optAttr.getInterfaceName());

                List<String> currentAttrValuesByPath = new ArrayList<>(paths_path.size());
                int fromIndex = 0;
                int attrValuesSizesIndex = 0;

                // Without size entries or interface flags the attribute gets no entry in the
                // result map, and the paths show no marker for it.
                if (paths_attrValuesSizes.isEmpty() || interfaces == null) {
                    continue;
                }
                // Iterate over each path
                for (int i = 0; i < paths_path.size(); i++) {

                    // The flag list must be at least as long as paths_path; a shorter list fails
                    // on get(i).
                    if (interfaces.get(i)) {
                        // Path has interface then retrieve the number of values
                        String pathCurrentAttrValuesSize = null;
                        // When the size entries run out, the path is treated as having size 0.
                        if (attrValuesSizesIndex < paths_attrValuesSizes.size()) {
                            pathCurrentAttrValuesSize = paths_attrValuesSizes.get(attrValuesSizesIndex++);
                        }

                        // Retrieve attr value size or return 0 if not defined or empty
                        int attrValueSize = pathCurrentAttrValuesSize != null && !pathCurrentAttrValuesSize.isEmpty()
                            ? Integer.parseInt(pathCurrentAttrValuesSize)
                            : 0;

                        if (attrValueSize > 0) {

                            // Compute and add new value
                            LOGGER.debug("New Attr value: '{}' [fromIndex='{}', toIndex='{}']", paths_attrValues, fromIndex,
                                fromIndex + attrValueSize);
                            // Values are trimmed and joined with commas, so [" 1","0 "] becomes
                            // "1,0".
                            String pathCurrentAttEdwValues = paths_attrValues
                                .subList(fromIndex, fromIndex + attrValueSize)
                                .stream()
                                .map(String::trim)
                                .collect(Collectors.joining(","));

                            currentAttrValuesByPath.add(pathCurrentAttEdwValues);
                            fromIndex += attrValueSize;
                            LOGGER.debug("Path '{}' has interface '{}', computed value '{}' for attribute '{}'", i,
                                optAttr.getInterfaceName(), pathCurrentAttEdwValues, optAttr.getAttributeFullName());

                        } else {
                            // Path does not have any value
                            fromIndex++;
                            // A flagged path with size 0 still skips one entry in the value list,
                            // so later slices start one position further on. With flags
                            // [true,true], sizes ["0","1"] and values ["","x"], path 0 gets null
                            // and path 1 gets "x".
                            currentAttrValuesByPath.add(null);

                            LOGGER.debug(
                                "Path '{}' does not has any values for attribute '{}' [attrValuesSizes='{}', attrValuesSizesIndex='{}']",
                                i, optAttr.getAttributeFullName(), paths_attrValuesSizes, attrValuesSizesIndex - 1);
                        }

                    } else {
                        // Path does not have interface: it has no value and no size, so both
                        // indexes stay.
                        currentAttrValuesByPath.add(null);

                        LOGGER.debug("Path '{}' does not has interface '{}'", i, optAttr.getInterfaceName());
                    }
                }

                // The list has exactly one entry per path, with null where the path has no value,
                // which keeps get(i) below aligned.
                optionalAttributeValueByPath.put(optAttr.getAttributeFullName(), currentAttrValuesByPath);
            }

            // Process each path
            for (int i = 0; i < paths_path.size(); i++) {
                // A single null or empty path string makes the whole extraction fail.
                String pathStr = paths_path.get(i);
                if (pathStr == null || pathStr.isEmpty()) {
                    throw new IllegalArgumentException("Invalid path, path must be non null or empty");
                }

                // Get path elements
                List<PathElement> pathElements = extractPathElementsFromPath(pathStr);

                // Get Id
                String pathId = paths_id.get(i);
                if (pathId == null || pathId.isEmpty()) {
                    throw new RuntimeException("Invalid path, missing id for path '" + pathStr + "'");
                }

                // Get role
                String pathRole = paths_role.get(i);
                if (pathRole == null || pathRole.isEmpty()) {
                    throw new RuntimeException("Invalid path, missing role for path '" + pathStr + "'");
                }

                // Get category
                String pathCategory = paths_category.get(i);
                if (pathCategory == null || pathCategory.isEmpty()) {
                    throw new RuntimeException("Invalid path, missing category for path '" + pathStr + "'");
                }

                // Get idRel
                String pathIdRel = paths_idRel.get(i);
                if (pathIdRel == null || pathIdRel.isEmpty()) {
                    throw new RuntimeException("Invalid path, missing idRel for path '" + pathStr + "'");
                }

                // Get value for each attribute from the map of value for the current path
                Map<String, String> optionalAttributeValue;
                // The map is never null here; it is empty only when no attribute was decoded. Path
                // then receives null and falls back to an empty attribute map.
                if (optionalAttributeValueByPath == null || optionalAttributeValueByPath.isEmpty()) {
                    // If Map is empty, no need to continue: none of the path
                    // has values for optional attributes
                    optionalAttributeValue = null;
                } else {
                    optionalAttributeValue = new HashMap<>();
                    for (OptionalPathAttribute optAttr : OptionalPathAttribute.values()) {
                        List<String> currentAttEdwValue = optionalAttributeValueByPath
                            .get(optAttr.getAttributeFullName());

                        if (currentAttEdwValue == null) {
                            continue;
                        }

                        String optionAttrValue = currentAttEdwValue.get(i);
                        if (optionAttrValue != null) {
                            // The key is the marker format, for example "PGP_SHOW", which Path
                            // writes as PGP_SHOW_`value`.
                            optionalAttributeValue.put(optAttr.asCloudViewMarkerFormat(), optionAttrValue);
                        }
                    }
                }

                Path path = new Path(pathElements, pathId, pathRole, pathCategory, pathIdRel, optionalAttributeValue);
                paths.add(path);
            }

            pathsByName.put(pathName, paths);
        });

        // The outer map cannot be modified, but each list of Path objects in it is a plain
        // ArrayList.
        return Collections.unmodifiableMap(pathsByName);
    }

    /**
     * Null or empty input gives "". Two paths A and B give "A Sep B", where A and B stand for
     * their CloudView strings.
     */
    public static final String transformPathToCloudViewFormat(List<Path> paths) {
        StringBuilder sb = new StringBuilder();
        if (paths != null) {
            for (Iterator<Path> iterator = paths.iterator(); iterator.hasNext();) {
                sb.append(iterator.next().toCloudViewFormat());
                if (iterator.hasNext()) {
                    sb.append(" ");
                    sb.append(CV_FORMAT_PATH_SEP);
                    sb.append(" ");
                }
            }
        }
        return sb.toString();
    }

    /**
     * The path string is "Role^element^element..."; the first segment is dropped. Fields 0 to 3 of
     * each element are the kind, the type, the physical id and the major id; fields 4 to 6 must be
     * present but are not read. String.split drops trailing empty segments, so "Role^" yields one
     * segment and is rejected.
     */
    private static final List<PathElement> extractPathElementsFromPath(String path) {
        String[] pathSegments = PATH_SEP_PATTERN.split(path);
        if (pathSegments == null || pathSegments.length < 2) {
            // Path format invalid
            throw new RuntimeException("Invalid path format '" + path + "'");
        }

        // Discard first token (Role)
        List<PathElement> pathElements = new ArrayList<>();

        for (int i = 1; i < pathSegments.length; i++) {
            String pathSegment = pathSegments[i];
            String[] tokens = PATH_ATTR_SEP_PATTERN.split(pathSegment);
            // Trailing empty fields are also dropped by split, so an element such as "a,b,c,d,,,"
            // yields fewer than seven tokens and is rejected.
            if (tokens.length != 7) {
                // Path for element invalid
                throw new RuntimeException("Invalid path format '" + pathSegment + "'");
            }

            DocumentType documentType;
            // Only "connection" (REL) and "businessobject" (BO) are accepted, with exact case.
            if ("connection".equals(tokens[0])) {
                documentType = DocumentType.REL;
            } else if ("businessobject".equals(tokens[0])) {
                documentType = DocumentType.BO;
            } else {
                throw new RuntimeException("Document type '" + tokens[0] + "' not supported for Path element");
            }
            String type = tokens[1];
            String id = tokens[2];
            String majorId = tokens[3];

            // Check values
            if (type == null || type.isEmpty()) {
                throw new RuntimeException("Invalid path format '" + pathSegment + "', missing type");
            }

            if (id == null || id.isEmpty()) {
                throw new RuntimeException("Invalid path format '" + pathSegment + "', missing physical id");
            }

            if (majorId == null || majorId.isEmpty()) {
                throw new RuntimeException("Invalid path format '" + pathSegment + "', missing major id");
            }

            PathElement pathElem = new PathElement(documentType, type, id, majorId);

            pathElements.add(pathElem);
        }

        return pathElements;
    }

}
