// Stand-in for the old in-app billing helper's IabResult (the Play Store IAB v3 service it talked
// to is not available): a response code with its message; 0 is success.
package de.obviza.vtrainer.billing.util;

public class IabResult {

    private final int mResponse;
    private final String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        mMessage = message != null ? message : "response " + response;
    }

    public int getResponse() {
        return mResponse;
    }

    public String getMessage() {
        return mMessage;
    }

    public boolean isSuccess() {
        return mResponse == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + mMessage;
    }
}
