package com.lanvebex.search.index.processor;

import com.lanvebex.search.Constants;
import com.calnera.search.index.helper.StructureGraph.DocumentType;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

/**
 * Model for Link information about business object.
 */
@Getter
@Setter
public class Link {

	// Cloud view format constants
	public static final String CV_FORMAT_MARKER_LINKID = "ID";
	public static final String CV_FORMAT_MARKER_LINKTYPE = "LT";
	public static final String CV_FORMAT_MARKER_OWNER = "O";
	public static final String CV_FORMAT_MARKER_OWNER_LATTICETYPE = "OL";
	public static final String CV_FORMAT_MARKER_SERVICE = "S";
	public static final String CV_FORMAT_MARKER_URI = "U";
	public static final String CV_FORMAT_MARKER_APPDATA_START = "<SXI_APPDATA>";
	public static final String CV_FORMAT_MARKER_APPDATA_END = "</SXI_APPDATA>";
	public static final String CV_FORMAT_MARKER_ATTRIBUTES_START = "<SXI_LINK_ATTR>";
	public static final String CV_FORMAT_MARKER_ATTRIBUTES_END = "</SXI_LINK_ATTR>";
	public static final String CV_FORMAT_MARKER_SEPARATOR = "_";
	public static final String CV_FORMAT_MARKER_SPACE_SEPARATOR = " ";
	public static final String CV_FORMAT_LINK_SEP = "@@SXISep@@";
	public static final String CV_FORMAT_MARKER_SPECIAL_CHARS = "@@SXI@@";
	public static final String CV_FORMAT_MARKER_COLON_EQUALS = ":=";
	public static final String CV_FORMAT_MARKER_SEMICOLON_ARROW = ";->";
	public static final String CV_FORMAT_LT_BO = "BO";
	public static final String CV_FORMAT_LT_REL = "REL";
	public static final String UNKNOWN_DOCUMENT_TYPE = "UNKNOWN_DOCUMENT_TYPE";
	
	/**
	 * Link Id
	 */
	private String linkId;
	
	/**
	 * Link Type
	 */
	private String linkType;
	
	/**
	 * Link Owner Physical id
	 */
	private String ownerPhysicalId;
	
	/**
	 * Link Owner lattice Type
	 */
	private DocumentType documentType;
	
	/**
	 * Link Service
	 */
	private String service;
	
	/**
	 * Link uri
	 */
	private String uri;
	
	/**
	 * Link application data
	 */
	private String appData;
	
	/**
	 * Link attributes
	 */
	private Map<String, String> attributes;

	/**
	 * Default constructor
	 */
	public Link() {
		// Empty strings rather than null make toCloudViewFormat skip these fields. A null
		// documentType means no owner lattice type section is written.
		this.linkId = "";
		this.linkType = "";
		this.ownerPhysicalId = "";
		this.documentType = null;
		this.service = "";
		this.uri = "";
		this.appData = "";
		this.attributes = new HashMap<>();
	}

	/**
	 * @param linkId
	 * @param linkType
	 * @param ownerPhysicalId
	 * @param documentType
	 * @param service
	 * @param uri
	 * @param appData
	 * @param attributes
	 */
	public Link(String linkId, String linkType, String ownerPhysicalId, DocumentType documentType, String service,
			String uri, String appData, Map<String, String> attributes) {
		super();
		this.linkId = linkId;
		this.linkType = linkType;
		this.ownerPhysicalId = ownerPhysicalId;
		this.documentType = documentType;
		this.service = service;
		this.uri = uri;
		this.appData = appData;
		if (attributes != null) {
			// The map is wrapped as a read-only view, not copied, so later changes the caller
			// makes to it still show here.
			this.attributes = Collections.unmodifiableMap(attributes);
		} else {
			// A null map becomes an empty one, so the attribute section is left out rather than
			// failing.
			this.attributes = Collections.emptyMap();
		}
	}
	
	/**
	 * Method builds lattice information based on given data.
	 * @param sb - StringBuilder to add iformation to.
	 * @param markerName - Name of the lattice section.
	 * @param separator - Lattice name/value separator. 
	 * @param value - Value of the lattice section.
	 * @param ignoreSeparator If true, no special characters (@@SXI@@) will be added.
	 */
	public void buildCVFormatString(StringBuilder sb, String markerName, String separator, String value, boolean ignoreSeparator) {
		// A null or empty value adds nothing at all, not even the marker or the separator.
		if (value != null && !value.isEmpty()) {
			// The separator goes only between sections and never before the first one, even when
			// ignoreSeparator is false.
			if (!ignoreSeparator && sb.length() > 0) {
				sb.append(CV_FORMAT_MARKER_SPECIAL_CHARS);
			}
			sb.append(markerName);
			sb.append(separator);
			sb.append(value);			
		}
	}

