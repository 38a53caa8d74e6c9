/*
 * Groups seventeen device attributes, all as strings, and declares no accessors or constructors,
 * so from outside the class its private fields can be reached only through reflection.
 */
package com.valnora.tfinder.network.models;

public class DataBody {
    private String objectId;
    private String activateAt;
    private String avatar;
    private String connectStatus;
    private String createAt;
    private String firmwareVersion;
    private String hardwareVersion;
    private String importId;
    private String latitude;
    private String longitude;
    private String loseStatus;
    private String mac;
    private String mode;
    private String productId;
    private String tags;
    private String updateAt;
    private String userId;
}
