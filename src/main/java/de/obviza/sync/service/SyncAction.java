/*
 * Kinds of request tasks, each with a fixed integer code. getValue returns the code, and forValue
 * maps it back through a lookup map filled once at class load, returning null for unknown codes.
 */
package de.obviza.sync.service;

import java.util.HashMap;
import java.util.Map;

public enum SyncAction {
    CONTENT_GET(0), INIT_CONTENT(1), SYNCHRONIZE_CONTENT(2), PUT_DELETE_CONTENT(3), GET_CHUNK(4), PUT_CHUNK(5);

    private static final Map<Integer, SyncAction> ACTION_BY_VALUE = new HashMap<>();

    static {
        for (SyncAction action : SyncAction.values()) {
            ACTION_BY_VALUE.put(action.value, action);
        }
    }

    private final int value;

    SyncAction(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static SyncAction forValue(int value) {
        return ACTION_BY_VALUE.get(value);
    }
}
