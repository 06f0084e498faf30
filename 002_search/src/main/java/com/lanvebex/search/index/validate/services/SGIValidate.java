package com.lanvebex.search.index.validate.services;

import com.lanvebex.search.SgiService;
import com.lanvebex.search.index.validate.ValidateConstants;
import com.calnera.search.index.config.Config;
import com.calnera.search.index.impl.IndexingUtils;

import java.io.StringReader;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.client.CookieStore;
import org.apache.http.impl.client.BasicCookieStore;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import matrix.db.Context;
import matrix.util.MatrixException;

/**
 * The graph index (SGI) of the tenant, at the address that the search-index settings give in the
 * attribute url of their SGI element, under the SGI manager's API path.
 */
public class SGIValidate implements SgiService {

    private final URL sgiServiceUrl;
    private final CookieStore cookieStore = new BasicCookieStore();
    private final String tenantName;

    public SGIValidate(Context context) throws Exception {
        String settings = IndexingUtils.runCommand(context, "print system searchindex", new String[0]);
        NodeList sgi = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(settings)))
                .getDocumentElement().getElementsByTagName("SGI");
        if (sgi.getLength() == 0 || ((Element) sgi.item(0)).getAttribute("url").isEmpty()) {
            throw new MatrixException("The search index settings name no SGI service");
        }
        this.sgiServiceUrl = new URL(((Element) sgi.item(0)).getAttribute("url") + ValidateConstants.SGI_MANAGER_API_V4_PATH);
        this.tenantName = Config.getTenant(context);
    }

    @Override
    public URL getSgiServiceUrl() {
        return sgiServiceUrl;
    }

    @Override
    public CookieStore getCookieStore() {
        return cookieStore;
    }

    @Override
    public String getTenantName() {
        return tenantName;
    }
}
