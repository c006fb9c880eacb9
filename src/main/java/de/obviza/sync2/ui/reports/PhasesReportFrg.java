/*
 * Shows how the cards of one subject are spread over learning phases. The subject id comes from
 * the hosting ReportsActivity in onAttach, and every onResume restarts PhasesReportsLoader, which
 * reads per-phase counts and the inactive-card count from SubjectDAO off the main thread. The
 * loaded list is positional: the first pair carries the inactive count, the last the
 * long-term-memory count, and the pairs between are phases split into a lower and an upper half
 * and tinted from a start color toward an end color. The loader watches
 * DataProvider.MANAGEMENT_URI, so database changes reload the report while it is started.
 */
package de.obviza.sync2.ui.reports;

import android.app.Activity;
import android.content.Context;
import android.database.ContentObserver;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.db.content.ContentDAOFactory;
import de.obviza.sync2.db.content.DataProvider;
import de.obviza.sync2.db.content.dao.SubjectDAO;
import de.obviza.sync2.preferences.Preferences;
import de.obviza.sync2.util.event.AmplitudeEventHelper;

import java.util.ArrayList;
import java.util.List;

public class PhasesReportFrg extends Fragment {

    private TextView longTermMemory;
    private TextView highPhase;
    private TextView lowPhase;
    private TextView inactive;
    private LinearLayout highPhaseContainer;
    private LinearLayout lowPhaseContainer;
    /**
     * Set in onAttach; the cast there throws if the fragment is attached to an activity other than
     * ReportsActivity.
     */
    private String subjId;

