/*
 * Wraps the Firebase Auth singleton for a Haxe caller: the getters read the current user at once,
 * while sign-in, link and profile calls run as tasks and report back through
 * MobileFirebase.callHaxe. Each event name joins "auth", the method name and "ok" or "fail" with
 * DELIM, so with DELIM "#" an anonymous sign-in reports "auth#signInAnon#ok". Success sends null
 * data; a failed credential call sends the Firebase error code, or "mobfir_unknown_error" for any
 * other exception. init must run first, and MobileFirebase.init does this, because every method
 * reads _auth and DELIM.
 */
package com.norrotra.extension;

import android.net.Uri;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.EmailAuthProvider;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserProfileChangeRequest;

public class MobileFirAuth {
	/**
	 * Set only by init; every other method dereferences it, so any call made before init throws
	 * NullPointerException.
	 */
	private static FirebaseAuth _auth;
	/**
	 * Copied from MobileFirebase.DELIM when init runs, so a later change to that field is not seen
	 * here.
	 */
	private static String DELIM;
	

	public static void init(){
		_auth = FirebaseAuth.getInstance();
		DELIM = MobileFirebase.DELIM;
	
	}

	/**
	 * True for any signed-in user, anonymous ones included.
	 */
	public static boolean isConnected(){
		FirebaseUser currUser = _auth.getCurrentUser();
		return (currUser != null);
	}
	

	/**
	 * Also false when nobody is signed in, so false alone does not mean a permanent account
	 * exists; check isConnected as well.
	 */
	public static boolean isAnonymous(){
		FirebaseUser currUser = _auth.getCurrentUser();
		if(currUser != null){
			return currUser.isAnonymous();
		}else{
			return false;
		}
	}

	/**
	 * Returns "" rather than null when signed out, so the Haxe side can test for an empty string.
	 */
	public static String getCurrUID(){
		FirebaseUser currUser = _auth.getCurrentUser();
		if(currUser != null){
			return currUser.getUid();
		}else{
			return "";
		}
	}

	/**
	 * Only the signed-out case maps to ""; a signed-in user without a display name returns
	 * whatever getDisplayName gives, which can be null.
	 */
	public static String getDisplayName(){
		FirebaseUser currUser = _auth.getCurrentUser();
		if(currUser != null){
			return currUser.getDisplayName();
		}else{
			return "";
		}	
	}

	public static String getProfImgURL(){
		FirebaseUser currUser = _auth.getCurrentUser();
		// Both the user and the photo URI are checked, so "" covers both no user and a user with
		// no photo.
		if(currUser != null && currUser.getPhotoUrl() != null){
			return currUser.getPhotoUrl().toString();
		}else{
			return "";
		}
		
	}

