/*
 * Performs library edits in the background: deleting books (subjects) and tests, changing card
 * direction, activity, phase, unit or subject, and moving media folders. The database work goes
 * through ContentDAOFactory DAOs. Deletions and test updates are also handed to SyncService as
 * DELETE or CREATE_UPDATE items. Each operation ends by sending a local broadcast with one of the
 * CALLBACK_ action strings, so screens can refresh. onHandleIntent here does nothing; the
 * protected operations are reached through a subclass that dispatches on the intent action.
 * IntentService runs those intents one at a time on its worker thread, so blocking database and
 * file calls are fine here.
 */
package de.obviza.sync2.ui.librarymanagement;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.obviza.sync2.db.content.ContentDAOFactory;
import de.obviza.sync2.db.content.dao.CardsTestDao;
import de.obviza.sync2.db.content.dao.TestDao;
import de.obviza.sync2.db.content.dao.TestResultDao;
import de.obviza.sync2.db.content.entity.CardsTestEntity;
import de.obviza.sync2.db.content.entity.TestEntity;
import de.obviza.sync2.db.content.entity.UnitEntity;
import de.obviza.sync2.dto.LearnDirection;
import de.obviza.sync2.dto.OperationType;
import de.obviza.sync2.service.SyncService;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;

public class BookManagementIntentService extends IntentService {

	public static final String CALLBACK_BOOK_REMOVE = "de.obviza.action_book_remove";
	public static final String CALLBACK_REMOVE_TEST = "de.obviza.action_remove_test";
	public static final String CALLBACK_CHANGE_DIRECTION = "de.obviza.action_change_direction";
	public static final String CALLBACK_REACTIVATE = "de.obviza.action_deactivate";
	public static final String CALLBACK_DEACTIVATE = "de.obviza.action_reactivate";
	public static final String CALLBACK_MOVE_TO_FIRST = "de.obviza.action_move_to_first";
	public static final String CALLBACK_MOVE_TO_LAST = "de.obviza.action_move_to_last";
    /**
     * The _FALSE actions are sent when the DAO call reports false, so receivers can tell a failed
     * phase change from a successful one.
     */
    public static final String CALLBACK_MOVE_TO_FIRST_FALSE = "de.obviza.action_move_to_first_false";
    public static final String CALLBACK_MOVE_TO_LAST_FALSE = "de.obviza.action_move_to_last_false";
	public static final String CALLBACK_CHANGE_UNIT = "de.obviza.action_change_unit";
	public static final String CALLBACK_CHANGE_SUBJECT = "de.obviza.action_change_subject";
	public static final String CALLBACK_MOVE_MEDIA_SUCCESS = "de.obviza.action_move_media_success";
	public static final String CALLBACK_MOVE_MEDIA_FAILURE = "de.obviza.action_move_media_failure";

