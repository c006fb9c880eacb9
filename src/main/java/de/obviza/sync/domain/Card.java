/*
 * Holds one flashcard's question and answer texts, examples, transcriptions, media maps and sync
 * metadata as a Content item. Gson maps most fields to JSON keys through @SerializedName, while
 * savedOn and size are marked @Skip instead. The size is computed on demand by JsonSerializer, and
 * equals compares the card's content fields one by one.
 */
package de.obviza.sync.domain;

import com.google.gson.annotations.SerializedName;

import de.obviza.sync.serialization.JsonSerializer;
import de.obviza.sync.serialization.Skip;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * Extends DomainBase, but equals never calls super.equals, so inherited state plays no part in
 * card equality.
 */
public class Card extends DomainBase implements Content {

	@SerializedName("answer")
	private String answer;
	
	@SerializedName("answerExample")
	private String answerExample;


	/**
	 * The answer side's media as a string-to-string map; equals compares it with Map.equals, so
	 * entry order does not matter and null only matches null.
	 */
	@SerializedName("answerMedia")
	private Map<String, String> answerMedia;
	
	@SerializedName("answerTranscription")
	private String answerTranscription;
	
	/**
	 * Sent and received under the key cdbid but left out of equals, so cards differing only here
	 * compare equal.
	 */
	@SerializedName("cdbid")
	private Long cdbid;

	/**
	 * Uses the JSON key createdOn, but its accessors are named getCreationDate and
	 * setCreationDate, so a search by field name misses them.
	 */
	@SerializedName("createdOn")
	private Date createdOn;
	
	@SerializedName("favorite")
	private Boolean favorite;
	// serialisation date taken from sever
	@SerializedName("modifiedOn")
	private Date modifiedOn;
	
	@SerializedName("otherCardId")
	private String otherCardId;
	
	@SerializedName("ownerId")
	private String ownerId;
	
	@SerializedName("pictures")
	private Map<String, String> pictures;
	
	@SerializedName("pureDesktop")
	private String pureDesktop;
	
	@SerializedName("pureIphone")
	private String pureIphone;
	
	@SerializedName("question")
	private String question;
	
	@SerializedName("questionExample")
	private String questionExample;
	
	@SerializedName("questionMedia")
	private Map<String, String> questionMedia;
	
	@SerializedName("questionTranscription")
	private String questionTranscription;
	
	// serialization date which is saved locally
	@Skip
	private Date savedOn;
	
	// Size in bytes calculated by serializer
	@Skip
	private int size;
	
	/**
	 * skipList, subjectId, pureDesktop and pureIphone are serialized but, like cdbid, ignored by
	 * equals.
	 */
	@SerializedName("skipList")
	private List<String> skipList;

	@SerializedName("subjectId")
	private String subjectId;
	
	@SerializedName("swappable")
	private Boolean swappable;
	
	@SerializedName("swapped")
	private Boolean swapped;

	public List<String> getSkipList() {
		return skipList;
	}

	public void setSkipList(List<String> skipList) {
		this.skipList = skipList;
	}

	public String getPureDesktop() {
		return pureDesktop;
	}

	public void setPureDesktop(String pureDesktop) {
		this.pureDesktop = pureDesktop;
	}

	public String getPureIphone() {
		return pureIphone;
	}

	public void setPureIphone(String pureIphone) {
		this.pureIphone = pureIphone;
	}

	@Override
	public int getSize() {
		// Computed on each call through JsonSerializer.size(this) rather than taken from the size
		// field, so edits to the card show up in the result at once.
		return JsonSerializer.size(this);
	}

	public void setSize(int size) {
		this.size = size;
	}

	public Long getCdbid() {
		return cdbid;
	}

