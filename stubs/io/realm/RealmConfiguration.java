// Stand-in for Realm's io.realm.RealmConfiguration (Realm's native core does not load on this JVM).
// Names one in-memory store of the Realm stand-in; the schema version is only kept.
package io.realm;

public class RealmConfiguration {

    final String name;
    final long schemaVersion;

    private RealmConfiguration(String name, long schemaVersion) {
        this.name = name;
        this.schemaVersion = schemaVersion;
    }

    public static class Builder {
        private long schemaVersion = 0;

        public Builder schemaVersion(long schemaVersion) {
            this.schemaVersion = schemaVersion;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration("default.realm", schemaVersion);
        }
    }
}
