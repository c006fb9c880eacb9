package de.obviza.sync.domain;

import java.io.Serializable;

/**
 * Interface for every type of data which can be
 * pushed to or pulled from the server
 *
 */
public interface Content extends Serializable
{
	/**
	 * @return The size of the object in bytes
	 */
	public int getSize();
}
