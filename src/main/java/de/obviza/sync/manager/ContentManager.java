/*
 * Applies sync content from the server to the local SQLite user database, and turns locally
 * recorded changes into outgoing commands. processCleanAllContent wipes the synced tables.
 * processContentListNotSynced rewrites local ids to the ids carried by received content during the
 * first sync. processContentListSyncedNew stores or deletes received entities in batched
 * transactions through the private store and delete helpers, then broadcasts. On the outgoing
 * side, getEntityFromCommand and the processSingle/MultipleUpdateDelete methods queue changes as
 * OfflineEntity rows, and getCommandFromOfflineEntity rebuilds a Command from such a row. All
 * database work goes through the UserDBHelper singleton, and user identity comes from
 * Sync1UserInfoManager.
 */
package de.obviza.sync.manager;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import de.obviza.db.general.GeneralDAOFactory;
import de.obviza.db.general.entity.UserInfoEntity;
import de.obviza.db.user.DAOFactory;
import de.obviza.db.user.entity.CardEntity;
import de.obviza.db.user.entity.CardToTagRefEntity;
import de.obviza.db.user.entity.EntityType;
import de.obviza.db.user.entity.FreezeEntity;
import de.obviza.db.user.entity.OfflineEntity;
import de.obviza.db.user.entity.PhaseEntity;
import de.obviza.db.user.entity.SubjectEntity;
import de.obviza.db.user.entity.TagEntity;
import de.obviza.db.user.helper.UserDBHelper;
import de.obviza.freeversion.beta.R;
import de.obviza.manager.FreezeManager;
import de.obviza.manager.StatusBarManager;
import de.obviza.sync.domain.Card;
import de.obviza.sync.domain.CardStatus;
import de.obviza.sync.domain.CardToTagRef;
import de.obviza.sync.domain.ChunkInfo;
import de.obviza.sync.domain.Content;
import de.obviza.sync.domain.Freeze;
import de.obviza.sync.domain.Phase;
import de.obviza.sync.domain.Relogin;
import de.obviza.sync.domain.ServerInfo;
import de.obviza.sync.domain.Subject;
import de.obviza.sync.domain.Tag;
import de.obviza.sync.processor.Processor;
import de.obviza.sync.serialization.Command;
import de.obviza.sync.serialization.OperationType;
import de.obviza.sync2.util.DateUtil;
import de.obviza.util.Log;
import de.obviza.util.MediaSerializer;
import de.obviza.vtrainer.ApplicationTrainer;
import de.obviza.vtrainer.login.LoginService;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Holds only static members; the private constructor below keeps it from being instantiated.
 */
public final class ContentManager {

	private static final String TAG = "ContentManager";

	private static final int DEFAULT_WAIT_TIMEOUT = 1000;

	/**
	 * Each statement empties one table completely; processCleanAllContent runs them inside one
	 * transaction, and the phase table has no statement here, so phases survive a wipe.
	 */
	private static final String CLEAN_SUBJECT = "delete from subject;";
	private static final String CLEAN_CARD = "delete from card;";
	private static final String CLEAN_TAG = "delete from tag;";
	private static final String CLEAN_CARDREF = "delete from card_to_tag_ref;";
	private static final String CLEAN_OFFLINEINFO = "delete from OfflineEntity;";
	private static final String CLEAN_FREEZE = "delete from freeze;";

	/**
	 * Bind order for these remapping statements is always new id first, old local id second;
	 * subject, card and tag rows also get init_sync=1, while the phase and freeze statements leave
	 * that column alone.
	 */
	private static final String NOT_SYNCED_UPDATE_SUBJECT = "update subject set _id = ? , init_sync=1 where _id = ?;";
	private static final String NOT_SYNCED_UPDATE_CARD = "update card set _id = ? , init_sync=1 where _id = ?;";
	/**
	 * Repoints cards from a subject's old local id to its new id so cards stay attached after the
	 * subject row is renamed.
	 */
	private static final String NOT_SYNCED_UPDATE_CARD_TO_SUBJECT = "update card set subject_id = ? where subject_id = ?;";
	private static final String NOT_SYNCED_UPDATE_TAG = "update tag set _id = ? , init_sync=1 where _id = ?;";
	/**
	 * The two card_to_tag_ref statements rename one side of the reference each, so a link survives
	 * when either its card or its tag changes id.
	 */
	private static final String NOT_SYNCED_UPDATE_CARD_TO_TAG = "update card_to_tag_ref set card_id = ? where card_id = ?;";
	private static final String NOT_SYNCED_UPDATE_TAG_TO_CARD = "update card_to_tag_ref set tag_id = ? where tag_id = ?;";
	private static final String NOT_SYNCED_UPDATE_PHASE = "update phase set _id = ?  where _id = ?;";
	private static final String NOT_SYNCED_UPDATE_FREEZE = "update freeze set _id = ?  where _id = ?;";

