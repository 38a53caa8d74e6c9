/*
 * Callback that receives the selected item as a plain string.
 */
package com.valnora.tfinder.location;

public interface ItemSelectListener {
    void onItemSelected(String s);
}