    public BookManagementIntentService() {
		// The name is used for the IntentService worker thread.
		super("BookManagementIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
	}

	protected void removeBook(String bookId) {
		// The subject is fetched and passed to sync before the local delete, while its row still
		// exists.
		SyncService.syncOneItem(ContentDAOFactory.getSubjectDAO().getById(bookId), OperationType.DELETE);

		// delete local book
		ContentDAOFactory.getSubjectDAO().deleteSubject(bookId, false);

		// delete tests, cards, results assigned to deleted book
		TestDao testDao = ContentDAOFactory.getTestDao();
		ContentDAOFactory.getTestDao();

		// Tests are still found by subject id after the subject is gone. Each test goes through
		// deleteTest, which sends its own CALLBACK_REMOVE_TEST before the final
		// CALLBACK_BOOK_REMOVE.
		List<TestEntity> tests = testDao.getTestsForSubject(bookId);
		for (TestEntity test : tests) {
			deleteTest(test.getId());
		}

		LocalBroadcastManager.getInstance(this).sendBroadcast(
				new Intent(CALLBACK_BOOK_REMOVE));
	}

	protected void removeTest(String testId) {
		deleteTest(testId);
	}

	/**
	 * Order: sync and delete the test, drop its card links, sync and delete its results, then
	 * broadcast. On SQLException only the stack trace is printed, no broadcast goes out, and steps
	 * already done are not undone.
	 */
	private void deleteTest(String testId) {
		TestDao testDao;
		try {
			testDao = ContentDAOFactory.getTestDao();

			TestEntity test = testDao.queryForId(testId);
			SyncService.syncOneItem(test, OperationType.DELETE);
			testDao.delete(test);

			// delete cards
			CardsTestDao cardsTestDao = ContentDAOFactory.getCardsTestDao();
			cardsTestDao.deleteAllCardsForTest(testId);

			// delete results
			TestResultDao testResultDao = ContentDAOFactory.getTestResultDao();
			// Results are queried and synced before deleteTestResult, because afterwards the query
			// has nothing left to return.
			SyncService.syncMultipleItems(testResultDao.getResultsForTest(testId), OperationType.DELETE);
			testResultDao.deleteTestResult(testId);
			LocalBroadcastManager.getInstance(this).sendBroadcast(
					new Intent(CALLBACK_REMOVE_TEST));
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	protected void changeDirection(
			final ArrayList<String> selectedIds,
			final LearnDirection learnDirection) {
		ContentDAOFactory.getCardDAO().changeDirection(selectedIds,
				learnDirection);

		// Sent whether or not the DAO changed anything, as are the reactivate and deactivate
		// broadcasts below.
		LocalBroadcastManager.getInstance(this).sendBroadcast(
				new Intent(CALLBACK_CHANGE_DIRECTION));
	}

	protected void reactivate(Map<String, String> idsToReactivate) {
		ContentDAOFactory.getCardDAO().reactivateCards(idsToReactivate);

		LocalBroadcastManager.getInstance(this).sendBroadcast(
				new Intent(CALLBACK_REACTIVATE));
	}

	protected void deactivate(Map<String, String> idsToDeactivate) {
		ContentDAOFactory.getCardDAO().deactivateCards(
				idsToDeactivate);

		LocalBroadcastManager.getInstance(this).sendBroadcast(
				new Intent(CALLBACK_DEACTIVATE));
	}

	protected void moveToFirstPhase(
			final ArrayList<String> idsToMoveToFirstPhase) {
		// resetPhase's boolean decides between the success and _FALSE broadcast; setMaxPhase does
		// the same below.
		boolean result = ContentDAOFactory.getCardDAO().resetPhase(
				idsToMoveToFirstPhase);

        LocalBroadcastManager.getInstance(this).sendBroadcast(
                result ? new Intent(CALLBACK_MOVE_TO_FIRST)
                        : new Intent(CALLBACK_MOVE_TO_FIRST_FALSE));

	}

	protected void moveToLastPhase(final ArrayList<String> idsToMoveToLastPhase) {
        boolean result = ContentDAOFactory.getCardDAO().setMaxPhase(idsToMoveToLastPhase);

		LocalBroadcastManager.getInstance(this).sendBroadcast(
                result ? new Intent(CALLBACK_MOVE_TO_LAST)
                        : new Intent(CALLBACK_MOVE_TO_LAST_FALSE));

	}

	protected void changeUnit(final ArrayList<String> idsToChangeUnit,
			final String unitId) {

		for (String id : idsToChangeUnit) {
			String cardId = id;
			// A card that already has a duplicate in the target unit is skipped without notice,
			// but the broadcast is still sent.
			if (!ContentDAOFactory.getCardDAO().hasDuplicateInUnit(cardId,
					unitId)) {
				ContentDAOFactory.getCardDAO().assignUnit(cardId, unitId);
			}
		}

		LocalBroadcastManager.getInstance(this).sendBroadcast(
				new Intent(CALLBACK_CHANGE_UNIT));
	}

	protected void changeSubject(ArrayList<String> idsToChangeSubject, String subjectId,
			String oldSubjectId) {

		// Every moved card lands in the target subject's default unit; duplicates already in that
		// unit are skipped.
		UnitEntity defaultUnit = ContentDAOFactory.getSubjectDAO()
				.getDefaultUnit(getApplicationContext(), subjectId);
		for (String id : idsToChangeSubject) {
			String cardId = id;
			if (!ContentDAOFactory.getCardDAO().hasDuplicateInUnit(cardId,
					defaultUnit.getId())) {
				ContentDAOFactory.getCardDAO().assignSubject(cardId, subjectId,
						defaultUnit.getId());
			}
		}

		// delete tests/cards for old subject if all cards were moved
		try {
			TestDao testDao = ContentDAOFactory.getTestDao();
			TestResultDao testResultDao = ContentDAOFactory.getTestResultDao();
			CardsTestDao cardsTestDao = ContentDAOFactory.getCardsTestDao();
			// For each test of the old subject, the test's card links are compared with the moved
			// ids. A test with no cards is left untouched.
			for (TestEntity test : testDao.getTestsForSubject(oldSubjectId)) {
				List<CardsTestEntity> cardsFromTests = cardsTestDao
						.getCardListById(test.getId());
				if (!cardsFromTests.isEmpty()) {
					int cardsFromTestsSize = cardsFromTests.size();
					int movedCardsSize = 0;
					for (CardsTestEntity cardFromTest : cardsFromTests) {
						for (String id : idsToChangeSubject) {
							// Ids are expected to look like "c42__//..."; the part before "__//"
							// ("c42") is the card id. An id without the marker gives indexOf -1,
							// and substring then throws StringIndexOutOfBoundsException.
							String cardId = id.substring(0, id.indexOf("__//"));
							if (TextUtils.equals(cardFromTest.getCardId(), cardId)) {
								cardsTestDao.deleteByCardId(cardId);
								movedCardsSize++;
							}
						}
					}
					// Example: a test with 3 cards where all 3 were moved is deleted together with
					// its results. If only 2 were moved, it is kept, stamped with a new modifiedOn
					// and synced as CREATE_UPDATE.
					if (cardsFromTestsSize == movedCardsSize) {
						SyncService.syncOneItem(test, OperationType.DELETE);
						testDao.delete(test);

						// delete results
						SyncService.syncMultipleItems(testResultDao.getResultsForTest(test.getId()),
								OperationType.DELETE);
						testResultDao.deleteTestResult(test.getId());
						// Skips the update and sync below for a test that was just deleted.
						continue;
					}
					test.setModifiedOn(System.currentTimeMillis());
					testDao.createOrUpdate(test);
					SyncService.syncOneItem(test, OperationType.CREATE_UPDATE);
				}

			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

		LocalBroadcastManager.getInstance(this).sendBroadcast(
				new Intent(CALLBACK_CHANGE_SUBJECT));
	}

	protected void moveMedia(String oldPath, String destinationPath) {
		File srcDir = new File(oldPath);
		File destDir = new File(destinationPath);
		try {
			// Commons IO moveDirectory throws an IOException, for example when the destination
			// already exists or the source is missing. In those cases only the failure broadcast
			// is sent.
			FileUtils.moveDirectory(srcDir, destDir);
			LocalBroadcastManager.getInstance(this).sendBroadcast(
					new Intent(CALLBACK_MOVE_MEDIA_SUCCESS));
		} catch (IOException e) {
			LocalBroadcastManager.getInstance(this).sendBroadcast(
					new Intent(CALLBACK_MOVE_MEDIA_FAILURE));
		}
	}

}
