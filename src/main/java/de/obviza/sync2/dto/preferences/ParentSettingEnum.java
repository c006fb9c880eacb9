/*
 * Three-state value: NOT_SET beside TRUE and FALSE, distinct from a null reference.
 */
package de.obviza.sync2.dto.preferences;

public enum ParentSettingEnum {
    NOT_SET,
    TRUE,
    FALSE
}
