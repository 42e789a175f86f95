// Stand-in for Firebase Auth's sign-in result; its caller reads only whether the task succeeded.
package com.google.firebase.auth;

public interface AuthResult {
}
