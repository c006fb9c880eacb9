/*
 * Content item with no fields beyond DomainBase, sized through JsonSerializer.
 */
package de.obviza.sync.domain;

import de.obviza.sync.serialization.JsonSerializer;

public class Relogin extends DomainBase implements Content {

	@Override
	public int getSize() {
		return JsonSerializer.size(this);
	}

}
