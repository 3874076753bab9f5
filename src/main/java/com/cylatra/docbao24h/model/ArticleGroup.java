/*
 * Bundles a list of articles with a total count, two flags and an InMobiNative ad object.
 */
package com.cylatra.docbao24h.model;

import com.inmobi.ads.InMobiNative;

import java.util.ArrayList;

public class ArticleGroup {
    public ArrayList<Article> articles;
    public int totalArcs;
    public boolean isLeft;
    public boolean haveAds;
    public InMobiNative inMobiNative;
}
