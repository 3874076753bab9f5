/*
 * Downloads a URL's body as text asynchronously. run adds a time-based "junk" query parameter and
 * passes the built request to enqueue. enqueue reports either the body string or a network failure
 * to the listener.
 */
package com.cylatra.docbao24h.request;

import com.cylatra.docbao24h.base.BaseLoadData;
import com.cylatra.docbao24h.core.Common;
import com.cylatra.docbao24h.core.HttpClient;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class LoadStringFromUrl extends BaseLoadData {
    String url;
    Object tag;

    public LoadStringFromUrl(Object tag, String url, final DataDownloadListener dataDownloadListener) {
        this.tag = tag;
        // Appending the current millisecond time makes each request URL distinct, for example
        // "feed" becomes "feed?junk=<millis>".
        if (url.contains("?")) {
            url += "&junk=" + String.valueOf(System.currentTimeMillis());
        } else {
            url += "?junk=" + String.valueOf(System.currentTimeMillis());
        }
        this.url = url;
        this.setDataDownloadListener(dataDownloadListener);
    }

    public void run() {
        Request request = Common.buildRequest(url, tag);
        enqueue(request, dataDownloadListener);
    }

    /** Sends the request and hands its raw body to the listener; SendToken posts through it too. */
    static void enqueue(Request request, final DataDownloadListener dataDownloadListener) {
        // The shared OkHttp client from HttpClient runs every request sent through here.
        Call call = HttpClient.getInstance().getClient().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Only transport errors reach this branch. HTTP error statuses arrive in
                // onResponse.
                dataDownloadListener.dataDownloadFailed();
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                // The body is passed on whatever the HTTP status, so an error page reaches the
                // listener as a successful String and the caller must check it.
                dataDownloadListener.dataDownloadedSuccessfully(result);
            }
        });
    }
}
