/*
 * Plain holder of device and environment properties for web pages that ask for device info. It is
 * filled through setters and read back through getters. It has no logic and, unlike the other
 * beans here, does not implement Serializable.
 */
package com.synero.module.framework.bean;

/**
 * 设备信息，H5 getDeviceInfo 使用
 */
public class DeviceBean {

    /**
     * Every string field stays null until its setter is called, and setters store whatever they
     * are given, including null, without checks.
     */
    private String deviceId;
    private String platform;
    private String osVersion;
    private String deviceFactory;
    private String deviceName;
    /**
     * Screen height, width and dip are ints that default to 0 when never set, so a reader cannot
     * tell an unset value from a real zero. The bean neither converts nor validates their units.
     */
    private int scrnHeight;
    private int scrnWidth;
    private int dip;
    /**
     * scale is the only float field, so a fractional factor such as 2.5 is kept exactly rather
     * than cut down to 2 as an int field would be.
     */
    private float scale;
    private String carrier;
    private String connectionType;
    private String gtGiuid;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getDeviceFactory() {
        return deviceFactory;
    }

    public void setDeviceFactory(String deviceFactory) {
        this.deviceFactory = deviceFactory;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getScrnHeight() {
        return scrnHeight;
    }

    public void setScrnHeight(int scrnHeight) {
        this.scrnHeight = scrnHeight;
    }

    public int getScrnWidth() {
        return scrnWidth;
    }

    public void setScrnWidth(int scrnWidth) {
        this.scrnWidth = scrnWidth;
    }

    public int getDip() {
        return dip;
    }

    public void setDip(int dip) {
        this.dip = dip;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public String getCarrier() {
        return carrier;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public String getConnectionType() {
        return connectionType;
    }

    public void setConnectionType(String connectionType) {
        this.connectionType = connectionType;
    }

    public String getGtGiuid() {
        return gtGiuid;
    }

    public void setGtGiuid(String gtGiuid) {
        this.gtGiuid = gtGiuid;
    }
}
