/*
 * Runs one-time database migrations, chosen by the intent's action, on the IntentService worker
 * thread. The update-cards and question/answer id actions both go through processCards. It pages
 * through the card table BATCH_SIZE rows at a time inside one batch task and writes re-keyed
 * learning progress and journal rows into temporary tables. After each page it saves the offset in
 * LAST_OFFSET and broadcasts progress. Only the question/answer id action then copies the
 * temporary tables back over the live ones, sets the migration preferences and starts SyncService.
 * The card-id action does its work with three raw SQL updates instead.
 */
package de.obviza.sync2.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.TableUtils;

import de.obviza.sync2.db.content.ContentDAOFactory;
import de.obviza.sync2.db.content.dao.ActivationDAO;
import de.obviza.sync2.db.content.dao.CardDAO;
import de.obviza.sync2.db.content.dao.LearningProgressDAO;
import de.obviza.sync2.db.content.dao.LearningProgressDAOTmp;
import de.obviza.sync2.db.content.entity.ActivationEntity;
import de.obviza.sync2.db.content.entity.CardEntity;
import de.obviza.sync2.db.content.entity.CardMetadataEntity;
import de.obviza.sync2.db.content.entity.LearningProgressEntity;
import de.obviza.sync2.db.content.entity.LearningProgressEntityTmp;
import de.obviza.sync2.db.journal.JournalDAOFactory;
import de.obviza.sync2.db.journal.dao.ContentInfoDAO;
import de.obviza.sync2.db.journal.dao.ContentInfoDAOTmp;
import de.obviza.sync2.db.journal.entity.ContentInfoEntity;
import de.obviza.sync2.db.journal.entity.ContentInfoEntityTmp;
import de.obviza.sync2.dto.ContentType;
import de.obviza.sync2.dto.LearnDirection;
import de.obviza.sync2.dto.OperationType;
import de.obviza.sync2.preferences.Preferences;
import de.obviza.util.Log;
import de.obviza.vtrainer.ApplicationTrainer;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

public class UpdateDbService extends IntentService {
    private static final String TAG = UpdateDbService.class.getSimpleName();

    private static final String ACTION_UPDATE_CARDS = "UpdateDbService.update_cards";
    /**
     * Public because other code also hears it as a broadcast: onHandleIntent sends an intent with
     * this same action when the migration begins.
     */
    public static final String ACTION_UPDATE_QA_ID = "UpdateDbService.update_qaId";
    private static final String ACTION_UPDATE_CARD_ID = "UpdateDbService.update_card_ids";
    public static final String BROADCAST_UPDATE_QA_ID_FINISHED = "UpdateDbService.update_qaId.finished";
    public static final String BROADCAST_PROGRESS_UPDATE = "UpdateDbService.progress_update";
    public static final String EXTRA_PROGRESS = "UpdateDbService.EXTRA_PROGRESS";

    /**
     * Cards fetched per page, and also the step by which LAST_OFFSET advances after each page.
     */
    public static final int BATCH_SIZE = 500;

    /**
     * Set only for the duration of the question/answer id migration; while it is true, further
     * intents for that action return at once.
     */
    private volatile boolean isRunning;

    public UpdateDbService() {
        // IntentService uses this name for its worker thread.
        super(TAG);
    }

    /**
     * Each of these three factories builds an explicit intent for this service with one of the
     * action strings; the caller still has to start the service with it.
     */
    public static Intent getUpdateCardsIntent(Context context) {
        Intent intent = new Intent(context, UpdateDbService.class);
        intent.setAction(ACTION_UPDATE_CARDS);
        return intent;
    }

    public static Intent getUpdateQAIdsIntent(Context context) {
        Intent intent = new Intent(context, UpdateDbService.class);
        intent.setAction(ACTION_UPDATE_QA_ID);
        return intent;
    }

