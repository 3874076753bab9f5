/*
 * Static helpers shared across the app: building OkHttp requests, checking numbers, a lazily
 * created shared Gson, cached resized placeholder drawables, dp-to-pixel conversion and slug
 * generation. The public screen and placeholder size fields are set from outside. They must hold
 * their final values before the first getPlaceHolder call, because the drawable is cached at that
 * size. resetPlaceHolder clears both caches so the next call rebuilds them, for example with the
 * other night-mode image.
 */
package com.cylatra.docbao24h.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import com.google.gson.Gson;
import com.cylatra.docbao24h.R;

import java.text.Normalizer;
import java.util.Locale;
import java.util.regex.Pattern;

import okhttp3.Request;

public class Common {
    /**
     * Matches every character that is not an ASCII letter, digit, underscore or hyphen.
     */
    private static final Pattern NONLATIN = Pattern.compile("[^\\w-]");
    private static final Pattern WHITESPACE = Pattern.compile("[\\s]");
    public static int screenWidth;
    public static int screenHeight;
    public static int screenWidthDp;
    public static int placeHolderWidth;
    public static int placeHolderHeight;
    public static int placeHolderWidth2;
    public static int placeHolderHeight2;
    private static Gson gson;
    private static Drawable placeHolder;
    private static Drawable placeHolder2;

    public static Request buildRequest(String url, Object tag) {
        return new Request.Builder()
                .url(url)
                .tag(tag)
                .build();
    }

    /**
     * Accepts any text that Double.parseDouble parses, such as "1e3" or "NaN"; null throws inside
     * the try and gives false.
     */
    public static boolean isNum(String strNum) {
        boolean ret = true;
        try {
            Double.parseDouble(strNum);
        } catch (Exception e) {
            ret = false;
        }
        return ret;
    }

    public static Gson getGsonInstance() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }

    public static void resetPlaceHolder() {
        placeHolder = null;
        placeHolder2 = null;
    }

    public static Drawable getPlaceHolder(Context context, boolean isNightMode) {
        // Built once and then reused: the context, night mode and sizes matter only on the first
        // call after a reset.
        if (placeHolder == null) {
            placeHolder = Common.resizeImage(
                    context.getApplicationContext(),
                    isNightMode ? R.drawable.place_holder_night : R.drawable.placeholder,
                    placeHolderWidth, placeHolderHeight);
        }
        return placeHolder;
    }

    public static Drawable getPlaceHolder2(Context context, boolean isNightMode) {
        if (placeHolder2 == null) {
            placeHolder2 = Common.resizeImage(
                    context.getApplicationContext(),
                    isNightMode ? R.drawable.place_holder_night : R.drawable.placeholder,
                    placeHolderWidth2, placeHolderHeight2);
        }
        return placeHolder2;
    }

    public static Drawable resizeImage(Context context, int id, int w, int h) {
        Bitmap BitmapOrg = BitmapFactory.decodeResource(context.getResources(), id);
        // The size is passed height first to match the parameter order of getResizedBitmap.
        return new BitmapDrawable(
                context.getResources(),
                getResizedBitmap(BitmapOrg, h, w));
    }

    public static Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        // The float cast avoids integer division; for example, a 200x100 bitmap scaled to 100x100
        // gives factors 0.5 and 1.0, so the aspect ratio is not kept.
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
    }

    public static int getRealDP(int originalPX, Context context) {
        // Treats the argument as dp and returns pixels; for example, 15 at density 2.0 gives 30.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, originalPX,
                context.getResources().getDisplayMetrics()));
    }

    public static String toSlug(String input) {
        // Example: "Hôm Nay" becomes "Hôm-Nay", NFD splits "ô" into "o" plus a combining mark,
        // NONLATIN removes the mark, and lowercasing gives "hom-nay".
        String nowhitespace = WHITESPACE.matcher(input).replaceAll("-");
        String normalized = Normalizer.normalize(nowhitespace, Normalizer.Form.NFD);
        String slug = NONLATIN.matcher(normalized).replaceAll("");
        return slug.toLowerCase(Locale.ENGLISH);
    }
}
