/*
 * Drives the auth_ calls of MobileFirebase against the in-memory FirebaseAuth stub, whose tasks
 * complete at once. Each test checks the ordered "auth#call#ok null" or "auth#call#fail CODE"
 * events and then what the getters report. Each test starts signed out.
 */
package com.norrotra.extension;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class AuthTest extends HaxeTest {
	@Before
	public void signedOut() {
		// The stub's signOut only clears the current user, and linked accounts stay in its map.
		MobileFirebase.auth_signOut();
	}

	@Test
	public void anonymousSignIn() {
		MobileFirebase.auth_signInAnon();
		assertEquals(asList("auth#signInAnon#ok null"), events());
		assertTrue(MobileFirebase.auth_isConnected());
		assertTrue(MobileFirebase.auth_isAnonymous());
		assertFalse(MobileFirebase.auth_getCurrUID().isEmpty());
		// An anonymous user has no photo, so a missing URL is expected as an empty string.
		assertEquals("", MobileFirebase.auth_getProfImgURL());
	}

	@Test
	public void profileUpdateChangesOnlyTheFlaggedFields() {
		MobileFirebase.auth_signInAnon();
		MobileFirebase.auth_updateProfile(true, "Ann", true, "https://example.com/ann.png");
		// Both flags are false, so neither Bob nor bob.png should apply, yet the call still
		// reports ok.
		MobileFirebase.auth_updateProfile(false, "Bob", false, "https://example.com/bob.png");
		assertEquals(asList("auth#signInAnon#ok null", "auth#updateProfile#ok null", "auth#updateProfile#ok null"), events());
		assertEquals("Ann", MobileFirebase.auth_getDisplayName());
		assertEquals("https://example.com/ann.png", MobileFirebase.auth_getProfImgURL());
	}

	@Test
	public void emailAndPasswordSignInToTheLinkedAccount() {
		MobileFirebase.auth_signInAnon();
		String uid = MobileFirebase.auth_getCurrUID();
		MobileFirebase.auth_linkEmailPassword("ann@example.com", "secret");
		assertFalse(MobileFirebase.auth_isAnonymous());
		MobileFirebase.auth_signOut();
		// The account exists but the password differs, which gives ERROR_WRONG_PASSWORD.
		MobileFirebase.auth_signInEmailPassword("ann@example.com", "wrong");
		// The email has no @, so the stub rejects it as ERROR_INVALID_EMAIL before any account
		// lookup.
		MobileFirebase.auth_signInEmailPassword("ann.example.com", "secret");
		MobileFirebase.auth_signInEmailPassword("ann@example.com", "secret");
		assertEquals(asList("auth#signInAnon#ok null", "auth#linkEmailPassword#ok null",
				"auth#signInEmailPassword#fail ERROR_WRONG_PASSWORD", "auth#signInEmailPassword#fail ERROR_INVALID_EMAIL",
				"auth#signInEmailPassword#ok null"), events());
		// Signing in again reaches the account that was linked, not a new one, so the uid is
		// unchanged.
		assertEquals(uid, MobileFirebase.auth_getCurrUID());
	}

	@Test
	public void linkingAnEmailThatAnotherAccountHoldsFails() {
		MobileFirebase.auth_signInAnon();
		MobileFirebase.auth_linkEmailPassword("held@example.com", "one");
		MobileFirebase.auth_signInAnon();
		// The email is held by the first account, which is now linked, so this new user's link
		// fails and the user stays anonymous.
		MobileFirebase.auth_linkEmailPassword("held@example.com", "two");
		assertEquals(asList("auth#signInAnon#ok null", "auth#linkEmailPassword#ok null", "auth#signInAnon#ok null",
				"auth#linkEmailPassword#fail ERROR_EMAIL_ALREADY_IN_USE"), events());
		assertTrue(MobileFirebase.auth_isAnonymous());
	}

	@Test
	public void facebookTokenSignsInToTheLinkedAccount() {
		MobileFirebase.auth_signInAnon();
		String uid = MobileFirebase.auth_getCurrUID();
		MobileFirebase.auth_linkWithFacebookToken("fb-token-1");
		MobileFirebase.auth_signOut();
		MobileFirebase.auth_signInWithFacebookToken("fb-token-1");
		// An empty token is malformed in the stub and gives ERROR_INVALID_CREDENTIAL.
		MobileFirebase.auth_signInWithFacebookToken("");
		assertEquals(asList("auth#signInAnon#ok null", "auth#linkWithFacebookToken#ok null",
				"auth#signInWithFacebookToken#ok null", "auth#signInWithFacebookToken#fail ERROR_INVALID_CREDENTIAL"), events());
		assertEquals(uid, MobileFirebase.auth_getCurrUID());
	}

	@Test
	public void signOutLeavesNoUser() {
		MobileFirebase.auth_signInAnon();
		MobileFirebase.auth_signOut();
		assertFalse(MobileFirebase.auth_isConnected());
		assertFalse(MobileFirebase.auth_isAnonymous());
		assertEquals("", MobileFirebase.auth_getCurrUID());
	}
}
