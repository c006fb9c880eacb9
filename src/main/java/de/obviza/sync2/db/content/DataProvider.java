/*
 * Serves read-only cursors over the content database through an Android content provider. Each
 * supported path under the authority is registered with a UriMatcher to an int code. query
 * switches on that code, hands the values in selectionArgs to a subject, unit or card DAO, and
 * ties the returned cursor to the base URI so observers refresh when notifyChange is called on it.
 * The DAO fields are filled in onCreate and again in reInit, but only while a user id is
 * available. Insert, update and delete change nothing, and a static helper exposes the provider
 * object to code outside the content framework.
 */
package de.obviza.sync2.db.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import de.obviza.sync2.db.content.dao.ActivationDAO;
import de.obviza.sync2.db.content.dao.CardDAO;
import de.obviza.sync2.db.content.dao.LearningProgressDAO;
import de.obviza.sync2.db.content.dao.PhaseDAO;
import de.obviza.sync2.db.content.dao.SubjectDAO;
import de.obviza.sync2.db.content.dao.UnitDAO;
import de.obviza.sync2.db.content.helper.ContentDBHelper;
import de.obviza.sync2.manager.UserManager;

/**
 * Read-only content provider for library management, card assignment and prepare-for-test queries.
 */
public class DataProvider extends ContentProvider {

    public static final String AUTHORITY = "de.obviza.content";
    /**
     * Reassigned in each onCreate to wrap this provider. It is static so that code which is not a
     * content component can reach the running instance through it.
     */
    public static DataProviderHelper dataProviderHelper;
    public static final String BASE_PATH_UNITS_PER_SUBJECT_WITH_INACTIVE_CARDS = "unitsPerSubjectWithInactiveCards";
    public static final String BASE_PATH_INACTIVE_CARDS_FOR_UNITS = "inactiveCardsForUnits";
    public static final String BASE_PATH_LIBRARY_MANAGEMENT = "subjectsLibraryManagement";
    public static final String BASE_PATH_LIBRARY_MANAGEMENT_WITHOUT_CLASSROOM = "subjectsLibraryManagement_no_classroom";
    public static final String BASE_PATH_CARDS_PER_SUBJECT_LIBRARY_MANAGEMENT = "unitsSubjectsLibraryManagement";
    public static final String UNITS_FOR_CARD_ASSIGNMENT_BASE_PATH = "unitsForCardAssignment";
    public static final String PURCHASABLE_SUBJECTS_BASE_PATH = "purchasableSubjects";
    public static final String SHOP_FILTER_LIST_BASE_PATH = "shopFilters";
    public static final String PATH_UNITS_PREPARE_FOR_TEST = "unitsPrepareForTest";
    public static final String PATH_CARDS_PREPARE_FOR_TESTS = "cardPrepareForTest";

    /**
     * Match codes that URI_MATCHER returns and that query and getType switch on. Switch labels
     * require them to be distinct, and they must not equal NO_MATCH.
     */
    public static final int UNITS_PER_SUBJECT_WITH_INACTIVE_CARDS = 20;
    public static final int INACTIVE_CARDS_FOR_UNITS = 30;
    public static final int SUBJECTS_FOR_LIBRARY_MANAGEMENT = 60;
    public static final int CARDS_PER_SUBJECT_FOR_LIBRARY_MANAGEMENT = 61;
    public static final int SUBJECTS_FOR_LIBRARY_MANAGEMENT_WITHOUT_CLASSROOM = 62;
    public static final int UNITS_FOR_CARD_ASSIGNMENT = 80;
    public static final int PURCHASABLE_SUBJECTS = 90;
    public static final int SHOP_FILTER_LIST = 100;
    public static final int UNITS_PREPARE_FOR_TEST = 110;
    public static final int CARDS_PREPARE_FOR_TEST = 120;

    /**
     * NO_MATCH (-1) is the root code, so an unregistered path matches none of the cases below and
     * falls through both switches.
     */
    public static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    public static final String CONTENT_TYPE_SUBJECTS = "vnd.android.cursor.dir/subjects";

    public static final String CONTENT_TYPE_UNITS = "vnd.android.cursor.dir/units";

    public static final String CONTENT_TYPE_CARDS = "vnd.android.cursor.dir/cards";

