/*
 * Maps numeric operation codes to constants: 0 is CREATE_UPDATE and 1 is DELETE.
 */
package de.obviza.sync2.dto;

import java.util.HashMap;
import java.util.Map;

public enum OperationType {

    /**
     * Create or Update
     */
    CREATE_UPDATE(0),
    /**
     * Delete
     */
    DELETE(1);

    private static final Map<Integer, OperationType> TYPES_BY_VALUE = new HashMap<>();

    static {
        for (OperationType operationType : values()) {
            TYPES_BY_VALUE.put(operationType.value, operationType);
        }
    }

    private final int value;

    OperationType(int value) {
        this.value = value;
    }

    /**
     * The int is boxed for the map lookup; any code other than 0 or 1 gives null.
     */
    public static OperationType forValue(int value) {
        return TYPES_BY_VALUE.get(value);
    }

}
