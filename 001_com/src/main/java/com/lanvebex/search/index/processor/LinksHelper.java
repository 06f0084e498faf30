package com.lanvebex.search.index.processor;

import com.lanvebex.search.Constants;
import com.lanvebex.search.index.processor.clazz.RuleProcessorUtil;
import com.exalead.cloudview.consolidationapi.processors.IConsolidationDocument;
import com.calnera.search.index.helper.StructureGraph;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helper class for anything related to handling of links in document meta data.
 *
 */
public class LinksHelper {

	/** Meta names patterns **/
	private static final String LINKS_META_ATTR_PREFIX = "attribute\\[";
	/**
	 * This is searched for in the unescaped attribute meta name, to cut the closing bracket off
	 * the attribute name.
	 */
	private static final String END_BRACKET = "]";
	private static final Pattern LINK_ATTR_SEP_PATTERN = Pattern.compile("\\.attribute\\[");
	private static final String META_LINK_ID = RuleProcessorUtil.escapeFieldName(".id");
	private static final String META_LINK_OWNER_PHYSICALID = RuleProcessorUtil.escapeFieldName(".owner.physicalid");
	private static final String META_LINK_URI = RuleProcessorUtil.escapeFieldName(".uri");
	private static final String META_LINK_SERVICE = RuleProcessorUtil.escapeFieldName(".service");
	private static final String META_LINK_APPDATA = ".appdata";
	private static final String META_LINK_TYPE = RuleProcessorUtil.escapeFieldName(".link");
	private static final String META_LINKS_PREFIX = RuleProcessorUtil.escapeFieldName("links");
	private static final Pattern LINK_ATTRIBUTE_PATTERN = Pattern
			.compile("^(" + META_LINKS_PREFIX + "(.+)" + RuleProcessorUtil.escapeFieldName(".link") + "(.+)"
					+ RuleProcessorUtil.escapeFieldName(".attribute[") + ")(.*)$");

	/**
	 * Static helper only; it cannot be instantiated.
	 */
	private LinksHelper() {
		// Empty constructor.
	}

