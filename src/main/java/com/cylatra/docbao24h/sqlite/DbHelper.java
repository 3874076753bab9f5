/*
 * Saves and lists read articles in the entry table through an ArticleReaderDbHelper. One shared
 * instance is stored with setInstance and fetched with getInstance. saveReadHistory calls getCount
 * first, so an article id is stored at most once through this path. getReadHistory returns rows
 * newest first. Each method opens and closes its own database handle.
 */
package com.cylatra.docbao24h.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cylatra.docbao24h.model.Article;

import java.util.ArrayList;

public class DbHelper {
    ArticleReaderDbHelper articleReaderDbHelper;
    public static DbHelper dbHelper;
    public DbHelper(ArticleReaderDbHelper articleReaderDbHelper) {
        this.articleReaderDbHelper = articleReaderDbHelper;
    }

    public static void setInstance(DbHelper dbHelper) {
        DbHelper.dbHelper = dbHelper;
    }

    /**
     * Returns null until setInstance has been called.
     */
    public static DbHelper getInstance() {
        return dbHelper;
    }

    public ArrayList<Article> getReadHistory() throws Exception{
        ArrayList<Article> list = new ArrayList<Article>();
        SQLiteDatabase db = articleReaderDbHelper.getReadableDatabase();
        // Ordering by _id descending lists the most recently saved article first. The column
        // positions below follow SQL_CREATE_ENTRIES.
        Cursor c = db.rawQuery("select * from entry order by _id desc", null);
        try {
            while (c.moveToNext()) {
                Article a = new Article();
                a.id = c.getString(1);
                a.source = c.getString(2);
                a.thumb = c.getString(3);
                a.title = c.getString(4);
                a.summary = c.getString(5);
                a.site = c.getString(6);
                a.sub_site = c.getString(7);
                a.publishedDate = c.getString(8);
                a.viewCount = c.getString(9);
                a.nextpage = c.getString(10);
                a.content = c.getString(11);
                list.add(a);
            }
        } finally {
            c.close();
            // The cursor and database close even if reading a row throws, and the exception then
            // reaches the caller.
            db.close();
        }
        return list;
    }

    /**
     * Returns the new row id, or 0 when the article is already stored or an exception is
     * swallowed. db.insert itself returns -1 if the insert fails.
     */
    public long saveReadHistory(Article article) {
        long rows = 0;
        try {
            // getCount opens and closes its own readable handle before the writable one is opened
            // below.
            if (getCount(article.id) > 0) {
                //already added;
                return 0;
            }
            SQLiteDatabase db = articleReaderDbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(ArticleReaderContract.ArticleEntry.COLUMN_NAME_ID, article.id);
            values.put(ArticleReaderContract.ArticleEntry.COLUMN_NAME_SOURCE, article.source);
            values.put(ArticleReaderContract.ArticleEntry.COLUMN_NAME_THUMB, article.thumb);
            values.put(ArticleReaderContract.ArticleEntry.COLUMN_NAME_TITLE, article.title);
            values.put(ArticleReaderContract.ArticleEntry.COLUMN_NAME_SUMMARY, article.summary);
            values.put(ArticleReaderContract.ArticleEntry.COLUMN_NAME_SITE, article.site);
            values.put(ArticleReaderContract.ArticleEntry.COLUMN_NAME_SUBSITE, article.sub_site);
            values.put(ArticleReaderContract.ArticleEntry.COLUMN_NAME_PUBLISHEDDATE, article.publishedDate);
            values.put(ArticleReaderContract.ArticleEntry.COLUMN_NAME_VIEWCOUNT, article.viewCount);
            values.put(ArticleReaderContract.ArticleEntry.COLUMN_NAME_NEXTPAGE, article.nextpage);
            values.put(ArticleReaderContract.ArticleEntry.COLUMN_NAME_CONTENT, article.content);
            try {
                // The second argument only matters for an empty ContentValues, and here eleven
                // values are always put.
                rows = db.insert(ArticleReaderContract.ArticleEntry.TABLE_NAME,
                        "null", values);
            } finally {
                db.close();
            }
        } catch (Exception ex) {
        }
        return rows;
    }

    public int getCount(String id) {
        SQLiteDatabase db = articleReaderDbHelper.getReadableDatabase();
        // The id is bound as a parameter. A null id makes the bind throw, which saveReadHistory
        // catches and turns into a return value of 0.
        Cursor c = db.rawQuery("select count(*) from entry where articleid = ?", new String[]{id});
        try {
            if (c.moveToFirst()) {
                return c.getInt(0);
            }
        } finally {
            c.close();
            db.close();
        }
        // Reached only when the count query returns no row.
        return 0;
    }
}
