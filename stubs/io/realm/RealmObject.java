// Stand-in for Realm's io.realm.RealmObject (Realm's native core does not load on this JVM).
// Base class of the records kept in the in-memory store of the Realm stand-in.
package io.realm;

public abstract class RealmObject {
}