    private LoaderManager.LoaderCallbacks<List<Pair<String, String>>> mLoaderCallback =
            new LoaderManager.LoaderCallbacks<List<Pair<String, String>>>() {

                @Override
                public Loader<List<Pair<String, String>>> onCreateLoader(
                        final int pId, final Bundle pArgs) {
                    // subjId is read when the loader is created; since onResume restarts the
                    // loader each time, the new loader picks up the current id.
                    return new PhasesReportsLoader(getActivity(), subjId);
                }

                @Override
                public void onLoadFinished(final Loader<List<Pair<String, String>>> pLoader,
                                           final List<Pair<String, String>> pData) {
                    fillPhases(pData);
                }

                @Override
                public void onLoaderReset(final Loader<List<Pair<String, String>>> pLoader) {
                    // do nothing
                }
            };

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.phases_report_frg, container, false);
        longTermMemory = (TextView) view.findViewById(R.id.long_term_memory);
        highPhase = (TextView) view.findViewById(R.id.high_phase);
        lowPhase = (TextView) view.findViewById(R.id.low_phase);
        inactive = (TextView) view.findViewById(R.id.inactive);
        highPhaseContainer = (LinearLayout) view.findViewById(R.id.high_phase_container);
        lowPhaseContainer = (LinearLayout) view.findViewById(R.id.low_phase_container);
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        subjId = ((ReportsActivity) activity).getSubjectId();
    }

    @Override
    public void onResume() {
        super.onResume();
        // restartLoader drops the previous loader and its cached list, so every resume queries the
        // database again.
        getLoaderManager().restartLoader(R.id.cards_inactive_loader, null, mLoaderCallback);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        inflater.inflate(R.menu.reports_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.info) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void fillPhases(final List<Pair<String, String>> pItems) {
        // An empty list changes nothing, so the summary views keep their previous text.
        if (!pItems.isEmpty()) {
            int lowPhaseAmount = 0;
            int highPhaseAmount = 0;

            // Entries between the first (inactive) and the last (long-term memory) are phases; 8
            // items give 6 phases.
            int cardsPhasesAmount = pItems.size() - 2;
            int startColor[] = new int[3];
            int firstPhaseColor = getResources().getColor(R.color.phase_color_low_start);
            startColor[0] = Color.red(firstPhaseColor);
            startColor[1] = Color.green(firstPhaseColor);
            startColor[2] = Color.blue(firstPhaseColor);
            int endColor[] = new int[3];
            int lastPhaseColor = getResources().getColor(R.color.phase_color_high_end);
            endColor[0] = Color.red(lastPhaseColor);
            endColor[1] = Color.green(lastPhaseColor);
            endColor[2] = Color.blue(lastPhaseColor);

            // Red and blue move by these steps per phase while green keeps the start color's
            // value. With two items the divisor is zero, but then the loop below never runs.
            float stepRed = (startColor[0] - endColor[0]) / (float) (cardsPhasesAmount);
            float stepBlue = (startColor[2] - endColor[2]) / (float) (cardsPhasesAmount);

            final LayoutInflater inflater = LayoutInflater.from(getActivity());
            lowPhaseContainer.removeAllViews();
            highPhaseContainer.removeAllViews();

            // Size of the lower half, rounded half up: 6 phases give 3, so i = 1..3 are low and
            // 4..6 high; 5 phases give round(2.5) = 3, so 1..3 low and 4..5 high.
            int lowPhaseMaxIndex = Math.round((pItems.size() - 2) / 2f);
            for (int i = 1; i < pItems.size() - 1; i++) {

                // Phase i is i - 1 steps from the start color: i = 1 uses the start color, and
                // with 6 phases the last one is 5 of 6 steps along, short of the end color.
                int currentColor = Color.rgb((int) (startColor[0] - stepRed * (i - 1)), startColor[1], (int) (startColor[2] - stepBlue * (i - 1)));

                View view = i <= lowPhaseMaxIndex
                        ? inflater.inflate(R.layout.sync2_reports_row, lowPhaseContainer, false)
                        : inflater.inflate(R.layout.sync2_reports_row, highPhaseContainer, false);
                ((TextView) view.findViewById(R.id.report_phase_number)).setText("Phase " + pItems.get(i).first);

                TextView reportCardsInPhasetv = (TextView) view.findViewById(R.id.report_cards_in_phase);
                reportCardsInPhasetv.setText(pItems.get(i).second);
                // Phases with no cards keep the row's default colors; the count must be a decimal
                // integer or parseInt throws.
                if (Integer.parseInt(pItems.get(i).second) > 0) {
                    reportCardsInPhasetv.setTextColor(currentColor);
                    View reportColorViewLine = view.findViewById(R.id.report_color_line);
                    reportColorViewLine.setBackgroundColor(currentColor);
                }

                if (i <= lowPhaseMaxIndex) {
                    // The first row added to a container hides its divider; later rows are
                    // inserted at index 0 above it, so the row without a divider ends at the
                    // bottom.
                    if (lowPhaseContainer.getChildCount() == 0) {
                        view.findViewById(R.id.divider).setVisibility(View.GONE);
                    }
                    // Inserting at index 0 reverses the order, so higher phases appear above lower
                    // ones.
                    lowPhaseContainer.addView(view, 0);

                    lowPhaseAmount += Integer.valueOf(pItems.get(i).second);
                } else {
                    if (highPhaseContainer.getChildCount() == 0) {
                        view.findViewById(R.id.divider).setVisibility(View.GONE);
                    }
                    highPhaseAmount += Integer.valueOf(pItems.get(i).second);
                    highPhaseContainer.addView(view, 0);
                }
            }

            highPhase.setText(String.valueOf(highPhaseAmount));
            lowPhase.setText(String.valueOf(lowPhaseAmount));
            // The long-term-memory count is shown as loaded and is counted in neither half.
            longTermMemory.setText(pItems.get(pItems.size() - 1).second);
            inactive.setText(String.valueOf(Integer.valueOf(pItems.get(0).second)));

            // The preference flag makes the open-reports event fire once: it is cleared the first
            // time a report with cards in the upper half is shown.
            if (highPhaseAmount > 0 && (Boolean) Preferences.SEND_OPEN_REPORTS.getValue(getContext())) {
                AmplitudeEventHelper.logAmplitudeEvent(getString(R.string.amplitude_open_reports), null, null);
                Preferences.SEND_OPEN_REPORTS.setValue(getContext(), false);
            }
        }
    }

    /**
     * Loads (phase, count) pairs for one subject, keeps them for redelivery, and uses a
     * ContentObserver to mark its content changed when the management data changes.
     */
    public static class PhasesReportsLoader extends AsyncTaskLoader<List<Pair<String, String>>> {
        private ContentObserver mContentObserver;

        private List<Pair<String, String>> items;
        private String id;

        public PhasesReportsLoader(Context context, String pId) {
            super(context);
            id = pId;
        }

        @Override
        protected void onStartLoading() {
            // A kept list is delivered again unless content changed since the last load; otherwise
            // a new load is forced.
            if (items != null && !takeContentChanged()) {
                deliverResult(items);
            } else {
                forceLoad();
            }
            // Registered on the first start and kept across stop until onReset;
            // notifyForDescendants is true, so changes under child URIs also trigger a reload.
            if (mContentObserver == null) {
                // new Handler() binds to the calling thread's looper; onStartLoading is called on
                // the main thread, so onChange runs there.
                mContentObserver = new ContentObserver(new Handler()) {
                    @Override
                    public void onChange(final boolean selfChange, final Uri uri) {
                        onContentChanged();
                    }

                    @Override
                    public void onChange(final boolean selfChange) {
                        onContentChanged();
                    }
                };
                getContext().getContentResolver().registerContentObserver(DataProvider.MANAGEMENT_URI, true, mContentObserver);
            }
        }

        @Override
        protected void onStopLoading() {
            cancelLoad();
        }

        @Override
        public List<Pair<String, String>> loadInBackground() {
            String count;
            SubjectDAO subjectDAO = ContentDAOFactory.getSubjectDAO();
            List<String[]> statisticFromDB = subjectDAO.getPhasesStatisticBySubject(id);
            count = String.valueOf(subjectDAO.getInactiveCardsCount(id));

            items = new ArrayList<>(statisticFromDB.size());

            for (String[] item : statisticFromDB) {
                // Each row holds the count at index 0 and the phase at index 1; the pair stores
                // them as (phase, count).
                items.add(new Pair<>(item[1], item[0]));
            }

            // An empty result is returned as is and fillPhases then skips it; otherwise the first
            // pair is replaced, dropping whatever the database returned first.
            if (items.isEmpty()) {
                return items;
            }

            // The first entry holds the inactive cards count
            items.set(0, new Pair<>("0", count));

            return items;
        }

        @Override
        protected void onReset() {
            super.onReset();
            if (mContentObserver != null) {
                // Matches the single registration in onStartLoading; clearing the field lets a
                // later start register again.
                getContext().getContentResolver().unregisterContentObserver(mContentObserver);
                mContentObserver = null;
            }
        }
    }

}
