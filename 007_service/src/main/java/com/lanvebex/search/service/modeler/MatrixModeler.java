package com.lanvebex.search.service.modeler;

import com.lanvebex.platform.restServices.ModelerBase;
import com.lanvebex.search.service.resource.MatrixResource;

import javax.ws.rs.ApplicationPath;

/**
 * Matrix modeler class is using when searchservice is deployed.
 * 
 *
 */
@ApplicationPath("/resources/matrixservice")
public class MatrixModeler extends ModelerBase {

	/**
	 * Only MatrixResource is served under /resources/matrixservice. Another resource class must be
	 * listed here to be reachable.
	 */
	@Override
	public Class<?>[] getServices() {
		return new Class[] { MatrixResource.class };
	}

}
