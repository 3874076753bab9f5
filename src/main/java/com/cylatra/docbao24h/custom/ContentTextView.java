/*
 * TextView for article body text. Each constructor sets 7 dp side padding, 2 dp top and bottom
 * padding and black text, and these override any XML values. An int overload of setTextSize sets
 * the size in sp.
 */
package com.cylatra.docbao24h.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.cylatra.docbao24h.core.Common;

public class ContentTextView extends TextView{
    public ContentTextView(Context context) {
        super(context);
        setPadding(Common.getRealDP(7, context), Common.getRealDP(2, context),
                Common.getRealDP(7, context), Common.getRealDP(2, context));

        // The color is fixed in code, so a theme's text color does not apply to this view.
        setTextColor(getResources().getColor(android.R.color.black));
    }

    public ContentTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPadding(Common.getRealDP(7, context), Common.getRealDP(2, context),
                Common.getRealDP(7, context), Common.getRealDP(2, context));

        setTextColor(getResources().getColor(android.R.color.black));
    }

    public ContentTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setPadding(Common.getRealDP(7, context), Common.getRealDP(2, context),
                Common.getRealDP(7, context), Common.getRealDP(2, context));

        setTextColor(getResources().getColor(android.R.color.black));
    }

    /**
     * An int argument selects this overload rather than the float one, so 20 means 20 sp, which
     * also scales with the user's font setting.
     */
    public void setTextSize(int size) {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }
}
