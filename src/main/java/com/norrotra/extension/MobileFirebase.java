/*
 * Bridges Haxe calls to the Firebase Realtime Database and, through MobileFirAuth, to Firebase
 * Auth. Writes take a value as a string plus a type tag, turn it into a database value with
 * parseValue and jsonToMap, and can report completion; reads attach listeners whose snapshots are
 * turned into JSON with Gson. Every result goes back through callHaxe with an event name that
 * joins "ref", the path and an action with DELIM, such as "ref#scores/1#setResolved". init must
 * run before any other method, since it creates the Gson instance, the database handle and both
 * listener maps, and initializes MobileFirAuth.
 */
package com.norrotra.extension;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.haxe.extension.Extension;
import org.haxe.lime.HaxeObject;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MobileFirebase extends Extension {
	/**
	 * Separator in every event name; paths are inserted as given, so a "#" inside a path also
	 * appears inside the event name.
	 */
	public static String DELIM = "#";

	/**
	 * Null until setHaxeListener is called; callHaxe drops events while it is null.
	 */
	static HaxeObject _haxeObject;
	static Gson gson;
	static FirebaseDatabase _db;
	/**
	 * Keyed by path, so a second listener added for the same path replaces the stored one, and the
	 * remove methods detach only the stored one.
	 */
	static HashMap<String, ValueEventListener> _refValueListeners;
	static HashMap<String, ChildEventListener> _refChildListeners;
    
	/**
	 * The null check runs at post time, while the Haxe call runs later on the callbackHandler
	 * thread instead of the Firebase or Task thread that raised the event.
	 */
	public static void callHaxe(final String eventName, final String data) {
		if (_haxeObject != null) {
			Extension.callbackHandler.post(new Runnable(){
			    @Override
			    public void run() {
			    	try {
						_haxeObject.call2("onEvent", eventName, data);
					}catch (Exception e) {
						Log.e("trace", "MobileFirebase: call2 Exception");
						Log.e("trace", e.toString());
					}
			    }
			});
		}
	}

	public static void setHaxeListener(HaxeObject haxeObject) {
		_haxeObject = haxeObject;
		
	}

	public static void init(){
		gson = new Gson();
		_db = FirebaseDatabase.getInstance();
		_refValueListeners = new HashMap<String, ValueEventListener>();
		_refChildListeners = new HashMap<String, ChildEventListener>();
		MobileFirAuth.init();
	}


	

	// ------------ REFS -----------

	public static void refPush(final String refPath, final String value, String dataType, final String notifyComplete){
		// Parsing comes before the write, so a bad int or map string throws here and nothing is
		// written.
		Object parsedVal = parseValue(value, dataType);
		DatabaseReference.CompletionListener onComplete = null;
		// notifyComplete is a string; only the exact text "true" adds a callback, and a null value
		// throws NullPointerException.
		if(notifyComplete.equals("true")){
			onComplete = new DatabaseReference.CompletionListener() {
			  @Override
			  public void onComplete(DatabaseError firebaseError, DatabaseReference firebase) {
			    if (firebaseError == null) {
			      callHaxe("ref"+DELIM+refPath+DELIM+"pushResolved", null);
			    } else {
			      callHaxe("ref"+DELIM+refPath+DELIM+"pushRejected", firebaseError.toString());
			    }
			  }
			};	
		}
		// push() creates a child with a generated key first; that key is not sent back to Haxe.
		_db.getReference(refPath).push().setValue(parsedVal, onComplete);

	}

	public static void refSet(final String refPath, final String value, String dataType, final String notifyComplete){
		Object parsedVal = parseValue(value, dataType);
		DatabaseReference.CompletionListener onComplete = null;
		if(notifyComplete.equals("true")){
			onComplete = new DatabaseReference.CompletionListener() {
			  @Override
			  public void onComplete(DatabaseError firebaseError, DatabaseReference firebase) {
			    if (firebaseError == null) {
			      callHaxe("ref"+DELIM+refPath+DELIM+"setResolved", null);
			    } else {
			      callHaxe("ref"+DELIM+refPath+DELIM+"setRejected", firebaseError.toString());
			    }
			  }
			};	
		}

		// setValue replaces everything at the path; an unknown dataType parses to null, and
		// writing null removes the node.
		_db.getReference(refPath).setValue(parsedVal, onComplete);

	}

	/**
	 * The literal value "timestamp" wins over any dataType and becomes the server time. An unknown
	 * dataType gives null, a bad int throws NumberFormatException and bad map text
	 * IllegalArgumentException to the caller.
	 */
	private static Object parseValue(String value, String dataType){
		Object parsedVal = null;
		if(value.equals("timestamp")){
			parsedVal = ServerValue.TIMESTAMP;
		}else if(dataType.equals("bool")){
			parsedVal = value.equals("true");
		}else if(dataType.equals("int")){
			parsedVal = Integer.parseInt(value);
		}else if(dataType.equals("string")){
			parsedVal = value;
		}else if(dataType.equals("map")){
			parsedVal = jsonToMap(value);
		}
		return parsedVal;
	}

	public static void refSetOnDisconnect(final String refPath, final String value, String dataType){
		Object parsedVal = parseValue(value, dataType);
		// The write is held by the server and applied when this client disconnects; no completion
		// is reported.
		_db.getReference(refPath).onDisconnect().setValue(parsedVal);
	}

	public static void refCancelOnDisconnect(final String refPath){
		// Cancels the disconnect writes queued for this path.
		_db.getReference(refPath).onDisconnect().cancel();
	}

	public static void refRemove(final String refPath, final String notifyComplete){
		DatabaseReference.CompletionListener onComplete = null;
		if(notifyComplete.equals("true")){
			onComplete = new DatabaseReference.CompletionListener() {
			  @Override
			  public void onComplete(DatabaseError firebaseError, DatabaseReference firebase) {
			    if (firebaseError == null) {
			      callHaxe("ref"+DELIM+refPath+DELIM+"removeResolved", null);
			    } else {
			      // Unlike push and set, a rejected remove sends null data, so the Haxe side gets
			      // no error text.
			      callHaxe("ref"+DELIM+refPath+DELIM+"removeRejected", null);
			    }
			  }
			};	
		}
		_db.getReference(refPath).removeValue(onComplete);
	}


	public static void addRefValueListener(final String refPath, String once){
		// prepare a listener to be subscribed soon after
		ValueEventListener listener = new ValueEventListener() {

		   @Override
		    public void onDataChange(final DataSnapshot snapshot) {
		   		// Gson serialization runs on the callback handler's thread; callHaxe then posts
		   		// once more, so the event arrives one handler turn later.
		   		Extension.callbackHandler.post(new Runnable(){
				    @Override
				    public void run() {
				    	String data = null;
		   				// An absent node has a null value and is sent as null data; otherwise Gson
		   				// writes the Map, List or primitive tree, so a node {score: 5} arrives as
		   				// {"score":5}.
		   				if(snapshot.getValue() != null) data = gson.toJson(snapshot.getValue());
	    				callHaxe("ref"+DELIM+refPath+DELIM+"value", data);	
				    }
				});
		    }

		    @Override
		    public void onCancelled(DatabaseError error) {
		        // Sent directly, since callHaxe posts to the handler anyway.
		        callHaxe("ref"+DELIM+refPath+DELIM+"snapshotListenerCancelled", null);
		    }
		};

		// register listener
		_refValueListeners.put(refPath, listener);
		// A one-shot read fires once and detaches inside Firebase, but its entry stays in
		// _refValueListeners until removeRefValueListener runs.
		if(once.equals("true")){
			_db.getReference(refPath).addListenerForSingleValueEvent(listener);
		}else{
			_db.getReference(refPath).addValueEventListener(listener);
		}
	}


	public static void removeRefValueListener(final String refPath) {
		final ValueEventListener listener = _refValueListeners.get(refPath);
		// An unknown path is a no-op.
		if(listener != null) {
			_db.getReference(refPath).removeEventListener(listener);
			_refValueListeners.remove(refPath);
		}
	}

	public static void addRefChildListener(final String refPath) {
		// Each child event sends only the child's value; neither its key nor previousChildKey
		// reaches Haxe.
		ChildEventListener childEventListener = new ChildEventListener() {
		    @Override
		    public void onChildAdded(DataSnapshot dataSnapshot, String previousChildKey) {
		        callHaxe("ref"+DELIM+refPath+DELIM+"childAdded", gson.toJson(dataSnapshot.getValue()));
		    }

		    @Override
		    public void onChildChanged(DataSnapshot dataSnapshot, String previousChildKey) {
		        callHaxe("ref"+DELIM+refPath+DELIM+"childChanged", gson.toJson(dataSnapshot.getValue()));
		    }

		    @Override
		    public void onChildRemoved(DataSnapshot dataSnapshot) {
		        callHaxe("ref"+DELIM+refPath+DELIM+"childRemoved", gson.toJson(dataSnapshot.getValue()));
		    }

		    @Override
		    public void onChildMoved(DataSnapshot dataSnapshot, String previousChildKey) {
		        callHaxe("ref"+DELIM+refPath+DELIM+"childMoved", gson.toJson(dataSnapshot.getValue()));
		    }

		    @Override
		    public void onCancelled(DatabaseError databaseError) {
		        callHaxe("ref"+DELIM+refPath+DELIM+"childListenerCancelled", null);
		    }
		};

		_db.getReference(refPath).addChildEventListener(childEventListener);
		_refChildListeners.put(refPath, childEventListener);
	}

	public static void removeRefChildListener(final String refPath){
		final ChildEventListener listener = _refChildListeners.get(refPath);
		// An unknown path is a no-op.
		if(listener != null) {
			_db.getReference(refPath).removeEventListener(listener);
			_refChildListeners.remove(refPath);
		}
	}

	//------ auth related ------
	public static boolean auth_isConnected(){
		// These auth_ wrappers forward to MobileFirAuth unchanged, so the Haxe side binds to this
		// class only; all of them rely on init having run.
		return MobileFirAuth.isConnected();
	}

	public static boolean auth_isAnonymous() {
		return MobileFirAuth.isAnonymous();
	}

	public static String auth_getCurrUID(){
		return MobileFirAuth.getCurrUID();
	}

	public static String auth_getDisplayName(){
		return MobileFirAuth.getDisplayName();
	}

	public static String auth_getProfImgURL(){
		return MobileFirAuth.getProfImgURL();
	}

	public static void auth_signInAnon() {
		MobileFirAuth.signInAnon();
	}

	public static void auth_updateProfile(boolean updateName, String displayName, boolean updatePhoto, String photoURL) {
		MobileFirAuth.updateProfile(updateName, displayName, updatePhoto, photoURL);
	}

	public static void auth_linkEmailPassword(String email, String password) {
		MobileFirAuth.linkEmailPassword(email, password);
	}

	public static void auth_signInEmailPassword(String email, String password) {
		MobileFirAuth.signInEmailPassword(email, password);
	}

	public static void auth_linkWithFacebookToken(String token) {
		MobileFirAuth.linkWithFacebookToken(token);
	}

	public static void auth_signInWithFacebookToken(String token) {
		MobileFirAuth.signInWithFacebookToken(token);
	}

	public static void auth_signOut(){
		MobileFirAuth.signOut();
	}




	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return true;
	}

	/**
	 * Nothing is set up on create; init has to be called explicitly.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onStart() {
		
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onDestroy() {

	}

	@Override
	public void onRestart() {

	}

	// --------- JSON unwrapping ------------

	public static Map<String, Object> jsonToMap(String val) {
	    // A JSONException becomes IllegalArgumentException, the unchecked type that parseValue's
	    // callers see.
	    try {
	        // Text that is not a JSON object throws to the caller, so a "map" write leaves the ref as it was.
	        JSONObject json = new JSONObject(val);
	        if(json != JSONObject.NULL) {
	            return toMap(json);
	        }
	    } catch (JSONException e) { throw new IllegalArgumentException(e); }
	    return null;
	}

	/**
	 * Recursively turns nested JSONObject and JSONArray values into HashMap and ArrayList, giving
	 * Firebase plain Java collections; key order is not kept.
	 */
	public static Map<String, Object> toMap(JSONObject object) throws JSONException {
	    Map<String, Object> map = new HashMap<String, Object>();
	    Iterator<String> keysItr = object.keys();
	    while(keysItr.hasNext()) {
	        String key = keysItr.next();
	        Object value = object.get(key);
	        if(value instanceof JSONArray) {
	            value = toList((JSONArray) value);
	        }
	        else if(value instanceof JSONObject) {
	            value = toMap((JSONObject) value);
	        }
	        // Values that are neither arrays nor objects, JSONObject.NULL included, are stored
	        // unchanged.
	        map.put(key, value);
	    }
	    return map;
	}

	/**
	 * Keeps index order; [1,[2,{"a":3}]] becomes a list holding 1 and a list of 2 and the map
	 * {a=3}.
	 */
	public static List<Object> toList(JSONArray array) throws JSONException {
	    List<Object> list = new ArrayList<Object>();
	    for(int i = 0; i < array.length(); i++) {
	        Object value = array.get(i);
	        if(value instanceof JSONArray) {
	            value = toList((JSONArray) value);
	        }
	        else if(value instanceof JSONObject) {
	            value = toMap((JSONObject) value);
	        }
	        list.add(value);
	    }
	    return list;
	}
}
