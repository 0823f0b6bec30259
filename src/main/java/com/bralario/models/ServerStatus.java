package com.bralario.models;

/**
 * Body type of the backend's status.json (GreenHubStatusService.getStatus, which
 * ServerStatusHandler never requests).
 */
public class ServerStatus {
}
