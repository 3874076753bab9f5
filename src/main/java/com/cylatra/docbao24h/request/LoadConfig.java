/*
 * Downloads the app config as a string with LoadStringFromUrl and parses it with the shared Gson
 * into a Config. It stores the result through Config.setInstance, then passes it to the listener.
 * A network failure or a body that does not parse ends in dataDownloadFailed, and the stored
 * config is left as it was.
 */
package com.cylatra.docbao24h.request;

import com.cylatra.docbao24h.base.BaseLoadData;
import com.cylatra.docbao24h.core.Common;
import com.cylatra.docbao24h.model.Config;

public class LoadConfig extends BaseLoadData {
    Object tag;

    public LoadConfig(Object tag, final DataDownloadListener dataDownloadListener) {
        this.tag = tag;
        this.setDataDownloadListener(dataDownloadListener);
    }

    public void run() {
        new LoadStringFromUrl(tag, "http://newsapi.example/api/get_config", new DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(Object data) {
                Config config;
                try {
                    config = Common.getGsonInstance().fromJson((String) data, Config.class);
                } catch (Exception e) {
                    // A body that is not JSON ends as a failed download, as in LoadListArticle.
                    e.printStackTrace();
                    dataDownloadListener.dataDownloadFailed();
                    return;
                }
                // Stored before the listener runs, so anything the listener starts already sees
                // the new config.
                Config.setInstance(config);
                dataDownloadListener.dataDownloadedSuccessfully(config);
            }

            @Override
            public void dataDownloadFailed() {
                dataDownloadListener.dataDownloadFailed();
            }
        }).run();
    }
}
