package com.bralario.models.data;

/**
 * Body of the device registration call.
 */
public class Device {

    public String uuid;

    public String model;

    public String manufacturer;

    public String brand;

    public String osVersion;

    public int isRoot;
}
