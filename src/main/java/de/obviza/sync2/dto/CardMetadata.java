/*
 * Gathers a card's activation state from the content database, across every unit and subject it
 * belongs to, plus the question answer ids per learn direction, into one object for
 * synchronization. getInstance runs the DAO queries and builds the object. validate checks that
 * both directions are present and fills in missing previous-activation entries. getPosition merges
 * rows that describe the same card, unit and subject.
 */
package de.obviza.sync2.dto;

import de.obviza.sync2.db.content.ContentDAOFactory;
import de.obviza.sync2.db.content.entity.ActivationEntity;
import de.obviza.sync2.db.content.entity.ActivationPreviousEntity;
import de.obviza.sync2.db.content.entity.CardEntity;
import de.obviza.sync2.db.content.entity.SubjectEntity;
import de.obviza.sync2.db.content.entity.UnitEntity;
import de.obviza.util.Log;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class CardMetadata extends BaseBusinessObject {
  private String oppositeQAId;
  private List<CardContentMetadata> activationStatus = new ArrayList<>();

  private Map<LearnDirection, String> learningProgress = new TreeMap<>();
  private Date modificationDate;

  /**
   * Transient, so serializers that honour the modifier skip it; getInstance never sets it.
   */
  private transient String questionAnswerId;

  /**
   * Linear search for the first entry whose card, unit and subject ids all match. It compares only
   * the id part of each pair, not the owner, and returns -1 when nothing matches, for example on
   * an empty list.
   */
  private static int getPosition(
      CardContentMetadata metaData, List<CardContentMetadata> statusList) {
    int position = -1;
    for (int i = 0; i < statusList.size(); i++) {
      CardContentMetadata status = statusList.get(i);
      if (metaData.getCardContentId().getId().equals(status.getCardContentId().getId())
          && metaData.getUnitIdToOwner().getId().equals(status.getUnitIdToOwner().getId())
          && metaData.getSubjectId().getId().equals(status.getSubjectId().getId())) {
        position = i;
        break;
      }
    }
    return position;
  }

  public static CardMetadata getInstance(String questionAnswerId) {
    CardMetadata cm = new CardMetadata();
    try {
      Map<LearnDirection, String> mapLP = new HashMap<>();
      List<ActivationEntity> activations =
          ContentDAOFactory.getCardDAO().getActivationsForMetadata(questionAnswerId);
      List<CardContentMetadata> result = new ArrayList<>();
      Map<LearnDirection, Date> lastPracticeDate = new TreeMap<>();
      // Keeps the latest modifiedOn of all current and previous activation rows; with no rows at
      // all it stays 0, and the modification date becomes the epoch.
      long modificationTime = 0L;
      for (ActivationEntity activation : activations) {
        CardContentMetadata meta;
        CardEntity cardEntity =
            ContentDAOFactory.getCardDAO().queryForId(activation.getCard().getId());
        UnitEntity unitEntity =
            ContentDAOFactory.getUnitDAO().queryForId(activation.getUnit().getId());
        SubjectEntity subjectEntity =
            ContentDAOFactory.getSubjectDAO().queryForId(activation.getSubject().getId());

        meta =
            activation.getCardContentMetadata(
                cardEntity.getOwnerId(), unitEntity.getOwnerId(), subjectEntity.getOwnerId());
        // Every entry gets this same map instance, so the dates filled in below for each direction
        // appear in all entries.
        meta.setLastPracticeDate(lastPracticeDate);

        int index = getPosition(meta, result);
        // A second row for the same card, unit and subject is merged into the existing entry's
        // activation map instead of being added as a duplicate.
        if (index >= 0) {
          result.get(index).getActivation().put(activation.getLearnDirection(), activation.isActive());
        } else {
          result.add(meta);
        }
        modificationTime = Math.max(modificationTime, activation.getModifiedOn());

        // Only one value per direction survives: a later row for the same direction overwrites the
        // earlier one. The same holds for the opposite id set just below.
        mapLP.put(activation.getLearnDirection(), activation.getQuestionAnswerId());
        lastPracticeDate.put(
            activation.getLearnDirection(), new Date(activation.getPracticedDate()));
        if (activation.getLearnDirection().equals(LearnDirection.OPPOSITE)) {
          cm.setOppositeQAId(activation.getQuestionAnswerId());
        }
      }

      List<ActivationPreviousEntity> activationPreviousColl =
          ContentDAOFactory.getActivationPreviousDAO()
              .getByQuestionAnswerId(questionAnswerId);
      for (ActivationPreviousEntity activationPrevious : activationPreviousColl) {
        CardContentMetadata metaPrevious = null;
        CardEntity cardEntity =
            ContentDAOFactory.getCardDAO().queryForId(activationPrevious.getCard().getId());
        UnitEntity unitEntity =
            ContentDAOFactory.getUnitDAO().queryForId(activationPrevious.getUnit().getId());
        SubjectEntity subjectEntity =
            ContentDAOFactory.getSubjectDAO().queryForId(activationPrevious.getSubject().getId());
        if (subjectEntity == null) {
          Log.e("error on ", "subj");
        }
        int index = -1;
        // A previous-activation row whose unit or subject is not found is skipped, though its
        // modifiedOn still counts below.
        if (unitEntity != null && subjectEntity != null) {
          metaPrevious =
              activationPrevious.getCardContentMetadataPrev(
                  cardEntity.getOwnerId(), unitEntity.getOwnerId(), subjectEntity.getOwnerId());
          index = getPosition(metaPrevious, result);
        }

        // A matching entry gets the previous state merged in; an unmatched row is added as a new
        // entry rather than dropped.
        if (index >= 0) {
          result.get(index)
              .getActivationPrevious()
              .put(activationPrevious.getLearnDirection(), activationPrevious.isActive());
        } else if (metaPrevious != null) {
          result.add(metaPrevious);
        }
        modificationTime = Math.max(modificationTime, activationPrevious.getModifiedOn());
      }

      cm.setLearningProgress(mapLP);
      cm.setActivationStatus(result);
      cm.setModificationDate(new Date(modificationTime));
    } catch (SQLException e) {
      Log.e(CardMetadata.class.getName(), "Cannot get content. ", e);
    }

    return cm;
  }

  public boolean validate() {
    boolean isValid = false;
    // Example: a learningProgress map holding only NORMAL yields false, whatever the activation
    // entries contain.
    isValid =
        learningProgress.containsKey(LearnDirection.NORMAL)
            && learningProgress.containsKey(LearnDirection.OPPOSITE)
            && oppositeQAId != null;
    // The loop keeps going after a failure, so every entry's previous-activation map gets filled.
    // When NORMAL is missing, both directions are set to false, replacing any OPPOSITE value
    // already there.
    for (CardContentMetadata metadata : activationStatus) {
      isValid &=
          metadata.getActivation().containsKey(LearnDirection.NORMAL)
              && metadata.getActivation().containsKey(LearnDirection.OPPOSITE);
      if (!metadata.getActivationPrevious().containsKey(LearnDirection.NORMAL)) {
        metadata.getActivationPrevious().put(LearnDirection.NORMAL, false);
        metadata.getActivationPrevious().put(LearnDirection.OPPOSITE, false);
      }
    }
    return isValid;
  }

  public String getQuestionAnswerId() {
    return questionAnswerId;
  }

  public void setQuestionAnswerId(String questionAnswerId) {
    this.questionAnswerId = questionAnswerId;
  }

  public List<CardContentMetadata> getActivationStatus() {
    return activationStatus;
  }

  public void setActivationStatus(List<CardContentMetadata> activationStatus) {
    this.activationStatus = activationStatus;
  }

  public Map<LearnDirection, String> getLearningProgress() {
    return learningProgress;
  }

  public void setLearningProgress(Map<LearnDirection, String> learningProgress) {
    this.learningProgress = learningProgress;
  }

  public Date getModificationDate() {
    return modificationDate;
  }

  public void setModificationDate(Date modificationDate) {
    this.modificationDate = modificationDate;
  }

  public String getOppositeQAId() {
    return oppositeQAId;
  }

  public void setOppositeQAId(String oppositeQAId) {
    this.oppositeQAId = oppositeQAId;
  }
}
