/*
 * Tests the request loaders LoadListArticle, LoadStringFromUrl and LoadConfig against the local
 * news server. rec() builds a listener that records each callback as "name:result" or
 * "name:failed" in a shared list. loaderRules fires four loads, then waits until four results have
 * arrived and the HTTP client's dispatcher has no calls running before it checks them. shareSlug
 * checks that accents must be removed before Common.toSlug runs.
 */
package com.cylatra.docbao24h.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cylatra.docbao24h.base.BaseLoadData.DataDownloadListener;
import com.cylatra.docbao24h.core.AccentRemover;
import com.cylatra.docbao24h.core.Common;
import com.cylatra.docbao24h.core.HttpClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import newsserver.Launcher;
import newsserver.NewsServer;

@RunWith(RobolectricTestRunner.class)
public class RequestTest {
    /**
     * A copy-on-write list because loader callbacks may arrive on threads other than the test's
     * own.
     */
    private final List<String> got = new CopyOnWriteArrayList<>();

    private DataDownloadListener rec(final String name) {
        return new DataDownloadListener() {
            public void dataDownloadedSuccessfully(Object o) { got.add(name + ":" + o); }
            public void dataDownloadFailed() { got.add(name + ":failed"); }
        };
    }

    /** Loader rules: junk parameter, network failure, non-JSON list and config bodies fail, raw string body. */
    @Test
    public void loaderRules() throws Exception {
        NewsServer server = Launcher.host();
        assertTrue(new LoadListArticle(null, "http://h/a", null).url.matches("http://h/a\\?junk=\\d+"));
        assertTrue(new LoadListArticle(null, "http://h/a?b=1", null).url.matches("http://h/a\\?b=1&junk=\\d+"));
        assertTrue(new LoadStringFromUrl(null, "http://h/a", null).url.matches("http://h/a\\?junk=\\d+"));
        assertTrue(new LoadStringFromUrl(null, "http://h/a?b=1", null).url.matches("http://h/a\\?b=1&junk=\\d+"));
        // This endpoint returns HTML (the string result must contain "<p>"), so the list loader
        // must report failure on it while the string loader passes the body through unchanged.
        String html = "http://newsapi.example/api/get_noi_dung_tin_new?arcid=101";
        // Nothing is expected to listen on port 1, so the connection fails and the listener must
        // get dataDownloadFailed rather than an exception.
        new LoadListArticle(null, "http://localhost:1/", rec("down")).run();
        new LoadListArticle(null, html, rec("list")).run();
        new LoadStringFromUrl(null, html, rec("str")).run();
        String config = server.config;
        // The non-JSON config body must stay in place until the await below has seen the result;
        // only then is the original body restored for later tests.
        server.config = "<html>";
        new LoadConfig(null, rec("cfg")).run();
        // Waiting for no running calls as well means a late callback cannot add a fifth entry
        // after the size check.
        Launcher.await(() -> got.size() >= 4 && HttpClient.getInstance().getClient().dispatcher().runningCallsCount() == 0);
        server.config = config;
        assertTrue(got.toString(), got.contains("down:failed"));
        assertTrue(got.toString(), got.contains("list:failed"));
        assertTrue(got.toString(), got.contains("cfg:failed"));
        // Exactly four entries: each load reports exactly once, never both success and failure.
        assertEquals(4, got.size());
        assertTrue(got.toString(), got.stream().anyMatch(s -> s.startsWith("str:") && s.contains("<p>")));
    }

    /** Share slug rule: accents removed first keep every letter, đ becoming d. */
    @Test
    public void shareSlug() {
        String title = "\u0110\u01b0\u1eddng \u0111\u1ebfn tr\u01b0\u1eddng";
        assertEquals("duong-den-truong", Common.toSlug(AccentRemover.removeAccent(title)));
        // toSlug alone drops the đ letters, giving "uong-en-truong", so removeAccent must run
        // first to turn them into d.
        assertEquals("uong-en-truong", Common.toSlug(title));
    }
}
