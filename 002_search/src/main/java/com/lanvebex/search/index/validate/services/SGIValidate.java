package com.lanvebex.search.index.validate.services;

import com.lanvebex.search.SgiService;
import com.lanvebex.search.index.validate.ValidateConstants;
import com.calnera.search.index.config.Config;

import java.net.URL;

import org.apache.http.client.CookieStore;
import org.apache.http.impl.client.BasicCookieStore;

import matrix.db.Context;
import matrix.util.MatrixException;

/**
 * The graph index (SGI) of the tenant: the SGI manager's API under the URL of the service that
 * the crawler settings name SGI_SERVICE_NAME. The cookie store keeps the session of every client
 * built for it.
 */
public class SGIValidate implements SgiService {

    private final URL sgiServiceUrl;
    private final CookieStore cookieStore = new BasicCookieStore();
    private final String tenantName;

    public SGIValidate(Context context) throws Exception {
        String serviceUrl = Config.getInstance(context).getCrawlerConfig().getServiceUrl(ValidateConstants.SGI_SERVICE_NAME);
        if (serviceUrl.isEmpty()) {
            throw new MatrixException("The crawler settings name no " + ValidateConstants.SGI_SERVICE_NAME + " service");
        }
        this.sgiServiceUrl = new URL(serviceUrl + ValidateConstants.SGI_MANAGER_API_V4_PATH);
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