	/**
	 * Extracts link information from consolidation document meta properties.
	 * Retrieved links are added to the list for their link type.
	 * 
	 * @param linksDoc
	 *            - Consolidation document.
	 * @return Unmodifiable map of links by link type, empty if there are none.
	 */
	public static Map<String, List<Link>> extractLinksFromConsolidationDocument(IConsolidationDocument linksDoc) {

		Map<String, List<Link>> linksByLinkType = null;

		// A document without meta names yields an empty map.
		final Set<String> docLinksMetas = linksDoc.getMetaNames();
		if (docLinksMetas == null) {
			// return empty map.
			linksByLinkType = Collections.emptyMap();
		} else {
			// Get the link types from document metas.
			List<String> docLinksTypes = linksDoc.getMetas(META_LINKS_PREFIX + META_LINK_TYPE);

			// The number of link type values sets how many links are built. Every other per-link
			// meta list is read at the same index, so these lists are treated as parallel.
			if (docLinksTypes != null && !docLinksTypes.isEmpty()) {

				List<String> linkAttrMappings = new ArrayList<>();
				// Attribute meta names are collected once per document and then filtered for each
				// link.
				docLinksMetas.forEach(currentMetaName -> {
					if (currentMetaName.startsWith(META_LINKS_PREFIX)) {
						Matcher matcher = LINK_ATTRIBUTE_PATTERN.matcher(currentMetaName);
						// With the ^ and $ anchors, find() matches the whole name, so group(0) is
						// the full meta name.
						if (matcher.find() && matcher.groupCount() > 0) {
							// matcher.group(0) should return complete meta name.
							linkAttrMappings.add(matcher.group(0));
						}
					}
				});

				if (Constants.BLOGGER.isDebugEnabled()) {
					Constants.BLOGGER.info(Constants.getTenantMarker(), "Document uri: {}; linkAttrMapping:{}, linkTypes:{}",
							new Object[] { linksDoc.getUri(), linkAttrMappings, docLinksTypes });
				}

				linksByLinkType = new HashMap<>();
				StructureGraph.DocumentType latticeType = null;
				String linkId = null, linkType = null, ownerPhysicalId = null, service = null, uri = null;
				// Build a link for each link type entry.
				for (int currentLinkTypeIndex = 0; currentLinkTypeIndex < docLinksTypes.size(); currentLinkTypeIndex++) {

					linkType = getMetaValueFromDocument(linksDoc, META_LINKS_PREFIX + META_LINK_TYPE,
							currentLinkTypeIndex);

					linkId = getMetaValueFromDocument(linksDoc, META_LINKS_PREFIX + META_LINK_TYPE + META_LINK_ID,
							currentLinkTypeIndex);

					ownerPhysicalId = getMetaValueFromDocument(linksDoc,
							META_LINKS_PREFIX + META_LINK_TYPE + META_LINK_OWNER_PHYSICALID, currentLinkTypeIndex);

					service = getMetaValueFromDocument(linksDoc,
							META_LINKS_PREFIX + META_LINK_TYPE + META_LINK_SERVICE, currentLinkTypeIndex);

					uri = getMetaValueFromDocument(linksDoc, META_LINKS_PREFIX + META_LINK_TYPE + META_LINK_URI,
							currentLinkTypeIndex);

					// The type comes from the document, not the link, so all links of one document
					// share it. It stays null if the document is neither eno:bo nor eno:co.
					latticeType = null;
					if (linksDoc.isOfType("eno:bo")) {
						// Owner document is a business object.
						latticeType = StructureGraph.DocumentType.BO;
					} else if (linksDoc.isOfType("eno:co")) {
						// Owner document is a relationship.

						latticeType = StructureGraph.DocumentType.REL;
					}

					// Read appData if available
					final String appData = linksDoc
							.getMeta(RuleProcessorUtil.escapeFieldName("links[" + linkType + "].link[" + linkId + "].appdata"));
					// appData is looked up by name from this link's type and id, not by index.
					// Null or empty values are only logged and stored as they are, and Link then
					// leaves the section out.
					if (appData == null || appData.isEmpty()) {
						if (Constants.BLOGGER.isDebugEnabled()) {
							Constants.BLOGGER.info(Constants.getTenantMarker(),
									"Appdata is null or empty for Document uri: {}; Link id:{}, Link Type:{}",
									new Object[] { linksDoc.getUri(), linkId, linkType });
						}
					}
					
					if (Constants.BLOGGER.isDebugEnabled()) {
						Constants.BLOGGER.info(Constants.getTenantMarker(),
								"Document uri: {}; Link id:{}, Link Type:{}, appData:{}, linkAttrMapping:{}",
								new Object[] { linksDoc.getUri(), linkId, linkType, appData, linkAttrMappings });
					}
					// Read link attributes if available
					Map<String, String> optAttributes = new HashMap<>();
					// Every collected attribute name is checked against each link, so the cost
					// grows with links times attribute metas.
					for (String mappedLinkMetaName : linkAttrMappings) {
						// Only attributes of the current link are kept.
						if (!mappedLinkMetaName.startsWith(
								RuleProcessorUtil.escapeFieldName("links[" + linkType + "].link[" + linkId + "]"))) {
							if (Constants.BLOGGER.isDebugEnabled()) {
								Constants.BLOGGER.info(Constants.getTenantMarker(), "Skipping attribute for Link id:{}, linkAttrMetaName:{}", linkId, mappedLinkMetaName);
							}
							continue;
						}

						List<String> linkAttrMetaValueTest = linksDoc.getMetas(mappedLinkMetaName);
						if (Constants.BLOGGER.isDebugEnabled()) {
							Constants.BLOGGER.info(Constants.getTenantMarker(), "Continuing attribute for Link id:{}, linkAttrMetaName:{}, linkAttrMetaValueTest:'{}'", new Object[] { linkId, mappedLinkMetaName, linkAttrMetaValueTest });
						}

						/* Attribute name is available as meta name and value as meta value */
						String linkAttrMetaValue = linksDoc.getMeta(mappedLinkMetaName);
						// Only the first value is used. Null or empty values leave the attribute
						// out of the map.
						if (linkAttrMetaValue != null && !linkAttrMetaValue.isEmpty()) {
							/*
							 * Attribute meta name is in the form of
							 * links[linkType].link[linkId].attribute[attrBrief]. Split by marker:
							 * .attribute[ thus array will be, [links[linkType].link[linkId], attrBrief]]
							 */
							String[] attributeMetaParts = LINK_ATTR_SEP_PATTERN.split(RuleProcessorUtil.unEscapeFieldName(mappedLinkMetaName), 2);
							if (Constants.BLOGGER.isDebugEnabled()) {
								Constants.BLOGGER.info(Constants.getTenantMarker(),
										"Document uri: {}; Link id:{}, Lattice Type:{}, AttributeMeta:{}, AttributeValue:{}",
										new Object[] { linksDoc.getUri(), linkId, latticeType, attributeMetaParts, linkAttrMetaValue });
							}
							// A name with no ".attribute[" after unescaping gives a single part,
							// which is logged and skipped.
							if (attributeMetaParts == null || attributeMetaParts.length != 2) {
								Constants.OLOGGER.error(Constants.getTenantMarker(),
										"Invalid link attribute meta:{} in document uri: {}",
										mappedLinkMetaName, linksDoc.getUri());
								continue;
							}
							String attrBrief = attributeMetaParts[1];
							// Cuts at the last "]", so "color]" becomes "color".
							int endBracketIndex = attrBrief.lastIndexOf(END_BRACKET);
							attrBrief = attrBrief.substring(0, endBracketIndex);
							// If an attribute name repeats, the later meta overwrites the earlier
							// one.
							optAttributes.put(attrBrief, linkAttrMetaValue);
							if (Constants.BLOGGER.isDebugEnabled()) {
								Constants.BLOGGER.info(Constants.getTenantMarker(),
										"Document uri: {}; Link id:{}, Lattice Type:{}, AttributeName:{}, AttributeValue:{}",
										new Object[] { linksDoc.getUri(), linkId, latticeType, attrBrief, linkAttrMetaValue });
							}
						}
					}

					if (Constants.BLOGGER.isDebugEnabled()) {
						Constants.BLOGGER.info(Constants.getTenantMarker(),
								"Document uri: {}; Link id:{}, Lattice Type:{}, Attributes:{}",
								new Object[] { linksDoc.getUri(), linkId, latticeType, optAttributes });
					}

					// Links are grouped by type, and each list keeps the document's index order.
					List<Link> linkList = linksByLinkType.get(linkType);
					if (linkList == null) {
						linkList = new ArrayList<>();
						linksByLinkType.put(linkType, linkList);
					}

					// Create the link from above data.
					final Link link = new Link(linkId, linkType, ownerPhysicalId, latticeType, service, uri, appData, optAttributes);
					linkList.add(link);

				}

				if (Constants.BLOGGER.isDebugEnabled()) {
					Constants.BLOGGER.info(Constants.getTenantMarker(), "Document uri: {}; Result Map:{}", linksDoc.getUri(), linksByLinkType);
				}

				// Callers get a read-only map.
				linksByLinkType = Collections.unmodifiableMap(linksByLinkType);
			} else {
				linksByLinkType = Collections.emptyMap();
			}
		}

		return linksByLinkType;
	}

