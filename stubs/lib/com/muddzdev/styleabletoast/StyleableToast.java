// Stand-in for the StyleableToast library: a short android.widget.Toast whose text view takes
// its text colour and background from the given style resource.
package com.muddzdev.styleabletoast;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

public class StyleableToast {

    private final Toast toast;

    private StyleableToast(Context context, CharSequence text, int styleRes) {
        toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        // The style is applied as the default style of the toast's text view.
        TextView view = new TextView(context, null, 0, styleRes);
        int padding = Math.round(12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding / 2, padding, padding / 2);
        view.setText(text);
        toast.setView(view);
    }

    public static StyleableToast makeText(Context context, CharSequence text, int styleRes) {
        return new StyleableToast(context, text, styleRes);
    }

    public void show() {
        toast.show();
    }
}
