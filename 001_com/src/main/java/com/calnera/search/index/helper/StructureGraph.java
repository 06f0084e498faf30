package com.calnera.search.index.helper;

import java.util.regex.Pattern;

/**
 * This class gathers some knowledge related to the document type patterns.
 * It also defines some helpers to build them
 *
 */
public class StructureGraph {
	
	/*
	 * Helper fields: The ENO Prefix string, separator, regex (to speed-up)
	 */
	public static final String ENO_PREFIX = "eno"; 
	/**
	 * Used between every part of a type string, so a business object named x yields "eno:bo:x".
	 */
	public static final String ENO_SEPARATOR = ":";
	public static final String DIRECTION_REVERSAL = "-";
	public static final String META_TENANT = "tenant";
	public static final String MIBCONTENT = "mibcontent";
	public static final String MIBSECURITY = "mibsecurity";
	public static final String TYPE_MIB_ACCESS = "__MIBAccess__";
	public static final String CONST_CID = "cid";
	// regex for dot business object separation; example
	// eno:bo:__RawMaterial__.__CreatedBy__.u[We7A$^1201011211670141449750$137e^Bfz
	public static final String REGEX_DOT_SPLITTER = "[\\.](?![^\\[]*\\])";
	public static final Pattern REGEX_DOT_SPLITTER_PATTERN = Pattern.compile(REGEX_DOT_SPLITTER);
	// regex to separate whereused pattern extraction
	// eno:bo:__CreatedBy__.Created_Contract.u[We7A$*]
	public static final String REGEX_FILTER = "(.*)\\[(.*?)\\]";
	public static final Pattern PATTERN_FILTER = Pattern.compile(REGEX_FILTER);

	/* ****************** MAIN TYPES ******************* */

	// BO type
	public static final String ENO_BO_PREFIX = ENO_PREFIX + ENO_SEPARATOR + "bo";
	// Connection type
	public static final String ENO_CONNECTION_PREFIX = ENO_PREFIX + ENO_SEPARATOR + "co";
	// Acess List type
	public static final String ENO_ACCESSLIST_PREFIX = ENO_PREFIX + ENO_SEPARATOR + "acl";
	// Available format type
	public static final String ENO_FORMAT_PREFIX = ENO_PREFIX + ENO_SEPARATOR + "format";
	// Available file type
	public static final String ENO_FILE_PREFIX = ENO_PREFIX + ENO_SEPARATOR + "file";
	// Push type
	public static final String ENO_PUSH_PREFIX = ENO_PREFIX + ENO_SEPARATOR + "push";
	// 3D Index type
	public static final String ENO_OCTREE_PREFIX = ENO_PREFIX + ENO_SEPARATOR + "octree";
	// Internal Index type
	public static final String ENO_INTERNAL_PREFIX = ENO_PREFIX + ENO_SEPARATOR + "internal";
	// Path type
	public static final String ENO_PATHSR_PREFIX = ENO_PREFIX + ENO_SEPARATOR + "pathsr";
	// PathsWhereUsed type
	public static final String ENO_PATHPAWHERE_PREFIX = ENO_PREFIX + ENO_SEPARATOR + "pathpawhere";
	// PathsUsedBy type
	public static final String ENO_PATHRAWHERE_PREFIX = ENO_PREFIX + ENO_SEPARATOR + "pathrawhere";
	// PathsContext type
	public static final String ENO_PATHCACONTEXT_PREFIX = ENO_PREFIX + ENO_SEPARATOR + "pathcacontext";
	// Custo bo type
	public static final String ENO_CUSTO_PREFIX = ENO_PREFIX + ENO_SEPARATOR + "custo";
	// XCV convert type
	public static final String ENO_XCV_PREFIX = ENO_PREFIX + ENO_SEPARATOR + "xcvconvert";
	// NLV document
	public static final String ENO_NLV_PREFIX = ENO_PREFIX + ENO_SEPARATOR + "nlv";
	// Derived BO Document
	public static final String ENO_DERIVEDOBJ_PREFIX = ENO_PREFIX + ENO_SEPARATOR + "derivedobj";
	// Visu answer Document
	public static final String ENO_VISUANSWER_PREFIX = ENO_PREFIX + ENO_SEPARATOR + "visuanswer";
	// Bo/Co with Content and Shadow MIB DocTypes
	public static final String ENO_BUSINESSOBJECT_CONTENTID_PREFIX = ENO_PREFIX + ENO_SEPARATOR + "bocid";
	public static final String ENO_CONNECTION_CONTENTID_PREFIX = ENO_PREFIX + ENO_SEPARATOR + "cocid";
	public static final String ENO_MIB_BUSINESSOBJECT_PREFIX = ENO_PREFIX + ENO_SEPARATOR + "mibbo";
	public static final String ENO_MIB_CONNECTION_PREFIX = ENO_PREFIX + ENO_SEPARATOR + "mibco";
	/**
	 * This has the same value as ENO_MIB_SECURITY, so getDocumentType("eno:mibsecurity") returns
	 * MIBSECURITYSHADOW.
	 */
	public static final String ENO_MIB_SECURITY_SHADOW_PREFIX = ENO_PREFIX + ENO_SEPARATOR + "mibsecurity";
	// Architecture Numbers
	public static final String ENO_ARCHITECTURE_NUMBER_PREFIX = ENO_PREFIX + ENO_SEPARATOR + "archnumber";