	/**
	 * These six statements share the same text; each binds new id, entity type name, then old
	 * local id, so only queued entries of that one type are renamed.
	 */
	private static final String NOT_SYNCED_OFFLINEINFO_UPDATE_SUBJECT = "update OfflineEntity set entity_id = ? where type=? and entity_id = ?;";
	private static final String NOT_SYNCED_OFFLINEINFO_UPDATE_CARD = "update OfflineEntity set entity_id = ? where type=? and entity_id = ?;";
	private static final String NOT_SYNCED_OFFLINEINFO_UPDATE_TAG = "update OfflineEntity set entity_id = ? where type=? and entity_id = ?;";
	private static final String NOT_SYNCED_OFFLINEINFO_UPDATE_CARD_STATUS = "update OfflineEntity set entity_id = ? where type=? and entity_id = ?;";
	private static final String NOT_SYNCED_OFFLINEINFO_UPDATE_PHASE = "update OfflineEntity set entity_id = ? where type=? and entity_id = ?;";
	private static final String NOT_SYNCED_OFFLINEINFO_UPDATE_FREEZE = "update OfflineEntity set entity_id = ? where type=? and entity_id = ?;";

	/**
	 * Passed as the last constructor argument of SubjectEntity and CardEntity to mark whether the
	 * entity comes from a synced or a first-sync context.
	 */
	public static final boolean SYNCED = true;
	public static final boolean NOT_SYNCED = false;

	private ContentManager() {
		// static stuff only
	}

	/**
	 * Deletes all subjects, cards, tags, card to tag references, offline entries and freezes from the user
	 * database.
	 */
	public static void processCleanAllContent() {
		// Shows the in-progress status bar message before the wipe starts.
		StatusBarManager.showIsInProgress(ApplicationTrainer.getAppContext(), R.string.getting_changes_from_server);

		SQLiteDatabase writableDB = null;
		try {
			writableDB = UserDBHelper.getInstance().getWritableDatabase();

			// All deletes share one transaction: if any execSQL throws, setTransactionSuccessful
			// is skipped and endTransaction rolls every delete back, so tables are never left half
			// emptied.
			writableDB.beginTransaction();
			writableDB.execSQL(CLEAN_SUBJECT);
			writableDB.execSQL(CLEAN_CARD);
			writableDB.execSQL(CLEAN_TAG);
			writableDB.execSQL(CLEAN_CARDREF);
			writableDB.execSQL(CLEAN_OFFLINEINFO);

			// phases are not cleared

			writableDB.execSQL(CLEAN_FREEZE);
			writableDB.setTransactionSuccessful();
		} catch (Exception e) {
			// The exception is logged and swallowed; callers get no signal that the wipe was
			// rolled back.
			Log.e(TAG, "Clean all content error", e);
		} finally {
			// writableDB stays null when getWritableDatabase throws, and then there is no
			// transaction to end.
			if (writableDB != null) {
				writableDB.endTransaction();
			}
		}
	}

	/**
	 * Processes the content list of the initial sync: the local ids of the stored entities are replaced by the
	 * ids of the received content.
	 * 
	 * @param contentList
	 * @param chunkholder
	 *            processor that handles the received chunk info
	 */

