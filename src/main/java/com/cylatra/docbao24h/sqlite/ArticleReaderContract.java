/*
 * Defines the SQLite schema of the read-history table. ArticleEntry holds the table and column
 * names, and the create and drop statements are built from them.
 */
package com.cylatra.docbao24h.sqlite;

import android.provider.BaseColumns;

public final class ArticleReaderContract {
    private static final String TEXT_TYPE = " TEXT";
    private static final String COMMA_SEP = ",";
    /**
     * DbHelper reads rows by column position, so this order is a contract: _id is 0, articleid 1,
     * source 2, and so on up to content 11. Reordering columns here breaks getReadHistory. Because
     * of IF NOT EXISTS, a table that already exists keeps its old columns.
     */
    public static final String SQL_CREATE_ENTRIES =
            "CREATE TABLE IF NOT EXISTS " + ArticleEntry.TABLE_NAME + " (" +
                    ArticleEntry._ID + " INTEGER PRIMARY KEY," +
                    ArticleEntry.COLUMN_NAME_ID + TEXT_TYPE + COMMA_SEP +
                    ArticleEntry.COLUMN_NAME_SOURCE + TEXT_TYPE+ COMMA_SEP +
                    ArticleEntry.COLUMN_NAME_THUMB + TEXT_TYPE + COMMA_SEP +
                    ArticleEntry.COLUMN_NAME_TITLE + TEXT_TYPE + COMMA_SEP +
                    ArticleEntry.COLUMN_NAME_SUMMARY + TEXT_TYPE + COMMA_SEP +
                    ArticleEntry.COLUMN_NAME_SITE + TEXT_TYPE + COMMA_SEP +
                    ArticleEntry.COLUMN_NAME_SUBSITE + TEXT_TYPE + COMMA_SEP +
                    ArticleEntry.COLUMN_NAME_PUBLISHEDDATE + TEXT_TYPE + COMMA_SEP +
                    ArticleEntry.COLUMN_NAME_VIEWCOUNT + TEXT_TYPE + COMMA_SEP +
                    ArticleEntry.COLUMN_NAME_NEXTPAGE + TEXT_TYPE + COMMA_SEP +
                    ArticleEntry.COLUMN_NAME_CONTENT + TEXT_TYPE + " )";

    public static final String SQL_DELETE_ENTRIES =
            "DROP TABLE IF EXISTS " + ArticleEntry.TABLE_NAME;

    /**
     * BaseColumns supplies _ID, the integer primary key that DbHelper orders by to list the newest
     * rows first.
     */
    public static abstract class ArticleEntry implements BaseColumns {
        /**
         * DbHelper's raw queries also use "entry" and "articleid" literally, so a rename must
         * change both places.
         */
        public static final String TABLE_NAME = "entry";
        public static final String COLUMN_NAME_ID = "articleid";
        public static final String COLUMN_NAME_SOURCE = "source";
        public static final String COLUMN_NAME_THUMB = "thumb";
        public static final String COLUMN_NAME_TITLE = "title";
        public static final String COLUMN_NAME_SUMMARY = "summary";
        public static final String COLUMN_NAME_SITE = "site";
        public static final String COLUMN_NAME_SUBSITE = "sub_site";
        public static final String COLUMN_NAME_PUBLISHEDDATE = "publishedDate";
        public static final String COLUMN_NAME_VIEWCOUNT = "viewCount";
        public static final String COLUMN_NAME_NEXTPAGE = "nextpage";
        public static final String COLUMN_NAME_CONTENT = "content";

    }
}
