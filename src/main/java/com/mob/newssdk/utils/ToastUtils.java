/*
 * Shows toasts: a string resource with a chosen short or long length, using AppContext.get() as
 * context, or a text, always short, in the given context.
 */
package com.mob.newssdk.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void show(int resId, boolean longDuration) {
        Toast.makeText(AppContext.get(), resId, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