	public static void signInAnon() {
		// The result arrives later on the task listener; the ok event carries no UID, so the
		// caller reads getCurrUID after it.
		_auth.signInAnonymously()
		    .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
		        @Override
		        public void onComplete(Task<AuthResult> task) {
		            if (task.isSuccessful()) {
		                MobileFirebase.callHaxe("auth"+DELIM+"signInAnon"+DELIM+"ok", null);
		            } else {
		            	MobileFirebase.callHaxe("auth"+DELIM+"signInAnon"+DELIM+"fail", null);
		            }
		        }
		    }
		);
	}

	/**
	 * A field changes only if its flag is true and its value is non-null; fields left unset in the
	 * builder stay as they are, so (false, "x", true, url) changes only the photo. Needs a
	 * signed-in user.
	 */
	public static void updateProfile(boolean updateName, String displayName, boolean updatePhoto, String photoURL) {
		FirebaseUser currUser = _auth.getCurrentUser();
		UserProfileChangeRequest.Builder builder = new UserProfileChangeRequest.Builder();
		if(updateName && displayName != null) builder = builder.setDisplayName(displayName);
		// Uri.parse does not validate, so the string reaches Firebase as given.
		if(updatePhoto && photoURL != null) builder = builder.setPhotoUri(Uri.parse(photoURL));

		UserProfileChangeRequest profileUpdates = builder.build();

		currUser.updateProfile(profileUpdates)
		    .addOnCompleteListener(new OnCompleteListener<Void>() {
		        @Override
		        public void onComplete(Task<Void> task) {
		            if (task.isSuccessful()) {
		            	MobileFirebase.callHaxe("auth"+DELIM+"updateProfile"+DELIM+"ok", null);
		            } else {
		            	MobileFirebase.callHaxe("auth"+DELIM+"updateProfile"+DELIM+"fail", null);
		            }
		        }
		    }
		);


	}
	/**
	 * Attaches an email and password to the user already signed in rather than starting a new
	 * session; needs a signed-in user.
	 */
	public static void linkEmailPassword(String email, String password) {
		AuthCredential credential = EmailAuthProvider.getCredential(email, password);

		_auth.getCurrentUser().linkWithCredential(credential)
		    .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
		        @Override
		        public void onComplete(Task<AuthResult> task) {
		            if (task.isSuccessful()) {
		            	MobileFirebase.callHaxe("auth"+DELIM+"linkEmailPassword"+DELIM+"ok", null);
		            } else {
		            	Exception exc = task.getException();
		            	// Only FirebaseAuthException carries an error code; any other exception
		            	// type gets the fixed "mobfir_unknown_error" string.
		            	if(exc instanceof FirebaseAuthException){
		            		FirebaseAuthException err = (FirebaseAuthException) exc;
		            		MobileFirebase.callHaxe("auth"+DELIM+"linkEmailPassword"+DELIM+"fail", err.getErrorCode());
		            	}else{
		            		MobileFirebase.callHaxe("auth"+DELIM+"linkEmailPassword"+DELIM+"fail", "mobfir_unknown_error");
		            	}
		            }
		        }
		    }
		);
	}

	public static void signInEmailPassword(String email, String password) {
		// On success this session replaces any current one, anonymous or not; failures are
		// reported as in linkEmailPassword.
		_auth.signInWithEmailAndPassword(email, password)
		    .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
		        @Override
		        public void onComplete(Task<AuthResult> task) {
		            if (task.isSuccessful()) {
		            	MobileFirebase.callHaxe("auth"+DELIM+"signInEmailPassword"+DELIM+"ok", null);
		            } else {
		            	Exception exc = task.getException();
		            	if(exc instanceof FirebaseAuthException){
		            		FirebaseAuthException err = (FirebaseAuthException) exc;
		            		MobileFirebase.callHaxe("auth"+DELIM+"signInEmailPassword"+DELIM+"fail", err.getErrorCode());
		            	}else{
		            		MobileFirebase.callHaxe("auth"+DELIM+"signInEmailPassword"+DELIM+"fail", "mobfir_unknown_error");
		            	}
		            }
		        }
		    }
		);
	}

	public static void linkWithFacebookToken(String token) {
		// Same flow as linkEmailPassword, with the credential built from a Facebook access token.
		AuthCredential credential = FacebookAuthProvider.getCredential(token);

		_auth.getCurrentUser().linkWithCredential(credential)
		    .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
		        @Override
		        public void onComplete(Task<AuthResult> task) {
		            if (task.isSuccessful()) {
		            	MobileFirebase.callHaxe("auth"+DELIM+"linkWithFacebookToken"+DELIM+"ok", null);
		            } else {
		            	Exception exc = task.getException();
		            	if(exc instanceof FirebaseAuthException){
		            		FirebaseAuthException err = (FirebaseAuthException) exc;
		            		MobileFirebase.callHaxe("auth"+DELIM+"linkWithFacebookToken"+DELIM+"fail", err.getErrorCode());
		            	}else{
		            		MobileFirebase.callHaxe("auth"+DELIM+"linkWithFacebookToken"+DELIM+"fail", "mobfir_unknown_error");
		            	}
		            }
		        }
		    }
		);
	}

	public static void signInWithFacebookToken(String token) {
		
		AuthCredential credential = FacebookAuthProvider.getCredential(token);

		// Signs in with the token credential, whereas linkWithFacebookToken attaches it to the
		// existing user.
		_auth.signInWithCredential(credential)
		    .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
		        @Override
		        public void onComplete(Task<AuthResult> task) {
		            if (task.isSuccessful()) {
		            	MobileFirebase.callHaxe("auth"+DELIM+"signInWithFacebookToken"+DELIM+"ok", null);
		            } else {
		            	Exception exc = task.getException();
		            	if(exc instanceof FirebaseAuthException){
		            		FirebaseAuthException err = (FirebaseAuthException) exc;
		            		MobileFirebase.callHaxe("auth"+DELIM+"signInWithFacebookToken"+DELIM+"fail", err.getErrorCode());
		            	}else{
		            		MobileFirebase.callHaxe("auth"+DELIM+"signInWithFacebookToken"+DELIM+"fail", "mobfir_unknown_error");
		            	}
		            }
		        }
		    }
		);
	}


	public static void signOut(){
		// Takes effect at once and sends no Haxe event; isConnected returns false right after.
		_auth.signOut();
	}

}
