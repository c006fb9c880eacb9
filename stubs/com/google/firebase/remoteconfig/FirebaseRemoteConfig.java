// Stand-in for com.google.firebase.remoteconfig.FirebaseRemoteConfig (firebase-config not served):
// no remote fetch on this machine, so every key answers the library's static default
// (false, "", 0) unless a value was put into the in-memory config.
package com.google.firebase.remoteconfig;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {

    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();
    private final Map<String, String> values = new HashMap<>();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public FirebaseRemoteConfigValue getValue(String key) {
        String value = values.containsKey(key) ? values.get(key) : "";
        return new FirebaseRemoteConfigValue() {
            @Override
            public String asString() {
                return value;
            }

            @Override
            public boolean asBoolean() {
                return "true".equalsIgnoreCase(value) || "1".equals(value);
            }

            @Override
            public String toString() {
                return value;
            }
        };
    }

    public boolean getBoolean(String key) {
        return getValue(key).asBoolean();
    }

    public String getString(String key) {
        return getValue(key).asString();
    }
}
