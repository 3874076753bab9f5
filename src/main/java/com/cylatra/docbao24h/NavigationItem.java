/*
 * Holds one drawer row's label and left-hand icon, set once by the constructor and read by
 * NavigationDrawerAdapter when it binds the row.
 */
package com.cylatra.docbao24h;

import android.graphics.drawable.Drawable;

public class NavigationItem {
    private String mText;
    private Drawable mDrawable;

    public NavigationItem(String text, Drawable drawable) {
        mText = text;
        mDrawable = drawable;
    }

    public String getText() {
        return mText;
    }

    public Drawable getDrawable() {
        return mDrawable;
    }
}
