/*
 * Posts the package name and a token as a form-encoded body to the send_token endpoint.
 * LoadStringFromUrl.enqueue performs the call and reports the outcome to the listener given here.
 * run builds a new request each time, so calling it twice sends twice.
 */
package com.cylatra.docbao24h.request;

import com.cylatra.docbao24h.base.BaseLoadData;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class SendToken extends BaseLoadData {
    String packageName;
    String token;

    public SendToken(String packageName, String token, final DataDownloadListener dataDownloadListener) {
        this.packageName = packageName;
        this.token = token;
        this.setDataDownloadListener(dataDownloadListener);
    }

    public void run() {
        RequestBody body = new FormBody.Builder()
                .add("package", packageName)
                .add("token", token)
                .build();
        Request request = new Request.Builder()
                .url("http://newsapi.example/api/send_token")
                .post(body)
                .build();
        LoadStringFromUrl.enqueue(request, dataDownloadListener);
    }
}
