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
 * Provides utility methods to work with paths from Cloud View documents.
 *
 */
public final class PathsHelper {
    
    /**
     * Per-path optional attributes. Each constant pairs an interface with one of its attributes
     * and gives the key written into the CloudView path string.
     */
    public static enum OptionalPathAttribute {
        /**
         * Ex: Interface name = PGPShowExtension, Attribute name = V_PGP_Show
         */
        SR_PGP_SHOW("PGPShowExtension", "V_PGP_Show", "PGP_SHOW"),
        /**
         * Ex: Interface name = PGPPickExtension, Attribute name = V_PGP_Pick
         */
        SR_PGP_PICK("PGPPickExtension", "V_PGP_Pick", "PGP_PICK"),
        /**
         * Ex: Interface name = PGPColorExtension, Attribute name = V_PGP_ColorRGB
         */
        SR_PGP_COLOR_RGB("PGPColorExtension", "V_PGP_ColorRGB", "PGP_COLOR_RGB"),
        /**
         * Ex: Interface name = PGPOpacityExtension, Attribute name = V_PGP_Opacity
         */
        SR_PGP_OPACITY("PGPOpacityExtension", "V_PGP_Opacity", "PGP_OPACITY"),
        /**
         * Ex: Interface name = PGPWidthExtension, Attribute name = V_PGP_Width
         */
        SR_PGP_WIDTH("PGPWidthExtension", "V_PGP_Width", "PGP_WIDTH"),
        /**
         * Ex: Interface name = PGPLineTypeExtension, Attribute name = V_PGP_LineType
         */
        SR_PGP_LINE_TYPE("PGPLineTypeExtension", "V_PGP_LineType", "PGP_LINE_TYPE"),
        /**
         * Ex: Interface name = PGPInheritanceExtension, Attribute name = V_PGP_Inheritance
         */
        SR_PGP_INHERITANCE("PGPInheritanceExtension", "V_PGP_Inheritance", "PGP_INHERITANCE"),
        /**
         * Ex: Interface name = PMRRepositionableExtension, Attribute name = V_PMR_MathConventionMatrix
         */
        SR_PMR_MATH_CONVENTION_MATRIX("PMRRepositionableExtension", "V_PMR_MathConventionMatrix", "PMR_MATH_CONVENTION_MATRIX");

        private final String interfaceName;
        private final String attributeName;
        private final String cvMarkerFormat;
        private OptionalPathAttribute(final String interfaceName, final String attributeName, final String cvMarkerFormat) {
            this.interfaceName = Objects.requireNonNull(interfaceName, "interfaceName");
            this.attributeName = Objects.requireNonNull(attributeName, "attributeName");
            this.cvMarkerFormat = Objects.requireNonNull(cvMarkerFormat, "cvMarkerFormat");
        }
        public String asCloudViewMarkerFormat() {
            return this.cvMarkerFormat;
        }
        public String getAttributeFullName() {
            // For example, "PGPShowExtension.V_PGP_Show"; this is the text placed inside
            // attribute[...] in meta names.
            return this.interfaceName + "." + this.attributeName;
        }
        public String getAttributeName() {
            return attributeName;
        }
        public String getInterfaceName() {
            return interfaceName;
        }
    }
    
	private static final Logger LOGGER = LoggerFactory.getLogger(PathsHelper.class);

	public static final String CV_FORMAT_PATH_SEP = "Sep";
    
    /**
     * Splits on a literal caret. String.split drops trailing empty segments.
     */
    private static final Pattern PATH_SEP_PATTERN = Pattern.compile("\\^");
    private static final Pattern PATH_ATTR_SEP_PATTERN = Pattern.compile(",");
    
    private static final String META_PATH_ROLE = RuleProcessorUtil.escapeFieldName(".attribute[Role]");
    private static final String META_PATH_CATEGORY = RuleProcessorUtil.escapeFieldName(".attribute[Semantics]");
    private static final String META_PATH_IDREL = RuleProcessorUtil.escapeFieldName(".attribute[IDRel]");
    private static final String META_PATH_APPINDEX = RuleProcessorUtil.escapeFieldName(".attribute[AppIndex]");
    private static final String META_PATH_ROLE_CATEGORY = RuleProcessorUtil.escapeFieldName(".attribute[RoleSemantics]");
    private static final String META_PATH_ID = RuleProcessorUtil.escapeFieldName(".id");
    private static final String META_PATHS_PREFIX = RuleProcessorUtil.escapeFieldName("paths[");
    