    /**
     * Base URI of the authority. Every cursor from query is registered against it, so one
     * notifyChange on this URI reaches all of them.
     */
    public static final String MANAGEMENT_URI_STRING = "content://" + AUTHORITY;

    public static final Uri MANAGEMENT_URI = Uri.parse(MANAGEMENT_URI_STRING);

    /**
     * Full URIs that callers pass to query. Each is the base URI plus one of the paths registered
     * in the static block.
     */
    public static final Uri UNITS_PER_SUBJECT_WITH_INACTIVE_CARDS_URI = Uri.parse(MANAGEMENT_URI_STRING + "/" + BASE_PATH_UNITS_PER_SUBJECT_WITH_INACTIVE_CARDS);
    public static final Uri INACTIVE_CARDS_FOR_UNITS_URI = Uri.parse(MANAGEMENT_URI_STRING + "/" + BASE_PATH_INACTIVE_CARDS_FOR_UNITS);
    public static final Uri SUBJECT_FOR_LIBRARY_MANAGEMENT_URI = Uri.parse(MANAGEMENT_URI_STRING + "/" + BASE_PATH_LIBRARY_MANAGEMENT);
    public static final Uri SUBJECT_FOR_LIBRARY_MANAGEMENT_URI_WITHOUT_CLASSROOM = Uri.parse(MANAGEMENT_URI_STRING + "/" + BASE_PATH_LIBRARY_MANAGEMENT_WITHOUT_CLASSROOM);
    public static final Uri CARDS_PER_SUBJECT_FOR_LIBRARY_MANAGEMENT_URI = Uri.parse(MANAGEMENT_URI_STRING + "/" + BASE_PATH_CARDS_PER_SUBJECT_LIBRARY_MANAGEMENT);
    public static final Uri UNITS_FOR_CARD_ASSIGNMENT_URI = Uri.parse(MANAGEMENT_URI_STRING + "/" + UNITS_FOR_CARD_ASSIGNMENT_BASE_PATH);
    public static final Uri PURCHASABLE_SUBJECTS_URI = Uri.parse(MANAGEMENT_URI_STRING + "/" + PURCHASABLE_SUBJECTS_BASE_PATH);
    public static final Uri SHOP_FILTER_LIST_URI = Uri.parse(MANAGEMENT_URI_STRING + "/" + SHOP_FILTER_LIST_BASE_PATH);
    public static final Uri UNITS_PREPARE_FOR_TEST_URI = Uri.parse(MANAGEMENT_URI_STRING + "/" + PATH_UNITS_PREPARE_FOR_TEST);
    public static final Uri CARDS_PREPARE_FOR_TEST_URI = Uri.parse(MANAGEMENT_URI_STRING + "/" + PATH_CARDS_PREPARE_FOR_TESTS);

    static {
        // Each path is registered without wildcards, so only that exact path matches. A URI with
        // an extra segment, such as an id, gives NO_MATCH.
        URI_MATCHER.addURI(AUTHORITY, BASE_PATH_LIBRARY_MANAGEMENT, SUBJECTS_FOR_LIBRARY_MANAGEMENT);
        URI_MATCHER.addURI(AUTHORITY, BASE_PATH_LIBRARY_MANAGEMENT_WITHOUT_CLASSROOM, SUBJECTS_FOR_LIBRARY_MANAGEMENT_WITHOUT_CLASSROOM);
        URI_MATCHER.addURI(AUTHORITY, BASE_PATH_CARDS_PER_SUBJECT_LIBRARY_MANAGEMENT, CARDS_PER_SUBJECT_FOR_LIBRARY_MANAGEMENT);
        URI_MATCHER.addURI(AUTHORITY, BASE_PATH_UNITS_PER_SUBJECT_WITH_INACTIVE_CARDS, UNITS_PER_SUBJECT_WITH_INACTIVE_CARDS);
        URI_MATCHER.addURI(AUTHORITY, BASE_PATH_INACTIVE_CARDS_FOR_UNITS, INACTIVE_CARDS_FOR_UNITS);
        URI_MATCHER.addURI(AUTHORITY, UNITS_FOR_CARD_ASSIGNMENT_BASE_PATH, UNITS_FOR_CARD_ASSIGNMENT);
        URI_MATCHER.addURI(AUTHORITY, PURCHASABLE_SUBJECTS_BASE_PATH, PURCHASABLE_SUBJECTS);
        URI_MATCHER.addURI(AUTHORITY, SHOP_FILTER_LIST_BASE_PATH, SHOP_FILTER_LIST);
        URI_MATCHER.addURI(AUTHORITY, PATH_UNITS_PREPARE_FOR_TEST, UNITS_PREPARE_FOR_TEST);
        URI_MATCHER.addURI(AUTHORITY, PATH_CARDS_PREPARE_FOR_TESTS, CARDS_PREPARE_FOR_TEST);

    }

