/*
 * Loads two typefaces from the assets fonts folder once, at construction, and keeps them for
 * reuse; only the iran_sans one has a getter.
 */
package app.util;

import android.content.Context;
import android.graphics.Typeface;

public class FontProvider {

    Typeface defaultFont;
    Typeface iranSansFont;

    public FontProvider(Context context) {
        String[] fonts = new String[]{"default.ttf", "iran_sans.ttf"};
        this.defaultFont = Typeface.createFromAsset(context.getAssets(), "fonts/" + fonts[0]);
        this.iranSansFont = Typeface.createFromAsset(context.getAssets(), "fonts/" + fonts[1]);
    }

    public Typeface getIranSansFont() {
        return this.iranSansFont;
    }
}
