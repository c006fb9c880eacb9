/*
 * Screen for card editing that lists a subject's units and tells the host activity which unit was
 * picked. The subject id comes from the arguments set by newInstance. onCreate builds the
 * presenter and registers a content observer on the unit management URI; its listener,
 * onUnitUpdate, reloads the list. The list also loads on every onResume. Row taps go straight to
 * the host activity. Edit and delete clicks go through the presenter, which calls back into this
 * fragment to open the dialogs. The observer is unregistered in onDetach.
 */
package de.obviza.sync2.ui.card_edit.select_unit;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.db.content.dao.UnitDAO;
import de.obviza.sync2.db.content.entity.UnitEntity;
import de.obviza.sync2.manager.UserManager;
import de.obviza.sync2.ui.base.mvp_base.BaseFragmentMVP;
import de.obviza.sync2.ui.base.mvp_base.content.listener.UnitUpdateListener;
import de.obviza.sync2.ui.base.mvp_base.content.observer.SubjectObserver;
import de.obviza.sync2.ui.librarymanagement.UnitDeleteDialogFragment;
import de.obviza.sync2.ui.librarymanagement.UnitEditDialogFragment;
import de.obviza.sync2.util.injections.InjectionsUtils;

import java.util.List;

public class SelectUnitFragment<V extends SelectUnitContract.SelectUnitView, T extends SelectUnitContract.SubjectUnitMvpPresenter>
       extends BaseFragmentMVP<SelectUnitContract.SelectUnitView, SelectUnitContract.SubjectUnitMvpPresenter>
       implements SelectUnitContract.SelectUnitView, UnitUpdateListener, SelectUnitAdapter.OnMenuItemClickListener, OnUnitClick {

    public static final String TAG = SelectUnitFragment.class.getSimpleName();

    /**
     * Argument key under which newInstance stores the subject id and onCreate reads it back.
     */
    private static final String SUBJECT_ID = "subjectId";

    private String subjectId;
    private RecyclerView mUnitList;
    private SubjectObserver myObserver;
    private RecyclerView.LayoutManager mLayoutManager;
    private SelectUnitAdapter mUnitAdapter;
    private ProgressBar progressBar;
    private Button addUnitButton;
    private OnUnitSelected mOnUnitSelected;

    /**
     * Storing the id in a Bundle lets it survive the fragment being recreated, which plain fields
     * would not.
     */
    public static SelectUnitFragment newInstance(String subjectId) {
        Bundle args = new Bundle();
        args.putString(SUBJECT_ID, subjectId);
        SelectUnitFragment fragment = new SelectUnitFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement OnUnitSelected; otherwise this cast throws
        // ClassCastException when the fragment is attached.
        mOnUnitSelected = (OnUnitSelected) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The presenter gets this fragment as its view when it is built, before any views exist,
        // so its callbacks must not run until setUp has run.
        mPresenter = new SelectUnitPresenter<>(this,
                                               InjectionsUtils.provideSubjectRepository(getActivity()),
                                               InjectionsUtils.provideSchedulerProvider());

        // This fragment is passed as the observer's listener. A no-arg Handler binds to the
        // current thread's looper, which is the main thread during onCreate.
        myObserver = new SubjectObserver(new Handler(),this);
        // notifyForDescendants is false, so only notifications for exactly this URI arrive, not
        // for paths below it.
        getActivity().getContentResolver().registerContentObserver(UnitDAO.MANAGEMENT_URI,false,myObserver);

        // Needs the arguments set by newInstance; if the key is missing, the subject id becomes an
        // empty string.
        subjectId = getArguments().getString(SUBJECT_ID, "");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_select_unit, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle(R.string.title_select_unit);
        setUp(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up units changed while the screen was hidden.
        mPresenter.loadUnits(subjectId);
    }

    @Override
    public void onDetach() {
        // Unregisters before super.onDetach, while getActivity still returns the host; this pairs
        // with the registration in onCreate.
        getActivity().getContentResolver().unregisterContentObserver(myObserver);
        super.onDetach();
    }

    @Override
    protected void setUp(View view) {
        progressBar = view.findViewById(R.id.progress);
        mUnitList = view.findViewById(R.id.list_units);
        addUnitButton = view.findViewById(R.id.btn_add_unit);

        initAdapter();

        // The presenter passes the click back to onAddUnitClick below, which opens the unit
        // dialog.
        addUnitButton.setOnClickListener(v -> mPresenter.onAddUnitClick(subjectId));
    }

    private void initAdapter() {
        mUnitAdapter = new SelectUnitAdapter(getActivity(),
                                             UserManager.getInstance().getCurrentUserDnsId(getActivity()),
                                             this, this);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mUnitList.setLayoutManager(mLayoutManager);
        mUnitList.setAdapter(mUnitAdapter);
    }

    @Override
    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void showEmptyView() {
    }

    @Override
    public void showEditUnitDialog(String unitId) {
        // A child fragment manager ties the dialog to this fragment's lifecycle instead of the
        // activity's.
        UnitEditDialogFragment.newInstance(subjectId, unitId).show(getChildFragmentManager(), UnitEditDialogFragment.TAG);
    }

    @Override
    public void showDeleteUnitDialog(String unitId, String defaultUnitId) {
        // defaultUnitId comes from the presenter's lookup for this subject.
        UnitDeleteDialogFragment.newInstance(unitId, defaultUnitId).show(getChildFragmentManager(), UnitDeleteDialogFragment.TAG);
    }

    @Override
    public void showUnitList(List<UnitEntity> units) {
        mUnitAdapter.setUnits(units);
    }

    @Override
    public void onAddUnitClick(String subjectId) {
        // Passes null as the unit id, unlike showEditUnitDialog, which passes an existing one.
        UnitEditDialogFragment.newInstance(subjectId, null).show(getChildFragmentManager(), UnitEditDialogFragment.TAG);
    }

    @Override
    public void onUnitUpdate() {
        // Called when the content observer fires after a unit change; it reloads the same
        // subject's units.
        mPresenter.loadUnits(subjectId);
    }

    @Override
    public void onEditUnitClick(String unitId) {
        mPresenter.onEditUnitClick(unitId);
    }

    @Override
    public void onDeleteUnitClick(String unitId) {
        // Adds the fragment's subject id, which the presenter needs to find the default unit.
        mPresenter.onDeleteUnitClick(subjectId, unitId);
    }

    @Override
    public void onUnitClick(String unitId) {
        // Sends the fragment's own subject id with the tapped unit id to the host activity.
        mOnUnitSelected.onUnitSelected(subjectId, unitId);
    }

}
