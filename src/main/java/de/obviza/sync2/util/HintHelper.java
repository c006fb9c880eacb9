/*
 * Declares an enum with no constants and no members, so it has no instances.
 */
package de.obviza.sync2.util;

public enum HintHelper {
    ;
}