    /**
     * Group 1 is the full path-type meta name up to the escaped "].path". Anything after it, such
     * as ".id", is left to group 3, so every sub-meta maps to the same path type.
     */
    private static final Pattern PATH_TYPE_PATTERN = Pattern.compile("^(" + META_PATHS_PREFIX + "(.+)" + RuleProcessorUtil.escapeFieldName("].path") + ")(.*)$");
    private static final String ESCAPED_END_BRACKET = RuleProcessorUtil.escapeFieldName("]");
    
    private PathsHelper() {
        // empty
    }
    
    /**
     * Groups the paths of a document by path type into an unmodifiable map. The map is empty when
     * there are no metas or none start with the paths prefix. Throws on mismatched list sizes,
     * empty paths or ids, and badly formatted elements.
     */
    public static Map<String, List<Path>> extractPathsFromConsolidationDocument(IConsolidationDocument cd) {
        final Set<String> metaNames = cd.getMetaNames();
        if (metaNames == null) {
            return Collections.emptyMap();
        }
        
        // A set, because one path type has many metas (.id, .attribute[...]) that all resolve to
        // the same prefix.
        final Set<String> fullPathTypes = new HashSet<>();
        metaNames.forEach((String metaName) -> {
            // A cheap prefix test runs before the regex.
            if (metaName.startsWith(META_PATHS_PREFIX)) {
                final Matcher m = PATH_TYPE_PATTERN.matcher(metaName);
                if (m.find() && m.groupCount() > 1) {
                    fullPathTypes.add(m.group(1));
                }
            }
        });
        
        if (fullPathTypes.size() == 0) {
            return Collections.emptyMap();
        }
        
        final Map<String, List<Path>> paths = new HashMap<>();
        
        fullPathTypes.forEach((String fullPathType) -> {
            final List<Path> pathsList = new ArrayList<>();
            // The type is the text between the escaped "paths[" prefix and the last escaped "]".
            final String type = fullPathType.substring(META_PATHS_PREFIX.length(), fullPathType.lastIndexOf(ESCAPED_END_BRACKET));
            
            // retrieve all path for this type
            final List<String> cvPaths = cd.getMetas(fullPathType);
            // retrieve all path ids for this type
            final List<String> pathsIds = cd.getMetas(fullPathType + META_PATH_ID);
            // retrieve all path semantics categories for this type
            final List<String> pathsCategories = cd.getMetas(fullPathType + META_PATH_CATEGORY);
            // retrieve all path semantics roles for this type
            final List<String> pathsRoles = cd.getMetas(fullPathType + META_PATH_ROLE);
            // retrieve all path semantics idrels for this type
            final List<String> pathsIdRels = cd.getMetas(fullPathType + META_PATH_IDREL);
            // retrieve all path semantics appindex for this type
            final List<String> pathsAppIndex = cd.getMetas(fullPathType + META_PATH_APPINDEX);
            // retrieve all path semantics role categories for this type
            final List<String> pathsRoleCategories = cd.getMetas(fullPathType + META_PATH_ROLE_CATEGORY);
            
            //paths, ids, roles, categories and role categories values must be coherent! They must be all filled or null or empty
            if (cvPaths.size() > 0 && (pathsIds != null && cvPaths.size() != pathsIds.size()
                    || ((pathsCategories != null) && (pathsCategories.size() > 0) && cvPaths.size() != pathsCategories.size())
                    || ((pathsRoles != null) && (pathsRoles.size() > 0) && cvPaths.size() != pathsRoles.size())
                    || ((pathsRoleCategories != null) && (pathsRoleCategories.size() > 0) && cvPaths.size() != pathsRoleCategories.size())
                    || ((pathsIdRels != null) && (pathsIdRels.size() > 0) && cvPaths.size() != pathsIdRels.size())
                    || ((pathsAppIndex != null) && (pathsAppIndex.size() > 0) && cvPaths.size() != pathsAppIndex.size()))) {
                throw new RuntimeException("Failed to extract path on document '" + cd.getUri() + "': incoherent inputs");
            }
            
            // retrieve optional attributes
            // 1 - lookup which path have interface (useful to map correctly the value multipath attribute)
            final Map<String, List<Boolean>> hasPathInterface;
            {
                // Flags are parsed with Boolean.parseBoolean, so anything other than "true" in any
                // case counts as false. An interface with no flag meta gets no entry.
                final Map<String, List<Boolean>> tmpHasPathInterface = new HashMap<>();
                for (final OptionalPathAttribute optPathAttr : OptionalPathAttribute.values()) {
                    final List<String> optPathAttrIntAsBool = cd.getMetas(fullPathType
                            + RuleProcessorUtil.escapeFieldName(".interface[" + optPathAttr.getInterfaceName() + "]"));
                    
                    if (optPathAttrIntAsBool != null && !optPathAttrIntAsBool.isEmpty()) {
                        tmpHasPathInterface.put(optPathAttr.getInterfaceName(), Collections.unmodifiableList(optPathAttrIntAsBool
                                .stream().map((String e) -> Boolean.parseBoolean(e)).collect(Collectors.toList())));
                    }
                }
                hasPathInterface = Collections.unmodifiableMap(tmpHasPathInterface);
            }
            // 2 - retrieve values and map them per path
            final Map<String, List<String>> optAttrPathValues;
            {
                // For each attribute, rebuilds a list holding exactly one slot per path. This is
                // done only when a ".size" meta and the interface flags exist. Otherwise the
                // attribute is absent for every path.
                final Map<String, List<String>> tmpOptAttrPathValues = new HashMap<>();
                // pgp optional attributes
                for (final OptionalPathAttribute optPathAttr : OptionalPathAttribute.values()) {
                    // e.g. paths[LinkRelsGraph].attribute[PGPShowExtension.V_PGP_Show]
                    final List<String> attrValues = cd.getMetas(fullPathType
                            + RuleProcessorUtil.escapeFieldName(".attribute[" + optPathAttr.getAttributeFullName() + "]"));

                    // retieve all attributes whose contains more than one value!
                    // For them, they have also ".size" attribute to enable us to map their real values
                    final List<String> attrValuesSizes = cd.getMetas(fullPathType
                            + RuleProcessorUtil.escapeFieldName(".attribute[" + optPathAttr.getAttributeFullName() + "].size"));
                    final List<Boolean> pathHasInterface = hasPathInterface.get(optPathAttr.getInterfaceName());
                    
                    final List<String> valuesPerPath = new ArrayList<>(cvPaths.size());
                    int pos = 0;
                    int szPtr = 0;
                    // if any value with size > 1, we need to compute a new list of values that is comparable to path list (ex: paths[RelsGraph])
                    if (!attrValuesSizes.isEmpty() && pathHasInterface != null) {
                        // Worked example: flags [true, true], sizes ["2", "1"], values [a, b, c]
                        // give "a,b" for path 0 and "c" for path 1.
                        for (int i = 0; i < cvPaths.size(); i++) {
                            if (pathHasInterface.get(i).booleanValue()) {
                                // paths and attributes are linked, we have now to check for this attribute the size in order to correctly
                                // support the case where several values have the same sources, in the same order of original!
                                final String szValue;
                                // When the sizes run out, the path gets a null value.
                                if (szPtr < attrValuesSizes.size()) {
                                    szValue = attrValuesSizes.get(szPtr++);
                                } else {
                                    szValue = null;
                                }
                                final int szCount;
                                if (szValue == null || szValue.isEmpty()) {
                                    szCount = 0;
                                } else {
                                    // A non-numeric size throws NumberFormatException.
                                    szCount = Integer.parseInt(szValue);
                                }
                                
                                if (szCount > 0) {
                                    LOGGER.debug("New Attr value: '{}' [fromIndex='{}', toIndex='{}']", attrValues, pos, pos+szCount);
                                    // at this position we have new values works from pos to pos+szCount values
                                    final String newValue = attrValues.subList(pos, pos+szCount).stream().map(String::trim).collect(Collectors.joining(","));
                                    valuesPerPath.add(newValue);
                                    pos = pos+szCount;
                                    LOGGER.debug("Path '{}' has interface '{}', computed value '{}' for attribute '{}'", i, optPathAttr.getInterfaceName(), newValue, optPathAttr.getAttributeFullName());
                                } else {
                                    // A zero or missing size still uses up one value slot.
                                    pos++;
                                    valuesPerPath.add(null);
                                    LOGGER.debug("Path '{}' does not has any values for attribute '{}' [attrValuesSizes='{}', attrValuesSizesIndex='{}']", i, optPathAttr.getAttributeFullName(), attrValuesSizes, szPtr-1);
                                }
                            } else {
                                // path without interface: it has no value and no size, so both pointers stay
                                valuesPerPath.add(null);
                                LOGGER.debug("Path '{}' does not has interface '{}'", i, optPathAttr.getInterfaceName());
                            }
                        }
                        tmpOptAttrPathValues.put(optPathAttr.getAttributeFullName(), valuesPerPath);
                    }
                }
                optAttrPathValues = Collections.unmodifiableMap(tmpOptAttrPathValues);
            }
            
            // Builds one Path per entry of cvPaths, in list order.
            for (int i = 0; i < cvPaths.size(); i++) {
                final String cvPath = cvPaths.get(i);
                
                // A single empty path entry aborts the whole document.
                if (cvPath == null || cvPath.isEmpty()) {
                    throw new IllegalArgumentException("Invalid path, path must be non null or empty");
                }
                
                final List<PathElement> pathElements = extractPathElementsFromPath(cvPath);
                final String id;
                final String role;
                final String category;
                final String idRel;
                final String appIndex;
                final String roleCategory;
                {
                    // An id is mandatory for every path.
                    final String tmpId = pathsIds.get(i);
                    if (tmpId == null || tmpId.isEmpty()) {
                        throw new RuntimeException("Invalid path, missing id for path '" + cvPath + "'");
                    }
                    id = tmpId;
                }
                
                // A null or empty roles list means no path has a role. Otherwise each path takes
                // the entry at its own index, and that entry may itself be null. The same rule
                // holds for the fields below.
                if ((pathsRoles != null) && !pathsRoles.isEmpty()) {
                    try {
                      role = pathsRoles.get(i);
                    } catch (IndexOutOfBoundsException e) {
                      throw new RuntimeException("Invalid path, missing role for path '" + cvPath + "'", e);
                    }
                } else {
                    role = null;
                }
                
                if ((pathsCategories != null) && !pathsCategories.isEmpty()) {
                    try {
                      category = pathsCategories.get(i);
                    } catch (IndexOutOfBoundsException e) {
                      throw new RuntimeException("Invalid path, missing category for path '" + cvPath + "'", e);
                    }
                } else {
                    category = null;
                }

                if ((pathsIdRels != null) && !pathsIdRels.isEmpty()) {
                    try {
                      idRel = pathsIdRels.get(i);
                    } catch (IndexOutOfBoundsException e) {
                      throw new RuntimeException("Invalid path, missing idRel for path '" + cvPath + "'", e);
                    }
                } else {
                    idRel = null;
                }
                if ((pathsAppIndex != null) && !pathsAppIndex.isEmpty()) {
                    try {
                      appIndex = pathsAppIndex.get(i);
                    } catch (IndexOutOfBoundsException e) {
                      throw new RuntimeException("Invalid path, missing AppIndex for path '" + cvPath + "'", e);
                    }
                } else {
                    appIndex = null;
                }
                if ((pathsRoleCategories != null) && !pathsRoleCategories.isEmpty()) {
                    try {
                      roleCategory = pathsRoleCategories.get(i);
                    } catch (IndexOutOfBoundsException e) {
                      throw new RuntimeException("Invalid path, missing role category for path '" + cvPath + "'", e);
                    }
                } else {
                    roleCategory = null;
                }
                
                // retrieve all optional path attributes
                final Map<String, String> optPathAttributes;
                // we have value for the current path
                if (optAttrPathValues != null && !optAttrPathValues.isEmpty()) {
                    final Map<String, String> tmpOptPathAttributes = new HashMap<>();
                    for (final OptionalPathAttribute optPathAttr : OptionalPathAttribute.values()) {
                        final List<String> optPathAttrValues = optAttrPathValues.get(optPathAttr.getAttributeFullName());

                        if (optPathAttrValues != null) {
                            // for the given path, we have this kind of optional value
                            final String value = optPathAttrValues.get(i);
                            if (value != null) {
                                // The key is the marker format, e.g. PGP_SHOW, which Path writes
                                // as PGP_SHOW_`value`. Null slots leave the key out.
                                tmpOptPathAttributes.put(optPathAttr.asCloudViewMarkerFormat(), value);
                            }
                        }
                    }
                    optPathAttributes = tmpOptPathAttributes;
                } else {
                    optPathAttributes = null;
                }
                
                pathsList.add(new Path(pathElements, id, role, roleCategory, category, idRel, appIndex, optPathAttributes));
            }
            
            paths.put(type, pathsList);
        });
              
        return Collections.unmodifiableMap(paths);
    }
    