    /**
     * Filled by init from ContentDAOFactory. They stay null until init runs with a non-empty user
     * id, and they are replaced on each later reInit.
     */
    protected PhaseDAO phaseDAO;
    protected SubjectDAO subjectDAO;
    protected UnitDAO unitDAO;
    protected ActivationDAO activationDAO;
    protected CardDAO cardDAO;
    protected LearningProgressDAO learningProgressDAO;

    public static final String TAG = DataProvider.class.getSimpleName();

    /**
     * Re-initializes the DAOs of this DataProvider.
     *
     * @param context Context of the caller.
     */
    public synchronized void reInit(Context context) {
        // Synchronized, so concurrent reInit calls run one after another. The context argument is
        // not passed on: init always receives the provider's own getContext().
        Log.d(TAG, "DataProvider re-init...");
        init(getContext());
    }

    /**
     * Initializes the DAOs if a user is logged in.
     *
     * @param context Context is needed.
     */
    private void init(Context context) {
        try {
            // TextUtils.isEmpty treats null and "" alike, so with no user id every DAO field keeps
            // its previous value, which may be null.
            String dnsId = UserManager.getInstance().getCurrentUserDnsId(context);
            if (!TextUtils.isEmpty(dnsId)) {
                // Called only for its side effect before the DAOs are fetched; its return value is
                // not kept.
                ContentDBHelper.getInstance(context);
                phaseDAO = ContentDAOFactory.getPhaseDAO();
                subjectDAO = ContentDAOFactory.getSubjectDAO();
                unitDAO = ContentDAOFactory.getUnitDAO();
                activationDAO = ContentDAOFactory.getActivationDAO();
                cardDAO = ContentDAOFactory.getCardDAO();
                learningProgressDAO = ContentDAOFactory.getLearningProgressDAO();
            }
        } catch (Exception e) {
            // Any exception from the user lookup, the helper or the factory is logged and
            // swallowed, so provider creation does not crash. The fields assigned before the
            // failure keep their new values, and the rest keep their old ones.
            Log.e(TAG, "Cannot init data provider. ", e);
        }
    }

    @Override
    public boolean onCreate() {
        // The helper is created before init, so it is set even when init fails or finds no user.
        dataProviderHelper = new DataProviderHelper(this);
        init(getContext());
        return false;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Writes are not supported: delete, insert and update ignore their arguments and report no
        // change.
        return 0;
    }

