/*
 * Stand-in for firebase-auth (not served here): email accounts kept in memory. Signing in
 * succeeds for an account created with the same password; creating an existing one fails.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private final Map<String, String> accounts = new HashMap<>();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public synchronized Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        if (password.equals(accounts.get(email))) {
            return Tasks.forResult(new AuthResult() { });
        }
        return Tasks.forException(new IllegalArgumentException("No account for " + email));
    }

    public synchronized Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        if (accounts.containsKey(email)) {
            return Tasks.forException(new IllegalStateException("Account exists: " + email));
        }
        accounts.put(email, password);
        return Tasks.forResult(new AuthResult() { });
    }
}