	// Attr Path values
	public static final String ENO_PATHSR_ROLE = "role";
	public static final String ENO_PATHSR_SEMANTICS = "semantics";
	public static final String ENO_PATH_ROLE = "role";
	public static final String ENO_PATH_CAT = "category";

	// Attr connections values
	public static final String ENO_CO_FROM = ENO_PREFIX + ENO_SEPARATOR + "from";
	public static final String ENO_CO_TO = ENO_PREFIX + ENO_SEPARATOR + "to";
	public static final String ENO_CO_FROMREL = ENO_PREFIX + ENO_SEPARATOR + "fromrel";
	public static final String ENO_CO_TOREL = ENO_PREFIX + ENO_SEPARATOR + "torel";	

	// owner/element
	public static final String ENO_PATHSR_OWNER  = ENO_PATHSR_PREFIX + ENO_SEPARATOR + "owner";
	public static final String ENO_PATHSR_ELEMENT = ENO_PATHSR_PREFIX + ENO_SEPARATOR + "element";
	public static final String ENO_MIB_CONTENT = ENO_PREFIX + ENO_SEPARATOR + MIBCONTENT;
	public static final String ENO_MIB_SECURITY = ENO_PREFIX + ENO_SEPARATOR + MIBSECURITY;
	public static final String META_SERVICE_AVAILABILITY = "availability";
	private static final String MQL_EXPANDABLE = "1";
	private static final String INDEX3D_EXPANDABLE = "2";
	private static final String FTSABLE = "fts";
	private static final String ACL_FOR_FTS_ONLY = "aclfts";
	private static final String ACL_FOR_ALL = "allacl";
	private static final String INTERN_DATE = "internalDate";

	public enum DocumentType {

		BO(ENO_BO_PREFIX), REL(ENO_CONNECTION_PREFIX), ACCESSLIST(ENO_ACCESSLIST_PREFIX), FORMAT(ENO_FORMAT_PREFIX),
		FILE(ENO_FILE_PREFIX), PUSH(ENO_PUSH_PREFIX), OCTREE(ENO_OCTREE_PREFIX), INTERNAL(ENO_INTERNAL_PREFIX),
		PATHSR(ENO_PATHSR_PREFIX), PATHPAWHERE(ENO_PATHPAWHERE_PREFIX), PATHRAWHERE(ENO_PATHRAWHERE_PREFIX), PATHCACONTEXT(ENO_PATHCACONTEXT_PREFIX), CUSTO(ENO_CUSTO_PREFIX),
		XCV(ENO_XCV_PREFIX), DERIVEDOBJ(ENO_DERIVEDOBJ_PREFIX), VISUANSWER(ENO_VISUANSWER_PREFIX), NLV(ENO_NLV_PREFIX), BOCID(ENO_BUSINESSOBJECT_CONTENTID_PREFIX), RELCID(ENO_CONNECTION_CONTENTID_PREFIX), MIBBO(ENO_MIB_BUSINESSOBJECT_PREFIX), MIBCO(ENO_MIB_CONNECTION_PREFIX), MIBSECURITYSHADOW(ENO_MIB_SECURITY_SHADOW_PREFIX), ARCHITECTURE_NUMBER(ENO_ARCHITECTURE_NUMBER_PREFIX);

		private static final DocumentType definedDocumentTypes[] = DocumentType.values();
		private final String prefix;

		private DocumentType(String prefix) {
			this.prefix = prefix;
		}

		/**
		 * The prefix is the serialized form. getDocumentType and every createXxx string depend on
		 * toString returning exactly it.
		 */
		@Override
		public String toString() {
			return prefix;
		}

