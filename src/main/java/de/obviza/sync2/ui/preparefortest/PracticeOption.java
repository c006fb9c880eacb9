/*
 * Four practice option values, passed as a Serializable intent extra.
 */
package de.obviza.sync2.ui.preparefortest;

public enum PracticeOption {
    ACTIVE,
    ORIGINAL,
    OPPOSITE,
    BOTH
}
