/*
 * Runs a strategy's doRequest as a Callable and wraps the resulting stream, which may be null, in
 * RequestReturnData; it does not process the response.
 */
package de.obviza.sync.request;

import java.io.InputStream;
import java.util.concurrent.Callable;

public class FutureRequestTask implements Callable<RequestReturnData> {
    
    private RequestResponseStrategy strategy;
    
    public FutureRequestTask(RequestResponseStrategy strategy) {
        this.strategy = strategy;
    }

    @Override
    public RequestReturnData call() {
        InputStream inputStream = strategy.doRequest();
        return new RequestReturnData(inputStream);
    }
}
