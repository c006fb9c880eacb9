/*
 * Holds the event category and action labels for the interactive tour.
 */
package de.obviza.sync2.util;

public class GAStrings {
    public static String IA_CATEGORY = "Interactive Tour";
    public static String IA_FINISHED = "Interactive tour finished";
    public static String IA_DISMISSED = "Interactive tour dismissed";
}
