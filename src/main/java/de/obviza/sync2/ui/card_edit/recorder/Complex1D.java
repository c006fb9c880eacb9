/*
 * Holds two public double arrays, x and y, with no methods.
 */
package de.obviza.sync2.ui.card_edit.recorder;

public class Complex1D {
	public double[] x;
	public double[] y;
}
