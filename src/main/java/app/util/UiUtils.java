package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.quadarix.bobbleapp.BobbleApp;

import java.util.HashMap;

public final class UiUtils {

    /**
     * Returns null only if decoding throws. decodeFile returns null for an unreadable file, and
     * that still yields a BitmapDrawable.
     */
    public static Drawable loadBitmapDrawable(String path){
        Drawable wallpaperDrawable = null;
        try{
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            wallpaperDrawable =
                    new BitmapDrawable(BobbleApp.getInstance().getStorageContext().getResources(), bitmap);

        }catch (Exception e){
            e.printStackTrace();
        }
        return wallpaperDrawable;
    }

    /**
     * A null result is cached as well, and containsKey tells it apart from a missing entry, so a
     * failed path is never retried.
     */
    public static Drawable getCachedDrawable(HashMap<String,Drawable> cache, String path){
        if(cache.containsKey(path)) {
            return cache.get(path);
        }
        Drawable drawable = loadBitmapDrawable(path);
        cache.put(path,drawable);
        return drawable;
    }

    /**
     * Any failure is swallowed, so the caller gets no signal if the keyboard stays visible.
     */
    public static void hideKeyboard(Activity activity) {
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            //Find the currently focused view, so we can grab the correct window token from it.
            View view = activity.getCurrentFocus();
            //If no view currently has focus, create a new one, just so we can grab a window token from it
            if (view == null) {
                view = new View(activity);
            }
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns null for a null view or if locating throws NullPointerException; otherwise returns
     * the view's top-left corner in screen pixels.
     */
    public static Point getViewScreenLocation(final View v) {
        int[] location = new int[2];
        if (v == null) {
            return null;
        }
        try {
            v.getLocationOnScreen(location);
        } catch(final NullPointerException e) {
            return null;
        }
        return new Point(location[0], location[1]);
    }

    /**
     * Method converts dp unit to equivalent device specific value in pixels.
     *
     * @param dp      A value in dp (Device independent pixels).Which we need to convert into pixels
     * @param context Context to get resources and device specific display metrics
     * @return An integer value to represent Pixel equivalent to dp according to device
     */
    public static int floatDpToPx(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Rounds half up for positive values: 10dp at density 2.625 gives 26.25 + 0.5, truncated
        // to 26. Negative results truncate toward zero.
        float px = dp * metrics.density;
        return (int)(px + 0.5f);
    }

    /**
     * Method converts dp unit to equivalent device specific value in pixels.
     *
     * @param dp      A value in dp (Device independent pixels).Which we need to convert into pixels
     * @param context Context to get resources and device specific display metrics
     * @return An integer value to represent Pixel equivalent to dp according to device
     */
    public static int intDpToPx(int dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Same rounding as floatDpToPx, with dp widened to float first: 3dp at density 1.5 gives
        // 4.5 + 0.5, so 5.
        float px = dp * metrics.density;
        return (int)(px + 0.5f);
    }

    public static Drawable getVectorDrawable(Context context, int iconResId, Resources.Theme
            theme) {
        return VectorDrawableCompat.create(context.getResources(), iconResId, theme);
    }
}
