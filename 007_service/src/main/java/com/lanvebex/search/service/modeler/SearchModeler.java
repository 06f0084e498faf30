/*
 * Registers SearchResource as the only service of the JAX-RS application under
 * /resources/searchservice, through the ModelerBase getServices hook.
 */
package com.lanvebex.search.service.modeler;

import com.lanvebex.platform.restServices.ModelerBase;
import com.lanvebex.search.service.resource.SearchResource;

import javax.ws.rs.ApplicationPath;

/**
 * SearchModeler class is using when searchservice is deployed.
 * 
 *
 */
@ApplicationPath("/resources/searchservice")
public class SearchModeler extends ModelerBase {

	@Override
	public Class<?>[] getServices() {
		return new Class[] { SearchResource.class };
	}

}
