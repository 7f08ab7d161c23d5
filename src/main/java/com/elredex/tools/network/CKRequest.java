/*
 * Describes one HTTP call through overridable methods: baseUrl, apiUrl, requestMethod, mediaType,
 * requestParameters and requestHeaders, plus the onSucceed and onFailed hooks. start passes the
 * object to the shared CKHttpClient, which reads requestUrl, requestHeaders and requestBody,
 * stores the OkHttp call and later calls setResponse. setResponse fills the public result fields
 * and runs a hook on OkHttp's callback thread. It then posts the listener to the main thread.
 */
package com.elredex.tools.network;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class CKRequest {
    private CKHttpListener httpListener;
    public Context context;

    public Response response;

    public String responseString;
    /**
     * Stays null when the body is not a JSON object.
     */
    public JSONObject responsJson;

    public Call call;

    public Exception error;

    public CKRequest(Context context, CKHttpListener httpListener) {
        this.context = context;
        this.httpListener = httpListener;
    }

    public final void start() {
        CKHttpClient.getInstance().add(this);
    }

    /**
     * call is set only during start, so calling this first throws a NullPointerException.
     */
    public final void cancel() {
        this.call.cancel();
    }

    public final String requestUrl() {
        String baseUrl = baseUrl();
        if (baseUrl.length() > 0 && baseUrl.substring(baseUrl.length() - 1).equals("/")) {
            baseUrl = baseUrl.substring(0, baseUrl.length() - 1);
        }

        String apiUrl = apiUrl();
        if (apiUrl.length() > 0 && apiUrl.substring(0, 1).equals("/")){
            apiUrl = apiUrl.substring(1);
        }

        String url = baseUrl + "/" + apiUrl;

        try {
            if (requestMethod() == CKHTTPMethod.GET && requestParameters() != null) {
                // A URL that already holds "/?" gets "&", so the new pairs extend that query.
                if (url.contains("/?")) {
                    url = url + "&";
                }
                else if (url.substring(url.length()-1).equalsIgnoreCase("/")) {
                    url = url + "?";
                }
                else {
                    url = url + "/?";
                }

                // Keys and values are URL-encoded, so reserved characters stay inside their value.
                for (Iterator<String> iterator = requestParameters().keys(); iterator.hasNext();) {
                    String key = iterator.next();
                    url = url + Uri.encode(key) + "=" + Uri.encode(requestParameters().getString(key));
                    if (iterator.hasNext()) {
                        url += "&";
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return url;
    }

    public Map<String, String> requestHeaders() {
        return new HashMap<>();
    }

    /**
     * Exactly one of response and error is non-null on entry. Reading the body consumes it, so
     * later code reads responseString instead.
     */
    public void setResponse(final Response response, IOException error) {

        if (error == null) {
            this.response = response;

            try {
                // A non-JSON body leaves responsJson unchanged, while responseString still holds
                // the text. A body that can't be read is a failure.
                this.responseString = response.body().string();

                this.responsJson = new JSONObject(this.responseString);
            } catch (JSONException e) {
            } catch (IOException e) {
                error = e;
            }

            if (error == null) {
                handResponse();
            } else {
                handleFailed(error);
            }
        }
        else {
            handleFailed(error);
        }


        // The listener is posted only after onSucceed or onFailed has returned, so it sees the
        // final fields. The main looper lets it touch views.
        if (this.httpListener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    httpListener.run(CKRequest.this);
                }
            });
        }

    }

    /**
     * An exception thrown by onSucceed becomes onFailed with that exception in error, so both
     * hooks can run for one response.
     */
    public void handResponse() {
        try {
            onSucceed();
        } catch (Exception e) {
            handleFailed(e);
        }
    }

    public void handleFailed(Exception e) {
        this.error = e;
        onFailed();
    }

    public CKHTTPMethod requestMethod() {
        return CKHTTPMethod.GET;
    }

    public MediaType mediaType() {
        return CKMediaType.Form;
    }

    /**
     * Null parameters give an empty body. Form type joins URL-encoded key=value with "&", and any
     * other type sends the JSON text.
     */
    public final RequestBody requestBody() {
        String postBody = "";

        try {
            if (this.requestParameters() != null) {

                // Form is matched by identity with CKMediaType.Form, so an equal MediaType built
                // elsewhere takes the JSON branch. E.g. {"a":"1","b":"x y"} becomes "a=1&b=x%20y".
                if (this.mediaType() == CKMediaType.Form) {
                    for (Iterator<String> iterator = this.requestParameters().keys(); iterator.hasNext(); ) {
                        // A key whose value can't be read is skipped, and the other pairs still go
                        // out.
                        try {
                            String key = iterator.next();
                            String value = this.requestParameters().getString(key);

                            if (postBody.length() > 0) {
                                postBody += "&";
                            }
                            postBody += Uri.encode(key) + "=" + Uri.encode(value);
                        } catch (JSONException e) {
                        }
                    }
                } else {
                    postBody = this.requestParameters().toString();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return RequestBody.create(postBody, this.mediaType());
    }

    public String apiUrl() {
        return "";
    }

    public String baseUrl() {
        return "";
    }

    public void onSucceed() throws Exception {

    }

    public void onFailed() {

    }

    /**
     * Null, the default, adds no query string to a GET URL.
     */
    public JSONObject requestParameters() throws JSONException {
        return null;
    }
}
