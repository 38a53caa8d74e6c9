/*
 * View is told of logout success or given an error string; no Model or Presenter is declared.
 */
package com.valnora.tfinder.contract;

public interface LogoutContract {
    interface View {
        void onLogoutSuccess();
        void onLogoutError(String error);
    }
}
