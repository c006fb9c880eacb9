package de.obviza.sync.request;

import java.io.InputStream;

/**
 * The Interface RequestResponseStrategy.
 */
public interface RequestResponseStrategy {

	/**
	 * Do request.
	 *
	 * @return the input stream
	 */
	InputStream doRequest();
    
    /**
     * Process response.
     *
     * @param response the response
     */
    void processResponse(InputStream response);
	

}
