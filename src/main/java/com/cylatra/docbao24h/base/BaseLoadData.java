package com.cylatra.docbao24h.base;

public class BaseLoadData {
    public DataDownloadListener dataDownloadListener;

    public void setDataDownloadListener(DataDownloadListener dataDownloadListener) {
        this.dataDownloadListener = dataDownloadListener;
    }

    /**
     * Success passes an untyped Object, and each listener must cast it to whatever its loader
     * produces.
     */
    public interface DataDownloadListener {
        void dataDownloadedSuccessfully(Object obj);

        void dataDownloadFailed();
    }
}
