/*
 * Two sets of theme strings, each holding a key name, a default value and a dark value.
 */
package de.obviza.sync2.util;

public interface ThemeHelper {

    String DNS_THEM_KEY = "mode";
    String DNS_DEFAULT_MODE = "light";
    String DNS_DARK_MODE = "dark";

    String PXP_THEME_KEY = "theme=";
    String PXP_DEFAULT_MODE = "default";
    String PXP_DARK_MODE = "darkMode";

}