	/**
	 * Transform the list of links in a format consumed by Cloud View for Link
	 * categorization.
	 * 
	 * @param linksList
	 *            List of links.
	 * @return Transformed link information.
	 */
	public static String transformLinkToCloudViewFormat(List<Link> linksList) {
		final StringBuilder sb = new StringBuilder();
		// A null list gives "".
		if (linksList != null) {
			final Iterator<Link> linksListIterator = linksList.iterator();
			while (linksListIterator.hasNext()) {
				sb.append(linksListIterator.next().toCloudViewFormat());
				if (linksListIterator.hasNext()) {
					// " @@SXISep@@ " goes only between links, never after the last one, for
					// example "A @@SXISep@@ B".
					sb.append(Link.CV_FORMAT_MARKER_SPACE_SEPARATOR).append(Link.CV_FORMAT_LINK_SEP)
							.append(Link.CV_FORMAT_MARKER_SPACE_SEPARATOR);
				}
			}
		}

		return sb.toString();
	}

	/**
	 * Gets meta value at a specified index else returns empty string.
	 * 
	 * @param linkDoc
	 * @param metaName
	 * @param currentLinkTypeIndex
	 * @return Meta value or empty string.
	 */
	private static String getMetaValueFromDocument(IConsolidationDocument linkDoc, String metaName,
			int currentLinkTypeIndex) {

		String metaValue = "";
		List<String> resultList = linkDoc.getMetas(metaName);

		if (resultList != null && !resultList.isEmpty()) {
			// An index past the end of a shorter list gives "" instead of throwing.
			if (currentLinkTypeIndex < resultList.size()) {
				metaValue = resultList.get(currentLinkTypeIndex);
			}
		}

		return metaValue;
	}

	/**
	 * Creates fully escaped internal link meta name.
	 * 
	 * @param fieldName
	 * @return Meta name.
	 */
	public static final String createInternalLinkMetaName(String fieldName) {
		return createInternalLinkMetaName(fieldName, true);
	}

	/**
	 * Creates internal link meta name for the given field.
	 * 
	 * @param fieldName
	 *            - Name of the field part.
	 * @param fullyEscape
	 *            - True means entire meta name will be escaped.
	 * @return Meta name.
	 */
	public static final String createInternalLinkMetaName(String fieldName, boolean fullyEscape) {
		// fieldName must not be null. With fullyEscape false, only the prefix is escaped and the
		// lowercased field is appended raw; for "Type" that is escaped "internal_link_" plus
		// "type".
		return fullyEscape ? RuleProcessorUtil.escapeFieldName("internal_link_" + fieldName.toLowerCase())
				: RuleProcessorUtil.escapeFieldName("internal_link_") + fieldName.toLowerCase();
	}
}
