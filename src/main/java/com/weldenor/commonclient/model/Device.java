/*
 * Holds one device's id, name, port, shared flag, owner email, local flag and class string in
 * fields that can all be changed afterwards. Because the constructor is private, objects come from
 * the static create factory, and RemoteNAS returns them from lookups such as deviceAtIndex.
 */
package com.weldenor.commonclient.model;

public class Device {
    private int id;
    private String name;
    private boolean shared;
    private String ownerEmail;
    private int port;
    private boolean local;
    private String deviceClass;

    /**
     * Assigns shared, ownerEmail and local through their setters and the other fields directly;
     * the setters only assign, so the effect is the same.
     */
    private Device(int id, String name, int port, boolean shared, String ownerEmail, boolean local, String deviceClass) {
        this.id = id;
        this.name = name;
        this.port = port;
        this.deviceClass = deviceClass;
        setShared(shared);
        setOwnerEmail(ownerEmail);
        setLocal(local);
    }

    /**
     * Takes port third, before shared, which is not the order the fields are declared in, so
     * callers must follow this parameter order.
     */
    public static Device create(int id, String name, int port, boolean shared, String ownerEmail, boolean local, String
            deviceClass) {
        return new Device(id, name, port, shared, ownerEmail, local, deviceClass);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getPort() {
        return port;
    }

    public void setShared(boolean shared) {
        this.shared = shared;
    }

    public boolean isShared() {
        return shared;
    }

    public void setOwnerEmail(String ownerEmail) {
        this.ownerEmail = ownerEmail;
    }

    public String getOwnerEmail() {
        return ownerEmail;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }

    public boolean isLocal() {
        return local;
    }

    public String getDeviceClass() {
        return deviceClass;
    }

    public void setDeviceClass(String deviceClass) {
        this.deviceClass = deviceClass;
    }

}
