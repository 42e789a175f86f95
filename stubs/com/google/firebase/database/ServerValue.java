// Stand-in for Firebase Realtime Database's server values: the placeholder a write turns into the time.
package com.google.firebase.database;

import java.util.Collections;
import java.util.Map;

public class ServerValue {
	public static final Map<String, String> TIMESTAMP = Collections.singletonMap(".sv", "timestamp");
}
