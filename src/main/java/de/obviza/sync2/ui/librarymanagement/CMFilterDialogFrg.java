/*
 * Shows a full-screen, non-cancelable dialog with two tabs of checkable lists, one of phases and
 * one of units for the subject id passed in the arguments, and reports the checked entries to a
 * listener. The caller may preset the selection lists before the views exist, and the pager
 * adapter checks the matching rows when it builds each tab. Row clicks keep mPhases and mUnits in
 * step and refresh the button labels. The confirm button rebuilds both lists from the checked
 * positions and hands them to OnFilterAppliedListener, while reset clears every choice and closes
 * without calling the listener.
 */
package de.obviza.sync2.ui.librarymanagement;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.db.content.ContentDAOFactory;
import de.obviza.sync2.db.content.dao.PhaseDAO;
import de.obviza.sync2.db.content.dao.UnitDAO;
import de.obviza.sync2.db.content.entity.UnitEntity;
import de.obviza.vtrainer.ApplicationTrainer;

import java.util.ArrayList;
import java.util.List;

/**
 * used for selecting phases and units to filter the Cards
 */
public class CMFilterDialogFrg extends DialogFragment{
    /**
     * Argument key under which newInstance stores the subject id that onCreate reads back.
     */
    public static final String ID_KEY = "id";

    /**
     * Built once in initAdapters from the DAO lookups for mSubjectId; the confirm handler maps
     * checked positions back through these adapters, so list positions must match their items.
     */
    private DropDownListAdapter<String> mPhaseAdapter;
    private DropDownListAdapter<UnitEntity> mUnitAdapter;

    /**
     * Set only when the pager instantiates page 0 and page 1; the button handlers read them, so
     * both pages have to exist by then.
     */
    private ListView mPhasesList;
    private ListView mUnitsList;
    private String mSubjectId;
    private PhaseDAO mPhaseDAO;
    private UnitDAO mUnitDAO;

    private OnFilterAppliedListener mOnFilterAppliedListener;

    /**
     * These hold phase values and unit entity ids, not labels or positions. setSelectedPhases and
     * setSelectedUnits replace them with the caller's list objects without copying, so later clear
     * and add calls change those lists as well.
     */
    List<String> mPhases = new ArrayList<>();
    List<String> mUnits = new ArrayList<>();
    private Button mOkButton;

    /**
     * One layout per tab; its length is both the page count and the offscreen limit.
     */
    private int[] layouts;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private MyViewPagerAdapter myViewPagerAdapter;
    private Button resetFilter;

