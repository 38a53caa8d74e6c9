package com.valnora.tfinder.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class PermissionBean {
    // request code,to distinguish requested permissions
    private int requestCode;
    // the dialog content to tell user permission's role;
    private String dialogContent;
    // permission array
    private String[] permissionArray;

    /**
     * Argument order differs from field order, with permissions before content. The array is
     * stored as passed, not copied.
     */
    public PermissionBean(int requestCode, String[] permissionArray, String dialogContent) {
        this.requestCode = requestCode;
        this.permissionArray = permissionArray;
        this.dialogContent = dialogContent;
    }

    /**
     * Source retention only, so it does not survive into class files.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Duration{
    }

}
