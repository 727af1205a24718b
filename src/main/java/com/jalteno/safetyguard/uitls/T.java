/*
 * Shows the message as a short toast, and must be called on a thread that has a Looper.
 */
package com.jalteno.safetyguard.uitls;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toast.
 */
public class T {

    public static void show(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
