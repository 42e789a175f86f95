// Stand-in for Firebase Realtime Database's on-disconnect writes, queued until FirebaseDatabase.goOffline.
package com.google.firebase.database;

public class OnDisconnect {
	private final DatabaseReference ref;

	OnDisconnect(DatabaseReference ref) {
		this.ref = ref;
	}

	public void setValue(Object value) {
		ref.db.onDisconnect.put(ref.path, value);
	}

	/** Drops the queued writes at or under this path. */
	public void cancel() {
		ref.db.onDisconnect.keySet().removeIf(path -> (path + "/").startsWith(ref.path + "/"));
	}
}
