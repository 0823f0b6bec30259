package com.bralario.models;

/**
 * Body of the backend's status.json.
 */
public class ServerStatus {

    // "normal" when the backend works as expected
    public String status;

    public String message;
}
