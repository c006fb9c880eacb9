/*
 * Syncs card annotations, which live on card rows rather than in their own table. getRequest turns
 * a journal entry into a batch request, building the URL from the card's subject and owner ids.
 * Download responses are written back onto the card through updateAnnotations, and local deletes
 * clear them with removeAnnotations. getLocalData, getBodyAsJSON and getPath return null, so the
 * request and the stored response are the only data paths. A single lazily created instance is
 * shared.
 */
package de.obviza.sync2.processor;

import android.database.Cursor;

import com.google.gson.JsonObject;
import com.j256.ormlite.dao.BaseDaoImpl;

import de.obviza.sync2.db.content.ContentDAOFactory;
import de.obviza.sync2.db.content.entity.CardEntity;
import de.obviza.sync2.db.journal.JournalDAOFactory;
import de.obviza.sync2.db.journal.entity.ContentInfoEntity;
import de.obviza.sync2.dto.BatchRequest;
import de.obviza.sync2.dto.CardAnnotationData;
import de.obviza.sync2.dto.IdToOwner;
import de.obviza.sync2.request.RestClientHelper;
import de.obviza.util.Log;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Processor for Annotation CRUD operations.
 *
 */
public class AnnotationProcessor extends ContentInfoProcessor {

  private static AnnotationProcessor sInstance;

  private AnnotationProcessor() {
  }

  /**
   * Synchronized so that concurrent first calls create one instance.
   */
  public static synchronized AnnotationProcessor getInstance() {
    if (sInstance == null) {
      sInstance = new AnnotationProcessor();
    }
    return sInstance;
  }

  @Override
  public void notifyDataSetChanged() {
    ContentDAOFactory.getCardDAO().notifyDataSetChanged();
  }

  @Override
  protected Cursor getLocalData() {
    // Annotations have no table of their own, so there is no cursor to return.
    return null;
  }

  @Override
  public void deleteLocally(ContentInfoEntity contentInfoEntity) {
    // Does nothing for a null entry or a null entity id.
    if (contentInfoEntity != null && contentInfoEntity.getEntityId() != null) {
      ContentDAOFactory.getCardDAO().removeAnnotations(contentInfoEntity.getEntityId());
    }
  }

  @Override
  public BatchRequest.Request getRequest(ContentInfoEntity contentInfoEntity) {
    BatchRequest.Request request = null;
    CardEntity card;
    try {
      // The card is found by annotation id because the URL placeholders need the card's and its
      // subject's ids.
      card = ContentDAOFactory.getCardDAO().cardByAnnotationID(contentInfoEntity.getEntityId());
      BatchRequest.Method method = null;

      // CREATE_UPDATE maps to POST for uploads and GET otherwise. A DELETE that is not an upload
      // is applied locally, its journal entry is removed, and no request is returned. An upload
      // DELETE maps to DELETE. Other operation types leave method null.
      switch (contentInfoEntity.getOperationType()) {
        case CREATE_UPDATE:
          if (ContentInfoEntity.Type.UPLOAD.equals(contentInfoEntity.getType())) {
            method = BatchRequest.Method.POST;
          } else {
            method = BatchRequest.Method.GET;
          }
          break;
        case DELETE:
          if (!ContentInfoEntity.Type.UPLOAD.equals(contentInfoEntity.getType())) {
            deleteLocally(contentInfoEntity);
            JournalDAOFactory.getContentInfoDAO().delete(contentInfoEntity);
            return null;
          }
          method = BatchRequest.Method.DELETE;
      }

      try {
        // If filling the template throws, for example because no card was found, the journal entry
        // is deleted and null is returned, so it is not retried.
        String url = RestClientHelper.getServerUrl() + contentInfoEntity.getContentType().getUrl()
            .replace("{subjectOwnerId}", card.getSubject().getOwnerId())
            .replace("{subjectId}", card.getSubject().getId())
            .replace("{cardOwnerId}", card.getOwnerId())
            .replace("{cardContentId}", card.getCardId());

        request = new BatchRequest.Request(method, url);
      } catch (Exception ex) {
        ex.printStackTrace();
        JournalDAOFactory.getContentInfoDAO().delete(contentInfoEntity);
        return null;
      }

      // Only uploads send a body: the card's annotation serialised as CardAnnotationData.
      if (BatchRequest.Method.POST.equals(method)) {
        CardAnnotationData cardAnnotation = card.getCardAnnotation();
        request.setBody(gson.toJson(cardAnnotation, CardAnnotationData.class));
      }
    } catch (SQLException e) {
      // The error is only logged; request is still null if the card lookup failed.
      Log.e(TAG, "Cannot get content. ", e);
    }
    return request;
  }

  @Override
  public String getBodyAsJSON(ContentInfoEntity contentInfoEntity) {
    return null;
  }

  @Override
  public String getPath(ContentInfoEntity entity) {
    return null;
  }

  @Override
  public void storeJsonResponse(ContentInfoEntity contentInfoEntity, JsonObject jsonObject) {
    CardAnnotationData cardAnnotation = gson.fromJson(jsonObject, CardAnnotationData.class);
    store(cardAnnotation);
  }

  @Override
  protected BaseDaoImpl getDAO() {
    return ContentDAOFactory.getCardDAO();
  }

  /**
   * A null annotation is ignored. The target card is keyed by the composite id built from the id
   * and owner id.
   */
  private void store(CardAnnotationData cardAnnotation) {
    if (cardAnnotation != null) {
      IdToOwner idToOwner = cardAnnotation.getIdToOwner();
      ContentDAOFactory.getCardDAO().updateAnnotations(
          CardEntity.genDoubleObjectId(idToOwner.getId(), idToOwner.getOwnerId()),
          cardAnnotation.getQuestionAnnotation(),
          cardAnnotation.getAnswerAnnotation()
      );
    }
  }

  public void store(final List<CardAnnotationData> list) {
    try {
      // callBatchTasks runs all updates as one batch on the card DAO. A SQLException is logged,
      // not rethrown.
      getDAO().callBatchTasks(new Callable() {
        @Override
        public Object call() throws Exception {
          for (CardAnnotationData cardAnnotation : list) {
            store(cardAnnotation);
          }
          return null;
        }
      });
    } catch (SQLException e) {
      Log.e(TAG, "Error: ", e);
    }
  }
}
