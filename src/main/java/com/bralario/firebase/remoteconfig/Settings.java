/*
 * Config holder with one version field, defaulting to -1 when unset.
 */
package com.bralario.firebase.remoteconfig;

public class Settings {
    public int version = -1;
}
