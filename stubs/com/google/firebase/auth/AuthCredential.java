// Stand-in for Firebase Auth's credential: an email and password, or a Facebook token.
package com.google.firebase.auth;

public class AuthCredential {
	final boolean email;
	final String id, password;

	AuthCredential(boolean email, String id, String password) {
		this.email = email;
		this.id = id;
		this.password = password;
	}

	/** Null for a well-formed credential, else the error code that the service gives for it. */
	String invalid() {
		if (email) return id.contains("@") ? null : "ERROR_INVALID_EMAIL";
		return id.isEmpty() ? "ERROR_INVALID_CREDENTIAL" : null;
	}

	String account() {
		return (email ? "password:" : "facebook.com:") + id;
	}
}
