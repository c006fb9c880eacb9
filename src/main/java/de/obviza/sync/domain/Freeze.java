/*
 * Records a freeze period for a subject as a Content item, with start and end dates, a subject id
 * and a server modification date. The size is recomputed through JsonSerializer on each call, and
 * toString lists the fields by reflection.
 */
package de.obviza.sync.domain;

import com.google.gson.annotations.SerializedName;

import de.obviza.sync.serialization.JsonSerializer;
import de.obviza.sync.serialization.Skip;

import java.util.Date;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class Freeze extends DomainBase implements Content {

    // serialization date which is saved locally
    @Skip
    private Date savedOn;

    // Size in bytes calculated by serializer
    @Skip
    private int size;

    @SerializedName("startFreeze")
    private Date startFreeze;

    @SerializedName("endFreeze")
    private Date endFreeze;

    private String subjectId;

    @SerializedName("modifiedOn")
    private Date modifiedOn;

    public Date getModifiedOn() {
	return modifiedOn;
    }

    public void setModifiedOn(Date timeStamp) {
	this.modifiedOn = timeStamp;
    }

    @Override
    public int getSize() {
	// Computed on each call, not read from the size field that setSize writes.
	return JsonSerializer.size(this);
    }

    public Date getStartFreeze() {
	return startFreeze;
    }

    public void setStartFreeze(Date startFreeze) {
	this.startFreeze = startFreeze;
    }

    public Date getEndFreeze() {
	return endFreeze;
    }

    public void setEndFreeze(Date endFreeze) {
	this.endFreeze = endFreeze;
    }

    public String getSubjectId() {
	return subjectId;
    }

    public void setSubjectId(String subjectId) {
	this.subjectId = subjectId;
    }

    public void setSize(int size) {
	this.size = size;
    }

    public Date getSavedOn() {
	return savedOn;
    }

    public void setSavedOn(Date savedOn) {
	this.savedOn = savedOn;
    }

    @Override
    public String toString() {
	return ToStringBuilder.reflectionToString(this);
    }
}