    /**
     * Transform the given {@code paths} in a string following the CloudView format.
     * @param paths the paths to transform, may be null
     * @return a representation of the given {@code paths} in string following the CloudView format.
     */
    public static String transformPathToCloudViewFormat(List<Path> paths) {
        // Paths are joined by " Sep "; two paths give "A Sep B". A null or empty list gives "".
        final StringBuilder sb = new StringBuilder();
        if (paths != null) {
            Iterator<Path> it = paths.iterator();
            while (it.hasNext()) {
                Path p = it.next();
                sb.append(p.toCloudViewFormat());
                if (it.hasNext()) {
                    sb.append(" ");
                    sb.append(CV_FORMAT_PATH_SEP);
                    sb.append(" ");
                }
            }
        }
        return sb.toString();
    }

    private static List<PathElement> extractPathElementsFromPath(String pathWithAttributes) {
        // The segment before the first caret is never turned into an element, because the loop
        // starts at 1. At least one further segment is required. For example,
        // "x^connection,T,p1,m1,a,f,l" yields one REL element.
        final String[] pathElemsWithAttributes = PATH_SEP_PATTERN.split(pathWithAttributes);
        if (pathElemsWithAttributes == null || pathElemsWithAttributes.length < 2) {
            // should contain at least the start node and one connection
            throw new RuntimeException("Invalid path format '" + pathWithAttributes + "'");
        }
        
        final List<PathElement> pathElements = new ArrayList<>();
        for (int i = 1; i < pathElemsWithAttributes.length; i++) {
            final String pathElementWithAttrs = pathElemsWithAttributes[i];
            // Exactly seven comma-separated fields are required. Because split drops trailing
            // empty fields, an element whose last fields are empty also fails this count.
            final String[] splitted = PATH_ATTR_SEP_PATTERN.split(pathElementWithAttrs);
            
            // we should have: 0-documentType,1-type,2-physicalId,3-majId,4-attrName,5-firstValue,6-lastValue
            if (splitted.length != 7) {
                throw new RuntimeException("Invalid path format '" + pathElementWithAttrs + "'");
            }
            
            final DocumentType documentType;
            // Only the exact lowercase names "connection" and "businessobject" are accepted.
            if ("connection".equals(splitted[0])) {
                documentType = DocumentType.REL;
            } else if ("businessobject".equals(splitted[0])) {
                documentType = DocumentType.BO;
            } else {
                throw new RuntimeException("Document type '" + splitted[0] + "' not supported for Path element");
            }
            
            final String type = splitted[1];
            final String physicalId = splitted[2];
            final String majId = splitted[3];
            if (type == null || type.isEmpty()) {
                throw new RuntimeException("Invalid path format '" + pathElementWithAttrs + "', missing type");
            }
            if (physicalId == null || physicalId.isEmpty()) {
                    throw new RuntimeException("Invalid path format '" + pathElementWithAttrs + "', missing physical id");
            }
            if (majId == null || majId.isEmpty()) {
                    throw new RuntimeException("Invalid path format '" + pathElementWithAttrs + "', missing major id");
            }
            
            pathElements.add(new PathElement(documentType, type, physicalId, majId));
            
            // TODO careful, we loose all additional attributes info (indexes 4 to 6)
        }
        
        return pathElements;
    }
}
