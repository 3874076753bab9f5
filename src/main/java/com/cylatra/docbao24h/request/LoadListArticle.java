/*
 * Downloads a JSON array of articles asynchronously with OkHttp and reports the result to the
 * listener from BaseLoadData. The constructor fixes the URL and listener, and run sends the
 * request. A network error or a body that is not an article array ends in dataDownloadFailed.
 */
package com.cylatra.docbao24h.request;

import com.cylatra.docbao24h.base.BaseLoadData;
import com.cylatra.docbao24h.core.Common;
import com.cylatra.docbao24h.core.HttpClient;
import com.cylatra.docbao24h.model.Article;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class LoadListArticle extends BaseLoadData {
    String url;
    Object tag;

    public LoadListArticle(Object tag, String url, final DataDownloadListener dataDownloadListener) {
        this.tag = tag;
        // The current time in milliseconds is added as a "junk" parameter so each URL is unique
        // and no cached response is reused. It is joined with "&" when a query already exists, so
        // "list?page=2" becomes "list?page=2&junk=<millis>".
        if (url.contains("?")) {
            url += "&junk=" + String.valueOf(System.currentTimeMillis());
        } else {
            url += "?junk=" + String.valueOf(System.currentTimeMillis());
        }
        this.url = url;
        this.setDataDownloadListener(dataDownloadListener);
    }

    public void run() {
        // The tag is passed to Common.buildRequest along with the URL.
        Request request = Common.buildRequest(url, tag);
        Call call = HttpClient.getInstance().getClient().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                dataDownloadListener.dataDownloadFailed();
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // OkHttp runs this callback on a background thread, so the listener is called off
                // the main thread.
                String jsonData = response.body().string();
                try {
                    Article[] list = Common.getGsonInstance().fromJson(jsonData, Article[].class);
                    // The listener receives an Article[] array, not a list.
                    dataDownloadListener.dataDownloadedSuccessfully(list);
                } catch (Exception e) {
                    // An error body that is not an article array ends as a failed download.
                    e.printStackTrace();
                    dataDownloadListener.dataDownloadFailed();
                }
            }
        });
    }
}
