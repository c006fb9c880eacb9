/*
 * Describes a subject as a Content item: its name, owner, primary and secondary languages, in-app
 * id, media map, and active and cascade-delete flags. Fields are mapped to JSON keys by
 * @SerializedName, while imageUrl, savedOn and size are marked @Skip. Size is recomputed through
 * JsonSerializer on each call, and toString lists the fields by reflection.
 */
package de.obviza.sync.domain;

import com.google.gson.annotations.SerializedName;

import de.obviza.sync.serialization.JsonSerializer;
import de.obviza.sync.serialization.Skip;

import java.util.Date;
import java.util.Map;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class Subject extends DomainBase implements Content {

	@SerializedName("active")
	private Boolean active;

	@SerializedName("cascadeDelete")
	private Boolean cascadeDelete;
	@Skip
	private String imageUrl;
	
	@SerializedName("inAppId")
	private String inAppId;

	// list of name of files associated with subject
	@SerializedName("subjectMedia")
	private Map<String, String> subjectMedia;

	@SerializedName("name")
	private String name;
	// serialisation date taken from sever
	@SerializedName("modifiedOn")
	private Date modifiedOn;

	@SerializedName("ownerId")
	private String ownerId;
	@SerializedName("primaryLang")
	private String primaryLang;

	@SerializedName("secondaryLang")
	private String secondaryLang;

	// serialization date which is saved locally
	@Skip
	private Date savedOn;
	// Size in bytes calculated by serializer
	@Skip
	private int size;

	/**
	 * Leaves every field null, or zero for size.
	 */
	public Subject() {

	}

	/**
	 * Sets only the name, from table_name.
	 */
	public Subject(String table_name) {
		super();
		this.name = table_name;

	}

	/**
	 * The argument order differs from the field layout: table_name goes to name, fb_id to ownerId,
	 * main_lang and second_lang to the two languages, and the last argument, fb_management_id, to
	 * inAppId.
	 */
	public Subject(String table_name, String fb_id, String main_lang,
			String second_lang, String fb_management_id) {
		super();
		this.name = table_name;
		this.inAppId = fb_management_id;
		this.ownerId = fb_id;
		this.primaryLang = main_lang;
		this.secondaryLang = second_lang;

	}

	public Boolean getCascadeDelete() {
		return cascadeDelete;
	}

	public void setCascadeDelete(Boolean cascadeDelete) {
		this.cascadeDelete = cascadeDelete;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getInAppId() {
		return inAppId;
	}

	public void setInAppId(String inAppID) {
		this.inAppId = inAppID;
	}

	public Map<String, String> getSubjectMedia() {
		return subjectMedia;
	}

	public void setSubjectMedia(Map<String, String> subjectMedia) {
		this.subjectMedia = subjectMedia;
	}

	@Override
	public int getSize() {
		// Computed on each call through JsonSerializer.size(this), not from the size field.
		return JsonSerializer.size(this);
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

	public Date getModifiedOn() {
		return modifiedOn;
	}

	public void setModifiedOn(Date modifiedOn) {
		this.modifiedOn = modifiedOn;
	}

	public Boolean getActive() {
		return active;
	}

	public void setActive(Boolean active) {
		this.active = active;
	}

	public String getPrimaryLang() {
		return primaryLang;
	}

	public void setPrimaryLang(String primaryLang) {
		this.primaryLang = primaryLang;
	}

	public String getSecondaryLang() {
		return secondaryLang;
	}

	public void setSecondaryLang(String secondaryLang) {
		this.secondaryLang = secondaryLang;
	}

	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this);
	}
}
