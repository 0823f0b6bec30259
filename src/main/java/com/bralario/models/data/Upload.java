package com.bralario.models.data;

import java.util.List;

/**
 * Body of the sample upload call: the device's uuid with its battery sessions.
 */
public class Upload {

    public String uuid;

    public List<BatterySession> sessions;
}
