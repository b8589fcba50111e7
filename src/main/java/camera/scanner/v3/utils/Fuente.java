/*
 * The typeface is loaded once in the constructor; applyFont walks a view tree depth-first, setting
 * it on each TextView it finds.
 */
package camera.scanner.v3.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A font from the app's assets, under fonts/, applied to every TextView of a view tree.
 */
public class Fuente {
    private final Typeface typeface;

    public Fuente(Context context, String assetFontName) {
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + assetFontName);
    }

    /**
     * Views that are neither a TextView nor a ViewGroup are left as they are; returns this so
     * calls can chain. Views added to the tree later need another call.
     */
    public Fuente applyFont(View view) {
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(typeface);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyFont(group.getChildAt(i));
            }
        }
        return this;
    }
}
