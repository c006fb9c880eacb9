/*
 * Bridges the sync journal and the learning-progress table. It builds upload bodies from stored
 * progress rows, turns downloaded JSON into LearningProgressEntity rows, and supplies the cursor
 * the base class compares against server changes. The base class drives it: getPath and
 * getBodyAsJSON while building batch requests, storeJsonResponse inside a batch on getDAO, then
 * notifyDataSetChanged. storeLearnProgressList separately writes a whole list in one batch.
 */
package de.obviza.sync2.processor;

import android.database.Cursor;

import com.google.gson.JsonObject;
import com.j256.ormlite.dao.BaseDaoImpl;

import de.obviza.sync2.db.content.ContentDAOFactory;
import de.obviza.sync2.db.content.dao.LearningProgressDAO;
import de.obviza.sync2.db.content.entity.LearningProgressEntity;
import de.obviza.sync2.db.journal.entity.ContentInfoEntity;
import de.obviza.sync2.dto.CardLearningProgress;
import de.obviza.sync2.util.SystemDate;
import de.obviza.util.Log;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Class handles actions with JSON data for the learning progress type.
 */
public class LearningProgressProcessor extends ContentInfoProcessor {

    private static LearningProgressProcessor instance = null;

    private LearningProgressProcessor() {
    }

    /**
     * Lazily creates the single instance; the synchronized modifier keeps two threads from each
     * building one.
     */
    public synchronized static LearningProgressProcessor getInstance() {
        {
            if (instance == null) {
                instance = new LearningProgressProcessor();
            }
        }
        return instance;
    }

    @Override
    public String getPath(ContentInfoEntity contentInfoEntity) {
        // Fills the content type's URL template with the entity id, e.g. a template ending in
        // "/{questionAnswerId}" with id "42" gives a path ending in "/42"; the base getRequest
        // prefixes the server URL.
        return contentInfoEntity.getContentType().getUrl().replace("{questionAnswerId}", contentInfoEntity.getEntityId());
    }

    @Override
    public String getBodyAsJSON(ContentInfoEntity contentInfoEntity) {
        // Reads the stored progress row for this journal entry; getBody yields null when the row
        // is absent or the query throws.
        CardLearningProgress progress = getBody(contentInfoEntity);
        return gson.toJson(progress, CardLearningProgress.class);
    }

    /**
     * Runs inside the batch the base processPlainResponses opens on getDAO, converting the JSON to
     * CardLearningProgress and then to an entity before writing it.
     */
    @Override
    public void storeJsonResponse(ContentInfoEntity entity, JsonObject jsonp) {
        {
            // get object from JSON
            CardLearningProgress cardLearningProgress = gson.fromJson(jsonp, CardLearningProgress.class);
            // create entity
            LearningProgressEntity learningProgressEntity = new LearningProgressEntity(cardLearningProgress);
            // store result
            ContentDAOFactory.getLearningProgressDAO().createOrUpdateSilent(learningProgressEntity);
        }
    }

    @Override
    protected Cursor getLocalData() {
        // The base validateChanges reads its "_id" and "modified_on" columns and closes it; its
        // merge walks rows and sorted server ids together in ascending id order.
        return ContentDAOFactory.getLearningProgressDAO().getAllLearningProgressCursorSync();
    }

    @Override
    protected BaseDaoImpl getDAO() {
        // A non-null DAO is what lets the base processPlainResponses go on to store parsed
        // responses.
        return ContentDAOFactory.getLearningProgressDAO();
    }

    /**
     * Base getRequest calls this for downloaded deletions before dropping the journal entry, so
     * the local progress row stays.
     */
    @Override
    public void deleteLocally(ContentInfoEntity entity) {
        // NOTHING FOR CLEAN LEARNING PROGRESS
    }

    // ------------------------- PRIVATE METHODS ---------------------------

    private CardLearningProgress getBody(ContentInfoEntity contentInfoEntity) {
        LearningProgressEntity entity = null;
        try {
            // get learning progress entity
            entity = ContentDAOFactory.getLearningProgressDAO().queryForId(contentInfoEntity.getEntityId());
            // if there is no entity, then nothing to send
            if (entity != null) {
                // return progress
                return entity.getCardLearningProgress();
            } else {
                Log.e(TAG, "entity is NULL ");
            }
        } catch (SQLException e) {
            Log.e(TAG, "Cannot get content. ", e);
        }
        return null;
    }

    /**
     * Store a list of {@link CardLearningProgress} into the database.
     * 
     * @param learningProgressList
     *            {@link List<CardLearningProgress> list} with informations about learning progress.
     */
    public void storeLearnProgressList(List<CardLearningProgress> learningProgressList) {

        long tart = SystemDate.getCurrentDate().getTime();
        final List<LearningProgressEntity> progresses = new ArrayList<>();

        for (CardLearningProgress learningProgress : learningProgressList) {
            progresses.add(new LearningProgressEntity(learningProgress));
        }

        final LearningProgressDAO progressDAO = ContentDAOFactory.getLearningProgressDAO();
        { // Debug part
            long tart2 = SystemDate.getCurrentDate().getTime();
            Log.d(TAG, "generating lists: " + (tart2 - tart));
        }

        try {
            long start = SystemDate.getCurrentDate().getTime();
            // Writes every entity inside one ORMLite batch; an SQLException is logged rather than
            // thrown, so callers get no failure signal.
            progressDAO.callBatchTasks(new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    for(LearningProgressEntity learningProgressEntity : progresses){
                        progressDAO.createOrUpdateSilent(learningProgressEntity);
                    }
                    return null;
                }
            });
            long end = SystemDate.getCurrentDate().getTime();
            Log.d(TAG, "CARD LEARNING PROGRESS insert all: " + (end - start));
        } catch (SQLException e) {
            Log.e(TAG, "SQL Error: ", e);
        }
    }

    @Override
    public void notifyDataSetChanged() {
        Log.i(TAG, "notifyDataSetChanged getActivationDAO getLearningProgressDAO");
        // The base processTasks calls this once after a batch's responses are stored.
        ContentDAOFactory.getLearningProgressDAO().notifyDataSetChanged();
    }
}
