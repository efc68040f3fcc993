package com.google.firebase.iid;

import java.util.UUID;

/**
 * Stand-in for Firebase's instance id, which can't be had here: a token made once and kept for the
 * life of the install (this process).
 */
public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /**
     * Never null here; Firebase's may be.
     */
    public String getToken() {
        return token;
    }
}