		/**
		 * Exact, case-sensitive match on the whole prefix. "eno:bo:x", "ENO:BO" and null all
		 * return null.
		 */
		public static DocumentType getDocumentType(String documentType) {
			DocumentType type = null;

			for (DocumentType dt : definedDocumentTypes) {
				if (dt.prefix.equals(documentType)) {
					type = dt;
					break;
				}
			}
			return type;
		}
	}

	/**
	 * Will create a DocumentType that will be returned as a String. Will escape
	 * the object name
	 * 
	 * @param dt
	 * @param objName
	 * @return String in correct format, if null will return the prefix
	 * @see {@link #createType(DocumentType, String, boolean)}
	 */
	public static final String createType(DocumentType dt, String objName) {
		return createType(dt, objName, true);
	}

	/**
	 * Will create a DocumentType that will be returned as a String. Will not escape
	 * the object name
	 * 
	 * @param dt
	 * @param objName
	 * @return String in correct format, if null will return the prefix
	 * @see {@link #createType(DocumentType, String, boolean)}
	 */
	public static final String createTypeUnescaped(DocumentType dt, String objName) {
		return createType(dt, objName, false);
	}

	/**
	 * Will create a DocumentType that will be returned as a String.
	 * 
	 * @param dt
	 * @param objName
	 * @param escape
	 * @return String in correct format, if null will return the prefix
	 */
	private static final String createType(DocumentType dt, String objName, boolean escape) {

		// With a name present, dt must not be null or a NullPointerException is thrown. With a
		// null dt and an empty name the result is "". For example, (BO, "a.b") gives
		// "eno:bo:a_dot_b" when escaped.
		if (objName != null && !objName.isEmpty())
			return dt.toString() + ENO_SEPARATOR + (escape ? NodeTypeEscaper.escape(objName) : objName);
		else if (dt != null)
			return dt.toString();

		return "";
	}

	/**
	 * Create a URI (does not take care of escaping), of the form
	 * doctype:uri followed by the suffix
	 * 
	 * @param dt
	 * @param uri
	 * @param postIdSuffix
	 * @return
	 */
	public static final String createTenantURI(DocumentType dt, String uri, String postIdSuffix) {
		// There are no checks here: dt must not be null, and a null uri or suffix is concatenated
		// as the text "null".
		return dt.toString() + ENO_SEPARATOR + uri + postIdSuffix;
	}

	/**
	 * Create an URI which will carries Path role/semantics information This form
	 * the doctype of a document which holds information about a path The URI may
	 * be null, in that case a global node is defined
	 * 
	 * @param role
	 * @param semantics
	 * @return never null
	 */
	public static final String createPathSRType(String role, String semantics) {
		// For example, ("r", "s") gives "eno:pathsr:role:r:semantics:s". With both empty the
		// result is just "eno:pathsr".
		final StringBuilder node = new StringBuilder();
		node.append(DocumentType.PATHSR.toString());
		if (role != null && !role.isEmpty()) {
			node.append(ENO_SEPARATOR).append(ENO_PATHSR_ROLE).append(ENO_SEPARATOR).append(role);
		} // other wise nothing added
		if (semantics != null && !semantics.isEmpty()) {
			node.append(ENO_SEPARATOR).append(ENO_PATHSR_SEMANTICS).append(ENO_SEPARATOR).append(semantics);
		}
		return node.toString();

	}

	/**
	 * Create an URI which will carries Path role/category information This form the
	 * doctype of a document which holds information about a path The URI may be
	 * null, in that case a global node is defined
	 * 
	 * @param documentType
	 * @param role
	 * @param category
	 * @return never null
	 */
	public static final String createPathType(DocumentType documentType, String role, String category) {
		// documentType must not be null. For example, (PATHSR, "r", "c") gives
		// "eno:pathsr:role:r:category:c".
		final StringBuilder node = new StringBuilder();
		node.append(documentType.toString());
		if (role != null && !role.isEmpty()) {
			node.append(ENO_SEPARATOR).append(ENO_PATH_ROLE).append(ENO_SEPARATOR).append(role);
		} // other wise nothing added
		if (category != null && !category.isEmpty()) {
			node.append(ENO_SEPARATOR).append(ENO_PATH_CAT).append(ENO_SEPARATOR).append(category);
		}
		return node.toString();

	}

