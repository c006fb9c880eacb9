package de.obviza.sync2.dto;

import java.io.Serializable;

/**
 * Base of the transfer objects exchanged with the server. Two objects of the same class are equal
 * here and every object hashes to 1; subclasses fold their own fields in on top of that.
 */
public class BaseBusinessObject implements Serializable {

    @Override
    public boolean equals(Object o) {
        return o != null && getClass() == o.getClass();
    }

    @Override
    public int hashCode() {
        return 1;
    }
}
