package com.calnera.search.index.config;

import com.calnera.search.index.config.parser.ConfigParserUtil;
import com.calnera.search.index.config.parser.DataModelConfigParser;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import matrix.db.Context;
import matrix.db.MQLCommand;
import matrix.util.MatrixException;

/**
 * The indexing configuration of a tenant, read from the search-index settings of the database.
 */
public class Config {

	/** Tenant of a context whose user names none. */
	private static final String GLOBAL_TENANT = "__global__";

	private static final String TENANT_SEPARATOR = "@@";

	private final CrawlerConfig crawlerConfig;
	private final DataModelConfig dataModelConfig;
	private final CustomConfig customConfig;

	/**
	 * @param settings the search-index settings: the data model is their DATAMODEL element (see
	 *                 DataModelConfigParser), the tenant's customization their CUSTOMIZATION
	 *                 element whose attribute tenant names it
	 */
	private Config(String settings, String tenant) throws MatrixException {
		Element dataModel = null;
		String custoXML = null;
		try {
			Element root = ConfigParserUtil.newDocumentBuilder().parse(new InputSource(new StringReader(settings)))
					.getDocumentElement();
			this.crawlerConfig = new CrawlerConfig(root);
			for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n instanceof Element && n.getNodeName().equals("DATAMODEL") && dataModel == null) {
					dataModel = (Element) n;
				} else if (n instanceof Element && n.getNodeName().equals("CUSTOMIZATION") && tenant.equals(((Element) n).getAttribute("tenant"))) {
					Transformer transformer = TransformerFactory.newInstance().newTransformer();
					transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
					StringWriter xml = new StringWriter();
					transformer.transform(new DOMSource(n), new StreamResult(xml));
					custoXML = xml.toString();
				}
			}
		} catch (Exception e) {
			throw new MatrixException("Invalid search index settings: " + e.getMessage(), e);
		}
		this.dataModelConfig = dataModel == null ? new DataModelConfig(new IndexedVault[0]) : DataModelConfigParser.parse(dataModel);
		this.customConfig = new CustomConfig(custoXML);
	}

	/**
	 * @return the text after "@@" in the context's user, __global__ when there is none
	 */
	public static String getTenant(Context context) {
		String user = context.getUser();
		int separator = user == null ? -1 : user.indexOf(TENANT_SEPARATOR);
		return separator < 0 ? GLOBAL_TENANT : user.substring(separator + TENANT_SEPARATOR.length());
	}

	/**
	 * @return the configuration read from the settings that "print system searchindex" gives
	 */
	public static Config getInstance(Context context) throws MatrixException {
		MQLCommand mql = new MQLCommand();
		if (!mql.executeCommand(context, "print system searchindex")) {
			throw new MatrixException("Unable to read the search index settings: " + mql.getError());
		}
		Config config = new Config(mql.getResult(), getTenant(context));
		newIndexedSecurity = config.crawlerConfig.isNewIndexedSecurity();
		return config;
	}

	public CrawlerConfig getCrawlerConfig() {
		return crawlerConfig;
	}

	public DataModelConfig getDataModelConfig() {
		return dataModelConfig;
	}

	public IndexedVault[] indexedVaults() {
		return dataModelConfig.indexedVaults();
	}

	public CustomConfig getCustomConfig() {
		return customConfig;
	}

	private static volatile boolean newIndexedSecurity;

	/**
	 * @return whether access lists are indexed under their names rather than their ids, as the
	 *         settings last read by {@link #getInstance(Context)} say
	 */
	public static boolean useNewIndexedSecurity() {
		return newIndexedSecurity;
	}

	/**
	 * @return whether multiple index branches are on, so that queries cover all their scope
	 */
	public boolean isMIBActive(Context context) {
		return crawlerConfig.isMIB();
	}
}
