/*
 * Adds a status check in front of the inherited response handling: a parsed body goes on to the
 * base class only when its status field equals "ok", ignoring case. Otherwise the request fails
 * with the server's message, or with a string resource when no JSON was parsed.
 */
package com.elredex.instake.network.Ins;

import android.content.Context;

import com.elredex.instake.R;
import com.elredex.tools.network.CKHttpListener;

import org.json.JSONException;

public class DataApi extends InsApi {
    public DataApi(Context context, CKHttpListener ckHttpListener) {
        super(context, ckHttpListener);
    }

    @Override
    public void handResponse() {
        try {
            if(responsJson != null) {
                if(responsJson.getString("status").equalsIgnoreCase("ok")) {
                    super.handResponse();
                } else {
                    handleFailed(new Exception(responsJson.getString("message")));
                }
            } else {
                handleFailed(new Exception(context.getString(R.string.server_exception)));
            }
        } catch (JSONException e) {
            handleFailed(e);
        }
    }
}
