package de.obviza.sync2.request;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Request;

import java.io.IOException;

/**
 * Sends a request again when it fails with an I/O error or a server error (5xx), up to
 * MAX_RETRIES extra attempts.
 */
public class RetryInterceptor implements Interceptor {

    private static final int MAX_RETRIES = 2;

    @Override
    public com.squareup.okhttp.Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        IOException lastError = null;
        for (int attempt = 0; attempt <= MAX_RETRIES; attempt++) {
            try {
                com.squareup.okhttp.Response response = chain.proceed(request);
                if (response.code() < 500 || attempt == MAX_RETRIES) {
                    return response;
                }
                response.body().close();
            } catch (IOException e) {
                lastError = e;
            }
        }
        throw lastError;
    }
}
