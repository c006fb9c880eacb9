/*
 * Plain holder of two public double arrays, x and y, left unallocated.
 */
package de.obviza.vtrainer.input.recorder;

public class Complex1D {
    public double x[], y[];
}
