/*
 * Sends CKRequest objects over OkHttp, without blocking, through one shared instance. add builds
 * the OkHttp request from the CKRequest's URL and headers, adding the body for POST only. It then
 * picks one of two lazily built clients by whether the URL starts with "https". The call is stored
 * on the request before it is queued, so cancel works once start returns. OkHttp's callback then
 * hands the outcome to setResponse, and both clients keep cookies in the WebView cookie store.
 */
package com.elredex.tools.network;

import java.io.IOException;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.CipherSuite;
import okhttp3.ConnectionSpec;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.TlsVersion;

public class CKHttpClient {
    private static final CKHttpClient ourInstance = new CKHttpClient();

    public static CKHttpClient getInstance() {
        return ourInstance;
    }

    private OkHttpClient httpClient;

    private OkHttpClient httpsClient;

    private CKHttpClient() {
    }

    private OkHttpClient getHttpClient() {
        if (httpClient == null) {
            httpClient = new OkHttpClient.Builder().cookieJar(new CKWebViewCookieHandler()).build();
        }

        return httpClient;
    }

    /**
     * The HTTPS client allows only TLS 1.2 with three AES-128-GCM suites, so a server offering
     * none of them fails the handshake. Its connect, read and write timeouts are 60 s each, while
     * the plain client keeps OkHttp's defaults.
     */
    private OkHttpClient getHttpsClient() {
        if (httpsClient == null) {
            ConnectionSpec spec = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                    .tlsVersions(TlsVersion.TLS_1_2)
                    .cipherSuites(CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256,
                            CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256,
                            CipherSuite.TLS_DHE_RSA_WITH_AES_128_GCM_SHA256)
                    .build();

            httpsClient = new OkHttpClient.Builder()
                    .connectionSpecs(Collections.singletonList(spec))
                    .cookieJar(new CKWebViewCookieHandler())
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60,TimeUnit.SECONDS)
                    .writeTimeout(60,TimeUnit.SECONDS)
                    .build();
        }

        return httpsClient;
    }
    public void add(final CKRequest request) {

        Request.Builder builder =  new Request.Builder()
                .url(request.requestUrl());
        builder = builder.headers(Headers.of(request.requestHeaders()));

        if (request.requestMethod() == CKHTTPMethod.POST) {
            builder = builder.post(request.requestBody());
        }

        OkHttpClient httpClient;
        if (request.requestUrl().substring(0, 5).equalsIgnoreCase("https")) {
            httpClient = getHttpsClient();
        }
        else {
            httpClient = getHttpClient();
        }

        request.call = httpClient.newCall(builder.build());
        request.call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                request.setResponse(null, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Any HTTP status, 404 and 500 included, arrives here with a null error and takes
                // the success path.
                request.setResponse(response, null);
            }
        });
    }
}
