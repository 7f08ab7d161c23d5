/*
 * Unit test of how StoryDetailApi classifies an answer. It sets the response JSON directly and
 * calls handResponse, as the client does after a call, then checks whether error or storyModels
 * was filled.
 */
package com.elredex.instake.network.Ins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.elredex.instake.R;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class DataApiTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** Hands a story request the answer, as the client does after the call. */
    private StoryDetailApi answer(String json) throws JSONException {
        // The user id list and null third argument only satisfy the constructor; no request is
        // sent.
        StoryDetailApi api = new StoryDetailApi(context, Collections.singletonList("1001"), null);
        // A null json stands for no answer at all.
        api.responsJson = json == null ? null : new JSONObject(json);
        api.handResponse();
        return api;
    }

    @Test
    public void onlyAnOkStatusReachesParsingAndEveryOtherAnswerIsAnError() throws JSONException {
        // Status "OK" with an empty reels_media array parses without error into zero story models.
        StoryDetailApi ok = answer("{\"status\":\"OK\",\"data\":{\"reels_media\":[]}}");
        assertNull(ok.error);
        assertEquals(0, ok.storyModels.size());

        // A non-OK status with a message surfaces that message as the error.
        assertEquals("rate limited", answer("{\"status\":\"fail\",\"message\":\"rate limited\"}").error.getMessage());
        // With no answer, the error text is the app's server_exception string.
        assertEquals(context.getString(R.string.server_exception), answer(null).error.getMessage());
        // A missing status is reported as a JSONException rather than as a server message.
        assertTrue(answer("{\"data\":{\"reels_media\":[]}}").error instanceof JSONException);
        // Lowercase "ok" with data lacking reels_media also ends in a JSONException.
        assertTrue(answer("{\"status\":\"ok\",\"data\":{}}").error instanceof JSONException);
    }
}