	/** Creates link information in a cloud view specific format defined by sxi_cloud connector.
	 * @return String in defined format.
	 */
	public String toCloudViewFormat() {
		final StringBuilder sb = new StringBuilder();

		// Append linkId, type and owner physical id to string builder.
		buildCVFormatString(sb, CV_FORMAT_MARKER_LINKID, CV_FORMAT_MARKER_SEPARATOR, this.linkId, true);
		buildCVFormatString(sb, CV_FORMAT_MARKER_LINKTYPE, CV_FORMAT_MARKER_SEPARATOR, this.linkType, false);
		buildCVFormatString(sb, CV_FORMAT_MARKER_OWNER, CV_FORMAT_MARKER_SEPARATOR, this.ownerPhysicalId, false);
		// A null type writes no owner lattice type section. Any type other than BO or REL is
		// written as UNKNOWN_DOCUMENT_TYPE.
		if (getDocumentType() != null) {
			switch (getDocumentType()) {
			case BO:
				buildCVFormatString(sb, CV_FORMAT_MARKER_OWNER_LATTICETYPE, CV_FORMAT_MARKER_SEPARATOR, CV_FORMAT_LT_BO, false);
				break;
			case REL:
				buildCVFormatString(sb, CV_FORMAT_MARKER_OWNER_LATTICETYPE, CV_FORMAT_MARKER_SEPARATOR, CV_FORMAT_LT_REL, false);
				break;
			default:
				buildCVFormatString(sb, CV_FORMAT_MARKER_OWNER_LATTICETYPE, CV_FORMAT_MARKER_SEPARATOR, UNKNOWN_DOCUMENT_TYPE, false);
				break;
			}
		}
		buildCVFormatString(sb, CV_FORMAT_MARKER_SERVICE, CV_FORMAT_MARKER_SEPARATOR, this.service, false);
		buildCVFormatString(sb, CV_FORMAT_MARKER_URI, CV_FORMAT_MARKER_SEPARATOR, this.uri, false);
		
		// If link has appData specified, add a section for it.
		if (sb.length() > 0 && this.appData != null && !this.appData.isEmpty()) {
			buildCVFormatString(sb, CV_FORMAT_MARKER_APPDATA_START, "", this.appData, false);
			sb.append(CV_FORMAT_MARKER_APPDATA_END);
		}
		
		// If every earlier field was empty, attributes are dropped too and the whole result is "".
		if (sb.length() > 0) { 
			if (this.attributes != null && !this.attributes.isEmpty()) {
				sb.append(CV_FORMAT_MARKER_SPECIAL_CHARS);
				sb.append(CV_FORMAT_MARKER_ATTRIBUTES_START);
				boolean isFirstEntry = true;
				// Entries follow the map's iteration order and are joined as "k1:=v1;->k2:=v2".
				for (Map.Entry<String, String> entry : this.attributes.entrySet()) {
					if (!isFirstEntry) {
						sb.append(CV_FORMAT_MARKER_SEMICOLON_ARROW);
					}
					isFirstEntry = false;
					sb.append(entry.getKey()).append(CV_FORMAT_MARKER_COLON_EQUALS).append(entry.getValue());
				}
				sb.append(CV_FORMAT_MARKER_ATTRIBUTES_END);
				
			}
		}
		
		// The message is built only when debug is enabled, though it is written at info level.
		if (Constants.BLOGGER.isDebugEnabled()) {
			Constants.BLOGGER.info(Constants.getTenantMarker(), "Link id:{}; link type:{}; Formatted link info:{}", new Object[]{this.linkId, this.linkType, sb.toString()});
		}
		
		return sb.toString();
	}

	@Override
	public String toString() {
		return "Link [linkId=" + linkId + ", linkType=" + linkType + ", ownerPhysicalId=" + ownerPhysicalId
				+ ", LatticeType=" + documentType + ", service=" + service + ", uri=" + uri + ", appData=" + appData
				+ ", attributes=" + attributes + "]";
	}
}
