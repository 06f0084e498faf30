package com.lanvebex.search.index.validate.services;

import matrix.db.Context;

/**
 * The graph index (SGI) of the tenant for a supplemental validation: the same service as
 * {@link SGIValidate}.
 */
public class SgiValidateSupplemental extends SGIValidate {

    public SgiValidateSupplemental(Context context) throws Exception {
        super(context);
    }
}
