package de.obviza.vtrainer.billing.util;

/**
 * Exception thrown when something went wrong with in-app billing (= IAB).
 * An IabException wraps an IabResult (an error result).
 */
public class IabException extends Exception {

    IabResult mResult;


    public IabException(IabResult r) {
        // No underlying cause; only the error result is carried.
        this(r, null);
    }


    public IabException(int response, String message) {
        this(new IabResult(response, message));
    }


    public IabException(IabResult r, Exception cause) {
        // Message comes from the result, so getMessage() equals r.getMessage(); a null result
        // throws NullPointerException here.
        super(r.getMessage(), cause);
        mResult = r;
    }


    public IabException(int response, String message, Exception cause) {
        this(new IabResult(response, message), cause);
    }


    /**
     * Returns the {@link IabResult} (an error result) associated with
     * this in-app billing exception.
     *
     * @return the associated error result
     */
    public IabResult getResult() {
        return mResult;
    }
}
