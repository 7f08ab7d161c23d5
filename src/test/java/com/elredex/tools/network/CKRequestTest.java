/*
 * Tests CKRequest, the base class for network calls, against a MockWebServer that is started and
 * shut down around each test. The request helper builds an anonymous subclass from plain values,
 * the way the app's request classes supply base URL, path, method, media type and parameters. run
 * starts a request and waits until its listener has recorded the thread it ran on. The tests then
 * read the request's error, response, responseString and responsJson fields. Cases cover URL
 * building, GET query encoding, form and JSON bodies, and failed or cut responses.
 */
package com.elredex.tools.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.os.Looper;

import com.elredex.instake.Host;

import okhttp3.MediaType;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class CKRequestTest {
    /**
     * Each test enqueues replies before starting any request, because the server hands them out in
     * order.
     */
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** A request as the app's subclasses write one. */
    private static CKRequest request(String baseUrl, String apiUrl, CKHTTPMethod method, MediaType mediaType, String parameters, CKHttpListener listener) {
        // listener may be null for tests that only build a URL and never start the request.
        return new CKRequest(RuntimeEnvironment.getApplication(), listener) {
            @Override
            public String baseUrl() {
                return baseUrl;
            }

            @Override
            public String apiUrl() {
                return apiUrl;
            }

            @Override
            public CKHTTPMethod requestMethod() {
                return method;
            }

            @Override
            public MediaType mediaType() {
                return mediaType;
            }

            @Override
            public JSONObject requestParameters() throws JSONException {
                // Null parameters mean no query and no body; otherwise the text is parsed into a
                // JSONObject.
                return parameters == null ? null : new JSONObject(parameters);
            }
        };
    }

    /** Starts the request and returns it once its listener has run, noting the listener's thread. */
    private static CKRequest run(CKRequest request, AtomicReference<Thread> listenerThread) {
        request.start();
        // Recording the listener's thread also serves as the sign that the listener ran.
        Host.waitFor(() -> listenerThread.get() != null);
        return request;
    }

    @Test
    public void urlsJoinBaseAndPathWithOneSlashAndAddTheQueryAsThePathAllows() {
        // A trailing slash on the base and a leading slash on the path collapse into one.
        assertEquals("http://h/x", request("http://h/", "/x", CKHTTPMethod.GET, CKMediaType.Form, null, null).requestUrl());
        // When the path already has a query, the parameters are appended with &.
        assertEquals("http://h/p/A/?__a=1&k=v", request("http://h/", "p/A/?__a=1", CKHTTPMethod.GET, CKMediaType.Form, "{\"k\":\"v\"}", null).requestUrl());
        // With no slash on either side, one is inserted, and the parameters start a new query with
        // ?.
        assertEquals("http://h/q/?k=v", request("http://h", "q/", CKHTTPMethod.GET, CKMediaType.Form, "{\"k\":\"v\"}", null).requestUrl());
        assertEquals("http://h/q/?k=v&n=2", request("http://h", "q", CKHTTPMethod.GET, CKMediaType.Form, "{\"k\":\"v\",\"n\":2}", null).requestUrl());
        // POST keeps the parameters out of the URL.
        assertEquals("http://h/q", request("http://h", "q", CKHTTPMethod.POST, CKMediaType.Form, "{\"k\":\"v\"}", null).requestUrl());
    }

    @Test
    public void getSendsTheQueryAndTheListenerRunsOnTheMainThreadWithTheParsedAnswer() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"status\":\"ok\",\"n\":3}"));
        AtomicReference<Thread> listenerThread = new AtomicReference<>();
        // Query values are percent-encoded with spaces as %20 rather than +, and keys keep their
        // JSON order, so "query" comes before "page".
        CKRequest request = run(request(server.url("/").toString(), "search/", CKHTTPMethod.GET, CKMediaType.Form,
                "{\"query\":\"sun & sea=#1\",\"page\":2}", r -> listenerThread.set(Thread.currentThread())), listenerThread);

        RecordedRequest recorded = server.takeRequest();
        assertEquals("GET", recorded.getMethod());
        assertEquals("/search/?query=sun%20%26%20sea%3D%231&page=2", recorded.getPath());
        // The listener is expected on the main thread, even though the call itself runs off it.
        assertSame(Looper.getMainLooper().getThread(), listenerThread.get());
        assertNull(request.error);
        // responsJson holds the parsed body.
        assertEquals(3, request.responsJson.getInt("n"));
    }

    @Test
    public void postSendsAFormOrAJsonBody() throws Exception {
        server.enqueue(new MockResponse().setBody("{}"));
        server.enqueue(new MockResponse().setBody("not json"));
        AtomicReference<Thread> formThread = new AtomicReference<>();
        run(request(server.url("/").toString(), "form", CKHTTPMethod.POST, CKMediaType.Form,
                "{\"a\":1,\"b\":\"two & c=3\"}", r -> formThread.set(Thread.currentThread())), formThread);
        RecordedRequest form = server.takeRequest();
        assertEquals("POST", form.getMethod());
        // Form bodies use the same encoding as queries, so "two & c=3" becomes two%20%26%20c%3D3.
        assertEquals("a=1&b=two%20%26%20c%3D3", form.getBody().readUtf8());
        // Only type and subtype are compared, so a charset parameter in the header does not fail
        // the check.
        assertEquals("application/x-www-form-urlencoded", MediaType.get(form.getHeader("Content-Type")).type() + "/" + MediaType.get(form.getHeader("Content-Type")).subtype());

        AtomicReference<Thread> jsonThread = new AtomicReference<>();
        CKRequest json = run(request(server.url("/").toString(), "json", CKHTTPMethod.POST, CKMediaType.Json,
                "{\"a\":1,\"b\":\"two\"}", r -> jsonThread.set(Thread.currentThread())), jsonThread);
        assertEquals("{\"a\":1,\"b\":\"two\"}", server.takeRequest().getBody().readUtf8());
        // A body that is not JSON is still kept as text, while the JSON field stays null.
        assertEquals("not json", json.responseString);
        assertNull(json.responsJson);
    }

    @Test
    public void aFailedCallOrACutBodyLandsInError() throws Exception {
        // The server drops the connection partway through the body, so reading it fails even
        // though the headers arrived.
        server.enqueue(new MockResponse().setBody("{\"status\":\"ok\"}").setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY));
        AtomicReference<Thread> cutThread = new AtomicReference<>();
        CKRequest cut = run(request(server.url("/").toString(), "cut", CKHTTPMethod.GET, CKMediaType.Form, null, r -> cutThread.set(Thread.currentThread())), cutThread);
        assertNotNull(cut.error);

        String url = server.url("/").toString();
        // Shutting the server down makes the next call fail to connect.
        server.shutdown();
        AtomicReference<Thread> listenerThread = new AtomicReference<>();
        CKRequest request = run(request(url, "gone", CKHTTPMethod.GET, CKMediaType.Form, null, r -> listenerThread.set(Thread.currentThread())), listenerThread);
        assertNotNull(request.error);
        // When the connection fails there is no response object at all, only the error.
        assertNull(request.response);
    }
}
