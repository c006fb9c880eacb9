/*
 * Carries one unit between client and server: its id, owner, name, position and the subject it
 * belongs to, given as an IdToOwner pair of subject id and owner.
 */
package de.obviza.sync2.dto;

/**
 * Content of a unit as exchanged with the server.
 */
public class UnitContent extends BaseContentBusinessObject {

    private String id;
    private String ownerId;
    private String name;
    /**
     * Boxed Integer, so a unit without a given position keeps null instead of zero.
     */
    private Integer order;
    private IdToOwner subjectIdToOwner;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getOrder() {
        return order;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }

    public IdToOwner getSubjectIdToOwner() {
        return subjectIdToOwner;
    }

    public void setSubjectIdToOwner(IdToOwner subjectIdToOwner) {
        this.subjectIdToOwner = subjectIdToOwner;
    }
}
