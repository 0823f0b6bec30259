// Stand-in for the Firebase Remote Config type
// com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings (not served by any registry): the
// settings of the remote-config client, made by its Builder; only the minimum fetch interval is set.
// The stand-in keeps it but does not throttle: its "server" is a local file, read on every fetch.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {

    private final long minimumFetchIntervalInSeconds;

    private FirebaseRemoteConfigSettings(long minimumFetchIntervalInSeconds) {
        this.minimumFetchIntervalInSeconds = minimumFetchIntervalInSeconds;
    }

    public static class Builder {

        private long minimumFetchIntervalInSeconds;

        public Builder setMinimumFetchIntervalInSeconds(long seconds) {
            this.minimumFetchIntervalInSeconds = seconds;
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings(minimumFetchIntervalInSeconds);
        }
    }
}
