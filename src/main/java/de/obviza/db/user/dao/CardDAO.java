/*
 * Reads, counts and updates flashcard rows in the card table and stages or queues them for
 * syncing, mostly by building SQL text and running it through BaseDAO's get and getCount or
 * directly on the helper's database. Cards are filtered by subject, tag links in card_to_tag_ref,
 * the favorite flag and phase_number, whose ceiling comes from
 * DAOFactory.getPhaseDAO().getMaxPhaseNumber(). The query code treats phase 0, phase -1, phases
 * above 0 and phases at or above that maximum as separate groups. Quoted id and tag lists are
 * split and unquoted by private helpers and bound as '?' arguments. Most methods that open a
 * cursor catch exceptions, print them and return an empty or zero result.
 */
package de.obviza.db.user.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import de.obviza.db.BaseDAO;
import de.obviza.db.general.entity.UserInfoEntity;
import de.obviza.db.user.DAOFactory;
import de.obviza.db.user.entity.CardEntity;
import de.obviza.db.user.helper.UserDBHelper;
import de.obviza.sync2.util.SystemDate;
import de.obviza.util.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * DAO for the card table; several queries also join subject and card_to_tag_ref, and write to
 * temp_cards and OfflineEntity.
 */
public class CardDAO extends BaseDAO<CardEntity> {

    @Override
    public SQLiteOpenHelper getHelper() {
        // All reads and writes in this class go through the helper returned by
        // UserDBHelper.getInstance().
        return UserDBHelper.getInstance();
    }

    @Override
    public String getTableName() {
        return "card";
    }

    @Override
    public CardEntity getFromCursor(Cursor cursor) {
        CardEntity card = new CardEntity();
        card.setAnswer(cursor.getString(cursor.getColumnIndex("answer")));
        card.setAnswerExample(cursor.getString(cursor.getColumnIndex("answer_example")));
        card.setAnswerMedia(cursor.getString(cursor.getColumnIndex("answer_media")));
        card.setAnswerTranscription(cursor.getString(cursor.getColumnIndex("answer_transcription")));
        card.setCreatedOn(cursor.getLong(cursor.getColumnIndex("created_on")));
        card.setFavorite(cursor.getInt(cursor.getColumnIndex("favorite")) == 1);
        card.setId(cursor.getString(cursor.getColumnIndex("_id")));
        card.setInitSync(cursor.getInt(cursor.getColumnIndex("init_sync")) == 1);
        card.setModifiedOn(cursor.getLong(cursor.getColumnIndex("modified_on")));
        card.setOriginalCardId(cursor.getString(cursor.getColumnIndex("original_card_id")));
        card.setOwnerId(cursor.getString(cursor.getColumnIndex("owner_id")));
        card.setPictures(cursor.getString(cursor.getColumnIndex("pictures")));
        card.setQuestion(cursor.getString(cursor.getColumnIndex("question")));
        card.setQuestionExample(cursor.getString(cursor.getColumnIndex("question_example")));
        card.setQuestionMedia(cursor.getString(cursor.getColumnIndex("question_media")));
        card.setQuestionTranscription(cursor.getString(cursor.getColumnIndex("question_transcription")));
        card.setSubjectId(cursor.getString(cursor.getColumnIndex("subject_id")));
        card.setSwappable(cursor.getInt(cursor.getColumnIndex("swappable")) == 1);
        card.setSwapped(cursor.getInt(cursor.getColumnIndex("swapped")) == 1);
        card.setPhaseNumber(cursor.getInt(cursor.getColumnIndex("phase_number")));
        card.setDueDate(cursor.getLong(cursor.getColumnIndex("due_date")));
        card.setAnswerPicture(cursor.getString(cursor.getColumnIndex("answer_picture")));
        card.setQuestionPicture(cursor.getString(cursor.getColumnIndex("question_picture")));
        return card;
    }

    /**
     * With tagId "-1" the left join plus "card_id is null" keeps only cards that have no tag link
     * at all; any other tagId selects cards whose id appears in that tag's link rows. A null tagId
     * throws at the equals call.
     */
    public List<CardEntity> getCardBySubjectIdAndTagId(String subjectId, String tagId, boolean favoriteCardsOnly) {
        String sql;
        String selectionArgs[];
        if (tagId.equals("-1")) {
            sql = "select * from card left join card_to_tag_ref on card._id = card_to_tag_ref.card_id where subject_id = ? and card_to_tag_ref.card_id is null";
            selectionArgs = new String[]{String.valueOf(subjectId)};
        } else {
            sql = "select * from card where card._id in (select card_to_tag_ref.card_id from card_to_tag_ref where tag_id = ?) and subject_id = ?";
            // Argument order follows placeholder order: the tag subquery comes before subject_id,
            // so tagId is bound first.
            selectionArgs = new String[]{tagId, String.valueOf(subjectId)};
        }

        if (favoriteCardsOnly) {
            sql += " and favorite = 1";
        }

        return get(sql, selectionArgs);
    }

