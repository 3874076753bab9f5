package com.cylatra.docbao24h.request;

import com.cylatra.docbao24h.base.BaseLoadData;
import com.cylatra.docbao24h.core.HttpClient;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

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
        Call call = HttpClient.getInstance().getClient().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                dataDownloadListener.dataDownloadFailed();
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                dataDownloadListener.dataDownloadedSuccessfully(result);
            }
        });
    }
}
