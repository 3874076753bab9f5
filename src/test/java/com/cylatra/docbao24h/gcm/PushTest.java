/*
 * Checks MyGcmListenerService's token and message handling against the local news server. setUp
 * gets the server through Launcher.host, which starts it once per JVM, builds the service with
 * Robolectric and opens the default shared preferences, where the service is expected to keep the
 * accepted token under "gcmtoken". Uploads finish asynchronously, so the tests poll with
 * Launcher.await, which also runs the main looper, until the stored token changes or an expected
 * log line appears. logged() searches the log Robolectric captured under the "NewsDev" tag.
 */
package com.cylatra.docbao24h.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import newsserver.Launcher;
import newsserver.NewsServer;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private NewsServer server;
    private MyGcmListenerService service;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        server = Launcher.host();
        service = Robolectric.buildService(MyGcmListenerService.class).create().get();
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private boolean logged(String text) {
        return ShadowLog.getLogsForTag("NewsDev").stream().anyMatch(l -> l.msg.contains(text));
    }

    /** A new token is sent and stored once accepted; a message is logged. */
    @Test
    public void push() throws Exception {
        // The nanoTime suffix keeps tokens unique because the server, and so server.tokens, lives
        // on across the tests in one JVM.
        String a = "tokA" + System.nanoTime();
        service.onNewToken(a);
        // The stored preference is the sign that the upload was accepted; checking server.tokens
        // before it appears could race the upload.
        Launcher.await(() -> a.equals(prefs.getString("gcmtoken", null)));
        assertTrue(server.tokens.contains(a));
        assertEquals(a, prefs.getString("gcmtoken", null));
        Bundle b = new Bundle();
        b.putString("from", "srv");
        b.putString("message", "hello push");
        // The message carries its text under the "message" key, and that text must appear in the
        // NewsDev log.
        service.onMessageReceived(new RemoteMessage(b));
        assertTrue(logged("hello push"));
    }

    /** onNewToken rules: a stored token is not resent, a different one is, an empty one is refused. */
    @Test
    public void tokenRules() throws Exception {
        String same = "tokS" + System.nanoTime(), other = "tokO" + System.nanoTime();
        // Pre-stores the token as if it were already registered; commit writes it synchronously,
        // so the service sees it at once.
        prefs.edit().putString("gcmtoken", same).commit();
        service.onNewToken(same);
        // A skipped token changes no state that could be awaited, so this fixed pause gives any
        // wrongly sent upload time to reach the server before the later assertFalse.
        Thread.sleep(300);
        service.onNewToken(other);
        Launcher.await(() -> other.equals(prefs.getString("gcmtoken", null)));
        assertFalse(server.tokens.contains(same));
        assertTrue(server.tokens.contains(other));
        assertEquals(other, prefs.getString("gcmtoken", null));
        service.onNewToken("");
        // The refusal shows up only as a logged reply containing "errorCode":"2", so the test
        // waits for that text; the final check then proves the refused empty token did not
        // overwrite the stored one.
        Launcher.await(() -> logged("\"errorCode\":\"2\""));
        assertTrue(logged("\"errorCode\":\"2\""));
        assertEquals(other, prefs.getString("gcmtoken", null));
    }
}
