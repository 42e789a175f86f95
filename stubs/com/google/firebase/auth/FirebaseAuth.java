// Stand-in for Firebase Auth, the sign-in service (not rebuilt): accounts in memory, tasks that
// complete at once.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class FirebaseAuth {
	private static final FirebaseAuth instance = new FirebaseAuth();

	/** The account that each linked email or Facebook token signs in to. */
	final Map<String, FirebaseUser> accounts = new HashMap<String, FirebaseUser>();
	private FirebaseUser currentUser;

	public static FirebaseAuth getInstance() {
		return instance;
	}

	static Task<AuthResult> failure(String errorCode) {
		return Tasks.forException(new FirebaseAuthException(errorCode, errorCode));
	}

	public FirebaseUser getCurrentUser() {
		return currentUser;
	}

	private Task<AuthResult> signIn(FirebaseUser user) {
		currentUser = user;
		return Tasks.forResult(null);
	}

	/**
	 * Always a new user in this stub; Firebase returns the signed-in anonymous user if there is
	 * one.
	 */
	public Task<AuthResult> signInAnonymously() {
		return signIn(new FirebaseUser());
	}

	public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
		AuthCredential credential = EmailAuthProvider.getCredential(email, password);
		if (credential.invalid() != null) return failure(credential.invalid());
		FirebaseUser user = accounts.get(credential.account());
		if (user == null) return failure("ERROR_USER_NOT_FOUND");
		if (!user.password.equals(password)) return failure("ERROR_WRONG_PASSWORD");
		return signIn(user);
	}

	/** A Facebook token signs in to the account linked to it, or to a new one linked now. */
	public Task<AuthResult> signInWithCredential(AuthCredential credential) {
		if (credential.invalid() != null) return failure(credential.invalid());
		FirebaseUser user = accounts.get(credential.account());
		if (user == null) {
			user = new FirebaseUser();
			user.link(credential);
		}
		return signIn(user);
	}

	public void signOut() {
		currentUser = null;
	}
}