	public void setCdbid(Long cdbid) {
		this.cdbid = cdbid;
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

	/**
	 * The parameter is named userId, but the value is stored in ownerId, the field behind the JSON
	 * key ownerId.
	 */
	public void setOwnerId(String userId) {
		this.ownerId = userId;
	}

	public String getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	
	public Boolean getSwapped() {
		return swapped;
	}

	public void setSwapped(Boolean swapped) {
		this.swapped = swapped;
	}

	public Date getCreationDate() {
		return createdOn;
	}

	public void setCreationDate(Date createDate) {
		this.createdOn = createDate;
	}

	public Date getModifiedOn() {
		return modifiedOn;
	}

	public void setModifiedOn(Date modifiedOn) {
		this.modifiedOn = modifiedOn;
	}

	public String getOtherCardId() {
		return otherCardId;
	}

	public void setOtherCardId(String otherCardId) {
		this.otherCardId = otherCardId;
	}

	public String getQuestionTranscription() {
		return questionTranscription;
	}

	public void setQuestionTranscription(String questionTranscription) {
		this.questionTranscription = questionTranscription;
	}

	public String getAnswerTranscription() {
		return answerTranscription;
	}

	public void setAnswerTranscription(String answerTranscription) {
		this.answerTranscription = answerTranscription;
	}

	public String getQuestionExample() {
		return questionExample;
	}

	public void setQuestionExample(String questionExample) {
		this.questionExample = questionExample;
	}

	public String getAnswerExample() {
		return answerExample;
	}

	public void setAnswerExample(String answerExample) {
		this.answerExample = answerExample;
	}

	public Map<String, String> getPictures() {
		return pictures;
	}

	public void setPictures(Map<String, String> pictures) {
		this.pictures = pictures;
	}

	public Map<String, String> getAnswerMedia() {
		return answerMedia;
	}

	public void setAnswerMedia(Map<String, String> answerMedia) {
		this.answerMedia = answerMedia;
	}

	public Map<String, String> getQuestionMedia() {
		return questionMedia;
	}

	public void setQuestionMedia(Map<String, String> questionMedia) {
		this.questionMedia = questionMedia;
	}

	public Boolean getFavorite() {
		return favorite;
	}

	public void setFavorite(Boolean favorite) {
		this.favorite = favorite;
	}

	public Boolean getSwappable() {
		return swappable;
	}

	public void setSwappable(Boolean swappable) {
		this.swappable = swappable;
	}

	/**
	 * Checks sixteen fields with a null-safe pattern: two nulls match, while a null against a
	 * non-null does not. For example, two cards that differ only in cdbid (1 versus 2), savedOn or
	 * subjectId are still equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Requires an exact class match, so an instance of a Card subclass never equals a plain
		// Card, even when every field is the same.
		if (getClass() != obj.getClass())
			return false;
		Card other = (Card) obj;
		if (answer == null) {
			if (other.answer != null)
				return false;
		} else if (!answer.equals(other.answer))
			return false;
		if (answerExample == null) {
			if (other.answerExample != null)
				return false;
		} else if (!answerExample.equals(other.answerExample))
			return false;
		if (answerTranscription == null) {
			if (other.answerTranscription != null)
				return false;
		} else if (!answerTranscription.equals(other.answerTranscription))
			return false;
		if (answerMedia == null) {
			if (other.answerMedia != null)
				return false;
		} else if (!answerMedia.equals(other.answerMedia))
			return false;
		// Date.equals compares millisecond time values, so createdOn and modifiedOn must agree to
		// the millisecond.
		if (createdOn == null) {
			if (other.createdOn != null)
				return false;
		} else if (!createdOn.equals(other.createdOn))
			return false;
		// These are Boolean wrappers, so a null favorite does not equal Boolean.FALSE.
		if (favorite == null) {
			if (other.favorite != null)
				return false;
		} else if (!favorite.equals(other.favorite))
			return false;
		if (modifiedOn == null) {
			if (other.modifiedOn != null)
				return false;
		} else if (!modifiedOn.equals(other.modifiedOn))
			return false;
		if (otherCardId == null) {
			if (other.otherCardId != null)
				return false;
		} else if (!otherCardId.equals(other.otherCardId))
			return false;
		if (ownerId == null) {
			if (other.ownerId != null)
				return false;
		} else if (!ownerId.equals(other.ownerId))
			return false;
		if (pictures == null) {
			if (other.pictures != null)
				return false;
		} else if (!pictures.equals(other.pictures))
			return false;
		if (question == null) {
			if (other.question != null)
				return false;
		} else if (!question.equals(other.question))
			return false;
		if (questionExample == null) {
			if (other.questionExample != null)
				return false;
		} else if (!questionExample.equals(other.questionExample))
			return false;
		if (questionTranscription == null) {
			if (other.questionTranscription != null)
				return false;
		} else if (!questionTranscription.equals(other.questionTranscription))
			return false;
		if (swappable == null) {
			if (other.swappable != null)
				return false;
		} else if (!swappable.equals(other.swappable))
			return false;
		if (swapped == null) {
			if (other.swapped != null)
				return false;
		} else if (!swapped.equals(other.swapped))
			return false;
		if (questionMedia == null) {
			if (other.questionMedia != null)
				return false;
		} else if (!questionMedia.equals(other.questionMedia))
			return false;
		return true;
	}

	@Override
	public String toString() {
		// Lists fields by reflection, so new fields appear here without any edit.
		return ToStringBuilder.reflectionToString(this);
	}
	
}
