/*
 * Loads the user's subjects off the main thread and returns them as a triple of lists.
 * loadInBackground runs the subject query and builds a SubjectDTO per row. For each unexpired
 * subject with due cards it recounts those cards, using a cap taken from the TTH preference, then
 * sorts the subject into one of three buckets. The items field caches the last result, so
 * onStartLoading can deliver it again unless content changed. A content observer on
 * DataProvider.MANAGEMENT_URI is registered on the first start and triggers reloads until onReset
 * unregisters it.
 */
package de.obviza.sync2.ui.yoursubjects;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import androidx.loader.content.AsyncTaskLoader;

import com.j256.ormlite.dao.GenericRawResults;

import de.obviza.sync2.db.content.ContentDAOFactory;
import de.obviza.sync2.db.content.DataProvider;
import de.obviza.sync2.db.content.dao.CardDAO;
import de.obviza.sync2.db.content.entity.SubjectDTO;
import de.obviza.sync2.preferences.Preferences;
import de.obviza.sync2.util.DaoHelper;
import de.obviza.sync2.util.SystemDate;
import de.obviza.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.tuple.ImmutableTriple;
import org.apache.commons.lang3.tuple.Triple;

/**
 * Data loader for Your Subjects fragment data.
 */
public class YourSubjectListLoader extends AsyncTaskLoader<Triple<List<SubjectDTO>, List<SubjectDTO>, List<SubjectDTO>>> {

    /**
     * Created once on the first start and kept until onReset, so repeated starts never register a
     * second observer.
     */
    private ContentObserver mContentObserver;
    /**
     * Last successful result, null until the first load finishes; failed loads return empty lists
     * without replacing it.
     */
    private Triple<List<SubjectDTO>, List<SubjectDTO>, List<SubjectDTO>> items;
    /**
     * Receives true when a load starts with nothing cached, and false when a reload starts over
     * cached items.
     */
    private FirstLoadListener mLoadListener;
    private String contains;
    private boolean isReminder;

    /**
     * Due-card cap used once a subject's TTH count has reached the preference limit.
     */
    private static final int NOT_TTH_CARDS_LIMIT_PER_SUBJECT = 10;

    public interface FirstLoadListener {
        void firstDataLoad (boolean loading);
    }


    /**
     * isReminder only suppresses the early delivery of cached items at the start of
     * loadInBackground.
     */
    public YourSubjectListLoader (Context context, String contains, FirstLoadListener listener, boolean isReminder) {
        super(context);
        this.contains = contains;
        this.mLoadListener = listener;
        this.isReminder = isReminder;
    }


    @Override
    protected void onStartLoading() {

        // takeContentChanged also clears the pending-change flag, so the cache is reused only when
        // no change arrived since the last load.
        if (items != null && !takeContentChanged()) {
            deliverResult(items);
        } else {

            forceLoad();
            if (items == null && mLoadListener != null) {
                mLoadListener.firstDataLoad(true);
            }

            if (items != null && mLoadListener != null) {
                mLoadListener.firstDataLoad(false);
            }

        }

        if (mContentObserver == null) {
            // register content observer
            mContentObserver =  new ContentObserver(new Handler()) {

                @Override
                public void onChange(boolean selfChange, Uri uri) {
                    // onContentChanged forces a load while started, or flags the change so the
                    // next onStartLoading reloads instead of using the cache.
                    onContentChanged();
                }

                @Override
                public void onChange(boolean selfChange) {
                    onContentChanged();
                }

            };
            // Passing true for notifyForDescendants makes changes under any child URI of
            // MANAGEMENT_URI fire as well.
            getContext().getContentResolver().registerContentObserver(
                    DataProvider.MANAGEMENT_URI, true, mContentObserver);
        }

    }

    @Override
    protected void onStopLoading() {
        // Attempt to cancel the current load task if possible.
        cancelLoad();
    }

