/*
 * Shows a blocking confirmation dialog and reports the user's choice to a ConfirmDialogListener.
 * Each overload builds a non-cancelable AlertDialog, so back presses and outside taps do nothing
 * and the dialog closes only through a button. The overloads differ in taking string resource ids
 * or literal text, and in having one button or two.
 */
package com.valnora.tfinder.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.valnora.tfinder.location.ConfirmDialogListener;

public class DialogUtil {
    /**
     * Message and button labels are string resource ids. The positive button calls confirm() and
     * the negative button calls cancel().
     */
    public static void showDialog(Context context, int message, int buttonPos, int buttonNeg, final ConfirmDialogListener listener) {
        new AlertDialog.Builder(context)
                .setMessage(message).setCancelable(false)
                .setPositiveButton(buttonPos, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        listener.confirm();
                    }
                }).setNegativeButton(buttonNeg, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                listener.cancel();
            }
        })
                .show();
    }
    /**
     * Single-button form with literal text. Only confirm() can be called, so cancel() is never
     * reached from this dialog.
     */
    public static void showDialog(Context context, String message,  String buttonPos, final ConfirmDialogListener listener) {
        new AlertDialog.Builder(context)
                .setMessage(message).setCancelable(false)
                .setPositiveButton(buttonPos, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        listener.confirm();
                    }
                }).show();
    }
    /**
     * Literal message with a button label given as a resource id. It has a single button that
     * calls confirm().
     */
    public static void showDialog(Context context, String message,  int buttonPos, final ConfirmDialogListener listener) {
        new AlertDialog.Builder(context)
                .setMessage(message).setCancelable(false)
                .setPositiveButton(buttonPos, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        listener.confirm();
                    }
                }).show();
    }
    /**
     * Two-button form with literal text throughout. It behaves like the resource-id version.
     */
    public static void showDialog(Context context, String message, String buttonPos, String buttonNeg, final ConfirmDialogListener listener) {
        new AlertDialog.Builder(context)
                .setMessage(message).setCancelable(false)
                .setPositiveButton(buttonPos, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        listener.confirm();
                    }
                }).setNegativeButton(buttonNeg, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                listener.cancel();
            }
        })
                .show();
    }
}
