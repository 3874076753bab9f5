/*
 * A plain holder for one article. Gson fills it from server JSON and DbHelper fills it from the
 * entry table, and every field is a String.
 */
package com.cylatra.docbao24h.model;

public class Article {
    public String id;
    public String thumb;
    public String title;
    public String summary;
    public String site;
    public String sub_site;
    public String publishedDate;
    public String viewCount;
    public String nextpage;
    public String content;
    public String source;
}
