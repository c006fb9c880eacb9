package de.obviza.sync2.ui.card_edit.recorder;

/**
 * Forward Fourier transform of n real samples, done in place. The result is packed as
 * x[0] = sum, then for k = 1 .. the real and imaginary part of coefficient k in x[2k-1], x[2k],
 * and for even n the last coefficient (real only) in x[n-1].
 */
public class RealDoubleFFT {

    private final int n;
    private final double[] cos;
    private final double[] sin;

    public RealDoubleFFT(int n) {
        this.n = n;
        cos = new double[n];
        sin = new double[n];
        for (int i = 0; i < n; i++) {
            cos[i] = Math.cos(2 * Math.PI * i / n);
            sin[i] = Math.sin(2 * Math.PI * i / n);
        }
    }

    public void ft(double[] x) {
        double[] out = new double[n];
        for (int k = 0; k <= n / 2; k++) {
            double re = 0;
            double im = 0;
            for (int t = 0; t < n; t++) {
                int idx = (int) ((long) k * t % n);
                re += x[t] * cos[idx];
                im -= x[t] * sin[idx];
            }
            if (k == 0) {
                out[0] = re;
            } else if (2 * k == n) {
                out[n - 1] = re;
            } else {
                out[2 * k - 1] = re;
                out[2 * k] = im;
            }
        }
        System.arraycopy(out, 0, x, 0, n);
    }
}