    public List<CardEntity> getCardBySubjectId(String subjectId, boolean favoriteCardsOnly) {
        // Passes only a where clause, not a full statement, to the five-argument get; the favorite
        // value is bound as the string "1".
        String selection = "subject_id = ? ";
        String[] selectionArgs = new String[]{subjectId};
        if (favoriteCardsOnly) {
            selection += " and favorite = ? ";
            selectionArgs = new String[]{subjectId, "1"};
        }

        return get(selection, selectionArgs, null, null, null);
    }

    /**
     * Returns the card at the given zero-based offset within a subject, or null when the offset is
     * past the last card. The query has no ORDER BY, so which card sits at an offset is left to
     * SQLite.
     */
    public CardEntity getOneCardBySubjectId(String subjectId, int offset) {
        String sql = "select card.* from card where card.subject_id = ? limit ?, 1";
        List<CardEntity> entities = get(sql, new String[]{subjectId, Integer.toString(offset)});
        if (entities != null && entities.size() > 0) {
            return entities.get(0);
        }
        return null;
    }

    /**
     * Binds each id from a quoted comma list as its own argument, e.g. "'a','b'" becomes "in
     * (?,?)" with args a and b; null or blank input gives an empty list and an empty "in ()".
     */
    public List<CardEntity> getCardsByIdList(String ids) {
        List<String> idArgs = splitIdList(ids);
        return get("select card.* from card  where card._id in (" + placeholders(idArgs.size()) + ");",
                idArgs.toArray(new String[0]));
    }

    /**
     * Strips one pair of matching outer quotes and turns each doubled inner quote into a single
     * one, SQL-literal style: "'a''b'" gives a'b. Strings shorter than two chars or without
     * matching outer quotes, such as "'a\"", come back unchanged.
     */
    private static String unquote(String literal) {
        if (literal.length() >= 2
                && ((literal.startsWith("'") && literal.endsWith("'"))
                || (literal.startsWith("\"") && literal.endsWith("\"")))) {
            String quote = literal.substring(0, 1);
            return literal.substring(1, literal.length() - 1).replace(quote + quote, quote);
        }
        return literal;
    }

    /**
     * Trims and unquotes each element for binding, dropping null elements, so the returned list
     * can be shorter than the input.
     */
    private static List<String> toArgs(Iterable<String> literals) {
        List<String> args = new ArrayList<>();
        for (String literal : literals) {
            if (literal != null) {
                args.add(unquote(literal.trim()));
            }
        }
        return args;
    }

    /**
     * Splits on commas that are outside single or double quotes, so "'a,b', 'c'" gives [a,b, c];
     * each piece is trimmed and unquoted. Empty pieces are kept: "a,,b" gives [a, , b]. Null or
     * blank input returns an empty list.
     */
    private static List<String> splitIdList(String ids) {
        List<String> result = new ArrayList<>();
        if (ids == null || ids.trim().isEmpty()) {
            return result;
        }
        StringBuilder current = new StringBuilder();
        char quote = 0;
        for (char ch : ids.toCharArray()) {
            // Quote characters are still appended to the current piece below, so unquote can
            // remove them later. A doubled quote inside a quoted piece closes and then reopens the
            // quote, so its comma handling stays correct.
            if (quote == 0 && (ch == '\'' || ch == '"')) {
                quote = ch;
            } else if (ch == quote) {
                quote = 0;
            }
            if (ch == ',' && quote == 0) {
                result.add(unquote(current.toString().trim()));
                current.setLength(0);
            } else {
                current.append(ch);
            }
        }
        // Adds the text after the last unquoted comma; a trailing comma therefore yields a final
        // empty string.
        result.add(unquote(current.toString().trim()));
        return result;
    }

