// Stand-in for com.google.firebase.remoteconfig.FirebaseRemoteConfigValue (firebase-config not served).
package com.google.firebase.remoteconfig;

public interface FirebaseRemoteConfigValue {
    String asString();

    boolean asBoolean();
}
