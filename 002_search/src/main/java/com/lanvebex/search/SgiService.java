/*
 * Supplies a service URL, an HTTP cookie store and a tenant name.
 */
package com.lanvebex.search;

import java.net.URL;

import org.apache.http.client.CookieStore;

public interface SgiService {

    URL getSgiServiceUrl();
    CookieStore getCookieStore();
    String getTenantName();
}