	/**
	 * Create an URI which identify the attribute which should carry owner
	 * information
	 * 
	 * @param documentType
	 * @return never null
	 */
	public static final String createPathOwnerArcType(DocumentType documentType) {
		final StringBuilder node = new StringBuilder();
		node.append(documentType.toString()).append(ENO_SEPARATOR).append("owner");
		return node.toString();

	}

	/**
	 * Create an URI which identify the attribute which should carry element
	 * information
	 * 
	 * @param documentType
	 * @return never null
	 */
	public static final String createPathElementArcType(DocumentType documentType) {
		final StringBuilder node = new StringBuilder();
		node.append(documentType.toString()).append(ENO_SEPARATOR).append("element");
		return node.toString();

	}

	public enum ConnectionType {

		FROM(ENO_CO_FROM), TO(ENO_CO_TO), FROMREL(ENO_CO_FROMREL), TOREL(ENO_CO_TOREL);

		private final String prefix;
		private static final ConnectionType definedConnectionTypes[] = ConnectionType.values();

		private ConnectionType(String prefix) {
			this.prefix = prefix;
		}

		@Override
		public String toString() {
			return prefix;
		}

		/**
		 * Same exact-match lookup as DocumentType; unknown or null input gives null.
		 */
		public static ConnectionType getConnectionType(String connectionType) {
			ConnectionType type = null;

			for (ConnectionType ct : definedConnectionTypes) {
				if (ct.prefix.equals(connectionType)) {
					type = ct;
					break;
				}
			}
			return type;
		}
	}

	/**
	 * Supported services, each identified by its name.
	 */
	public enum Service {

		/**
		 * These are the stored values: EXPAND is "1" and EXPAND_3D is "2", not the constant names.
		 */
		EXPAND(MQL_EXPANDABLE), EXPAND_3D(INDEX3D_EXPANDABLE), FTS(FTSABLE), ACL_FTS(ACL_FOR_FTS_ONLY), ALL_ACL(ACL_FOR_ALL), INTERNAL_DATE(INTERN_DATE);

		private final String name;

		Service(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}

	public enum LinkType {
		CONNECTION, PATHSR, CUSTOM
	}

	public enum Direction {
		NORMAL, REVERSAL
	}

	private static final class NodeTypeEscaper {
		/**
		 * Marker to escape a result
		 */
		private static final String MARKER = "_";

		/**
		 * Replacements run in declaration order, and each inserts '_' markers, so underscore must
		 * be escaped first. Otherwise "a.b" would become "a_underscore_dot_underscore_b" instead
		 * of "a_dot_b".
		 */
		private enum EscapedChar {

			/**
			 * The first argument is a regex, hence the backslashes on metacharacters. Outputs
			 * contain only letters, so later passes never alter earlier output. Characters not
			 * listed, such as ':' or '$', pass unchanged.
			 */
			KEEPMEFIRST(MARKER, "underscore"), SLASH("/", "slash"), ASTERISK("\\*", "asterisk"), INT_MARK("\\?", "intMark"),
			PLUS("\\+", "plus"), PIPE("\\|", "pipe"), GREATER(">", "greater"), DASH("-", "dash"), DOT("\\.", "dot"), OPENPAR("\\(", "openPar"),
			CLOPAR("\\)", "closingPar"), OPENBRAK("\\{", "openBrak"), CLOBRAK("}", "closingBrak"), OPENSBRAK("\\[", "openSquareBrak"), CLOSBRAK("]", "closingSquareBrak"),
			ANTISLASH("\\\\", "antislash");

			private final String output;
			private final Pattern pattern;

			private EscapedChar(String pattern, String output) {
				this.output = output;
				this.pattern = Pattern.compile(pattern);
			}

			public String getOutput() {
				return output;
			}

			public Pattern getPattern() {
				return pattern;
			}

		}

		/**
		 * Escapes the special characters of the given name; null or empty input is returned as is
		 *
		 * @param objName
		 * @return
		 */
		public static final String escape(String objName) {
			final String out;
			// Null or empty input is returned unchanged.
			if (objName != null && !objName.isEmpty()) {
				out = escapeChar(objName);
			} else {
				return objName;
			}
			return out;
		}

		/**
		 * @param objName
		 * @return
		 */
		private static final String escapeChar(String objName) {
			String out = objName;

			for (EscapedChar esc : EscapedChar.values()) {
				// The replacement text holds only letters and '_', so no '$' or '\' is interpreted
				// as a group reference.
				out = esc.getPattern().matcher(out).replaceAll(MARKER + esc.getOutput() + MARKER);
			}

			return out;
		}
	}

}
