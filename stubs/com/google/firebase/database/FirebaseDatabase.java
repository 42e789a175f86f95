// Stand-in for Firebase Realtime Database, the game's server (not rebuilt): one tree in memory whose
// listeners are called at once, on the calling thread, whenever the node they watch changes.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseDatabase {
	private static final FirebaseDatabase instance = new FirebaseDatabase();

	/** Each node is a leaf value or a TreeMap of its children; a write copies the maps it changes. */
	private Object root;
	long pushes;
	final Map<Object, String> listeners = new LinkedHashMap<Object, String>();
	final Map<String, Object> onDisconnect = new LinkedHashMap<String, Object>();

	public static FirebaseDatabase getInstance() {
		return instance;
	}

	/** Host side: the connection drops, so the queued on-disconnect writes land. */
	public static void goOffline() {
		for (Map.Entry<String, Object> write : instance.onDisconnect.entrySet()) {
			instance.write(write.getKey(), write.getValue());
		}
		instance.onDisconnect.clear();
	}

	public DatabaseReference getReference(String path) {
		return new DatabaseReference(this, path);
	}

	Object read(String path) {
		return read(root, path);
	}

	private static Object read(Object node, String path) {
		for (String key : path.split("/")) {
			if (!key.isEmpty()) node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
		}
		return node;
	}

	void write(String path, Object value) {
		Object before = root;
		root = put(root, path.split("/"), 0, node(value));
		for (Map.Entry<Object, String> listener : new ArrayList<Map.Entry<Object, String>>(listeners.entrySet())) {
			Object old = read(before, listener.getValue()), now = read(listener.getValue());
			if (Objects.equals(old, now)) continue;
			if (listener.getKey() instanceof ValueEventListener) {
				((ValueEventListener) listener.getKey()).onDataChange(new DataSnapshot(now));
			} else {
				childEvents((ChildEventListener) listener.getKey(), old, now);
			}
		}
	}

	private static Object put(Object node, String[] keys, int i, Object value) {
		if (i == keys.length) return value;
		if (keys[i].isEmpty()) return put(node, keys, i + 1, value);
		Map<String, Object> map = new TreeMap<String, Object>();
		if (node instanceof Map) map.putAll((Map<String, Object>) node);
		Object child = put(map.get(keys[i]), keys, i + 1, value);
		if (child == null) map.remove(keys[i]); else map.put(keys[i], child);
		return map.isEmpty() ? null : map;
	}

	/** A Map becomes child nodes, ServerValue.TIMESTAMP the time in ms, anything else a leaf. */
	private static Object node(Object value) {
		if (value == ServerValue.TIMESTAMP) return System.currentTimeMillis();
		if (!(value instanceof Map)) return value;
		Map<String, Object> map = new TreeMap<String, Object>();
		for (Map.Entry<?, ?> child : ((Map<?, ?>) value).entrySet()) {
			Object node = node(child.getValue());
			if (node != null) map.put(child.getKey().toString(), node);
		}
		return map.isEmpty() ? null : map;
	}

	static void childEvents(ChildEventListener listener, Object before, Object after) {
		Map<?, ?> old = before instanceof Map ? (Map<?, ?>) before : Collections.emptyMap();
		Map<?, ?> now = after instanceof Map ? (Map<?, ?>) after : Collections.emptyMap();
		for (Map.Entry<?, ?> child : old.entrySet()) {
			if (!now.containsKey(child.getKey())) listener.onChildRemoved(new DataSnapshot(child.getValue()));
		}
		for (Map.Entry<?, ?> child : now.entrySet()) {
			if (!old.containsKey(child.getKey())) {
				// previousChildName is always null in this stub; Firebase passes the preceding
				// sibling's key.
				listener.onChildAdded(new DataSnapshot(child.getValue()), null);
			} else if (!old.get(child.getKey()).equals(child.getValue())) {
				listener.onChildChanged(new DataSnapshot(child.getValue()), null);
			}
		}
	}
}