	@SuppressWarnings("nls") public static void processContentListNotSynced(final List<Command<Content>> contentList,
			final Processor chunkholder) {
		// Nothing here catches exceptions: a failure propagates to the caller after the finally
		// block has rolled the whole remapping back.
		final Context applicationContext = ApplicationTrainer.getAppContext();

		SQLiteDatabase database = null;
		try {
			database = UserDBHelper.getInstance().getWritableDatabase();
			// One transaction spans the whole list, so either every id replacement is applied or
			// none is.
			database.beginTransaction();

			// Only the content's runtime type decides the branch; the command's operation type is
			// not read in this method.
			for (final Command<Content> cmd : contentList) {
				final Content content = cmd.getContent();
				if (content instanceof ServerInfo) {
					Log.d("ContentManager", "ServerInfo could be processed here");
				} else if (content instanceof Subject) {
					// replace the local id by the received id in the subject, its cards and the offline entries
					final Subject subject = (Subject) content;
					// The entity's getId is the new id; getLocalId on the received subject names
					// the row to rename. Example: local id L1, received id S9 turns subject row L1
					// into S9 with init_sync=1, moves cards with subject_id L1 to S9, and renames
					// SUBJECT offline entries for L1 to S9.
					final SubjectEntity subjectEntity = new SubjectEntity(subject, applicationContext, NOT_SYNCED);

					// The subject row is renamed first, then its cards, then its queued offline
					// entries, so every reference ends on the same new id.
					database.execSQL(NOT_SYNCED_UPDATE_SUBJECT, new String[] { subjectEntity.getId(), subject.getLocalId() });
					database.execSQL(NOT_SYNCED_UPDATE_CARD_TO_SUBJECT, new String[] { subjectEntity.getId(), subject.getLocalId() });
					database.execSQL(NOT_SYNCED_OFFLINEINFO_UPDATE_SUBJECT, new String[] { subjectEntity.getId(), "SUBJECT", subject.getLocalId() });
				} else if (content instanceof Card) {
					final Card card = (Card) content;
					final CardEntity cardEntity = new CardEntity(card, applicationContext, NOT_SYNCED);

					database.execSQL(NOT_SYNCED_UPDATE_CARD, new String[] { cardEntity.getId(), card.getLocalId() });
					database.execSQL(NOT_SYNCED_UPDATE_CARD_TO_TAG, new String[] { cardEntity.getId(), card.getLocalId() });
					// Offline entries of type CARD_STATUS also use the card id as entity_id (see
					// getEntityFromCommand), so both CARD and CARD_STATUS entries are renamed for
					// a card.
					database.execSQL(NOT_SYNCED_OFFLINEINFO_UPDATE_CARD, new String[] { cardEntity.getId(), "CARD", card.getLocalId() });
					database.execSQL(NOT_SYNCED_OFFLINEINFO_UPDATE_CARD_STATUS, new String[] { cardEntity.getId(), "CARD_STATUS", card.getLocalId() });
				} else if (content instanceof Tag) {
					final Tag tag = (Tag) content;
					final TagEntity tagEntity = new TagEntity(tag);

					// Renames the tag row, then tag_id in card_to_tag_ref, then queued TAG
					// entries, mirroring the card branch.
					database.execSQL(NOT_SYNCED_UPDATE_TAG, new String[] { tagEntity.getId(), tag.getLocalId() });
					database.execSQL(NOT_SYNCED_UPDATE_TAG_TO_CARD, new String[] { tagEntity.getId(), tag.getLocalId() });
					database.execSQL(NOT_SYNCED_OFFLINEINFO_UPDATE_TAG, new String[] { tagEntity.getId(), "TAG", tag.getLocalId() });
				} else if (content instanceof CardToTagRef) {
					// No statement runs here; reference rows are already rewritten through the
					// card and tag branches.
					Log.d("ContentManager", "CardToTagRef could be processed here");
				} else if (content instanceof Phase) {
					final Phase phase = (Phase) content;
					final PhaseEntity phaseEntity = new PhaseEntity(phase);

					// Phases get no init_sync update, unlike subjects, cards and tags.
					database.execSQL(NOT_SYNCED_UPDATE_PHASE, new String[] { phaseEntity.getId(), phase.getLocalId() });
					database.execSQL(NOT_SYNCED_OFFLINEINFO_UPDATE_PHASE, new String[] { phaseEntity.getId(), "PHASE", phase.getLocalId() });
				} else if (content instanceof CardStatus) {
					// The card status offline entries are handled along with Card.
					Log.d("ContentManager", "CardStatus could be processed here");
				} else if (content instanceof ChunkInfo) {
					// Chunk info makes no database change; it is handed to the caller's processor
					// as soon as it is met in the list.
					chunkholder.processChunkInfo((ChunkInfo) content);
				} else if (content instanceof Freeze) {
					final Freeze freeze = (Freeze) content;
					final FreezeEntity freezeEntity = new FreezeEntity(freeze);

					// The freeze row and its FREEZE offline entries are renamed the same way as
					// phases.
					database.execSQL(NOT_SYNCED_UPDATE_FREEZE, new String[] { freezeEntity.getId(), freeze.getLocalId() });
					database.execSQL(NOT_SYNCED_OFFLINEINFO_UPDATE_FREEZE, new String[] { freezeEntity.getId(), "FREEZE", freeze.getLocalId() });
					Log.d("ContentManager", "init content: freeze is coming");
				}
			}

			// Reached only after every command is handled, so a single failing statement keeps all
			// earlier renames from being committed.
			database.setTransactionSuccessful();
		} finally {
			if (database != null) {
				database.endTransaction();
			}
		}
	}

