/*
 * Holds the single data-binding resource id, _all, with value 0.
 */
package de.obviza.freeversion.beta;

public class BR {
  public static final int _all = 0;
}
