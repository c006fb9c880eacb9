/*
 * Loads the cards to practice for one subject off the main thread by passing the subject id and
 * due-card count, fixed at construction, to the card DAO. Each result is a PracticeModel pairing a
 * card id with its learn direction. The model also keeps a lap counter and can travel inside a
 * Parcel.
 */
package de.obviza.sync2.ui.practice;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.loader.content.AsyncTaskLoader;

import de.obviza.sync2.db.content.ContentDAOFactory;
import de.obviza.sync2.dto.LearnDirection;
import de.obviza.util.Log;

import java.util.List;

/**
 * Helper class for loading card ids in a subject
 *
 */
public class CardsLoader extends AsyncTaskLoader<List<CardsLoader.PracticeModel>> {

    private final String subjectId;
    private final Integer dueCardsCount;

    public CardsLoader(final Context context, final String subjectId, final Integer dueCardsCount) {
        super(context);
        this.subjectId = subjectId;
        this.dueCardsCount = dueCardsCount;
    }

    @Override
    protected void onStartLoading() {
        // forceLoad runs on every start, so each start queries the DAO again, even if a result was
        // already delivered.
        forceLoad();
    }

    @Override
    public List<PracticeModel> loadInBackground() {
        Log.d("Practice", "loadInBackground");

        return ContentDAOFactory.getCardDAO().getCardIdsForPractice(subjectId, dueCardsCount);
    }

    public static class PracticeModel implements Parcelable {

        /**
         * Laps start at 1. moveCardToNextLap and removeOneLap change the value by one, and neither
         * limits it.
         */
        private int lap = 1;
        public final String cardId;
        public final LearnDirection learnDirection;

        public PracticeModel(final String cardId, final LearnDirection learnDirection) {
            this.cardId = cardId;
            this.learnDirection = learnDirection;
        }

        public void moveCardToNextLap() {
            lap++;
        }

        public void removeOneLap() {
            lap--;
        }

        public int getLap() {
            return lap;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(cardId);
            // The direction is written by enum name and restored with valueOf. A null
            // learnDirection makes name() throw here.
            dest.writeString(learnDirection.name());
            dest.writeInt(lap);
        }

        /**
         * Reads id, direction and lap in the same order writeToParcel wrote them. Changing either
         * order breaks the other.
         */
        protected PracticeModel(final Parcel in) {
            cardId = in.readString();
            learnDirection = LearnDirection.valueOf(in.readString());
            lap = in.readInt();
        }

        public static final Parcelable.Creator<PracticeModel> CREATOR = new Creator<PracticeModel>() {
            @Override
            public PracticeModel createFromParcel(final Parcel source) {
                return new PracticeModel(source);
            }

            @Override
            public PracticeModel[] newArray(final int size) {
                return new PracticeModel[size];
            }
        };
    }

}
