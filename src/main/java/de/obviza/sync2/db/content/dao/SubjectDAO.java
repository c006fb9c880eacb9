/*
 * Stores, queries and deletes subject rows through ORMLite, and builds the subject lists, card
 * counts and today's practice totals that screens read as cursors, raw rows or plain numbers.
 * Writes go through the create and update overrides, which regenerate the normalized name and then
 * notify observers of MANAGEMENT_URI; the silent create-or-update and table clearing skip that
 * notification. The default subject is found or created on demand and its id is cached in
 * defaultSubjectId, which later default lookups read first. Deleting a subject removes its cards,
 * units, activations, metadata and unshared learning progress in one transaction.
 */
package de.obviza.sync2.db.content.dao;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.db.content.ContentDAOFactory;
import de.obviza.sync2.db.content.DataProvider;
import de.obviza.sync2.db.content.entity.PhaseEntity;
import de.obviza.sync2.db.content.entity.SubjectDTO;
import de.obviza.sync2.db.content.entity.SubjectEntity;
import de.obviza.sync2.db.content.entity.UnitEntity;
import de.obviza.sync2.dto.OperationType;
import de.obviza.sync2.manager.UserManager;
import de.obviza.sync2.service.SyncService;
import de.obviza.sync2.util.DaoHelper;
import de.obviza.sync2.util.SystemDate;
import de.obviza.util.Log;
import de.obviza.vtrainer.ApplicationTrainer;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.time.DateUtils;

/**
 * Data Access Object for {@link SubjectEntity}.
 */
public class SubjectDAO extends BaseDaoImpl<SubjectEntity, String> implements Dao<SubjectEntity, String> {
    /**
     * Log tag used by every log call in this DAO.
     */
    public static final String TAG = "SubjectDAO";

    /**
     * Management URI.
     */
    public static final Uri MANAGEMENT_URI = Uri.parse(DataProvider.MANAGEMENT_URI + "/subject");

    /**
     * Cached id of the default subject, held only by this DAO instance and not persisted. It stays
     * null until createNewDefaultSubject runs, so the first default lookup always goes through
     * that method.
     */
    String defaultSubjectId = null;

    /**
     * Default constructor.
     *
     * @param connectionSource {@link ConnectionSource}
     * @param clazz            {@link Class}
     * @throws SQLException e
     */
    public SubjectDAO(final ConnectionSource connectionSource,
                      final Class<SubjectEntity> clazz) throws SQLException {
        super(connectionSource, clazz);
    }

    /**
     * Creates the subject and notifies observers.
     *
     * @param data {@link SubjectEntity}
     * @return number of created entities.
     * @throws SQLException e
     */
    @Override
    public int create(final SubjectEntity data) throws SQLException {
        // generate the normalized name here before storing
        data.genNormalizedName();

        // The insert runs before the notification, so if super.create throws, observers are not
        // notified.
        int result = super.create(data);
        notifyDataSetChanged();

        return result;
    }

    /**
     * Mirrors create: the normalized name is regenerated so it matches a changed name before the
     * row is written, and observers are notified after the write.
     */
    @Override
    public int update(SubjectEntity subjectEntity) throws SQLException {
        subjectEntity.genNormalizedName();
        int result = super.update(subjectEntity);
        notifyDataSetChanged();
        return result;
    }

    /**
     * Method to simplify the logic of create or update without notifying observers.
     *
     * @param data {@link SubjectEntity}
     * @return {@link CreateOrUpdateStatus}
     * @throws SQLException e
     */
    public CreateOrUpdateStatus createOrUpdateSilent(SubjectEntity data) throws SQLException {
        // A null entity yields a status that is neither created nor updated, with a count of 0.
        if (data == null) {
            return new CreateOrUpdateStatus(false, false, 0);
        }
        // generate the normalized name here before storing
        data.genNormalizedName();
        // A null id skips the existence check and always inserts. Both branches call the super
        // methods directly, bypassing this class's overrides, so no observer is notified and the
        // caller must call notifyDataSetChanged after a batch.
        String id = extractId(data);
        if ((id != null) && idExists(id)) {
            final int updated = super.update(data);
            return new CreateOrUpdateStatus(false, true, updated);
        }
        final int created = super.create(data);
        return new CreateOrUpdateStatus(true, false, created);
    }

    /**
     * Delete all subjects from db.
     */
    public void deleteAll() {
        try {
            // Removes every subject row without notifying observers; a failure is only logged.
            TableUtils.clearTable(getConnectionSource(), SubjectEntity.class);
        } catch (SQLException e) {
            Log.e(TAG, "Cannot clear table.", e);
        }
    }

