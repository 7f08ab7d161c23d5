/*
 * Shows SweetAlertDialog progress, warning, success and error dialogs through one shared instance.
 * Only the progress dialog is kept: showWait reuses it until stopWait dismisses and drops it, and
 * the next showWait builds a new one. The other dialogs are built per call and not tracked, and
 * the success dialog closes itself after 1.5 seconds. Each show method does nothing for a null
 * Context or a destroyed Activity.
 */
package com.elredex.tools.utility;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.elredex.instake.R;

public class SweetAlertManager {
    private static final SweetAlertManager ourInstance = new SweetAlertManager();

    public static SweetAlertManager getInstance() {
        return ourInstance;
    }

    private SweetAlertDialog waitDialog;
    private SweetAlertManager() {

    }

    public void showWait(String text, Context context) {
        // The cast needs an Activity Context or it throws ClassCastException. showAlert and
        // showError share this rule, while showSuccess also accepts other Contexts.
        if (context != null && !((Activity)context).isDestroyed()) {
            // A kept dialog stays bound to the Context it was built with, even when a later call
            // passes another Activity.
            if (waitDialog == null) {
                waitDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
                waitDialog.setCancelable(false);
            }

            // Null or empty text falls back to the loading string resource.
            if (text != null && text.length() != 0) {
                waitDialog.setTitle(text);
            } else {
                waitDialog.setTitle(R.string.loading);
            }

            waitDialog.showContentText(false);
            waitDialog.show();
        }
    }

    public void stopWait() {
        try {
            if (waitDialog != null && waitDialog.isShowing()) {
                waitDialog.dismiss();
            }
        } catch (Exception e) {
        } finally {
            // Runs even when dismiss throws, so a failed dialog is never shown again and the next
            // showWait builds a fresh one.
            waitDialog = null;
        }
    }

    public void showAlert(String title, String message, Context context) {
        if (context != null && !((Activity)context).isDestroyed()) {
            SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
            if (title != null) {
                dialog.setTitleText(title);
            }

            if (message != null) {
                dialog.setContentText(message);
            }

            dialog.setConfirmText(context.getString(R.string.done));

            dialog.show();
        }
    }

    public void showSuccess(String title, String message, Context context) {
        if (context != null && (!(context instanceof Activity) || !((Activity) context).isDestroyed())) {

            final SweetAlertDialog alertDialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
            if (title != null) {
                alertDialog.setTitleText(title);
            }

            if (message != null) {
                alertDialog.setContentText(message);
            }

            alertDialog.show();

            Handler handler = new Handler(Looper.getMainLooper());
            // The dialog is cancelled 1500 ms later on the main looper, even if the user has
            // already closed it.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    alertDialog.cancel();
                }
            }, 1500);
        }
    }

    public void showError(String title, String message, Context context) {
        if (context != null && !((Activity)context).isDestroyed()) {
            SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
            if (title != null) {
                dialog.setTitleText(title);
            }

            if (message != null) {
                dialog.setContentText(message);
            }

            dialog.show();
        }
    }

}
