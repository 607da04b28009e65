/*
 * Shows the text as a short-duration toast in the given context and keeps no handle to cancel it.
 */
package custom_widgets;

import android.content.Context;
import android.widget.Toast;

/**
 * The app's short toast.
 */
public class CustomToast {

    public static void makeToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
