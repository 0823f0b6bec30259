// Stand-in for Realm's io.realm.RealmConfiguration (Realm's native core does not load on this JVM).
// The default configuration the app sets; the in-memory store of the Realm stand-in has no file and
// no schema to migrate, so neither a name nor the schema version is needed.
package io.realm;

public class RealmConfiguration {

    private RealmConfiguration() {
    }

    public static class Builder {

        public Builder schemaVersion(long schemaVersion) {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration();
        }
    }
}