    /**
     * Stores the subject id in the arguments, and onCreate reads it back from there.
     */
    public static Fragment newInstance(String id){
        Bundle args = new Bundle();
        args.putString(ID_KEY, id);

        Fragment fragment = new CMFilterDialogFrg();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();

        // getDialog is null when the fragment is not shown as a dialog, and the window setup is
        // then skipped.
        Dialog dialog = getDialog();

        if (dialog != null) {
            // Back presses and outside taps do not close it; in this code only the confirm and
            // reset buttons call dismiss. The window is then stretched to fill the screen in both
            // directions.
            dialog.setCancelable(false);
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow()
                    .setLayout(width, height);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.sync2_library_manager_card_filter, container, false);

        resetFilter = view.findViewById(R.id.resetFilter);

        viewPager = (ViewPager) view.findViewById(R.id.viewPager);

        tabLayout = (TabLayout) view.findViewById(R.id.tabLayout);

        // one tab for phases, one for units
        layouts = new int[]{
                R.layout.phase_tab,
                R.layout.unit_tab};

        // Constructing the pager adapter builds both list adapters from the DAOs, so this must
        // come after onCreate has set mSubjectId and the DAOs.
        myViewPagerAdapter = new MyViewPagerAdapter(view);

        // A limit equal to the page count keeps both tab pages alive, so the two ListView fields
        // and their checked state survive tab switches.
        viewPager.setOffscreenPageLimit(layouts.length);
        viewPager.setAdapter(myViewPagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        mOkButton = (Button) view.findViewById(R.id.filter_confirm);
        mOkButton.setOnClickListener(mOnClickListener);
        resetFilter.setOnClickListener(mOnClickListener);

        // The labels reflect any selection the caller preset before the view was created.
        updateCloseButton(!mPhases.isEmpty(), !mUnits.isEmpty());

        return view;
    }

    /**
     * Both labels depend only on whether any phase or unit is selected. With none selected, OK
     * reads as back and reset shows its plain label. Otherwise, for example with 2 phases and 1
     * unit, OK reads as accept and reset is formatted with the count 3.
     */
    private void updateCloseButton(boolean hasSelectedPhases, boolean hasSelectedUnits) {
        // Update the text of the close button so it displays differently if there is a filter
        // applied
        if ((!hasSelectedPhases) && (!hasSelectedUnits)) {
            // No filter
            mOkButton.setText(R.string.btn_library_filter_back);
        } else {
            mOkButton.setText(R.string.btn_library_filter_accept);
        }

        if ((!hasSelectedPhases) && (!hasSelectedUnits)) {
            // No filter
            resetFilter.setText(R.string.clear);
        } else {
            resetFilter.setText(getString(R.string.clear_amount, mUnits.size() + mPhases.size()));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reads the subject id set by newInstance and fetches the DAOs before onCreateView builds
        // adapters from them.
        mSubjectId = getArguments().getString(ID_KEY);
        mPhaseDAO = ContentDAOFactory.getPhaseDAO();
        mUnitDAO = ContentDAOFactory.getUnitDAO();
    }

    /**
     * Set this before the user confirms, because the confirm handler calls the listener directly.
     */
    public void setOnFilterAppliedListener(OnFilterAppliedListener onFilterAppliedListener) {
        mOnFilterAppliedListener = onFilterAppliedListener;
    }

    /**
     * Call before the phase tab is built so the matching rows start checked; the strings are
     * compared with the phase adapter's items.
     */
    public void setSelectedPhases(List<String> selectedPhases) {
        mPhases = selectedPhases;
    }

    /**
     * Call before the unit tab is built; the entries are compared with each UnitEntity's entity
     * id.
     */
    public void setSelectedUnits(List<String> selectedUnits) {
        mUnits = selectedUnits;
    }

    private void initAdapters() {
        // Phase items are strings from getPhasesForSubject, and each row's label comes from
        // getName.
        mPhaseAdapter = new DropDownListAdapter<String>(getActivity(), mPhaseDAO.getPhasesForSubject(mSubjectId)) {
            @Override
            protected String getName(int pos) {
                String phasenName = null;
                // Item "0" gets the vorrat string; any other value, for example "3", is inserted
                // into the filter_phase format.
                if (getItem(pos).equals("0")) {
                    phasenName = getString(R.string.vorrat);
                } else {
                    phasenName = getString(R.string.filter_phase, getItem(pos));
                }
                return phasenName;
            }
        };

        mUnitAdapter = new DropDownListAdapter<UnitEntity>(getActivity(), mUnitDAO.getUnitList(mSubjectId)) {
            @Override
            protected String getName(int pos) {
                return String.valueOf(getItem(pos).getName());
            }
        };
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Both handlers close the dialog, but only confirm notifies the listener.
            switch (v.getId()) {
                case R.id.filter_confirm:
                    if (getDialog() != null) {
                        dismiss();
                    }
                    // The lists kept current by row clicks are discarded and rebuilt from the
                    // ListViews' checked positions, so they match exactly what is checked on
                    // screen.
                    mPhases.clear();
                    mUnits.clear();

                    SparseBooleanArray checkedPhasesPositions = mPhasesList.getCheckedItemPositions();
                    SparseBooleanArray checkedUnitsPositions = mUnitsList.getCheckedItemPositions();
                    // The SparseBooleanArray can also hold positions that were checked and then
                    // unchecked, stored with the value false, so each value is tested before keyAt
                    // maps the position back to an adapter item.
                    for (int i = 0; i < checkedPhasesPositions.size(); i++) {
                        if (checkedPhasesPositions.valueAt(i)) {
                            //checked
                            mPhases.add(mPhaseAdapter.getItem(checkedPhasesPositions.keyAt(i)));
                        }
                    }

                    // Units are reported by entity id, not by name or position.
                    for (int i = 0; i < checkedUnitsPositions.size(); i++) {
                        if (checkedUnitsPositions.valueAt(i)) {
                            //checked
                            mUnits.add(mUnitAdapter.getItem(checkedUnitsPositions.keyAt(i)).getEntityId());
                        }
                    }

                    // Passes the field lists themselves, which are the same objects the caller may
                    // have supplied through the setters.
                    mOnFilterAppliedListener.newFilter(mPhases, mUnits);

                    dismiss();
                    break;
                case R.id.resetFilter:
                    // clearChoices drops every check, and requestLayout makes the rows refresh
                    // without their check marks.
                    mPhasesList.clearChoices();
                    mPhasesList.requestLayout();
                    mUnitsList.clearChoices();
                    mUnitsList.requestLayout();

                    // The selection is emptied but the listener is not called, so the caller sees
                    // the change only through list references it passed in via the setters.
                    mPhases.clear();
                    mUnits.clear();

                    dismiss();
                    break;
            }
        }
    };

    /**
     * Builds the two tab pages on demand; its constructor creates the list adapters before any
     * page is instantiated.
     */
    class MyViewPagerAdapter extends PagerAdapter {
        private LayoutInflater layoutInflater;

        public MyViewPagerAdapter(View view) {
            initAdapters();

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The inflater comes from the application context held by ApplicationTrainer, not from
            // the activity.
            layoutInflater = (LayoutInflater) ApplicationTrainer.getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(layouts[position], container, false);

            // Page 0 is the phase list and page 1 the unit list, matching the order in layouts and
            // getPageTitle.
            switch (position) {
                case 0:
                    mPhasesList = view.findViewById(R.id.phases_filter);
                    mPhasesList.setAdapter(mPhaseAdapter);

                    mPhasesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            // The ListView has already toggled the row when onItemClick runs, so
                            // isItemChecked gives the new state, and the phase is added or removed
                            // to match it.
                            boolean checked = mPhasesList.isItemChecked(i);

                            if (checked) {
                                mPhases.add(mPhaseAdapter.getItem(i));
                            } else {
                                mPhases.remove(mPhaseAdapter.getItem(i));
                            }
                            updateCloseButton(!mPhases.isEmpty(), !mUnits.isEmpty());
                        }
                    });

                    // Pre-checks every row whose phase string appears in the preset list;
                    // setItemChecked does not fire the click listener, so mPhases gains no
                    // duplicates.
                    for (int i = 0; i < mPhaseAdapter.getCount(); i++) {
                        String item = mPhaseAdapter.getItem(i);
                        for (String filterPhase : mPhases) {
                            if (item.equals(filterPhase)) {
                                mPhasesList.setItemChecked(i, true);
                            }
                        }
                    }

                    break;
                case 1:
                    mUnitsList = view.findViewById(R.id.units_filter);
                    mUnitsList.setAdapter(mUnitAdapter);

                    mUnitsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            boolean checked = mUnitsList.isItemChecked(i);

                            if (checked) {
                                mUnits.add(mUnitAdapter.getItem(i).getEntityId());
                            } else {
                                mUnits.remove(mUnitAdapter.getItem(i).getEntityId());
                            }

                            updateCloseButton(!mPhases.isEmpty(), !mUnits.isEmpty());
                        }
                    });

                    // Does the same for units by comparing entity ids; a preset list holding one
                    // unit's id checks exactly that row.
                    for (int i = 0; i < mUnitAdapter.getCount(); i++) {
                        String id = mUnitAdapter.getItem(i).getEntityId();
                        for (String u : mUnits) {
                            if (id.equals(u)) {
                                mUnitsList.setItemChecked(i, true);
                            }
                        }
                    }
                    break;
            }


            // The page must be added to the container and returned, so that isViewFromObject can
            // match it by identity.
            container.addView(view);

            return view;
        }

        @Override
        public int getCount() {
            return layouts.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }


        /**
         * Only detaches the view; the ListView field still points at it until the page is
         * instantiated again.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
        }

        /**
         * Titles for the TabLayout tabs; any position other than 0 or 1 gets null.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            CharSequence title = null;
            switch (position) {
                case 0:
                    title = getString(R.string.pref_phases);
                    break;
                case 1:
                    title = getString(R.string.unit);
                    break;
            }
            return title;
        }
    }


    /**
     * Receives the phase values and unit entity ids when the user confirms.
     */
    public interface OnFilterAppliedListener {
        public void newFilter(List<String> selectedPhases, List<String> selectedUnits);
    }
}