    public static Intent getUpdateCardIdsIntent(Context context) {
        Intent intent = new Intent(context, UpdateDbService.class);
        intent.setAction(ACTION_UPDATE_CARD_ID);
        return intent;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The start time is logged here as a date, and the end log subtracts it to report elapsed
        // milliseconds.
        long time = System.currentTimeMillis();
        Log.i(TAG, "UPDATE DB START time for action --" + intent.getAction() + "-- time:" + new Date(time).toString());
        if (ACTION_UPDATE_CARDS.equals(intent.getAction())) {
            try {
                processCards(ACTION_UPDATE_CARDS);
            } catch (SQLException e) {
                // onHandleIntent cannot throw checked exceptions, so the SQLException is rethrown
                // unchecked and the rest of the branch does not run.
                throw new RuntimeException(e);
            }
        } else if (ACTION_UPDATE_QA_ID.equals(intent.getAction())) {
            // Skips the work when a run is already in progress or the FINISHED preference is set;
            // the cast assumes that preference stores a Boolean.
            if (isRunning || (Boolean) Preferences.IS_METADATA_MIGRATION_FINISHED.getValue(getApplication()))
                return;
            isRunning = true;
            sendBroadcast(new Intent(ACTION_UPDATE_QA_ID));
            // STARTED is cleared and FINISHED set only after processCards returns normally. If it
            // throws, STARTED stays true, FINISHED stays false and isRunning stays true.
            Preferences.IS_METADATA_MIGRATION_STARTED.setValue(getApplication(), true);
            try {
                processCards(ACTION_UPDATE_QA_ID);
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
            Preferences.IS_METADATA_MIGRATION_FINISHED.setValue(getApplication(), true);
            Preferences.IS_METADATA_MIGRATION_STARTED.setValue(getApplication(), false);
            sendBroadcast(new Intent(BROADCAST_UPDATE_QA_ID_FINISHED));
            isRunning = false;
            // Sync is started only after the migrated tables have been copied back and the
            // finished broadcast has been sent.
            SyncService.sendStartIntent(ApplicationTrainer.getAppContext());
        } else if (ACTION_UPDATE_CARD_ID.equals(intent.getAction())) {
            CardDAO cardDAO = ContentDAOFactory.getCardDAO();
            try {
                // Each subquery finds the card whose old _id equals card_content_id. For card _id
                // 42, owner u1 and learn_direction d, card_content_id becomes 42__//u1 and _id
                // becomes 42__//u1_d. ifnull keeps the old value when no card matches. It also
                // keeps it when owner_id is null, since concatenating with NULL in SQLite yields
                // NULL.
                cardDAO.executeRawNoArgs("UPDATE card_activation " +
                        "SET card_content_id = ifnull((SELECT _id || '__//' || owner_id FROM card c WHERE card_activation.card_content_id = c._id),card_content_id), " +
                        "_id = ifnull((SELECT _id || '__//' || ifnull(c.owner_id,'') || '_' || ifnull(card_activation.learn_direction,'') FROM card c WHERE card_activation.card_content_id = c._id), _id);");

                // Gives card_activation_previous the same rewrite as card_activation above.
                cardDAO.executeRawNoArgs("UPDATE card_activation_previous " +
                        "SET card_content_id = ifnull((SELECT _id || '__//' || owner_id FROM card c WHERE card_activation_previous.card_content_id = c._id),card_content_id), " +
                        "_id = ifnull((SELECT _id || '__//' || ifnull(c.owner_id,'') || '_' || ifnull(card_activation_previous.learn_direction,'') FROM card c WHERE card_activation_previous.card_content_id = c._id), _id);");

                // Must run after the two activation updates, because they match on the card's old
                // _id. SQLite evaluates every SET expression against the row's old values, so
                // card_id receives the pre-update _id, for example 42, while _id becomes 42__//u1.
                cardDAO.executeRawNoArgs("UPDATE card " +
                        "SET card_id = _id," +
                        "_id = ifnull(_id || '__//' || owner_id, _id);");
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        }

        Log.i(TAG, "UPDATE DB END time for action --" + intent.getAction() + "-- time:" + (System.currentTimeMillis() - time));
    }

    private void processCards(final String action) throws SQLException {
        final CardDAO cardDAO = ContentDAOFactory.getCardDAO();
        final LearningProgressDAO learningProgressDAO = ContentDAOFactory.getLearningProgressDAO();
        final LearningProgressDAOTmp learningProgressDAOTmp = ContentDAOFactory.getLearningProgressDAOTmp();
        final ActivationDAO activationDAO = ContentDAOFactory.getActivationDAO();
        final ContentInfoDAO contentInfoDAO = JournalDAOFactory.getContentInfoDAO();
        final ContentInfoDAOTmp contentInfoDAOTmp = JournalDAOFactory.getContentInfoDAOTmp();
        // ORMLite runs the whole callable as one batch task on the card DAO, so every page, the
        // table swaps and the cleanup below happen inside it.
        cardDAO.callBatchTasks(new Callable<Void>() {
            @Override
            public Void call() throws Exception {

                // These counters are only logged at the end. A row the merge below skips is also
                // counted as created.
                int createdCount = 0;
                int updatedCount = 0;

                // Used only for the denominator of the progress text.
                long allCardsCount = cardDAO.getAllCardsCount();
                // A non-zero offset means an earlier run stopped partway, so paging resumes from
                // there.
                int startFrom = (Integer) Preferences.LAST_OFFSET.getValue(getApplication());

                // On a fresh start both temporary tables are dropped and recreated, so rows left
                // over from an earlier run cannot leak into this one.
                if (startFrom == 0) {//cleaning table
                    TableUtils.dropTable(learningProgressDAO.getConnectionSource(), LearningProgressEntityTmp.class, true);
                    TableUtils.createTable(learningProgressDAO.getConnectionSource(), LearningProgressEntityTmp.class);

                    TableUtils.dropTable(contentInfoDAOTmp.getConnectionSource(), ContentInfoEntityTmp.class, true);
                    TableUtils.createTable(contentInfoDAOTmp.getConnectionSource(), ContentInfoEntityTmp.class);
                } else {
                    TableUtils.createTableIfNotExists(contentInfoDAOTmp.getConnectionSource(), ContentInfoEntityTmp.class);

                    // When resuming, existing temporary rows are kept. If creating the
                    // learning-progress temporary table reports work done, paging restarts from
                    // offset 0.
                    if (TableUtils.createTableIfNotExists(learningProgressDAO.getConnectionSource(), LearningProgressEntityTmp.class) > 0)
                        startFrom = 0;
                }

                // Pages are fetched until one comes back empty. For 1200 cards the offsets are 0,
                // 500 and 1000, giving 500, 500 and 200 rows, and the query at 1500 is empty. The
                // progress broadcasts read 500/1200, 1000/1200 and 1500/1200.
                while (true) {
                    List<CardEntity> batchCards = cardDAO.queryBuilder()
                            .offset((long) startFrom)
                            .limit((long) BATCH_SIZE)
                            .query();

                    if (batchCards.size() <= 0) break;

                    for (CardEntity card : batchCards) {
                        // For the update-cards action only updateSilent runs on each card; all
                        // re-keying below belongs to the question/answer id action.
                        if (action.equals(ACTION_UPDATE_QA_ID)) {
                            // Called before any of the question/answer id getters below are read.
                            card.genQuestionAnswerIds();

                            // Finds a pending or failed CARD_METADATA journal entry stored under
                            // the card's old id. If one exists, new journal rows are written to
                            // content_info_tmp for the card and for each of its progress rows.
                            ContentInfoEntity contentInfoActive = contentInfoDAO.queryBuilder()
                                    .where()
                                    .eq("entity_id", card.getQuestionAnswerIdOld())
                                    .and()
                                    .eq("content_type", ContentType.CARD_METADATA)
                                    .and()
                                    .in("state", ContentInfoEntity.State.PENDING, ContentInfoEntity.State.FAIL).queryForFirst();
                            if (contentInfoActive != null) {
                                contentInfoDAOTmp.createOrUpdate(new ContentInfoEntityTmp(
                                        new CardMetadataEntity(card.getQuestionAnswerIdNormal()).getContentInfo(OperationType.CREATE_UPDATE)));
                            }

                            // Fetches every progress row under the old id, whatever its learn
                            // direction.
                            List<LearningProgressEntity> learningProgressEntities = learningProgressDAO.queryBuilder()
                                    .where()
                                    .eq("question_answer_id", card.getQuestionAnswerIdOld())
                                    .query();

                            // Stay 0 when a direction has no progress row. When several rows share
                            // a direction, the last one read wins; these dates are later copied
                            // onto the activations.
                            long practicedDate = 0;
                            long practicedDate2 = 0;

                            for (LearningProgressEntity learningProgressEntity : learningProgressEntities) {

                                learningProgressEntity.setQuestionAnswerId(card.getQuestionAnswerIdByLD(learningProgressEntity.getLearnDirection()));

                                // The was-active flag comes from the activation DAO for this card
                                // and direction.
                                LearningProgressEntityTmp learningTmp = new LearningProgressEntityTmp(learningProgressEntity, activationDAO.wasActive(card.getId(), learningProgressEntity.getLearnDirection()));
                                // An existing temporary row with the same id may come from an
                                // earlier card in this run or from a resumed run.
                                LearningProgressEntityTmp tmpLP = learningProgressDAOTmp.queryForId(learningTmp.getId());

                                Dao.CreateOrUpdateStatus lpStatus;
                                // Merge rules: with no existing row, the new one is written. If
                                // both are active, the new one is written, but for OPPOSITE it
                                // first takes phase, dates and due date from the existing row. If
                                // only the new one is active, it overwrites. If the new one is
                                // inactive, the existing row stays and a no-op status stands in.
                                if (tmpLP == null) {
                                    lpStatus = learningProgressDAOTmp.createOrUpdate(learningTmp);
                                } else {
                                    if (tmpLP.getWasActive() && learningTmp.getWasActive()) {
                                        if (learningTmp.getLearnDirection().equals(LearnDirection.OPPOSITE)) {
                                            learningTmp.setPhase(tmpLP.getPhase());
                                            learningTmp.setPracticedDate(tmpLP.getPracticedDate());
                                            learningTmp.setModifiedOn(tmpLP.getModifiedOn());
                                            learningTmp.setDueDate(tmpLP.getDueDate());
                                        }
                                        lpStatus = learningProgressDAOTmp.createOrUpdate(learningTmp);
                                    } else if (learningTmp.getWasActive()) {
                                        lpStatus = learningProgressDAOTmp.createOrUpdate(learningTmp);
                                    } else {
                                        lpStatus = new Dao.CreateOrUpdateStatus(false, false, 0);
                                    }
                                }

                                if (contentInfoActive != null) {
                                    contentInfoDAOTmp.createOrUpdate(new ContentInfoEntityTmp(learningTmp.getContentInfo(OperationType.CREATE_UPDATE)));
                                }

                                if (learningProgressEntity.getLearnDirection().equals(LearnDirection.NORMAL)) {
                                    practicedDate = learningProgressEntity.getPracticedDate();
                                } else {
                                    practicedDate2 = learningProgressEntity.getPracticedDate();
                                }

                                // Every status not marked as updated counts as created, including
                                // the no-op case.
                                if (lpStatus.isUpdated()) {
                                    Log.i(TAG, "LP updated " + learningProgressEntity.getQuestionAnswerId());
                                    updatedCount++;
                                } else {
                                    createdCount++;
                                }
                            }

                            // Activations are looked up by the card's id, and each one receives
                            // the id and practiced date matching its learn direction.
                            List<ActivationEntity> activationEntities = activationDAO.queryBuilder()
                                    .where()
                                    .eq("card_content_id", card.getId())
                                    .query();

                            for (ActivationEntity activationEntity : activationEntities) {
                                activationEntity.setQuestionAnswerId(activationEntity.getLearnDirection().equals(LearnDirection.NORMAL) ?
                                        card.getQuestionAnswerIdNormal() : card.getQuestionAnswerIdOpposite());

                                if (activationEntity.getLearnDirection().equals(LearnDirection.NORMAL)) {
                                    activationEntity.setPracticedDate(practicedDate);
                                } else {
                                    activationEntity.setPracticedDate(practicedDate2);
                                }

                                activationDAO.update(activationEntity);
                            }
                        }

                        // Runs for both actions, saving the card after any id generation.
                        cardDAO.updateSilent(card);
                    }

                    startFrom += BATCH_SIZE;
                    // The offset is persisted after each page, so an interrupted run continues
                    // from the next unprocessed page.
                    Preferences.LAST_OFFSET.setValue(getApplication(), startFrom);
                    sendProgressBcast(startFrom + "/" + allCardsCount);
                }

                // Keeps a copy of the migrated progress in debug builds
                if (ApplicationTrainer.isDebuggable()) {
                    // Debug builds snapshot the temporary progress table before it is copied back
                    // and dropped.
                    learningProgressDAO.executeRawNoArgs("DROP TABLE IF EXISTS learning_progress_copy");
                    String statement = "CREATE TABLE learning_progress_copy AS SELECT * FROM card_learning_progress_tmp";
                    learningProgressDAO.executeRawNoArgs(statement);
                }

                // For the update-cards action the temporary tables are left as they are and
                // nothing is copied back.
                if (!action.equals(ACTION_UPDATE_QA_ID)) return null;

                //Replacing card metadata entries in content_info from content_info_tmp
                contentInfoDAO.executeRawNoArgs("DELETE FROM content_info WHERE content_type = 'CARD_METADATA' ");
                // Runs after the CARD_METADATA rows are deleted. REPLACE overwrites any live row
                // whose key conflicts with a temporary row and inserts the rest.
                contentInfoDAO.executeRawNoArgs("REPLACE INTO content_info SELECT * FROM content_info_tmp");

                //Recreating card_learning_progress
                //Deleting card_learning_progress
                learningProgressDAO.deleteAll();

                //Replacing from card_learning_progress_tmp
                String statement = "REPLACE INTO card_learning_progress(question_answer_id,learn_direction,due_date,practiced_date,phase,_id,owner_id,modified_on) SELECT question_answer_id,learn_direction,due_date,practiced_date,phase,_id,owner_id,modified_on FROM card_learning_progress_tmp";
                // Only the named columns are copied, so no other column of the temporary table
                // reaches card_learning_progress.
                learningProgressDAO.executeRawNoArgs(statement);

                //Cleaning up card_learning_progress_tmp
                TableUtils.dropTable(learningProgressDAO.getConnectionSource(), LearningProgressEntityTmp.class, true);

                // Empties card_activation_previous after the progress table has been rebuilt.
                learningProgressDAO.executeRaw("DELETE FROM card_activation_previous");

                Log.i(TAG, "updated " + updatedCount);
                Log.i(TAG, "Created " + createdCount);

                return null;
            }
        });
    }

    /**
     * Sends a text such as 500/1200 in EXTRA_PROGRESS.
     */
    private void sendProgressBcast(String progress) {
        Intent intent = new Intent(BROADCAST_PROGRESS_UPDATE);
        intent.putExtra(EXTRA_PROGRESS, progress);
        sendBroadcast(intent);
    }
}
