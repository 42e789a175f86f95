// Stand-in for Firebase Realtime Database's snapshot: a node's value when it was read.
package com.google.firebase.database;

public class DataSnapshot {
	private final Object value;

	DataSnapshot(Object value) {
		this.value = value;
	}

	/** Null for a missing node, a leaf's value, or a Map of the children. */
	public Object getValue() {
		return value;
	}
}