    /**
     * Builds the comma-separated '?' list for an IN clause: 3 gives "?,?,?", 0 gives an empty
     * string.
     */
    private static String placeholders(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append('?');
        }
        return sb.toString();
    }

    /**
     * Builds one query from the flags. noTags keeps only cards with no tag link; the join stays in
     * both branches, so the final group by _id folds the one row per tag link back to one row per
     * card, e.g. a card with three tags yields three joined rows but one result.
     */
    public List<CardEntity> getCardBySubjectId(String subjectId,
                                               boolean favoriteCardsOnly,
                                               boolean inTraining, boolean dueCardsOnly,
                                               boolean noTags, boolean onlyMyCards,
                                               UserInfoEntity userInfo) {
        String sql;
        if (noTags) {
            sql = "select card.* from card left join card_to_tag_ref on card._id = card_to_tag_ref.card_id" +
                    "  where card.subject_id = ? and card_id is null ";
        } else {
            sql = "select card.* from card left join card_to_tag_ref on card._id = card_to_tag_ref.card_id" +
                    "  where card.subject_id = ?";
        }

        if (favoriteCardsOnly) {
            sql += " and card.favorite = 1";
            // Setting favoriteCardsOnly turns off the nonzero-phase filter below, so favorite
            // cards of every phase, including 0, are returned.
            inTraining = false;
        }

        if (inTraining) {
            sql += " and (card.phase_number < 0 or card.phase_number > 0) ";
        }

        // Due means below the maximum phase and either due_date at or before now or a negative
        // phase, so phase -1 cards count as due whatever their date. Both numbers are written into
        // the SQL text, not bound.
        if (dueCardsOnly) {
            int lastPhase = DAOFactory.getPhaseDAO().getMaxPhaseNumber();
            long currentDate = Calendar.getInstance().getTimeInMillis();
            sql += String.format(" and card.phase_number < %s and (card.due_date <= %s or card.phase_number < 0)",
                    lastPhase, currentDate);
        }

        String[] selectionArgs = new String[]{subjectId};
        // onlyMyCards needs a non-null userInfo; its getUserDNSID value is bound as a string
        // against owner_id.
        if (onlyMyCards) {
            sql += " and card.owner_id = ?";
            selectionArgs = new String[]{subjectId, String.valueOf(userInfo.getUserDNSID())};
        }

        sql = sql + " group by card._id;";

        long start = System.currentTimeMillis();
        List<CardEntity> cards = get(sql, selectionArgs);
        Log.d("SQL getCardBySubjectId", System.currentTimeMillis() - start + ": " + sql);
        return cards;
    }

    /**
     * Returns cards with phase above 0, using the same untagged and favorite filters as
     * getCardBySubjectId; group by _id removes the duplicate rows the tag join produces.
     */
    public List<CardEntity> getActivatedCards(String subjectId, boolean favoriteCardsOnly, boolean noTags) {
        String sql;
        if (noTags) {
            sql = "select card.* from card left join card_to_tag_ref on card._id = card_to_tag_ref.card_id" +
                    "  where card.subject_id = ? and card_id is null ";
        } else {
            sql = "select card.* from card left join card_to_tag_ref on card._id = card_to_tag_ref.card_id" +
                    "  where card.subject_id = ?";
        }

        if (favoriteCardsOnly) {
            sql += " and card.favorite = 1";
        }

        sql += " and card.phase_number > 0";
        sql = sql + " group by card._id;";

        long start = System.currentTimeMillis();
        List<CardEntity> cards = get(sql, new String[]{subjectId});
        Log.d("SQL getActivatedCards", System.currentTimeMillis() - start + ": " + sql);
        return cards;
    }

    /**
     * Only the first tag list of the varargs is read; with none, the join is left out and every
     * card of the subject is considered. Args list order is subject id, then tag ids, matching
     * placeholder order.
     */
    public List<CardEntity> getCardsForPractice(String subjectId, boolean favOnly, boolean dueCardsOnly, ArrayList<String>... tagIdsList) {
        String sql;
        String joinString = "";
        List<String> args = new ArrayList<>();
        args.add(subjectId);
        if (tagIdsList.length > 0) {
            List<String> tagArgs = toArgs(tagIdsList[0]);
            joinString = placeholders(tagArgs.size());
            args.addAll(tagArgs);
            sql = "select card.* from card left join card_to_tag_ref on card._id = card_to_tag_ref.card_id";
        } else {
            sql = "select card.* from card";
        }

        sql += "  where card.subject_id = ?";

        if (tagIdsList.length > 0) {
            sql += " and (card_to_tag_ref.tag_id in (" + joinString + ")";
            // The check looks for the quoted spelling '-1' in the raw list, before unquoting.
            // Example: ["'7'", "'-1'"] binds 7 and -1 and adds "or card_id is null", so untagged
            // cards are included; the outer parentheses keep that or from escaping the subject
            // filter.
            if (tagIdsList[0].contains("'-1'")) {
                sql += " or card_to_tag_ref.card_id is null";
            }
            sql += ")";
        }

        if (favOnly) {
            sql += " and card.favorite = 1";
        }

        sql += " and card.phase_number > 0";

        // Unlike the counting method below, this uses Calendar's current time and "due_date <=",
        // so a card due exactly now is included.
        if (dueCardsOnly) {
            int lastPhase = DAOFactory.getPhaseDAO().getMaxPhaseNumber();
            long currentDate = Calendar.getInstance().getTimeInMillis();
            sql += String.format(" and card.phase_number < %s and card.due_date <= %s", lastPhase, currentDate);
        }

        long start = System.currentTimeMillis();
        List<CardEntity> cards = get(sql, args.toArray(new String[0]));
        Log.d("SQL getCardsForPractice", System.currentTimeMillis() - start + ": " + sql + " result size: " + cards.size());
        return cards;
    }

    /**
     * Counts cards using the same tag rules as getCardsForPractice; activationCards widens the
     * phase filter to also count phase -1. The phase conditions are wrapped in their own
     * parentheses so the added or stays within that group.
     */
    public int getCardsForPracticeCount(String subjectId, boolean favOnly, boolean dueOnly, boolean activationCards, List<String>... tagIdsList) {
        String sql;
        String joinString = "";
        List<String> args = new ArrayList<>();
        args.add(subjectId);
        if (tagIdsList.length > 0) {
            List<String> tagArgs = toArgs(tagIdsList[0]);
            joinString = placeholders(tagArgs.size());
            args.addAll(tagArgs);
            sql = "select count(card._id) from card left join card_to_tag_ref on card._id = card_to_tag_ref.card_id";
        } else {
            sql = "select count(card._id) from card";
        }

        sql += "  where card.subject_id = ?";
        if (tagIdsList.length > 0) {
            sql += " and (card_to_tag_ref.tag_id in (" + joinString + ")";
            if (tagIdsList[0].contains("'-1'")) {
                sql += " or card_to_tag_ref.card_id is null";
            }
            sql += ")";
        }

        if (favOnly) {
            sql += " and card.favorite = 1 ";
        }

        sql += " and (card.phase_number > 0 ";

        if (activationCards) {
            sql += " or card.phase_number = -1 ";
        }

        sql += " ) ";

        // Due here uses SystemDate's current time and a strict "due_date <" comparison.
        if (dueOnly) {
            int lastPhase = DAOFactory.getPhaseDAO().getMaxPhaseNumber();
            long currentDate = SystemDate.getCurrentDate().getTime();
            sql += String.format(" and card.phase_number < %s and card.due_date < %s", lastPhase, currentDate);
        }

        long start = System.currentTimeMillis();
        int result = getCount(sql, args.toArray(new String[0]));
        Log.d("SQL", "getCardsForPracticeCount. duration: " + (System.currentTimeMillis() - start) + ": " + sql + " result: " + result);
        return result;
    }


    /**
     * Counts cards of a subject that have no tag link or a link with tag_id '-1'. count(card._id)
     * counts joined rows, not distinct cards.
     */
    public int getCardsWithoutTagsCount(String subjectId, boolean favOnly, boolean inTraining) {
        String sql = "select count(card._id) from card left join card_to_tag_ref on card._id = card_to_tag_ref.card_id" +
                " where card.subject_id = ? and (card_to_tag_ref.tag_id = '-1'  or card_id is null )";

        if (favOnly) {
            sql += " and card.favorite = 1";
        }

        if (inTraining) {
            sql += " and (card.phase_number < 0 or card.phase_number > 0) ";
        }

        long start = System.currentTimeMillis();
        int result = getCount(sql, new String[]{subjectId});
        Log.d("OLO", "getCardsWithoutTagsCount" + (System.currentTimeMillis() - start) + ": " + sql);
        return result;
    }

    /**
     * Same untagged rule as getCardsWithoutTagsCount, limited to cards with phase above 0.
     */
    public int getActivatedCardsWithoutTagsCount(String subjectId, boolean favOnly) {
        String sql = "select count(card._id) from card left join card_to_tag_ref on card._id = card_to_tag_ref.card_id" +
                " where card.subject_id = ? and (card_to_tag_ref.tag_id = '-1'  or card_id is null )";

        if (favOnly) {
            sql += " and card.favorite = 1";
        }

        sql += " and (card.phase_number > 0) ";

        long start = System.currentTimeMillis();
        int result = getCount(sql, new String[]{subjectId});
        Log.d("OLO", "getActivatedCardsWithoutTagsCount" + (System.currentTimeMillis() - start) + ": " + sql);
        return result;
    }

    /**
     * Despite sharing the name, this overload counts the subject's cards linked to the given
     * tagId.
     */
    public int getCardsWithoutTagsCount(String subjectId, String tagId, boolean favOnly, boolean inTraining) {
        String sql = "select count(card._id) from card left join card_to_tag_ref on card._id = card_to_tag_ref.card_id" +
                " where card.subject_id = ? and card_to_tag_ref.tag_id = ? ";

        if (favOnly) {
            sql += " and card.favorite = 1";
        }

        if (inTraining) {
            sql += " and (card.phase_number < 0 or card.phase_number > 0) ";
        }
        long start = System.currentTimeMillis();
        int result = getCount(sql, new String[]{subjectId, tagId});
        Log.d("OLO", "getCardsWithoutTagsCount with tag " + (System.currentTimeMillis() - start) + ": " + sql);
        return result;
    }

    /**
     * Counts distinct cards at or above the maximum phase; the inner join on subject skips cards
     * whose subject row does not exist.
     */
    public int getFinishedCardsCounterForSubject(String subjectId) {
        int maxPhaseNumber = DAOFactory.getPhaseDAO().getMaxPhaseNumber();

        String sql = "select count(distinct card._id) from card inner join subject on subject._id = card.subject_id" +
                " where  subject._id = ? " +
                " and card.phase_number >= " + maxPhaseNumber;

        long start = System.currentTimeMillis();
        int result = getCount(sql, new String[]{subjectId});
        Log.d("SQL getFinishedCardsCounterForSubject", System.currentTimeMillis() - start + ": " + sql);
        return result;
    }

    /**
     * The inner join returns only cards linked to tagId; "-1" here matches only link rows that
     * store that literal id. group by _id keeps one row per card.
     */
    public List<CardEntity> getCardBySubjectIdAndTagId(String subjectId, String tagId,
                                                       boolean onlyMyCards, UserInfoEntity userInfo) {

        String sql = "select card.*  from card inner join card_to_tag_ref on card_to_tag_ref.card_id = card._id" +
                " where card.subject_id = ? and card_to_tag_ref.tag_id = ? ";

        String[] selectionArgs = new String[]{subjectId, tagId};
        if (onlyMyCards) {
            sql += " and card.owner_id = ?";
            selectionArgs = new String[]{subjectId, tagId, String.valueOf(userInfo.getUserDNSID())};
        }

        sql += " group by card._id";

        long start = System.currentTimeMillis();
        List<CardEntity> cards = get(sql, selectionArgs);
        Log.d("SQL getCardBySubjectIdAndTagId", System.currentTimeMillis() - start + ": " + sql);
        return cards;
    }

    /**
     * Returns phase-number strings mapped to card counts. Keys -1 and 1..max start at 0 so phases
     * with no cards still appear; for max 5 that is -1,1,2,3,4,5. Rows from the query overwrite
     * these, and a phase 0 or above-max row adds its own key.
     */
    public Map<String, Integer> getCountOfCardsForSubjectAndPhase(String subjectId, boolean showTrainingData) {
        long start = System.currentTimeMillis();
        int maxPhase = DAOFactory.getPhaseDAO().getMaxPhaseNumber();

        Map<String, Integer> result = new HashMap<>();
        for (int i = -1; i <= maxPhase; i++) {
            if (i != 0) { // phase 0 is skipped
                result.put(Integer.toString(i), 0);
            }
        }

        String sql = "select count(distinct card._id), card.phase_number  from card  where card.subject_id = ?";

        if (showTrainingData) {
            sql += " and (card.phase_number < 0 or card.phase_number > 0) ";
        }

        sql += " group by card.phase_number";

        Cursor cursor = null;
        try {
            cursor = getHelper().getReadableDatabase().rawQuery(sql, new String[]{subjectId});
            while (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                result.put(cursor.getString(1), count);
            }
        } catch (Exception ex) {
            // On failure the map is returned with whatever counts were read so far, possibly only
            // the zero defaults.
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        Log.d("SQL getCountOfCardsForSubjectAndPhase", System.currentTimeMillis() - start + ": " + sql);

        return result;
    }


    /**
     * Returns the earliest due_date among the subject's cards with nonzero phase below the
     * maximum. min() always yields one row; with no matching cards it is NULL, which getLong reads
     * as 0, the same value returned on error.
     */
    public long getLeastTrainIntervalForSubject(String subjectId) {
        long start = System.currentTimeMillis();
        String sql = "select min(card.due_date) from card inner join subject on subject._id = card.subject_id " +
                "  where subject._id = ? and card.phase_number < " + DAOFactory.getPhaseDAO().getMaxPhaseNumber() +
                " and (card.phase_number < 0 or card.phase_number > 0) ";

        Cursor cursor = null;
        try {
            cursor = getHelper().getReadableDatabase().rawQuery(sql, new String[]{String.valueOf(subjectId)});
            if (cursor.moveToFirst()) {
                Log.d("SQL getLeastTrainIntervalForSubject", System.currentTimeMillis() - start + ": " + sql);
                return cursor.getLong(0);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        Log.d("SQL getLeastTrainIntervalForSubject", System.currentTimeMillis() - start + ": " + sql);

        return 0L;
    }

    /**
     * Earliest due_date per subject id, with the same phase filter as
     * getLeastTrainIntervalForSubject. A null subjectId covers every subject and binds no
     * arguments.
     */
    public Map<String, Long> getLeastTrainIntervals(String subjectId) {
        long start = System.currentTimeMillis();
        Map<String, Long> leastTrainIntervals = new HashMap<>();

        String sql = "select min(due_date), subject_id  from card where phase_number < "
                + DAOFactory.getPhaseDAO().getMaxPhaseNumber() + " and ( phase_number > 0 or phase_number < 0) ";

        String[] selectionArgs = null;
        if (subjectId != null) {
            sql += " and subject_id = ?";
            selectionArgs = new String[]{subjectId};
        }

        sql += " group by subject_id";

        Cursor cursor = null;
        try {
            cursor = getHelper().getReadableDatabase().rawQuery(sql, selectionArgs);

            while (cursor.moveToNext()) {
                Long result = cursor.getLong(0);
                leastTrainIntervals.put(cursor.getString(1), result);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        Log.d("SQL getLeastTrainIntervals", System.currentTimeMillis() - start + ": " + sql);

        return leastTrainIntervals;
    }

    /**
     * The update has no where clause, so every card row gets this owner_id and init_sync = 1.
     */
    public void updateCardsOwnerId(UserInfoEntity userInfo) {
        try {
            getHelper().getWritableDatabase().execSQL("update card set owner_id = ?, init_sync=1",
                    new Object[]{String.valueOf(userInfo.getUserDNSID())});
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sets the phase, stamps modified_on with SystemDate's time and clears due_date to 0 for the
     * listed ids within the subject. Id arguments come first and subjectId last, matching "in
     * (?,?) and subject_id = ?" for "'a','b'".
     */
    public void updateCardsPhase(String subjectId, String cardIds, int phaseNumber) {
        SQLiteDatabase db = getHelper().getWritableDatabase();
        try {
            long timestamp = SystemDate.getCurrentDate().getTime();
            List<Object> args = new ArrayList<Object>(splitIdList(cardIds));
            String idPlaceholders = placeholders(args.size());
            args.add(String.valueOf(subjectId));
            db.execSQL("update card set phase_number = " + phaseNumber + ", modified_on = " + timestamp
                            + ", due_date = 0 where _id in (" + idPlaceholders + ") and subject_id = ?",
                    args.toArray());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Counts the subject's cards with phase 0; returns 0 on error.
     */
    public int getCardInStorageCount(String subjectId) {
        Cursor c = null;
        try {
            c = getHelper().getWritableDatabase().rawQuery("select count(*) from card" +
                    " where card.subject_id = ?" +
                    " and card.phase_number = 0;", new String[]{String.valueOf(subjectId)});
            if (c.moveToFirst()) {
                return c.getInt(0);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return 0;
    }

    /**
     * Per subject id: cards with nonzero phase below the maximum whose due_date is strictly before
     * SystemDate's current time. Subjects with no such cards are absent from the map.
     */
    public Map<String, Integer> getDueCards() {
        Map<String, Integer> result = new HashMap<>();
        String query = "select count(_id), subject_id from card where (phase_number > 0 or phase_number < 0) and phase_number < "
                + DAOFactory.getPhaseDAO().getMaxPhaseNumber() + " and due_date < "
                + SystemDate.getCurrentDate().getTime() + " group by subject_id";

        Log.d("SQL", query);
        Cursor cursor = null;
        try {
            cursor = getHelper().getReadableDatabase().rawQuery(query, new String[]{});
            while (cursor.moveToNext()) {
                result.put(cursor.getString(1), cursor.getInt(0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * Per subject id: cards at or above the maximum phase.
     */
    public Map<String, Integer> getFinishedCards() {
        Map<String, Integer> result = new HashMap<>();
        String query = "select count(_id), subject_id from card where ( phase_number >= "
                + DAOFactory.getPhaseDAO().getMaxPhaseNumber() + ") group by subject_id";

        Log.d("SQL", query);
        Cursor cursor = null;
        try {
            cursor = getHelper().getReadableDatabase().rawQuery(query, new String[]{});
            while (cursor.moveToNext()) {
                result.put(cursor.getString(1), cursor.getInt(0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * Collects the subject's card ids; a set, so repeated ids collapse.
     */
    public Set<String> getCardIdsBySubjectId(String subjectId) {
        Set<String> cardIds = new HashSet<>();
        Cursor cursor = null;
        try {
            cursor = getHelper().getReadableDatabase().query("card", new
                            String[]{"_id"}, "subject_id = ? ",
                    new String[]{subjectId}, null, null, null);
            while (cursor.moveToNext()) {
                cardIds.add(cursor.getString(0));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return cardIds;
    }

    public void deleteBySubjectId(String subjectId) {
        // Delegates to the overload with the helper's writable database.
        deleteBySubjectId(subjectId, getHelper().getWritableDatabase());
    }

    /**
     * Lets the delete run on a handle the caller already holds, e.g. one inside its own
     * transaction; errors are printed, not thrown.
     */
    public void deleteBySubjectId(String subjectId, SQLiteDatabase db) {
        try {
            db.delete("card", "subject_id = ?", new String[]{subjectId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Update the due date of a card.
     *
     * @param id      card id
     * @param dueDate new due date as a timestamp
     */
    public void updateCardDueDate(String id, long dueDate) {
        try {
            // The due date is written into the SQL text and only the id is bound; failures are
            // printed and ignored.
            getHelper().getWritableDatabase().execSQL("update card set due_date = '" + dueDate + "' where _id = ?",
                    new Object[]{String.valueOf(id)});
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Counts the subject's cards in phase -1; returns 0 when nothing is read or on error.
     */
    public int getCountCardsInActivationPhase(String subjectId) {
        Cursor c = null;
        try {
            c = getHelper().getReadableDatabase().rawQuery("select count(*) from card" +
                    " where card.subject_id = ?" +
                    " and card.phase_number = -1;", new String[]{String.valueOf(subjectId)});
            if (c.moveToFirst()) {
                return c.getInt(0);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return 0;
    }

    public List<CardEntity> getCardsInActivationPhase(String subjectId) {
        // Same phase -1 filter as the count above, passed as a where clause with "-1" bound as a
        // string.
        return get("subject_id = ? and phase_number = ? ", new String[]{subjectId, "-1"}, null, null, null);
    }

    /**
     * Keyed by subject name, not id, so two subjects with the same name share one entry, the later
     * row replacing the earlier. Phases counted are above 0 or exactly -1, below the maximum, with
     * due_date at or before Calendar's current time.
     */
    public Map<String, Integer> getDueCardsPerSubject() {
        Map<String, Integer> result = new HashMap<>();
        long start = System.currentTimeMillis();
        String sql = "select count(card._id), subject.name from card inner join subject on subject._id = card.subject_id " +
                "where (card.phase_number > 0 or card.phase_number = -1 ) " +
                " and card.phase_number < " + DAOFactory.getPhaseDAO().getMaxPhaseNumber() +
                " and card.due_date <= " + Calendar.getInstance().getTimeInMillis() +
                " group by subject._id";

        Log.d("SQL", sql);
        Cursor cursor = null;
        try {
            cursor = getHelper().getReadableDatabase().rawQuery(sql, new String[]{});
            while (cursor.moveToNext()) {
                result.put(cursor.getString(1), cursor.getInt(0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * Unions two sets: cards of any subject linked to one of the tags, and untagged cards of the
     * listed subjects. Arguments are tag ids then subject ids, matching placeholder order. UNION
     * drops identical rows, so a card linked to two of the tags appears once.
     */
    public List<CardEntity> getCardsForTesting(ArrayList<String> tagIds, ArrayList<String> subjectIds) {
        long start = System.currentTimeMillis();
        List<String> tagArgs = toArgs(tagIds);
        List<String> subjectArgs = toArgs(subjectIds);
        String joinString = placeholders(tagArgs.size());

        String sql = "select card.* from card " +
                "inner join card_to_tag_ref on card_to_tag_ref.card_id = card._id " +
                "where card_to_tag_ref.tag_id in  (" + joinString + ")";
        sql += " union ";
        sql += " select card.* from card " +
                "left join card_to_tag_ref on card_to_tag_ref.card_id = card._id " +
                "where card_to_tag_ref.tag_id is null  and card.subject_id in  (" + placeholders(subjectArgs.size()) + ")";

        List<String> args = new ArrayList<>(tagArgs);
        args.addAll(subjectArgs);
        List<CardEntity> cards = get(sql, args.toArray(new String[0]));
        Log.d("SQL getCardsForTesting", System.currentTimeMillis() - start + ": " + sql + " | result size: " + cards.size());
        return cards;
    }

    /**
     * Runs the tagged and untagged parts as two separate counts with their own argument arrays and
     * adds them.
     */
    public int getCardsForTestingCount(ArrayList<String> tagIds, ArrayList<String> subjectIds) {
        long start = System.currentTimeMillis();
        List<String> tagArgs = toArgs(tagIds);
        List<String> subjectArgs = toArgs(subjectIds);
        String joinString = placeholders(tagArgs.size());

        String sql = "select count(card._id) from card " +
                "inner join card_to_tag_ref on card_to_tag_ref.card_id = card._id " +
                "where card_to_tag_ref.tag_id in  (" + joinString + ")";
        int result = getCount(sql, tagArgs.toArray(new String[0]));
        sql = " select count(card._id) from card " +
                "left join card_to_tag_ref on card_to_tag_ref.card_id = card._id " +
                "where card_to_tag_ref.tag_id is null  and card.subject_id in  (" + placeholders(subjectArgs.size()) + ")";
        result += getCount(sql, subjectArgs.toArray(new String[0]));
        Log.d("SQL getCardsForTestingCount", System.currentTimeMillis() - start + ": " + sql);
        return result;
    }

    /**
     * Plain paging ordered by _id; the limit string is "offset,limit", so offset 100 and limit 50
     * returns rows 101 to 150.
     */
    public List<CardEntity> getCards(int offset, int limit) {
        List<CardEntity> entities = new ArrayList<CardEntity>();
        Cursor c = null;

        try {
            c = getHelper().getReadableDatabase().query("card", null, null, null, null, null, "_id ASC",
                    Integer.toString(offset) + "," + Integer.toString(limit));

            while (c.moveToNext()) {
                entities.add(getFromCursor(c));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return entities;
    }

    /**
     * Pages through cards modified before lastModifiedOnToCheck. When lastIdReturned is given,
     * only ids after it, compared as text, are read, and offset and limit apply after that.
     * Argument order is time, optional id, offset, limit, matching the placeholders. The subject
     * join leaves out cards with no subject row.
     */
    public List<CardEntity> getWithLimit(int offset, int limit, long lastModifiedOnToCheck, String lastIdReturned) {
        String selectionAddition = "";
        String[] selectionArgs = {Long.toString(lastModifiedOnToCheck), Integer.toString(offset), Integer.toString(limit)};
        if (lastIdReturned != null) {
            selectionAddition = " and card._id > ?";
            selectionArgs = new String[]{Long.toString(lastModifiedOnToCheck), lastIdReturned, Integer.toString(offset), Integer.toString(limit)};
        }

        String sql = "select card.* from card" +
                " inner join subject on subject._id = card.subject_id" +
                " where card.modified_on < ? " + selectionAddition +
                " ORDER BY  card._id ASC" +
                " limit ?, ?";

        return get(sql, selectionArgs);
    }

    @Override
    public int getCount(String lastIdReturned, long lastTimeCheck) {
        String[] selectionArgs = {Long.toString(lastTimeCheck)};
        String selectionAddition = "";
        if (lastIdReturned != null) {
            selectionAddition = " and card._id > ?";
            selectionArgs = new String[]{Long.toString(lastTimeCheck), lastIdReturned};
        }

        String sql = "select count('card.*') from card" +
                " inner join subject on subject._id = card.subject_id" +
                " where card.modified_on < ? " + selectionAddition;
        return getCount(sql, selectionArgs);
    }

    /**
     * Recreates temp_cards if needed, clears it, then stores the given cards in one transaction. A
     * duplicate _id in the list raises a constraint error that is turned into an update, so the
     * last copy wins. Other exceptions propagate, and ending without setTransactionSuccessful
     * rolls all inserts back.
     */
    public void insertIntoTempTable(List<CardEntity> cards) {
        SQLiteDatabase sqlDB = getHelper().getWritableDatabase();
        sqlDB.beginTransaction();

        try {
            String sql = "CREATE TEMP TABLE IF NOT EXISTS temp_cards" +
                    " (_id text PRIMARY KEY, " +
                    "owner_id text, " +
                    "subject_id text, " +
                    "question text, " +
                    "answer text, " +
                    "modified_on integer, " +
                    "favorite boolean, " +
                    "swapped boolean, " +
                    "swappable boolean, " +
                    "created_on integer, " +
                    "original_card_id text, " +
                    "question_transcription text, " +
                    "answer_transcription text, " +
                    "question_example text, " +
                    "answer_example text, " +
                    "pictures text, " +
                    "question_media text, " +
                    "answer_media text, " +
                    "phase_number integer, " +
                    "due_date integer," +
                    " init_sync boolean," +
                    " question_picture text," +
                    " answer_picture text);";
            sqlDB.execSQL(sql);

            // Clearing first means the table holds only this call's cards, not leftovers from an
            // earlier call.
            sqlDB.delete("temp_cards", null, null);

            for (CardEntity card : cards) {

                try {
                    sqlDB.insertOrThrow("temp_cards", null, card.getContentValues());
                } catch (SQLiteConstraintException ex) {
                    sqlDB.update("temp_cards", card.getContentValues(), "_id = ?", new String[]{card.getId()});
                }
            }

            sqlDB.setTransactionSuccessful();
        } finally {
            sqlDB.endTransaction();
        }
    }

    /**
     * Reads back whatever insertIntoTempTable last staged.
     */
    public List<CardEntity> getFromTempTable() {
        return get("SELECT * from temp_cards", null);
    }


    /**
     * Runs the OfflineEntity insert in a transaction. If execSQL throws, setTransactionSuccessful
     * is skipped and endTransaction rolls it back; if getting the database fails, db stays null
     * and no transaction is ended.
     */
    public void fillDbForMigration() {
        SQLiteDatabase db = null;
        try {
            db = getHelper().getWritableDatabase();
            db.beginTransaction();
            String sql;

            // Queue every tagged card as a new offline PUT.
            sql = "INSERT OR REPLACE INTO OfflineEntity"
                    + " (entity_id, type, operation_type, modified_on, status) "
                    + "SELECT _id, 'CARD', 'PUT',  card.modified_on, 'NEW' FROM card"
                    + " JOIN card_to_tag_ref ON _id = card_id;";

            // The JOIN yields one select row per tag link, so a card with several tags is selected
            // several times and an untagged card not at all.
            db.execSQL(sql);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
    }

    /**
     * Same transaction handling and tag join as fillDbForMigration, queuing rows with type
     * 'CARD_STATUS' instead of 'CARD'.
     */
    public void fillDbForMigrationStatus() {
        SQLiteDatabase db = null;
        try {
            db = getHelper().getWritableDatabase();
            db.beginTransaction();
            String sql;

            // Queue the status of every tagged card as a new offline PUT.
            sql = "INSERT OR REPLACE INTO OfflineEntity"
                    + " (entity_id, type, operation_type, modified_on, status) "
                    + "SELECT _id, 'CARD_STATUS', 'PUT',  card.modified_on, 'NEW' FROM card"
                    + " JOIN card_to_tag_ref ON _id = card_id;";

            db.execSQL(sql);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
    }
}
