/*
 * Two-button dialog callback: one method for cancel and one for confirm.
 */
package com.valnora.tfinder.location;

public interface ConfirmDialogListener {
    void cancel();
    void confirm();
}
