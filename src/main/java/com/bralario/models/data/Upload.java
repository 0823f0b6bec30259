package com.bralario.models.data;

/**
 * Body type of the sample upload call (GreenHubAPIService.createSample, which the app never
 * makes).
 */
public class Upload {
}
