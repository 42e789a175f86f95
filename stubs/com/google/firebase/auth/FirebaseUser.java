// Stand-in for Firebase Auth's user account, kept in memory by FirebaseAuth.
package com.google.firebase.auth;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseUser {
	private final String uid = UUID.randomUUID().toString();
	private boolean anonymous = true;
	private String displayName;
	private Uri photoUrl;
	String password;

	public String getUid() {
		return uid;
	}

	public boolean isAnonymous() {
		return anonymous;
	}

	public String getDisplayName() {
		return displayName;
	}

	public Uri getPhotoUrl() {
		return photoUrl;
	}

	public Task<Void> updateProfile(UserProfileChangeRequest request) {
		if (request.displayName != null) displayName = request.displayName;
		if (request.photoUri != null) photoUrl = request.photoUri;
		return Tasks.forResult(null);
	}

	/**
	 * Checks no password rules, whereas Firebase Auth rejects a password under six characters with
	 * ERROR_WEAK_PASSWORD.
	 */
	public Task<AuthResult> linkWithCredential(AuthCredential credential) {
		if (credential.invalid() != null) return FirebaseAuth.failure(credential.invalid());
		FirebaseUser owner = FirebaseAuth.getInstance().accounts.get(credential.account());
		if (owner != null && owner != this) {
			return FirebaseAuth.failure(credential.email ? "ERROR_EMAIL_ALREADY_IN_USE" : "ERROR_CREDENTIAL_ALREADY_IN_USE");
		}
		link(credential);
		return Tasks.forResult(null);
	}

	void link(AuthCredential credential) {
		FirebaseAuth.getInstance().accounts.put(credential.account(), this);
		if (credential.email) password = credential.password;
		anonymous = false;
	}
}