    @Override
    public String getType(Uri uri) {

        // Only the subject, unit and inactive-card codes have a MIME type. Every other code,
        // matched or not, returns null.
        switch (URI_MATCHER.match(uri)) {

            case SUBJECTS_FOR_LIBRARY_MANAGEMENT:
            case SUBJECTS_FOR_LIBRARY_MANAGEMENT_WITHOUT_CLASSROOM:
                return CONTENT_TYPE_SUBJECTS;
            case UNITS_PER_SUBJECT_WITH_INACTIVE_CARDS:
            case UNITS_FOR_CARD_ASSIGNMENT:
                return CONTENT_TYPE_UNITS;
            case INACTIVE_CARDS_FOR_UNITS:
                return CONTENT_TYPE_CARDS;


        }

        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        // Stays null for any code without a case below, including unmatched URIs, and null is then
        // returned unchanged.
        Cursor cursor = null;
        switch (URI_MATCHER.match(uri)) {

            case UNITS_PER_SUBJECT_WITH_INACTIVE_CARDS:
                // Parameters arrive positionally in selectionArgs; projection, selection and
                // sortOrder are ignored. Only the first entry, the subject, is read here, so a
                // null or empty array throws.
                String[] subjectOnly = selectionArgs;
                cursor = unitDAO.getUnitListWithInactiveCardsCount(subjectOnly[0]);
                break;

            case INACTIVE_CARDS_FOR_UNITS:
                // The whole argument array is forwarded, so how many entries it holds is up to the
                // caller and the DAO.
                cursor = cardDAO.getInactiveCardsForUnits(selectionArgs); //suche alle Karten, die nicht aktiviert wurden
                break;

            case SUBJECTS_FOR_LIBRARY_MANAGEMENT:
                // selectionArgs[0] is the search pattern passed to the DAO unchanged.
                String pattern = selectionArgs[0];
                cursor = subjectDAO.getSubjectsByPattern(pattern);
                break;

            case SUBJECTS_FOR_LIBRARY_MANAGEMENT_WITHOUT_CLASSROOM:
                String patternCheckClassroom = selectionArgs[0];
                cursor = subjectDAO.getSubjectsNoClassroom(patternCheckClassroom);
                break;

            case CARDS_PER_SUBJECT_FOR_LIBRARY_MANAGEMENT:
                // Arguments are positional: the subject, then an optional pattern, order and
                // filter. Missing trailing entries become null, so {subject, pattern} gives a null
                // order and a null filter.
                String subjectCardsManagement = selectionArgs[0];
                String pattern2CardsManagement = selectionArgs.length > 1 ? selectionArgs[1] : null;
                String orderBy2CardsManagement = selectionArgs.length > 2 ? selectionArgs[2] : null;
                String filter = selectionArgs.length > 3 ? selectionArgs[3] : null;
                cursor = cardDAO.getCardsBySubjectAndPattern(subjectCardsManagement, pattern2CardsManagement, orderBy2CardsManagement, filter);
                break;

            case UNITS_FOR_CARD_ASSIGNMENT:
                // The first entry is the subject, and the second an optional pattern that becomes
                // null when absent.
                String subjectCards2CardAssignment = selectionArgs[0];
                String pattern2CardAssignment = selectionArgs.length > 1 ? selectionArgs[1] : null;
                cursor = unitDAO.getUnitListForCardAssignment(subjectCards2CardAssignment, pattern2CardAssignment);
                break;

            case UNITS_PREPARE_FOR_TEST:
                // Only selectionArgs[0], the subject id, is read.
                String subjectId = selectionArgs[0];
                cursor = unitDAO.getUnitsForPrepareForTest(subjectId);
                break;

            case CARDS_PREPARE_FOR_TEST:
                cursor = cardDAO.getCardsForPrepareForTest(selectionArgs);
                break;

        }

        // register listeners for changes, except for PURCHASABLE_SUBJECTS and SHOP_FILTER_LIST
        if ((cursor != null) && URI_MATCHER.match(uri) != PURCHASABLE_SUBJECTS && URI_MATCHER.match(uri) != SHOP_FILTER_LIST) {
            // The cursor is registered on the base URI rather than the request URI. A notifyChange
            // on MANAGEMENT_URI therefore invalidates every open cursor from this provider,
            // whatever path produced it.
            cursor.setNotificationUri(getContext().getContentResolver(), MANAGEMENT_URI);
        }

        return cursor;

    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    /**
     * Forwards to the content resolver. Called with MANAGEMENT_URI, it reaches every cursor
     * registered in query, and the observer argument names where the change came from.
     */
    public void notifyChange(Uri uri, ContentObserver contentObserver) {
        getContext().getContentResolver().notifyChange(uri, contentObserver);
    }

    /**
     * Splits a name pattern at whitespace.
     *
     * @param pattern Name pattern
     * @return Array of names, or null for an empty pattern.
     */
    private String[] split(String pattern) {
        // Splits at each single whitespace character, so runs of spaces give empty strings; for
        // example "a  b" yields ["a", "", "b"]. An empty or null pattern gives null.
        return (!TextUtils.isEmpty(pattern)) ? ((pattern).split("\\s")) : null;
    }

    //DataProviderHelper is used to allow non-content components to access the DataProvider
    public class DataProviderHelper {
        /**
         * The provider that created this helper in onCreate. The inner class holds this reference
         * in addition to its implicit outer instance.
         */
        DataProvider dataProvider;

        DataProviderHelper(DataProvider dataProvider) {
            this.dataProvider = dataProvider;
        }

        public DataProvider getDataProvider() {
            return dataProvider;
        }
    }

}