    @Override
    public Triple<List<SubjectDTO>, List<SubjectDTO>, List<SubjectDTO>> loadInBackground() {

        final long nanoTimeStart = System.nanoTime();
        long nanoTimeRest;

        CardDAO cardDAO = null;
        try {
            cardDAO = ContentDAOFactory.getCardDAO();
            // Hands the previous result to the UI before querying; on the first load this is still
            // null.
            if (!isReminder) {
                // we need this to show proper data immediately
                deliverResult(items);
            }
        } catch (RuntimeException ignored) {
            ignored.printStackTrace();
        }

        try {
            GenericRawResults<String[]> result = ContentDAOFactory.getSubjectDAO()
                    .getYourSubjects();

            nanoTimeRest = System.nanoTime();

            List<SubjectDTO> pendingSubjects = new ArrayList<>();
            List<SubjectDTO> remainingSubjects = new ArrayList<>();
            List<SubjectDTO> otherSubjects = new ArrayList<>();

            // The limit is stored as a string preference; a non-numeric value throws
            // NumberFormatException, which the outer catch turns into three empty lists.
            int tthLimit = Integer.parseInt((String) Preferences.TTH_LIMIT.getValue(getContext()));

            for (String[] e : result) {
                SubjectDTO subject = new SubjectDTO();
                subject.setId(e[0]);
                subject.setName(e[1]);
                subject.setImageId(e[2]);
                subject.setOwnerId(e[3]);
                subject.setSecondaryLang(e[4]);
                // TextUtils.equals accepts null, so a null column 5 simply reads as not
                // relentless.
                subject.setRelentless(TextUtils.equals(e[5], "1"));
                subject.setFresh(e[6].equals("1"));
                subject.setAllCardsCount(Integer.parseInt(e[7]));
                subject.setInactiveCardsCounter(Integer.parseInt(e[8]));
                subject.setDueCardsCounter(Integer.parseInt(e[9]));
                subject.setHomeworkCardsMemorizeCounter(Integer.parseInt(e[10]));
                subject.setHomeworkPracticeCardsCounter(Integer.parseInt(e[11]));
                subject.setInAppId(e[12]);
                String expDate = e[13];
                // A null expiration becomes 0, which isExpired treats as never expiring.
                long expDateLong = expDate != null ? Long.parseLong(expDate) : 0;
                int tthTimes = 0;
                try {
                    subject.setExpirationDate(expDateLong);
                    String classroomSubject = e[14];
                    subject.setClassroomSubject(classroomSubject != null && classroomSubject.equals("1"));
                    tthTimes = Integer.parseInt(e[15]);
                    // An empty due date falls back to the current date, which places such subjects
                    // by today when remainingSubjects is sorted.
                    subject.setDueDate(TextUtils.isEmpty(e[16]) ? SystemDate.getCurrentDate() : new Date(Long.parseLong(e[16])));
                    subject.setLastPracticeDate(TextUtils.isEmpty(e[17]) ? 0 : Long.parseLong(e[17]));
                    // With tthLimit 20 and tthTimes 5 the limit is 15 and the subject is pending;
                    // with tthTimes 20 or more the limit is 10 and it is not pending.
                    if (subject.getDueCardsCounter() > 0) {
                        if (!isExpired(subject)) {
                            int limit;
                            if (tthTimes < tthLimit){
                                //we have records in the tth period, show only those, filtering the counter according to the current TTH settings
                                limit = tthLimit - tthTimes;
                                subject.setPending(true);
                            } else {
                                //there are no tth records in the current TTH period, calculate the amount for 10 cards
                                limit = NOT_TTH_CARDS_LIMIT_PER_SUBJECT;
                                subject.setPending(false);
                            }

                            if (items == null) {
                                // The query's due count is replaced by the number of rows returned
                                // by the practice query run with that limit.
                                Cursor cursor = DaoHelper.getCursor(cardDAO.getCardIdsForPracticeRaw(subject.getId(), limit));
                                subject.setDueCardsCounter(cursor.getCount());
                                cursor.close();
                            } else {
                                Cursor cursor = DaoHelper.getCursor(cardDAO.getCardIdsForPracticeRaw(subject.getId(), limit));
                                subject.setDueCardsCounter(cursor.getCount());
                                cursor.close();
                            }
                        }
                    }
                } catch (RuntimeException ignored) {
                    try {
                        result.close();
                    } catch (Exception closeError) {
                        closeError.printStackTrace();
                    }
                    return new ImmutableTriple<>(new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
                }
                // Uses the recounted due counter: due and unexpired goes to pending, otherwise
                // inactive cards go to remaining, and everything else goes to other.
                if (subject.getDueCardsCounter() > 0 && !isExpired(subject) ) {
                    pendingSubjects.add(subject);
                } else if (subject.getInactiveCardsCounter() > 0 ) {
                    remainingSubjects.add(subject);
                } else {
                    otherSubjects.add(subject);
                }
            }

            // After this the second list of the triple also holds every entry of the third.
            remainingSubjects.addAll(otherSubjects);

            // Ascending by due date; subjects with equal dates keep their query order because
            // Collections.sort is stable.
            Collections.sort(remainingSubjects, new Comparator<SubjectDTO>() {
                @Override
                public int compare(SubjectDTO first, SubjectDTO second) {
                    return  first.getDueDate().before(second.getDueDate()) ? -1 : first.getDueDate().after(second.getDueDate()) ? 1:0 ;
                }
            });

            // The first list becomes the full display order: due subjects in query order, then the
            // rest sorted by due date.
            pendingSubjects.addAll(remainingSubjects);


            items = new ImmutableTriple<>(pendingSubjects, remainingSubjects, otherSubjects);

            Log.d("d", "getYourSubjects: - loader fill data " +
                    TimeUnit.MILLISECONDS.convert(System.nanoTime() - nanoTimeRest, TimeUnit.NANOSECONDS)
                    + " ms");

            Log.d("d", "getYourSubjects: - loader work sum " +
                    TimeUnit.MILLISECONDS.convert(System.nanoTime() - nanoTimeStart, TimeUnit.NANOSECONDS)
                    + " ms");

        } catch (RuntimeException ignored) {
            // Covers failures in the query, the preference parse and the sort; the cached items
            // stay as they were.
            return new ImmutableTriple<>(new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
        }

        return items;
    }


    @Override
    protected void onReset() {
        super.onReset();

        // The Loader is being reset, so we should stop monitoring for changes.
        if (mContentObserver != null) {
            getContext().getContentResolver().unregisterContentObserver(mContentObserver);
            // Cleared so that a later onStartLoading registers a fresh observer.
            mContentObserver = null;
        }
    }

    /**
     * An expiration of 0 means no expiry; otherwise the subject is expired once that instant lies
     * before the current date.
     */
    private static boolean isExpired(SubjectDTO subject) {
        return subject.getExpirationDate() > 0 && new Date(subject.getExpirationDate()).before(SystemDate.getCurrentDate());
    }
}