    /**
     * Get a Subject Cursor of ContentValues by name like pattern.
     *
     * @param pattern - like pattern
     * @return {@link Cursor}
     */
    public Cursor getSubjectsByPattern(String pattern) {
        // all_cards_count adds 1 for each joined card row and 0 for the single NULL row that the
        // LEFT JOIN yields for a subject without cards, so an empty subject shows 0, not 1.
        // hasAudio is 1 when the name contains "audio".
        String sql = "SELECT sum(case when c._id is null then 0 else 1 end) all_cards_count,"
                + " (s.name LIKE '%audio%') hasAudio, "
                + "sm.classroom_subject, "
                + "sm.expiration_date ,"
                + "s.* FROM subject s LEFT JOIN subject_metadata sm ON sm._id = s._id LEFT JOIN card c ON c.subject_id = s._id ";
        Cursor cursor = null;

        try {
            StringBuilder queryBuilder = new StringBuilder(sql);
            if (pattern != null) {
                // Apostrophes are doubled so that one in the search text does not end a quoted SQL
                // literal once the clause text is pasted into the raw query.
                pattern = pattern.replace("'", "''");
                // Splits on runs of whitespace, e.g. "big cat" gives ["big", "cat"]. Leading
                // whitespace produces an empty first token, which becomes LIKE '%%' and matches
                // every name.
                String[] token = pattern.split("\\s+");

                Where<SubjectEntity, String> where = queryBuilder().where();
                // With several tokens, the first may match name or normalized_name, and each
                // further token is chained with AND as a LIKE on name only. For example, "big cat"
                // yields name LIKE '%big%' OR normalized_name LIKE '%big%' AND name LIKE '%cat%'.
                // A single token is trimmed and matched against either column.
                if (token.length > 1) {
                    // first token
                    where.like("name", "%" + token[0] + "%")
                            .or().like("normalized_name", "%" + token[0] + "%");
                    // other tokens
                    for (int i = 1; i < token.length; i++) {
                        where.and().like("name", "%" + token[i] + "%");
                    }
                } else {
                    where.like("name", "%" + pattern.trim() + "%")
                            .or().like("normalized_name", "%" + pattern.trim() + "%");
                }
                // The trailing AND joins the pattern clause to the metadata condition appended
                // next; the null branch writes only WHERE, so the same suffix completes both
                // forms.
                queryBuilder.append(" WHERE ").append(where.getStatement()).append(" AND ");
            } else {
                queryBuilder.append(" WHERE ");
            }
            // Grouping by subject makes the card sum a per-subject count; rows are sorted by
            // normalized name, ignoring case.
            GenericRawResults<String[]> result = queryRaw(queryBuilder.append(" (sm._id IS NULL OR sm.expiration_date IS NULL OR sm.expiration_date IS NOT NULL ").append(") GROUP BY s._id ORDER BY s.normalized_name COLLATE NOCASE").toString());
            cursor = DaoHelper.getCursor(result);
        } catch (Exception e) {
            // Any failure is reported to Crashlytics and null is returned, so callers must handle
            // a null cursor.
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return cursor;
    }

    /**
     * Template with [week_ago_param], [now] and [max_phase] replaced as text before running. The
     * inner subquery aggregates per card: dueCards counts active progress whose due day has
     * started and whose phase lies strictly between 0 and max; memorize and homeworks split undone
     * homework by its memorize flag; practicedToday counts active progress practiced since the
     * start of today that is not also due; due_date takes the earliest active due date, with a
     * large constant for inactive rows. Millisecond timestamps are divided by 1000 for SQLite's
     * unixepoch.
     */
    private static String SQL_GET_YOUR_SUBJECT = "SELECT s._id,"
            + " s.name,"
            + " s.image_id,"
            + " s.owner_id,"
            + " s.secondary_lang,"
            + " relentless,"
            + " (CASE WHEN (sm.purchase_date > [week_ago_param] OR sm.import_date > [week_ago_param]) THEN 1 ELSE 0 END) AS fresh, "
            + " count(c._id) AS all_cards_count,"
            + " ifnull(sum(c.hasActive = 0),0) AS inactiveCardsCounter,"
            + " ifnull(sum(c.dueCards),0) dueCardsCounter,"
            + " ifnull(sum(c.memorize > 0),0) homeworkCardsMemorizeCounter,"
            + " ifnull(sum(c.homeworks > 0),0) homeworkPracticeCardsCounter, "
            + " s.in_app_id, sm.expiration_date, "
            + " sm.classroom_subject, ifnull(sum(c.practicedToday),0) practicedToday, min(ifnull(c.due_date,strftime('%s', 'now','localtime','start of day'))) due_date, "
            + " sm.last_practiced_date "
            + " FROM subject s LEFT JOIN subject_metadata sm ON s._id = sm._id LEFT JOIN (SELECT c._id,c.subject_id,"
            + " ifnull(max(ca.active = 1),0) hasActive, "
            + "      sum(clp._id IS NOT NULL AND ca.active = 1 AND (datetime(clp.due_date/1000,'unixepoch','localtime','start of day') <= datetime([now]/1000, 'unixepoch','localtime') "
            + "     AND clp.phase < [max_phase] AND clp.phase > 0) ) dueCards, "
            + "      sum(clp._id IS NOT NULL AND ca.active = 1 AND clp.phase < [max_phase] AND clp.phase > 0 AND h.done = 0 AND h.memorize = 1) memorize,"
            + "      sum(clp._id IS NOT NULL AND ca.active = 1 AND clp.phase < [max_phase] AND clp.phase > 0 AND h.done = 0 AND h.memorize = 0) homeworks,"
            + "      sum( clp._id IS NOT NULL AND ca.active = 1 AND datetime( ca.practiced_date / 1000, 'unixepoch', 'localtime' )"
            + "<= datetime( [now] / 1000, 'unixepoch', 'localtime', '+1 day', 'start of day' )"
            + "      AND datetime( ca.practiced_date / 1000, 'unixepoch', 'localtime' ) >= datetime( [now] / 1000, 'unixepoch', 'localtime', 'start of day' )"
            + "     AND NOT (datetime(clp.due_date/1000,'unixepoch','localtime','start of day') <= datetime([now]/1000, 'unixepoch','localtime') "
            + "AND clp.phase < [max_phase] AND clp.phase > 0)) practicedToday, "
            + "     min(CASE WHEN ca.active = 1 THEN clp.dueDate ELSE 33000000000000 END) due_date "
            + "   FROM card AS c LEFT JOIN card_activation ca ON ca.card_content_id = c._id"
            + "      LEFT JOIN (SELECT question_answer_id, _id, due_date, phase,(CASE WHEN due_date < 0 THEN strftime('%s', 'now','localtime','start of day') "
            + "   ELSE due_date END) as dueDate FROM card_learning_progress) clp ON ca.question_answer_id = clp.question_answer_id AND"
            + "(clp.question_answer_id = c.question_answer_id OR ca.question_answer_id = c.qaIdNormal OR clp.question_answer_id = c.qaIdOpposite)"
            + " LEFT JOIN homework h ON h.card_id = c._id GROUP BY c._id )"
            + " AS c ON c.subject_id = s._id GROUP BY s._id ORDER BY fresh DESC, s.normalized_name COLLATE NOCASE ASC";

    /**
     * Get Your Subject raw results.
     *
     * @return {@link GenericRawResults}
     */
    public GenericRawResults<String[]> getYourSubjects() {
        long start = System.nanoTime();
        try {
            // The highest phase number is the exclusive upper bound when counting due, homework
            // and practiced cards.
            PhaseEntity phase = ContentDAOFactory
                    .getPhaseDAO().getMaxPhase();
            // One week earlier than the current date, in milliseconds. For example,
            // 1,700,000,000,000 minus 604,800,000 gives 1,699,395,200,000; subjects purchased or
            // imported after that get fresh = 1 and sort first.
            String weekAgo = Long.toString(
                    DateUtils.addWeeks(SystemDate.getCurrentDate(), -1).getTime());
            // String.replace substitutes every occurrence, so each repeated placeholder in the
            // template gets the same value.
            String sql = SQL_GET_YOUR_SUBJECT.replace("[week_ago_param]", weekAgo)
                    .replace("[now]", String.valueOf(SystemDate.getCurrentDate().getTime()))
                    .replace("[max_phase]", String.valueOf(phase.getNumber()));
            // The full SQL is logged only in debuggable builds.
            if (ApplicationTrainer.isDebuggable()) {
                Log.i(TAG, sql);
            }
            long end = System.nanoTime();
            Log.d(TAG, "getYourSubjects: - build query " + TimeUnit.MILLISECONDS.convert(end - start, TimeUnit.NANOSECONDS) + " ms ");
            // The open results are handed to the caller, which must iterate and close them.
            GenericRawResults<String[]> rawResults = queryRaw(sql);
            long end2 = System.nanoTime();
            Log.d(TAG, "getYourSubjects: - queryRaw " + TimeUnit.MILLISECONDS.convert(end2 - end, TimeUnit.NANOSECONDS) + " ms ");
            return rawResults;
        } catch (SQLException e) {
            // Query failures are rethrown unchecked instead of being returned as empty results.
            throw new RuntimeException(e);
        }
    }

    /**
     * Template yielding one row per subject: its id and the number of active cards practiced
     * between the start of today and the start of tomorrow that are not currently due below the
     * max phase. It covers every subject, so a single subject is picked out in Java.
     */
    private static String GET_PRACTICED_TODAY_CARDS_BY_ID = "SELECT s._id,"
            + " ifnull(sum(c.practicedToday),0) practicedToday "
            + " FROM subject s LEFT JOIN subject_metadata sm ON s._id = sm._id LEFT JOIN (SELECT c.subject_id,"
            + " ifnull(max(ca.active = 1),0) hasActive, "
            + " sum( clp._id IS NOT NULL AND ca.active = 1 AND datetime( ca.practiced_date / 1000, 'unixepoch',"
            + " 'localtime' ) <= datetime( [now] / 1000, 'unixepoch', 'localtime', '+1 day',"
            + " 'start of day' ) AND datetime( ca.practiced_date / 1000, 'unixepoch', 'localtime' )"
            + " >= datetime( [now] / 1000, 'unixepoch', 'localtime', 'start of day' )  "
            + " AND NOT (datetime(clp.due_date/1000,'unixepoch','localtime','start"
            + " of day') <= datetime([now]/1000, 'unixepoch','localtime') AND clp.phase <"
            + " [max_phase] AND clp.phase > 0)) practicedToday FROM card AS c LEFT JOIN card_activation ca"
            + " ON ca.card_content_id = c._id LEFT JOIN (SELECT question_answer_id, _id, due_date, phase,"
            + "(CASE WHEN due_date < 0 THEN strftime('%s', 'now','localtime','start of day') ELSE due_date END)"
            + " as dueDate FROM card_learning_progress) clp ON ca.question_answer_id ="
            + " clp.question_answer_id AND(clp.question_answer_id = c.question_answer_id OR("
            + "ca.question_answer_id = c.qaIdNormal OR clp.question_answer_id = c.qaIdOpposite)) GROUP BY c._id )"
            + " AS c ON c.subject_id = s._id GROUP BY s._id ORDER BY s.name DESC, s.normalized_name COLLATE NOCASE ASC ";

    /**
     * Get Practiced Today Cards By Subject ID.
     *
     * @return number of cards practiced today in the subject
     */
    public int getPracticedTodayCardBySubjectID(String hash) {
        // Runs the all-subjects query and scans the rows for the one whose id equals hash. It
        // returns 0 when no row matches or the query fails.
        try {
            long start = System.nanoTime();
            PhaseEntity phase = ContentDAOFactory
                    .getPhaseDAO().getMaxPhase();
            String sql = GET_PRACTICED_TODAY_CARDS_BY_ID.replace("[now]", String.valueOf(SystemDate.getCurrentDate().getTime()))
                    .replace("[max_phase]", String.valueOf(phase.getNumber()));
            GenericRawResults<String[]> rawResults = queryRaw(sql);
            long end = System.nanoTime();

            Log.d(TAG, " count practiced today card - " + TimeUnit.MILLISECONDS.convert(end - start, TimeUnit.NANOSECONDS) + " ms ");

            for (String[] result : rawResults) {
                // TextUtils.equals also treats two nulls as equal, so a null hash would match a
                // row with a null id.
                if (TextUtils.equals(result[0], hash)) {
                    // ifnull in the query makes this column a number string even for subjects
                    // without cards, so parseInt gets a digit string.
                    int practicedToday = Integer.parseInt(result[1]);
                    try {
                        // Results are closed before the early return; a failure to close is logged
                        // and does not change the returned count.
                        rawResults.close();
                    } catch (Exception closeException) {
                        Log.e(TAG, "Cannot close raw results.", closeException);
                    }
                    return practicedToday;
                }
            }

            if (ApplicationTrainer.isDebuggable()) {
                Log.i(TAG, sql);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Template without GROUP BY on the outer query, so it returns a single row with the
     * practiced-today total over all subjects. It uses the same practiced-today window and due
     * exclusion as the per-subject query, but joins learning progress only on question_answer_id.
     */
    private static String GET_PRACTICED_TODAY_CARDS_ALL_SUBJECTS = "SELECT ifnull(sum(c.practicedToday),0) practicedToday"
            + " FROM subject s LEFT JOIN subject_metadata sm ON s._id = sm._id LEFT JOIN"
            + " (SELECT c.*, ifnull(max(ca.active = 1),0) hasActive,"
            + " sum( clp._id IS NOT NULL AND ca.active = 1 AND ("
            + " datetime( ca.practiced_date / 1000, 'unixepoch', 'localtime' ) <= datetime("
            + " [now]/1000, 'unixepoch', 'localtime', '+1 day', 'start of day' )) AND ("
            + " datetime( ca.practiced_date / 1000, 'unixepoch', 'localtime' ) >= datetime("
            + " [now]/1000, 'unixepoch', 'localtime', 'start of day' )) AND NOT ("
            + " datetime(clp.due_date/1000,'unixepoch','localtime','start of day') <= datetime("
            + " [now]/1000, 'unixepoch','localtime') AND clp.phase < [max_phase] AND clp.phase"
            + " > 0)) practicedToday, max(clp._id IS NOT NULL AND ca.active = 1 AND clp.phase = [max_phase])"
            + " completedCard, min(CASE WHEN ca.active = 1 THEN clp.dueDate ELSE 33000000000000"
            + " END) due_date FROM card AS c LEFT JOIN card_activation ca ON"
            + " ca.card_content_id = c._id LEFT JOIN (SELECT *,(CASE WHEN due_date < 0 THEN"
            + " strftime('%s', 'now','localtime','start of day') ELSE due_date END) as"
            + " dueDate FROM card_learning_progress) clp ON ca.question_answer_id ="
            + " clp.question_answer_id GROUP BY c._id ) AS c ON c.subject_id = s._id";

    /**
     * Get Practiced Today Cards Of All Subjects.
     *
     * @return number of cards practiced today in all subjects
     */
    public int getPracticedTodayCardAllSubjects() {
        try {
            long start = System.nanoTime();
            PhaseEntity phase = ContentDAOFactory
                    .getPhaseDAO().getMaxPhase();
            String sql = GET_PRACTICED_TODAY_CARDS_ALL_SUBJECTS.replace("[now]", String.valueOf(SystemDate.getCurrentDate().getTime()))
                    .replace("[max_phase]", String.valueOf(phase.getNumber()));
            GenericRawResults<String[]> rawResults = queryRaw(sql);
            long end = System.nanoTime();

            Log.d(TAG, " count practiced today card - " + TimeUnit.MILLISECONDS.convert(end - start, TimeUnit.NANOSECONDS) + " ms ");
            int countPracticedTodayCArd = 0;
            // Adds the first column of each returned row; the aggregate query produces one row, so
            // the sum is that row's value.
            for (String[] result : rawResults) {
                countPracticedTodayCArd += Integer.parseInt(result[0]);
            }
            if (ApplicationTrainer.isDebuggable()) {
                Log.i(TAG, sql);
            }
            return countPracticedTodayCArd;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Gets the default subject.
     *
     * @param context - {@link Context}
     * @return - {@link SubjectEntity}
     */
    public SubjectEntity getDefaultSubject(Context context) {
        // Lookup order: the cached id, then the first subject by name ignoring case, then
        // createNewDefaultSubject. Without a cached id, it goes straight to
        // createNewDefaultSubject, which reuses an existing subject that has the default title
        // before creating one.
        SubjectEntity defaultSubjectEntity = null;
        try {
            if (!TextUtils.isEmpty(defaultSubjectId)) {
                defaultSubjectEntity = queryForId(defaultSubjectId);

                if (defaultSubjectEntity == null) {
                    // This fallback does not update defaultSubjectId, so the next call tries the
                    // same missing id again before falling back.
                    defaultSubjectEntity = queryBuilder().orderByRaw("name COLLATE NOCASE").queryForFirst();
                }

                if (defaultSubjectEntity == null) {
                    defaultSubjectEntity = createNewDefaultSubject(context);
                }
            } else {
                defaultSubjectEntity = createNewDefaultSubject(context);
            }

        } catch (SQLException e) {
            Log.e(TAG, "java.sql.SQLException: ", e);
        }
        return defaultSubjectEntity;
    }


    /**
     * Same lookup order as getDefaultSubject, except that the fallback takes the first subject in
     * getSubjectList's name order whose metadata is not marked as classroom. Each candidate costs
     * one metadata query.
     */
    public SubjectEntity getDefaultSubjectNotClass(Context context) {

        SubjectMetadataDAO subjectMetadataDAO = ContentDAOFactory.getSubjectMetadataDAO();
        SubjectEntity defaultSubjectEntity = null;
        try {
            // The list is loaded before the id check, so it is read even when the cached id
            // resolves directly.
            List<SubjectEntity> listSubjects = getSubjectList();
            if (!TextUtils.isEmpty(defaultSubjectId)) {
                defaultSubjectEntity = queryForId(defaultSubjectId);

                if (defaultSubjectEntity == null) {
                    for (int i = 0; i < listSubjects.size(); i++) {
                        if (!subjectMetadataDAO.isClassroomSubject(listSubjects.get(i).getId())) {
                            defaultSubjectEntity = listSubjects.get(i);
                            break;
                        }
                    }
                }

                if (defaultSubjectEntity == null) {
                    defaultSubjectEntity = createNewDefaultSubject(context);
                }
            } else {
                defaultSubjectEntity = createNewDefaultSubject(context);
            }

        } catch (SQLException e) {
            Log.e(TAG, "java.sql.SQLException: ", e);
        }
        return defaultSubjectEntity;
    }

    /**
     * Finds or creates the subject that carries the default title. The title is read in both
     * English and German so that a default subject created under either locale is found. A new
     * subject gets a random UUID, the current user as owner, the title in the current locale and
     * the current time, is stored and then sent to sync. The id is cached in both cases.
     */
    private SubjectEntity createNewDefaultSubject(Context context) throws SQLException {
        String defaultStringEnglish;
        String defaultStringGerman;
        Configuration cfg = context.getResources().getConfiguration();
        // The configuration is copied before its locale is overwritten below; the copy is used
        // afterwards to put the context's resources back to their previous state.
        Configuration psCfg = new Configuration(cfg);

        // look up the default title in both English and German
        cfg.locale = Locale.ENGLISH;
        Resources res = new Resources(context.getAssets(), context.getResources().getDisplayMetrics(), cfg);
        defaultStringEnglish = res.getString(R.string.default_book_title);

        cfg.locale = Locale.GERMAN;
        res = new Resources(context.getAssets(), context.getResources().getDisplayMetrics(), cfg);
        defaultStringGerman = res.getString(R.string.default_book_title);

        // Restores the saved configuration before context.getString is used further down, so a
        // newly created subject is named in the app's current locale rather than German.
        context.getResources().updateConfiguration(psCfg, context.getResources().getDisplayMetrics());

        // The name must equal either translated title exactly; if both match different rows, the
        // first one returned is used.
        SubjectEntity defaultSubjectEntity = queryBuilder().where()
                .eq("name", defaultStringEnglish)
                .or()
                .eq("name", defaultStringGerman).queryForFirst();
        if (defaultSubjectEntity == null) {
            defaultSubjectEntity = new SubjectEntity(UUID.randomUUID().toString());
            defaultSubjectEntity.setOwnerId(UserManager.getInstance().getUser().getUserDnsId());
            defaultSubjectEntity.setName(context.getString(R.string.default_book_title));
            defaultSubjectEntity.setModifiedOn(SystemDate.getCurrentDate().getTime());
            // This class's create runs here, so the normalized name is generated and observers are
            // notified before the subject is queued for sync.
            create(defaultSubjectEntity);
            SyncService.syncOneItem(defaultSubjectEntity, OperationType.CREATE_UPDATE);
        }
        defaultSubjectId = defaultSubjectEntity.getId();
        return defaultSubjectEntity;
    }

    /**
     * Gets the default unit.
     *
     * @param context   - {@link Context}
     * @param subjectId - {@link String}
     * @return - {@link UnitEntity}
     */
    public UnitEntity getDefaultUnit(Context context, String subjectId) {
        // Returns null when no subject has this id or the lookup fails; a failure is only logged.
        try {
            return getDefaultUnit(context, queryForId(subjectId));
        } catch (SQLException e) {
            Log.e(TAG, "java.sql.SQLException: ", e);
        }
        return null;
    }

    /**
     * Gets the default unit.
     *
     * @param context       - {@link Context}
     * @param subjectEntity - {@link SubjectEntity}
     * @return - {@link UnitEntity}
     */
    public UnitEntity getDefaultUnit(Context context, SubjectEntity subjectEntity) {

        UnitDAO unitDAO = ContentDAOFactory.getUnitDAO();
        // A null subject yields null and no unit is created.
        if (subjectEntity == null) {
            return null;
        }

        return createAndReturnDefaultUnit(context, subjectEntity, unitDAO);
    }

    /**
     * Creates and returns default UnitEntity.
     *
     * @param context
     * @param subjectEntity
     * @param unitDAO
     * @return {@link UnitEntity}
     */
    public UnitEntity createAndReturnDefaultUnit(Context context, SubjectEntity subjectEntity,
                                                 UnitDAO unitDAO) {
        // Reuses the unit whose id is the subject's default unit id, or creates it with exactly
        // that id, the default unit title, order -1, the subject, the current user as owner and
        // the current time, then sends it to sync. Unlike the subject lookups, a database failure
        // here is rethrown unchecked.
        UnitEntity defaultUnitEntity;
        String defaultUnitId = subjectEntity.getDefaultUnitId();

        try {
            defaultUnitEntity = unitDAO.queryForId(defaultUnitId);
            if (defaultUnitEntity == null) {
                defaultUnitEntity = new UnitEntity(defaultUnitId);
                defaultUnitEntity.setName(context.getString(R.string.default_unit_title));
                defaultUnitEntity.setOrder(-1);
                defaultUnitEntity.setSubject(subjectEntity);
                defaultUnitEntity.setOwnerId(UserManager.getInstance().getUser().getUserDnsId());
                defaultUnitEntity.setModifiedOn(SystemDate.getCurrentDate().getTime());
                unitDAO.create(defaultUnitEntity);
                SyncService.syncOneItem(defaultUnitEntity, OperationType.CREATE_UPDATE);
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }

        return defaultUnitEntity;
    }


    /**
     * Check for fresh books (for last week or new book).
     *
     * @return - true/false (with db request)
     */
    public boolean hasFreshSubjects() {
        // Counts subjects imported or purchased after one week ago; the timestamp is bound to both
        // placeholders. Grouping gives one row per matching subject, so the first row's value is
        // positive when at least one subject matches. A failed query leaves the count at 0 and
        // yields false.
        long subjectsCount = 0;
        String weekAgo = Long.toString(DateUtils.addWeeks(SystemDate.getCurrentDate(), -1).getTime());

        String sql = "select count(subject._id) from subject "
                + "left join subject_metadata on subject_metadata._id = subject._id "
                + "where "
                + "subject_metadata.import_date > ? or "
                + "subject_metadata.purchase_date > ? "
                + "group by subject._id";
        try {
            subjectsCount = queryRawValue(sql, weekAgo, weekAgo);
        } catch (SQLException e) {
        }

        return subjectsCount > 0;
    }

    /**
     * Runs every delete in one transaction, so a failure rolls them all back and is then only
     * logged. Learning progress goes first because its selection reads card rows that the next
     * statement removes. Progress is kept when its question_answer_id appears on two or more
     * cards. For example, an id used only by this subject's single card is deleted, while an id
     * also used by a card of another subject is kept.
     */
    public void deleteSubject(String subjectId, boolean notifyCascade) {
        try {
            TransactionManager.callInTransaction(getConnectionSource(),
                    new Callable() {
                        @Override
                        public Object call() throws Exception {
                            executeRaw("DELETE FROM card_learning_progress" +
                                    " WHERE question_answer_id IN " +
                                    "(SELECT question_answer_id FROM card" +
                                    " WHERE question_answer_id IN " +
                                    "(SELECT question_answer_id FROM card WHERE subject_id = ?" +
                                    ") GROUP BY question_answer_id HAVING (count(subject_id) < 2));", subjectId);
                            executeRaw("DELETE FROM card WHERE subject_id = ?;", subjectId);
                            executeRaw("DELETE FROM unit WHERE subject_id = ?;", subjectId);
                            executeRaw("DELETE FROM card_activation_previous WHERE subject_id = ?;", subjectId);
                            executeRaw("DELETE FROM card_activation WHERE subject_id = ?;", subjectId);
                            executeRaw("DELETE FROM subject WHERE _id = ?;", subjectId);
                            executeRaw("DELETE FROM subject_metadata WHERE _id = ?;", subjectId);
                            return null;
                        }
                    });
            // Observers are notified only after the transaction has committed.
            notifyDataSetChanged();
        } catch (SQLException e) {
            Log.e(TAG, "java.sql.SQLException: ", e);
        }
    }

    /**
     * Returns null when the id is unknown or the lookup fails.
     */
    public SubjectEntity getById(String id) {
        try {
            return queryForId(id);
        } catch (SQLException e) {
            Log.e(TAG, "java.sql.SQLException: ", e);
            return null;
        }
    }

    /**
     * Returns every subject column ordered by id, or null when the query fails.
     */
    public Cursor getAllSubjectsCursor() {
        String sql = "select * from subject order by _id asc";
        try {
            GenericRawResults<String[]>  resultSubjects = queryRaw(sql);
            return DaoHelper.getCursor(resultSubjects);
        } catch (SQLException e) {

            Log.e(TAG, "java.sql.SQLException ", e);
            return null;
        }
    }

    /**
     * The inner query sums the active flags per card and the outer query counts cards whose sum is
     * 0. For example, a card with activations 0 and 0 is counted, while one with 1 and 0 is not.
     * Cards without activation rows give a NULL sum and are not counted. Any failure returns 0.
     */
    public long getInactiveCardsCount(String subjectId) {
        String query = ""
                + "SELECT  sum(active = 0) "
                + " FROM (SELECT sum(ca.active) active FROM card c "
                + " LEFT JOIN card_activation ca ON ca.card_content_id = c._id "
                + " WHERE c.subject_id = ? GROUP BY ca.card_content_id)";
        long count = 0;
        try {
            count = queryRawValue(query, subjectId);
        } catch (Exception e) {
        }
        return count;
    }

    /**
     * Returns one [cards, number] row per phase table entry. Activations of the subject's cards
     * are grouped by progress phase; an inactive activation or one without progress falls into
     * phase 0. For phase 0, cards is every activation in that group, whether active or not; for
     * other phases it is the number of active activations. Phases without activations show 0, and
     * a failure returns an empty list.
     */
    public List<String[]> getPhasesStatisticBySubject(String subjectId) {
        List<String[]> countCardsList = new ArrayList<>();
        String query = ""
                + "SELECT  CASE WHEN p.number = 0 THEN ifnull(agregation.inactive, 0) ELSE ifnull(agregation.count, 0) END cards, number "
                + " FROM phase p "
                + " LEFT JOIN (  "
                + " SELECT sum(active) count, ifnull(phase, 0) phase, count(*) inactive       "
                + " FROM           "
                + " ( SELECT ca.active active, ifnull(phase, 0) phase           "
                + " FROM card c INNER JOIN card_activation ca ON c._id = ca.card_content_id           "
                + " LEFT JOIN card_learning_progress clp ON clp.question_answer_id = ca.question_answer_id AND ca.active = 1           "
                + " WHERE c.subject_id = ? )       "
                + " GROUP BY phase)   "
                + " AS agregation ON agregation.phase = p.number";
        try {
            countCardsList = queryRaw(query, subjectId).getResults();
        } catch (Exception e) {
        }
        return countCardsList;
    }

    /**
     * Takes the cards column of the final row returned by getPhasesStatisticBySubject. An empty
     * list makes get(-1) throw, and that, like a parse failure, is caught and leaves 0.
     */
    public int getAmountOfWordsInLastPhase(String subjectId) {
        List<String[]> stringList = getPhasesStatisticBySubject(subjectId);
        int count = 0;

        try {
            String[] stringArray = stringList.get(stringList.size() - 1);
            count = Integer.valueOf(stringArray[0]);
        } catch (Exception e) {
        }

        return count;
    }


    /**
     * Notify registered observers on data set change.
     */
    public void notifyDataSetChanged() {
        // Passing a null observer notifies every observer registered for MANAGEMENT_URI.
        DataProvider.dataProviderHelper.getDataProvider()
                .notifyChange(MANAGEMENT_URI, null);
    }

    /**
     * Prefixes a column with the table name, e.g. "name" becomes "subject.name".
     */
    private String getSubjectFieldFullName(String field) {
        return String.format("%s.%s", "subject", field);
    }

    /**
     * Get all subjects ordered by name.
     *
     * @return list of subjects, empty on error
     */
    public List<SubjectEntity> getSubjectList() {
        // Sorted ascending by name in the database's default collation. Returns an empty list
        // instead of null when the query fails.
        List<SubjectEntity> bookDataHolders;
        try {
            bookDataHolders = query(queryBuilder().orderBy("name", true).prepare());

        } catch (SQLException e) {
            Log.e(TAG, "java.sql.SQLException ", e);
            bookDataHolders = new ArrayList<>();
        }
        return bookDataHolders;
    }

    /**
     * Get List<SubjectEntity> subjects for minigame true false
     *
     * @return
     */
    public List<SubjectEntity> getSubjectListForTrueFalseGame(String ownerID) {
        // Returns subjects owned by someone other than ownerID whose metadata has no expiry (0) or
        // an expiry still in the future. Expiry is stored in milliseconds, so it is divided by
        // 1000, and now is multiplied by 1 to compare it as a number. The inner JOIN leaves out
        // subjects without a metadata row. A failure returns an empty list.
        List<SubjectEntity> subjectList = new ArrayList<>();
        String query = "SELECT s.* FROM subject s JOIN subject_metadata sm ON s._id = sm._id WHERE s.owner_id != ?  AND (sm.expiration_date = 0 OR sm.expiration_date/1000 > strftime('%s','now')*1)";

        try {
            subjectList = queryRaw(query, getRawRowMapper(), ownerID).getResults();

        } catch (SQLException e) {
            Log.e(TAG, "java.sql.SQLException ", e);
        }
        return subjectList;
    }

    /**
     * Gets SubjectEntity num rows
     *
     * @return SubjectEntity num rows or 0 if none
     */
    public int getSubjectsCount() {
        // Reads the single COUNT column from the cursor; returns 0 when the query fails.
        int count = 0;
        try {

            Cursor myCount = DaoHelper.getCursor(queryRaw("SELECT COUNT (*) FROM subject"));

            count = myCount.getInt(0);
            myCount.close();
        } catch (SQLException e) {
            Log.e(TAG, "java.sql.SQLException ", e);
        }
        return count;
    }

    /**
     * Same search as getSubjectsByPattern with one extra condition that leaves out classroom
     * subjects. Only SQLException is caught here, and a failure returns null.
     */
    public Cursor getSubjectsNoClassroom(String pattern) {
        String sql = "SELECT sum(case when c._id is null then 0 else 1 end) all_cards_count,"
                + " (s.name LIKE '%audio%') hasAudio, "
                + "sm.classroom_subject, "
                + "sm.expiration_date ,"
                + "s.* FROM subject s LEFT JOIN subject_metadata sm ON sm._id = s._id LEFT JOIN card c ON c.subject_id = s._id ";
        Cursor cursor = null;
        try {
            StringBuilder queryBuilder = new StringBuilder(sql);
            if (pattern != null) {
                pattern = pattern.replace("'", "''");
                String[] token = pattern.split("\\s+");

                Where<SubjectEntity, String> where = queryBuilder().where();
                if (token.length > 1) {
                    // first token
                    where.like("name", "%" + token[0] + "%")
                            .or().like("normalized_name", "%" + token[0] + "%");
                    // other tokens
                    for (int i = 1; i < token.length; i++) {
                        where.and().like("name", "%" + token[i] + "%");
                    }
                } else {
                    where.like("name", "%" + pattern.trim() + "%")
                            .or().like("normalized_name", "%" + pattern.trim() + "%");
                }
                queryBuilder.append(" WHERE ").append(where.getStatement()).append(" AND ");
            } else {
                queryBuilder.append(" WHERE ");
            }
            queryBuilder.append(" (sm._id IS NULL OR sm.expiration_date IS NULL OR sm.expiration_date IS NOT NULL ");
            queryBuilder.append(") AND (");
            // The IS NULL branch keeps subjects without metadata or without a flag, because a
            // comparison with NULL is not true and would drop them.
            queryBuilder.append("classroom_subject != \"1\" OR ");
            queryBuilder.append("classroom_subject IS NULL");
            queryBuilder.append(") GROUP BY s._id");
            queryBuilder.append(" ORDER BY s.normalized_name COLLATE NOCASE");

            // Logs the full query at debug level in every build.
            Log.d(TAG, queryBuilder.toString());
            cursor = DaoHelper.getCursor(queryRaw(queryBuilder.toString()));
        } catch (SQLException e) {
            Log.e(TAG, "SQLException", e);
        }
        return cursor;
    }


    /**
     * Maps each row by position into a SubjectDTO, so the SELECT column order must match the
     * indices below. Unlike getSubjectsNoClassroom, there is no IS NULL branch, so a subject
     * without metadata or with a NULL flag fails the comparison and is left out. A failure returns
     * the rows read so far, possibly none.
     */
    public List<SubjectDTO> getSubjectListNoClassRoom() {
        List<SubjectDTO> subjectDTOS = new ArrayList<>();
        String sql = "SELECT s._id, s.name, s.image_id, s.primary_lang, s.secondary_lang, s.owner_id"+
                " FROM subject s LEFT JOIN subject_metadata sm ON s._id = sm._id WHERE sm.classroom_subject != \"1\"" +
                " ORDER BY s.name";
        try {
            GenericRawResults<String[]> result =  queryRaw(sql);
            for (String[] string : result){
                SubjectDTO subjectDTO = new SubjectDTO();
                subjectDTO.setId(string[0]);
                subjectDTO.setName(string[1]);
                subjectDTO.setImageId(string[2]);
                subjectDTO.setPrimaryLang(string[3]);
                subjectDTO.setSecondaryLang(string[4]);
                subjectDTO.setOwnerId(string[5]);
                subjectDTOS.add(subjectDTO);
            }
        } catch (SQLException e) {
           e.printStackTrace();
        }
        return subjectDTOS;
    }
}
