package com.cylatra.docbao24h.request;

import com.cylatra.docbao24h.base.BaseLoadData;
import com.cylatra.docbao24h.core.Common;
import com.cylatra.docbao24h.core.HttpClient;
import com.cylatra.docbao24h.model.Config;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class LoadConfig extends BaseLoadData {
    String url;
    Object tag;

    public LoadConfig(Object tag, final DataDownloadListener dataDownloadListener) {
        this.tag = tag;
        this.url = "http://newsapi.example/api/get_config?junk=" + String.valueOf(System.currentTimeMillis());
        this.setDataDownloadListener(dataDownloadListener);
    }

    public void run() {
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
                String jsonData = response.body().string();
                Config config;
                try {
                    config = Common.getGsonInstance().fromJson(jsonData, Config.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                Config.setInstance(config);
                dataDownloadListener.dataDownloadedSuccessfully(config);
            }
        });
    }
}
