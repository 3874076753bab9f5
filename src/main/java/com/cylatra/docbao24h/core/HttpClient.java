/*
 * Lazily created process-wide holder of one OkHttpClient, so every caller of getInstance shares
 * the same client and its connection pool; getInstance is synchronized so two first calls cannot
 * make two.
 */
package com.cylatra.docbao24h.core;

import okhttp3.OkHttpClient;

public class HttpClient {
    private static HttpClient instance;
    private OkHttpClient client;

    private HttpClient() {
        client = new OkHttpClient();
    }

    public static synchronized HttpClient getInstance() {
        if (null == instance) {
            instance = new HttpClient();
        }
        return instance;
    }

    public OkHttpClient getClient() {
        return client;
    }
}
