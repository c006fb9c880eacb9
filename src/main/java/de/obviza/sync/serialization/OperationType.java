/*
 * Operation codes carried with each command. toString yields the code as text, for example "0" for
 * DELETE, and forValue maps a code back, giving null for any code not listed.
 */
package de.obviza.sync.serialization;

import java.util.HashMap;
import java.util.Map;

public enum OperationType {
	DELETE(0), UPDATE_CREATE(1);
    public static final int C_DEFAULT_OPERATION = 1;
    private static final Map<Integer, OperationType> TYPES_BY_VALUE = new HashMap<>();

    static {
        for (OperationType type : OperationType.values()) {
            TYPES_BY_VALUE.put(type.value, type);
        }
    }

    private final int value;
    OperationType(int value) {
        this.value = value;
    }

    public static OperationType forValue(int value) {
        return TYPES_BY_VALUE.get(value);
    }
    @Override
    public String toString() {
        return Integer.toString(value);
    }
}
