// Stand-in for the Firebase Remote Config type
// com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings (not served by any registry): the
// settings of the remote-config client, made by its Builder; the app sets only the minimum fetch
// interval. The stand-in does not throttle (its "server" is a local file, read on every fetch), so
// the settings carry nothing.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {

    private FirebaseRemoteConfigSettings() {
    }

    public static class Builder {

        public Builder setMinimumFetchIntervalInSeconds(long seconds) {
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
