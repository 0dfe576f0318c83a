/*
 * Shows modal two-button and one-button alerts that report the choice through DialogHelperImp.
 * Both builders first pass the context through windowContext, so a non-activity context is
 * replaced by the top activity when one exists. Neither dialog can be cancelled by back or by
 * touching outside, so a button press is the only way out.
 */
package com.synero.module.library.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.blankj.utilcode.util.ActivityUtils;

public class DialogHelper {

    /**
     * Callback for the alert buttons: confirm is for the positive button and cancel for the
     * negative one. The one-button alert only ever calls confirm.
     */
    public interface DialogHelperImp {
        void confirm();

        void cancel();
    }

    /**
     * Message with 取消 and 确定.
     */
    public static void showAlert(Context context, String msg, final DialogHelperImp imp) {
        new AlertDialog.Builder(windowContext(context))
                .setMessage(msg)
                .setCancelable(false)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog closes before the callback runs, and a null imp only closes
                        // it.
                        dialog.dismiss();
                        if (imp != null) {
                            imp.cancel();
                        }
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (imp != null) {
                            imp.confirm();
                        }
                    }
                })
                .show();
    }

    /**
     * Message with one button that confirms.
     */
    public static void showAlertOneBtn(Context context, String msg, String btnText, final DialogHelperImp imp) {
        new AlertDialog.Builder(windowContext(context))
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(btnText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (imp != null) {
                            imp.confirm();
                        }
                    }
                })
                .show();
    }

    /**
     * A dialog needs an activity window; for another context the top activity is used.
     */
    private static Context windowContext(Context context) {
        // If there is no top activity, the original context is returned and the dialog is built
        // with it anyway.
        if (!(context instanceof Activity)) {
            Activity top = ActivityUtils.getTopActivity();
            if (top != null) {
                return top;
            }
        }
        return context;
    }
}
