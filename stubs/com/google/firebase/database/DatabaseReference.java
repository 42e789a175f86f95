// Stand-in for Firebase Realtime Database's reference: a path in the in-memory database.
package com.google.firebase.database;

public class DatabaseReference {
	public interface CompletionListener {
		void onComplete(DatabaseError error, DatabaseReference ref);
	}

	final FirebaseDatabase db;
	final String path;

	DatabaseReference(FirebaseDatabase db, String path) {
		this.db = db;
		this.path = path;
	}

	/** A child with a new key; keys sort in the order they were made. */
	public DatabaseReference push() {
		// Keys are "-" plus a 19-digit counter, not Firebase's timestamp-and-random push IDs.
		return new DatabaseReference(db, path + "/" + String.format("-%019d", ++db.pushes));
	}

	public void setValue(Object value, CompletionListener listener) {
		db.write(path, value);
		// Called before returning, whereas real Firebase calls back later on the main thread.
		if (listener != null) listener.onComplete(null, this);
	}

	public void removeValue(CompletionListener listener) {
		setValue(null, listener);
	}

	public OnDisconnect onDisconnect() {
		return new OnDisconnect(this);
	}

	public void addListenerForSingleValueEvent(ValueEventListener listener) {
		listener.onDataChange(new DataSnapshot(db.read(path)));
	}

	public void addValueEventListener(ValueEventListener listener) {
		db.listeners.put(listener, path);
		addListenerForSingleValueEvent(listener);
	}

	public void addChildEventListener(ChildEventListener listener) {
		db.listeners.put(listener, path);
		FirebaseDatabase.childEvents(listener, null, db.read(path));
	}

	public void removeEventListener(ValueEventListener listener) {
		db.listeners.remove(listener);
	}

	public void removeEventListener(ChildEventListener listener) {
		db.listeners.remove(listener);
	}
}
