/*
 * Loads, on a background thread, a flat list for the card library. It queries the card DAO with
 * the subject, pattern, phase and unit filters, then walks the cursor and turns each row into a
 * card item, placed after a header item for its unit name. calcIndexes must run before the row
 * loop, because the loop reads every column through the cached index fields. The returned list
 * mixes header and card entries in cursor order.
 */
package de.obviza.sync2.ui.librarymanagement;

import android.content.Context;
import android.database.Cursor;

import androidx.loader.content.AsyncTaskLoader;

import de.obviza.sync2.db.content.ContentDAOFactory;
import de.obviza.sync2.db.content.dao.CardDAO;
import de.obviza.sync2.ui.librarymanagement.model.CardInfo;
import de.obviza.sync2.ui.librarymanagement.model.CardItem;
import de.obviza.sync2.ui.librarymanagement.model.HeaderItem;

import java.util.ArrayList;
import java.util.List;

public class CardsInfoLoader extends AsyncTaskLoader<List<CardInfo>> {

    private CardDAO cardDAO;
    private int mMaxPhase;
    private String subjectId;
    private String unitIds;
    private String pattern;
    private String phaseIds;
    /**
     * Null until the first loadInBackground; onStartLoading uses that to decide whether a load
     * must be started.
     */
    private List<CardInfo> cardInfos;

    /**
     * Column positions filled by calcIndexes for the current cursor; Cursor.getColumnIndex gives
     * -1 for a column the query lacks.
     */
    private int idIndex;
    private int qaIdNormalIndex;
    private int questionIndex;
    private int answerIndex;
    private int unitNameIndex;
    private int normalPhaseIndex;
    private int oppositePhaseIndex;
    private int activeNormalIndex;
    private int activePrevNormalIndex;
    private int activeOppositeIndex;
    private int activePrevOppositeIndex;
    private int ownwerIdIndex;
    private int questSoundIndex;
    private int questPicIndex;
    private int answerSoundIndex;
    private int answerPicIndex;

    public CardsInfoLoader(Context context, CardDAO cardDAO, String subjectId, String pattern, String phaseIds, String unitIds) {
        super(context);
        this.cardDAO = cardDAO;
        this.subjectId = subjectId;
        this.pattern = pattern;
        this.phaseIds = phaseIds;
        this.unitIds = unitIds;
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        // Only the first start triggers a load; once cardInfos is set, later starts don't force a
        // new query.
        if (cardInfos == null) {
            forceLoad();
        }
    }

    @Override
    public List<CardInfo> loadInBackground() {
        // A new list is made on every load, so a reload never appends to an earlier result.
        cardInfos = new ArrayList<>();
        Cursor cursor = cardDAO.getCardsBySubjectAndPattern(subjectId, pattern, phaseIds, unitIds);
        mMaxPhase = ContentDAOFactory.getPhaseDAO().getMaxPhase().getNumber();
        calcIndexes(cursor);
        try {
            // A null cursor skips calcIndexes but then throws here inside the try; the catch
            // swallows it and the empty list is returned.
            if (cursor.moveToFirst()) {
                do {
                    HeaderItem headerItem = new HeaderItem();
                    headerItem.setName(cursor.getString(unitNameIndex));

                    CardItem cardItem = new CardItem();
                    cardItem.setName(cursor.getString(unitNameIndex));
                    cardItem.setId(cursor.getString(idIndex));
                    cardItem.setQaIdNormal(cursor.getString(qaIdNormalIndex));
                    cardItem.setPlainAnswer(cursor.getString(answerIndex));
                    cardItem.setPlainQuestion(cursor.getString(questionIndex));
                    // A flag is true only when its column holds exactly 1; 0 or any other number
                    // gives false.
                    cardItem.setActiveNormal(cursor.getInt(activeNormalIndex) == 1);
                    cardItem.setActiveNormalPrev(cursor.getInt(activePrevNormalIndex) == 1);
                    cardItem.setActiveOpposite(cursor.getInt(activeOppositeIndex) == 1);
                    cardItem.setActiveOppositePrev(cursor.getInt(activePrevOppositeIndex) == 1);
                    cardItem.setNormalPhase(cursor.getInt(normalPhaseIndex));
                    cardItem.setOppositePhase(cursor.getInt(oppositePhaseIndex));
                    cardItem.setOwnerId(cursor.getString(ownwerIdIndex));
                    cardItem.setQuestionMedia(cursor.getString(questSoundIndex));
                    cardItem.setAnswerMedia(cursor.getString(answerSoundIndex));
                    cardItem.setQuestionPicture(cursor.getString(questPicIndex));
                    cardItem.setAnswerPicture(cursor.getString(answerPicIndex));

                    // contains relies on HeaderItem equality. When headers compare equal by name,
                    // the first row of a unit adds its header before the card and later rows add
                    // only the card, so rows A1, A2, B1 give header A, A1, A2, header B, B1.
                    if (!cardInfos.contains(headerItem)) {
                        cardInfos.add(headerItem);
                        cardInfos.add(cardItem);
                    } else {
                        cardInfos.add(cardItem);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // return whatever was collected so far
        } finally {
            // The cursor is closed whether the loop finishes or stops on an exception.
            if (cursor != null) {
                cursor.close();
            }
        }

        return cardInfos;
    }


    /**
     * Looks up each column by name once per load, so the row loop can read by position.
     */
    private void calcIndexes(Cursor cursor) {
        if (cursor != null) {
            idIndex = cursor.getColumnIndex("_id");
            qaIdNormalIndex = cursor.getColumnIndex("qaIdNormal");
            questionIndex = cursor.getColumnIndex("plainQuestion");
            answerIndex = cursor.getColumnIndex("plainAnswer");
            unitNameIndex = cursor.getColumnIndex("name");
            activeNormalIndex = cursor.getColumnIndex("activeNormal");
            activePrevNormalIndex = cursor.getColumnIndex("activeNormalPrev");
            activeOppositeIndex = cursor.getColumnIndex("activeOpposite");
            activePrevOppositeIndex = cursor.getColumnIndex("activeOppositePrev");
            oppositePhaseIndex = cursor.getColumnIndex("oppositePhase");
            ownwerIdIndex = cursor.getColumnIndex("owner_id");
            normalPhaseIndex = cursor.getColumnIndex("normalPhase");
            questPicIndex = cursor.getColumnIndex("questionPicture");
            questSoundIndex = cursor.getColumnIndex("questionMedia");
            answerPicIndex = cursor.getColumnIndex("answerPicture");
            answerSoundIndex = cursor.getColumnIndex("answerMedia");
        }
    }

}
