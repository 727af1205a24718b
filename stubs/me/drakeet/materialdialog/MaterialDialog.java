// Stand-in for the material-style dialog library: a plain android.app.Dialog showing the given view.
package me.drakeet.materialdialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

public class MaterialDialog
{

    private final Dialog dialog;

    public MaterialDialog(Context context)
    {
        // Plain untitled Dialog, without the library's material styling.
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void setContentView(View view)
    {
        dialog.setContentView(view);
    }

    public void show()
    {
        dialog.show();
    }

    public void dismiss()
    {
        if (dialog.isShowing())
            dialog.dismiss();
    }
}
