/*
 * Models the reply to AccountService.syncDevices: the usual state, errmsg and error_code outcome
 * fields plus a list of device records. Each record is a DevicesBean with the same seventeen field
 * names as DataBody, but six of them are typed int here instead of String. The outer class and the
 * nested bean are plain beans whose accessors store and return values unchanged.
 */
package com.valnora.tfinder.network.models;

import java.util.List;

public class SyncDeviceInfo {

    private String state;
    private String errmsg;
    private String error_code;
    /**
     * Stays null until set, so getDevices can return null as well as an empty list, and callers
     * iterating it must handle both.
     */
    private List<DevicesBean> devices;

    /**
     * Returns the stored list itself, not a copy, so changes made through it change this object.
     */
    public List<DevicesBean> getDevices() {
        return devices;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public String getError_code() {
        return error_code;
    }

    public String getState() {
        return state;
    }

    /**
     * Stores the reference passed in, so later changes to the caller's list show through here.
     */
    public void setDevices(List<DevicesBean> devices) {
        this.devices = devices;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public void setError_code(String error_code) {
        this.error_code = error_code;
    }

    public void setState(String state) {
        this.state = state;
    }

    /**
     * Static nested, so instances can be created without an enclosing SyncDeviceInfo.
     */
    public static class DevicesBean {
        private String userId;
        private String objectId;
        private String importId;
        private String productId;
        private String mac;
        /**
         * mode, connectStatus and loseStatus are ints, so an unset value reads as 0 and cannot be
         * told apart from a real 0.
         */
        private int mode;
        private String tags;
        private int connectStatus;
        private int loseStatus;
        /**
         * activateAt, updateAt and createAt are ints too. They default to 0 and hold only values
         * from -2147483648 to 2147483647.
         */
        private int activateAt;
        private int updateAt;
        private int createAt;
        private String hardwareVersion;
        private String firmwareVersion;
        /**
         * The coordinates are kept as unparsed strings. Any numeric use needs a parse such as
         * Double.parseDouble, which throws on a malformed or null value.
         */
        private String longitude;
        private String latitude;
        private String avatar;

        public int getActivateAt() {
            return activateAt;
        }

        public String getAvatar() {
            return avatar;
        }

        public int getConnectStatus() {
            return connectStatus;
        }

        public int getCreateAt() {
            return createAt;
        }

        public String getFirmwareVersion() {
            return firmwareVersion;
        }

        public String getHardwareVersion() {
            return hardwareVersion;
        }

        public String getImportId() {
            return importId;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public int getLoseStatus() {
            return loseStatus;
        }

        public String getMac() {
            return mac;
        }

        public int getMode() {
            return mode;
        }

        public String getObjectId() {
            return objectId;
        }

        public String getProductId() {
            return productId;
        }

        public String getTags() {
            return tags;
        }

        public int getUpdateAt() {
            return updateAt;
        }

        public String getUserId() {
            return userId;
        }

        public void setActivateAt(int activateAt) {
            this.activateAt = activateAt;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setConnectStatus(int connectStatus) {
            this.connectStatus = connectStatus;
        }

        public void setCreateAt(int createAt) {
            this.createAt = createAt;
        }

        public void setFirmwareVersion(String firmwareVersion) {
            this.firmwareVersion = firmwareVersion;
        }

        public void setHardwareVersion(String hardwareVersion) {
            this.hardwareVersion = hardwareVersion;
        }

        public void setImportId(String importId) {
            this.importId = importId;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        public void setLoseStatus(int loseStatus) {
            this.loseStatus = loseStatus;
        }

        public void setMac(String mac) {
            this.mac = mac;
        }

        public void setMode(int mode) {
            this.mode = mode;
        }

        public void setObjectId(String objectId) {
            this.objectId = objectId;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public void setTags(String tags) {
            this.tags = tags;
        }

        public void setUpdateAt(int updateAt) {
            this.updateAt = updateAt;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }
}