	/**
	 * Stores or deletes the received content in the user database.
	 * 
	 * @param commandList
	 */
	public static void processContentListSyncedNew(final List<Command<Content>> commandList) {
		// Received commands are applied in list order, so a later command for the same entity wins
		// over an earlier one.
		final Context applicationContext = ApplicationTrainer.getAppContext();

		SQLiteDatabase writableDB = null;

		try {
			writableDB = UserDBHelper.getInstance().getWritableDatabase();

			// i counts commands in the currently open transaction; 0 means a new transaction must
			// be opened before the next command.
			int i = 0;
			for (final Iterator<Command<Content>> commandIterator = commandList.iterator(); commandIterator.hasNext();) {
				final Command<Content> command = commandIterator.next();

				// Opens a transaction for the first command and again for the first command after
				// each commit.
				if (i == 0) {
					writableDB.beginTransaction();
				}

				final Content content = command.getContent();

				// Only UPDATE_CREATE and DELETE are acted on; commands with any other operation
				// type are skipped but still counted toward the batch.
				if (command.getOperationType() == OperationType.UPDATE_CREATE) {
					if (content instanceof Subject) {
						storeSubject(applicationContext, content, writableDB);
					} else if (content instanceof Card) {
						storeCard(applicationContext, content, writableDB);
					} else if (content instanceof Tag) {
						storeTag(content, writableDB);
					} else if (content instanceof CardToTagRef) {
						storeCardToTagRef(content, writableDB);
					} else if (content instanceof Phase) {
						storePhase(content, writableDB);
					} else if (content instanceof CardStatus) {
						storeCardStatus(content, writableDB);
					} else if (content instanceof Freeze) {
						// Freezes go through FreezeManager without the open database handle,
						// unlike the other store calls.
						storeFreeze(content);
					} else if (content instanceof Relogin) {
						// A Relogin object stores nothing; it starts a fresh login with the saved
						// credentials.
						doRelogin(applicationContext);
					}
				} else if (command.getOperationType() == OperationType.DELETE) {
					if (content instanceof Phase) {
						deletePhase(content, writableDB);
					} else if (content instanceof Subject) {
						deleteSubject(applicationContext, content, writableDB);
					} else if (content instanceof Card) {
						deleteCard(applicationContext, content, writableDB);
					} else if (content instanceof Tag) {
						deleteTag(content, writableDB);
					} else if (content instanceof CardToTagRef) {
						deleteCardToTagRef(content, writableDB);
					} else if (content instanceof CardStatus) {
						deleteCardStatus(content, writableDB);
					} else if (content instanceof Freeze) {
						deleteFreeze(content);
					}
				}

				// commit the transaction after each chunk of commands
				if (i == 50) {
					// The check runs after i has been compared, so a batch holds 51 commands:
					// commands 1 to 51 commit together when i is 50, i resets to 0, and command 52
					// opens the next transaction.
					writableDB.setTransactionSuccessful();
					writableDB.endTransaction();
					i = 0;
				} else {
					i++;
				}
			}

			// With an empty list, or a list length that is a multiple of 51, i is 0 here and no
			// transaction is open, so nothing is marked successful.
			if (i > 0) {// a transaction is open only if commands were processed since the last commit
				writableDB.setTransactionSuccessful();
			}

			// The local broadcast reaches only receivers in this process and is sent only when no
			// exception occurred; an empty list still sends it.
			final Intent intent = new Intent();
			intent.setAction("com.phase6.SHOWCHANGES");
			LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent);
		} catch (Exception e) {
			// Batches committed before the failure stay in the database; the batch in progress was
			// never marked successful, so the finally block rolls it back.
			Log.e("ContentManager", "processContentListSyncNEw", e);
		} finally {
			// inTransaction guards against ending a transaction that was already committed, or
			// never opened.
			if (writableDB != null && writableDB.inTransaction()) {
				writableDB.endTransaction();
			}
		}
	}

	/**
	 * Reads the stored login and password from the cached user info and starts LoginService with
	 * an intent built from them. A RuntimeException, including one from a null user info, is
	 * recorded in Crashlytics and swallowed, so sync processing continues.
	 */
	private static void doRelogin(Context applicationContext) {
		Log.d("ContentManager", "Relogin object received");
		UserInfoEntity userInfo = Sync1UserInfoManager.getInstance().getUserInfo();
		try {
			Intent loginIntent = LoginService.buildLoginIntent(applicationContext, userInfo.getLogin(), userInfo.getPassword());
			applicationContext.startService(loginIntent);
		} catch (RuntimeException e) {
			FirebaseCrashlytics.getInstance().recordException(e);
		}
	}

	/**
	 * Looks up any stored subject with the same id through the given database handle and removes
	 * the images named by that stored row before inserting the received subject as a synced
	 * entity.
	 */
	private static void storeSubject(final Context applicationContext, final Content localSubjectContent,
			final SQLiteDatabase writableDB) {
		final long startTime = System.currentTimeMillis();
		final Subject subject = (Subject) localSubjectContent;

		// Remove old images before storing
		SubjectEntity persistedEntity = DAOFactory.getSubjectDAO().getByIdFromDB(writableDB, subject.getId());
		if (persistedEntity != null) {
			MediaSerializer.removeImages(applicationContext, persistedEntity.getImageName());
		}
		final SubjectEntity localSubjectEntity = new SubjectEntity(subject, applicationContext, SYNCED);
		DAOFactory.getSubjectDAO().insertToDB(localSubjectEntity, writableDB);
		final long endTime = System.currentTimeMillis();
	}

	private static void storeTag(final Content tagContent, final SQLiteDatabase writableDB) {
		final long startTime = System.currentTimeMillis();
		final Tag tag = (Tag) tagContent;
		final TagEntity localTagEntity = new TagEntity(tag);
		DAOFactory.getTagDAO().insertToDB(localTagEntity, writableDB);

		final long endTime = System.currentTimeMillis();
	}

	/**
	 * Cards without a subject id are logged and skipped. For a card already stored, its media is
	 * removed by card id before the received card is inserted. Afterwards the stored card's phase
	 * number and due date are written back, so server card content never resets local learning
	 * progress.
	 */
	private static void storeCard(final Context applicationContext, final Content cardContent,
			final SQLiteDatabase writableDB) {
		final long startTime = System.currentTimeMillis();

		final Card card = (Card) cardContent;
		if (card.getSubjectId() != null) {// This step will prevent any Card with
			// empty subject
			// id from being stored.

			// Remove old images before storing
			CardEntity persistedEntity = DAOFactory.getCardDAO().getByIdFromDB(writableDB, card.getId());
			if (persistedEntity != null) {
				MediaSerializer.removeCardsMedia(applicationContext, persistedEntity.getId());
			}
			final CardEntity localCardEntity = new CardEntity(card, applicationContext, SYNCED);
			DAOFactory.getCardDAO().insertToDB(localCardEntity, writableDB);
			if (persistedEntity != null) {
				// keep the phase and due date of the already stored card
				ContentValues newValues = new ContentValues();
				newValues.put("phase_number", persistedEntity.getPhaseNumber());
				// The kept due date is normalized with DateUtil.getMidnight, the same
				// normalization storeCardStatus applies to received due dates.
				newValues.put("due_date", DateUtil.getMidnight(persistedEntity.getDueDate()));
				String selection = "card._id = ?";
				String[] selectionArgs = { persistedEntity.getId() };
				DAOFactory.getCardDAO().updateToDB(newValues, selection, selectionArgs, writableDB);
			}
		} else {
			Log.e(TAG, "card subject id is null");
		}
		final long endTime = System.currentTimeMillis();
	}

	/**
	 * Writes only due_date and phase_number on the card row whose id matches the status's card id;
	 * no other card column changes.
	 */
	private static void storeCardStatus(final Content cardStatusContent, final SQLiteDatabase writableDB) {
		final long startTime = System.currentTimeMillis();
		final CardStatus cardStatus = (CardStatus) cardStatusContent;

		ContentValues newValues = new ContentValues();
		if (cardStatus.getDueDate() != null) {
			newValues.put("due_date", DateUtil.getMidnight(cardStatus.getDueDate().getTime()));
		} else {
			// A missing due date is stored as 0 rather than left unchanged.
			newValues.put("due_date", 0);
		}
		newValues.put("phase_number", cardStatus.getPhase());
		String selection = "card._id = ?";
		String[] selectionArgs = { cardStatus.getCardId() };
		DAOFactory.getCardDAO().updateToDB(newValues, selection, selectionArgs, writableDB);

		final long endTime = System.currentTimeMillis();
	}

	/**
	 * A reference is inserted only when both card id and tag id are present; otherwise it is
	 * logged and dropped.
	 */
	private static void storeCardToTagRef(final Content cardToTagRefContent, final SQLiteDatabase writableDB) {
		final long startTime = System.currentTimeMillis();
		final CardToTagRef cardToTagRef = (CardToTagRef) cardToTagRefContent;
		if ((cardToTagRef.getCardId() != null) && (cardToTagRef.getTagId() != null)) {
			final CardToTagRefEntity cardToTagRefEntity = new CardToTagRefEntity(cardToTagRef);
			DAOFactory.getCardToTagRefDAO().insertCardToTagRefNEW(cardToTagRefEntity, writableDB);
		} else {
			Log.e(TAG, "CardToTagRef is not valid");
		}
		final long endTime = System.currentTimeMillis();
	}

	/**
	 * Only phase numbers 1 to 7 are inserted; a received phase numbered 0 or 8, for example, is
	 * dropped without a log entry.
	 */
	private static void storePhase(final Content phaseContent, final SQLiteDatabase writableDB) {
		final Phase phase = (Phase) phaseContent;
		final PhaseEntity phaseEntity = new PhaseEntity(phase);
		if ((phaseEntity.getNumber() <= 7) && (phaseEntity.getNumber() > 0)) {
			DAOFactory.getPhaseDAO().insertToDB(phaseEntity, writableDB);
		}
	}

	/**
	 * Applying a freeze is left to FreezeManager.freezeBook, which gets an entity built from the
	 * received freeze.
	 */
	private static void storeFreeze(final Content freezeContent) {
		final Freeze freeze = (Freeze) freezeContent;
		final FreezeEntity freezeEntity = new FreezeEntity(freeze);

		FreezeManager.freezeBook(freezeEntity);
	}

	/**
	 * Does nothing when no subject with the received id is stored. Cascade runs only when the flag
	 * is Boolean true, so null counts as false. Without cascade, only the subject's images and row
	 * are removed and its cards remain.
	 */
	private static void deleteSubject(final Context applicationContext, final Content localSubjectContent,
			final SQLiteDatabase writableDB) {

		final Subject subject = (Subject) localSubjectContent;
		final SubjectEntity subjectEntity = DAOFactory.getSubjectDAO().getByIdFromDB(writableDB, subject.getId());

		if (subjectEntity != null) {
			if ((subject.getCascadeDelete() != null) && subject.getCascadeDelete().equals(true)) {
				// delete all cards pertaining to the subject
				Set<String> cardIdSet = DAOFactory.getCardDAO().getCardIdsBySubjectId(subjectEntity.getId());

				// References are removed before the orphan-tag query so tags linked only to this
				// subject's cards now count as having no cards.
				if (cardIdSet.size() > 0) {
					// Delete all Card to tag references too.
					DAOFactory.getCardToTagRefDAO().deleteByCardIdList(cardIdSet, writableDB);
				}

				// Tags without cards are orphans now, hence they also need to be deleted

				Set<String> ids = DAOFactory.getTagDAO().getTagWithoutCardsIds();
				// The orphan query is not limited to this subject: every tag without any card is
				// deleted.
				if (ids.size() > 0) {
					DAOFactory.getTagDAO().deleteByIdList(ids, writableDB);
				}

				// delete the media of the cards, then the cards pertaining to the subject

				for (final String cardId : cardIdSet) {
					MediaSerializer.removeCardsMedia(applicationContext, cardId);
				}
				// Card media is removed per id before the rows go, because the id set from the
				// earlier lookup is the only list of those cards.
				DAOFactory.getCardDAO().deleteBySubjectId(subjectEntity.getId(), writableDB);

				// delete freeze entity too
				DAOFactory.getFreezeDAO().deleteBySubjectId(subjectEntity.getId(), writableDB);
			}

			// delete the images of the subject
			MediaSerializer.removeImages(applicationContext, subjectEntity.getImageName());

			DAOFactory.getSubjectDAO().deleteByIdFromDb(subjectEntity.getId(), writableDB);
		}
	}

	/**
	 * Deletes the tag row by the received id; no card_to_tag_ref rows are removed in this method.
	 */
	private static void deleteTag(final Content tagContent, final SQLiteDatabase writableDB) {
		final Tag tag = (Tag) tagContent;
		final TagEntity tagEntity = new TagEntity(tag);

		DAOFactory.getTagDAO().deleteByIdFromDb(tagEntity.getId(), writableDB);
	}

	/**
	 * Removes the card's media and then its row, only when the card is stored locally; references
	 * to it are not touched here.
	 */
	private static void deleteCard(final Context applicationContext, final Content cardContent,
			final SQLiteDatabase writableDB) {
		final Card card = (Card) cardContent;
		final CardEntity cardEntity = DAOFactory.getCardDAO().getByIdFromDB(writableDB, card.getId());
		if (cardEntity != null) {
			MediaSerializer.removeCardsMedia(applicationContext, cardEntity.getId());
			DAOFactory.getCardDAO().deleteByIdFromDb(cardEntity.getId(), writableDB);
		}
	}

	private static void deleteCardStatus(final Content cardStatusContent, final SQLiteDatabase writableDB) {// nothing to delete

	}

	/**
	 * The entity built from the received reference identifies the card-tag pair passed to the
	 * DAO's delete.
	 */
	private static void deleteCardToTagRef(final Content cardToTagRefContent, final SQLiteDatabase writableDB) {
		final CardToTagRef cardToTagRef = (CardToTagRef) cardToTagRefContent;
		final CardToTagRefEntity cardToTagRefEntity = new CardToTagRefEntity(cardToTagRef);

		// delete the card to tag reference from DB
		DAOFactory.getCardToTagRefDAO().delete(cardToTagRefEntity, writableDB);
	}

	/**
	 * maxPhaseNumber is the stored maximum minus one. Example: stored maximum 8 gives 7, so
	 * deleting phase 6 removes it by number and deleting phase 3 removes it by id; a stored
	 * maximum of 6 gives 5, and then nothing is deleted.
	 */
	private static void deletePhase(final Content phaseContent, final SQLiteDatabase writableDB) {
		final Phase phase = (Phase) phaseContent;
		final PhaseEntity phaseEntity = new PhaseEntity(phase);

		int currentPhase = phaseEntity.getNumber();
		int maxPhaseNumber = DAOFactory.getPhaseDAO().getMaxPhaseNumber() - 1;
		if ((maxPhaseNumber > 5) && (currentPhase > 5)) {
			// delete other than 1 - 5

			DAOFactory.getPhaseDAO().deleteByPhaseNumber(currentPhase, writableDB);
		} else {
			if (maxPhaseNumber > 5) {// for maxphase > 5
				DAOFactory.getPhaseDAO().deleteByPhaseId(phaseEntity.getId(), writableDB);
			} else {
				return;
			}
		}

	}

	/**
	 * Lifting a freeze is left to FreezeManager.unFreezeBook, given an entity built from the
	 * received freeze.
	 */
	private static void deleteFreeze(final Content freezeContent) {

		final Freeze freeze = (Freeze) freezeContent;
		final FreezeEntity freezeEntity = new FreezeEntity(freeze);

		FreezeManager.unFreezeBook(freezeEntity);
	}

	/**
	 * This method will be used to convert each entry of the OfflineEntity to a Command<Content>. This will be
	 * send to server as a Message
	 * 
	 * @param offlineEntity
	 * @return
	 */
	public static Command<Content> getCommandFromOfflineEntity(final OfflineEntity offlineEntity,
			final Context applicationContext, final UserInfoEntity userInfoEntity) {

		// Any local operation other than DELETE is sent as UPDATE_CREATE.
		OperationType type = OperationType.UPDATE_CREATE;

		// DELETE entries carry no database lookup: each branch builds a bare object with the id
		// and the entry's modifiedOn, since the local row may already be gone.
		if (offlineEntity.getLocalOperationType().equals(OfflineEntity.LocalOperationType.DELETE)) {
			type = OperationType.DELETE;

			// A DELETE entry whose type matches none of these branches falls through to the lookup
			// chain below with type still DELETE.
			if (offlineEntity.getType().equals(EntityType.SUBJECT)) {
				final Subject subject = new Subject();
				subject.setId(offlineEntity.getEntityId());
				subject.setModifiedOn(new Date(offlineEntity.getModifiedOn()));
				return new Command<>(subject, type);
			} else if (offlineEntity.getType().equals(EntityType.CARD)) {
				final Card card = new Card();
				card.setId(offlineEntity.getEntityId());
				card.setModifiedOn(new Date(offlineEntity.getModifiedOn()));
				return new Command<>(card, type);
			} else if (offlineEntity.getType().equals(EntityType.TAG)) {
				final Tag tag = new Tag();
				tag.setId(offlineEntity.getEntityId());
				tag.setModifiedOn(new Date(offlineEntity.getModifiedOn()));
				return new Command<>(tag, type);
			} else if (offlineEntity.getType().equals(EntityType.PHASE)) {
				final Phase phase = new Phase();
				phase.setId(offlineEntity.getEntityId());
				phase.setModifiedOn(new Date(offlineEntity.getModifiedOn()));
				return new Command<>(phase, type);
			} else if (offlineEntity.getType().equals(EntityType.CARD_TO_TAG_REF)) {
				// The entity id is the composite written by getEntityFromCommand: "c1:t2" yields
				// card c1 and tag t2, while an id without exactly one colon, such as "c1:t2:x",
				// yields null.
				final String[] entityIdArr = offlineEntity.getEntityId().split(":");
				if (entityIdArr.length == 2) {
					final CardToTagRef cardToTagRef = new CardToTagRef();
					cardToTagRef.setCardId(entityIdArr[0]);
					cardToTagRef.setTagId(entityIdArr[1]);
					cardToTagRef.setModifiedOn(new Date(offlineEntity.getModifiedOn()));
					return new Command<>(cardToTagRef, type);
				} else {
					return null;
				}
			} else if (offlineEntity.getType().equals(EntityType.CARD_STATUS)) {
				CardStatus cardStatus = new CardStatus();
				cardStatus.setCardId(offlineEntity.getEntityId());
				// Card status deletes also carry the current user's DNS id as owner.
				cardStatus.setOwnerId(userInfoEntity.getUserDNSID());
				cardStatus.setModifiedOn(new Date(offlineEntity.getModifiedOn()));
				return new Command<>(cardStatus, type);
			} else if (offlineEntity.getType().equals(EntityType.FREEZE)) {
				Freeze freeze = new Freeze();
				freeze.setId(offlineEntity.getEntityId());
				freeze.setModifiedOn(new Date(offlineEntity.getModifiedOn()));

				return new Command<>(freeze, type);
			}
		}
		// For updates, the current row is read by entity id and converted back into a domain
		// object; when the row no longer exists, null is returned, so callers must skip null
		// commands.
		if (offlineEntity.getType().equals(EntityType.SUBJECT)) {
			final SubjectEntity subjectEntity = DAOFactory.getSubjectDAO().getById(offlineEntity.getEntityId());
			if (subjectEntity != null) {
				return new Command<>(subjectEntity.getSubject(applicationContext), type);
			} else {
				return null;
			}
		} else if (offlineEntity.getType().equals(EntityType.CARD)) {
			final CardEntity cardEntity = DAOFactory.getCardDAO().getById(offlineEntity.getEntityId());
			if (cardEntity != null) {
				return new Command<>(cardEntity.getCard(false, applicationContext), type);
			} else {
				return null;
			}
		} else if (offlineEntity.getType().equals(EntityType.TAG)) {
			final TagEntity tagEntity = DAOFactory.getTagDAO().getById(offlineEntity.getEntityId());
			if (tagEntity != null) {
				return new Command<>(tagEntity.getTag(), type);
			} else {
				return null;
			}
		} else if (offlineEntity.getType().equals(EntityType.PHASE)) {
			final PhaseEntity phaseEntity = DAOFactory.getPhaseDAO().getById(offlineEntity.getEntityId());
			if (phaseEntity != null) {
				return new Command<>(phaseEntity.getPhase(), type);
			} else {
				return null;
			}
		} else if (offlineEntity.getType().equals(EntityType.CARD_TO_TAG_REF)) {
			// Same composite split as the delete branch, followed by a lookup of the stored
			// reference for that card and tag.
			final String[] entityIdArr = offlineEntity.getEntityId().split(":");
			if (entityIdArr.length == 2) {
				final CardToTagRefEntity cardToTagRefEntity = DAOFactory.getCardToTagRefDAO()
						.getByCardIdAndTagId(entityIdArr[0], entityIdArr[1]);
				if (cardToTagRefEntity != null) {
					return new Command<>(cardToTagRefEntity.getCardToTagRef(), type);
				} else {
					return null;
				}
			} else {
				return null;
			}
		} else if (offlineEntity.getType().equals(EntityType.CARD_STATUS)) {
			// A card status update has no table of its own: it is derived from the stored card row
			// together with the user's DNS id.
			final CardEntity cardEntity = DAOFactory.getCardDAO().getById(offlineEntity.getEntityId());
			if (cardEntity != null) {
				CardStatus cardStatus = CardEntity.getCardStatusFromCard(cardEntity, userInfoEntity.getUserDNSID());
				return new Command<>(cardStatus, type);
			} else {
				return null;
			}
		} else if (offlineEntity.getType().equals(EntityType.FREEZE)) {
			final FreezeEntity freezeEntity = DAOFactory.getFreezeDAO().getById(offlineEntity.getEntityId());
			if (freezeEntity != null) {
				return new Command<>(freezeEntity.getFreezeDTO(), type);
			} else {
				return null;
			}
		}
		// Reached only for an entity type that none of the branches handle.
		return null;
	}

	/**
	 * This method will be used to convert from each Command<Content> to Offline Entity in order to be stored
	 * into OfflineEntity Table in the UserDB.
	 * 
	 * @param parsedMessage
	 */
	public static OfflineEntity getEntityFromCommand(final Command<Content> parsedMessage) {
		// Each content's modifiedOn must be non-null, since getTime is called on it. Content of an
		// unknown type yields an entry with only error count and operation type set. Status is
		// left for the caller to set.
		final Content content = parsedMessage.getContent();
		final OfflineEntity offlineEntity = new OfflineEntity();
		// New entries start with an error count of 1.
		offlineEntity.setErrorCount(1);

		// Every non-DELETE operation is queued as a local PUT.
		if (parsedMessage.getOperationType().equals(OperationType.DELETE)) {
			offlineEntity.setLocalOperationType(OfflineEntity.LocalOperationType.DELETE);
		} else {
			offlineEntity.setLocalOperationType(OfflineEntity.LocalOperationType.PUT);
		}

		if (content instanceof Subject) {
			final Subject subject = (Subject) content;
			offlineEntity.setEntityId(subject.getId());
			offlineEntity.setModifiedOn(subject.getModifiedOn().getTime());
			offlineEntity.setType(EntityType.SUBJECT);
		} else if (content instanceof Card) {
			final Card card = (Card) content;
			offlineEntity.setEntityId(card.getId());
			offlineEntity.setModifiedOn(card.getModifiedOn().getTime());
			offlineEntity.setType(EntityType.CARD);
		} else if (content instanceof Tag) {
			final Tag tag = (Tag) content;
			offlineEntity.setEntityId(tag.getId());
			offlineEntity.setModifiedOn(tag.getModifiedOn().getTime());
			offlineEntity.setType(EntityType.TAG);
		} else if (content instanceof Phase) {
			final Phase phase = (Phase) content;
			offlineEntity.setEntityId(phase.getId());
			offlineEntity.setModifiedOn(phase.getModifiedOn().getTime());
			offlineEntity.setType(EntityType.PHASE);
		} else if (content instanceof CardToTagRef) {
			final CardToTagRef cardToTagRef = (CardToTagRef) content;
			// Card-to-tag references have no single id, so the key is "cardId:tagId", e.g. card c1
			// and tag t2 give "c1:t2"; getCommandFromOfflineEntity splits it again.
			offlineEntity.setEntityId(cardToTagRef.getCardId() + ":" + cardToTagRef.getTagId());
			offlineEntity.setModifiedOn(cardToTagRef.getModifiedOn().getTime());
			offlineEntity.setType(EntityType.CARD_TO_TAG_REF);
		} else if (content instanceof CardStatus) {
			CardStatus cardStatus = (CardStatus) content;
			// Card statuses are keyed by card id, which is why the first-sync remapping renames
			// CARD_STATUS entries along with cards.
			offlineEntity.setEntityId(cardStatus.getCardId());
			offlineEntity.setModifiedOn(cardStatus.getModifiedOn().getTime());
			offlineEntity.setType(EntityType.CARD_STATUS);
		} else if (content instanceof Freeze) {
			final Freeze freeze = (Freeze) content;
			offlineEntity.setEntityId(freeze.getId());
			offlineEntity.setModifiedOn(freeze.getModifiedOn().getTime());

			offlineEntity.setType(EntityType.FREEZE);
		}
		return offlineEntity;
	}

	/** Stores the server time as the last sync time of the current user. */
	public static void processServerInfo(final ServerInfo serverInfo) {
		// The server time in milliseconds is written to last_sync_time of the user_info row
		// matching the current user's DNS id, and then into the cached user info as a decimal
		// string, e.g. 12345 becomes "12345", so both copies agree.
		final ContentValues newValues = new ContentValues();

		UserInfoEntity userInfoEntity = Sync1UserInfoManager.getInstance().getUserInfo();
		newValues.put("last_sync_time", serverInfo.getServerTime().getTime());
		String selection = "user_info.user_dns_id = ?";
		String[] selectionArgs = { userInfoEntity.getUserDNSID() };
		GeneralDAOFactory.getUserInfoDAO().update(newValues, selection, selectionArgs);

		Sync1UserInfoManager.getInstance().getUserInfo().setLastSyncTime(Long.toString(serverInfo.getServerTime().getTime()));
	}

	/**
	 * Stores one update or delete as a new entry of the OfflineEntity table.
	 * 
	 * @param content
	 *            Subject, Card, Tag, Phase
	 * @param operationType
	 *            DELETE, UPDATE_CREATE
	 */
	public static void processSingleUpdateDelete(final Content content, final OperationType operationType) {
		// Queues one local change: the content is wrapped in a command, converted to an
		// OfflineEntity, marked NEW and inserted.
		final Command<Content> command = new Command<>(content, operationType);
		final OfflineEntity offlineEntity = ContentManager.getEntityFromCommand(command);
		offlineEntity.setStatus(OfflineEntity.Status.NEW);
		DAOFactory.getOfflineDAO().insertEntity(offlineEntity);
	}

	/**
	 * Stores each update or delete of the list as a new entry of the OfflineEntity table.
	 * 
	 * @param contentList
	 * @param operationType
	 *            Better use DELETE, UPDATE_CREATE
	 */
	public static void processMultipleUpdateDelete(final List<Content> contentList, final OperationType operationType) {
		// Each element is queued as its own NEW OfflineEntity insert with the same operation type;
		// an empty list inserts nothing, and no shared transaction is opened here.
		final Iterator<Content> contentIterator = contentList.iterator();

		while (contentIterator.hasNext()) {
			final Content content = contentIterator.next();

			final Command<Content> command = new Command<>(content, operationType);
			final OfflineEntity offlineEntity = ContentManager.getEntityFromCommand(command);
			offlineEntity.setStatus(OfflineEntity.Status.NEW);
			DAOFactory.getOfflineDAO().insertEntity(offlineEntity);
		}
	}
}
