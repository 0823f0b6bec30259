package com.bralario.models.data;

/**
 * Body type of the device registration call (GreenHubAPIService.createDevice, which the app never
 * makes).
 */
public class Device {
}
