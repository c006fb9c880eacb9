/*
 * Wraps a set of IdToOwner entries; the set is null until setIds is called.
 */
package de.obviza.sync2.dto;

import java.util.Set;

public class IdToOwnerList extends BaseBusinessObject {
    private Set<IdToOwner> ids;

    public Set<IdToOwner> getIds() {
        return ids;
    }

    public void setIds(Set<IdToOwner> ids) {
        this.ids = ids;
    }
}
