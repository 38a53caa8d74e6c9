/*
 * Single-method callback reporting a yes-or-no result, named for a permission check.
 */
package com.valnora.tfinder.listener;

public interface BooleanCallback {
    void onResult(boolean hasPermission);
}
