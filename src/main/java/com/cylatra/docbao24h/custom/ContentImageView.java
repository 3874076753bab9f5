/*
 * ImageView that pads itself 15 dp left and right and 2 dp top and bottom in each of its three
 * constructors, converted to pixels through Common.getRealDP, so the padding is the same whether
 * it is built in code or inflated from XML.
 */
package com.cylatra.docbao24h.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.cylatra.docbao24h.core.Common;

public class ContentImageView extends ImageView{
    public ContentImageView(Context context) {
        super(context);
        // The padding is set after the super constructor, so it overrides any padding given in XML
        // attributes.
        setPadding(Common.getRealDP(15, context), Common.getRealDP(2, context),
                Common.getRealDP(15, context), Common.getRealDP(2, context));
    }

    public ContentImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPadding(Common.getRealDP(15, context), Common.getRealDP(2, context),
                Common.getRealDP(15, context), Common.getRealDP(2, context));
    }

    public ContentImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setPadding(Common.getRealDP(15, context), Common.getRealDP(2, context),
                Common.getRealDP(15, context), Common.getRealDP(2, context));
    }
}
