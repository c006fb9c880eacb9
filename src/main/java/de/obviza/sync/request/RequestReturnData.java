package de.obviza.sync.request;

import java.io.InputStream;

/**
 * The Class RequestReturnData.
 */
public class RequestReturnData {
	
	/** The response. */
	private InputStream response;
	
	/**
	 * Gets the response.
	 *
	 * @return the response
	 */
	public InputStream getResponse() {
		return response;
	}
	
	/**
	 * Instantiates a new request return data.
	 *
	 * @param response the response
	 */
	public RequestReturnData(InputStream response) {
		super();
		this.response = response;
	}

	
}
