/*
 * Base for every request in this package: each is a GET against the site URL from Utility plus a
 * slash, to which subclasses add their own path.
 */
package com.elredex.instake.network.Ins;

import android.content.Context;

import com.elredex.instake.utility.Utility;
import com.elredex.tools.network.CKHTTPMethod;
import com.elredex.tools.network.CKHttpListener;
import com.elredex.tools.network.CKRequest;

public class InsApi extends CKRequest {
    /**
     * Parameter names shared by the query-hash requests in subclasses.
     */
    public final String KEY_QUERY_HASH = "query_hash";
    public final String KEY_VARIABLES = "variables";


    public InsApi(Context context, CKHttpListener ckHttpListener) {
        super(context, ckHttpListener);
    }

    @Override
    public CKHTTPMethod requestMethod() {
        return CKHTTPMethod.GET;
    }

    @Override
    public String baseUrl() {
        return Utility.siteUrl() + "/";
    }
}
