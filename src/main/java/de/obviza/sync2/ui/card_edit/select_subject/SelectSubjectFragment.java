/*
 * Hosts the subject picker: it builds the SelectSubjectAdapter, passes user actions to
 * SelectSubjectPresenter, and implements the view calls the presenter makes back. newInstance puts
 * the start mode and the two requested languages into the arguments, and onCreate reads them
 * before onViewCreated builds the adapter. A ContentObserver is registered in onCreate and removed
 * in onDetach. While registered, it reloads the list when the subject management URI changes.
 * Picking a row is passed on to the host activity, which must implement OnSubjectSelectedListener.
 */
package de.obviza.sync2.ui.card_edit.select_subject;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.db.content.dao.SubjectDAO;
import de.obviza.sync2.db.content.entity.SubjectDTO;
import de.obviza.sync2.manager.UserManager;
import de.obviza.sync2.ui.base.mvp_base.BaseFragmentMVP;
import de.obviza.sync2.ui.base.mvp_base.content.listener.SubjectUpdateListener;
import de.obviza.sync2.ui.base.mvp_base.content.observer.SubjectObserver;
import de.obviza.sync2.ui.librarymanagement.BookCreateDialogFragment;
import de.obviza.sync2.ui.share_content.ShareContentActivity;
import de.obviza.sync2.ui.yoursubjects.DeleteSubjectDialogFragment;
import de.obviza.sync2.util.event.AmplitudeEventHelper;
import de.obviza.sync2.util.injections.InjectionsUtils;
import de.obviza.util.SharedPreferencesUtils;
import de.obviza.vtrainer.ApplicationTrainer;

import java.util.ArrayList;
import java.util.List;

/**
 * This fragment lets the user select a subject or create a new one.
 */
public class SelectSubjectFragment<V extends SelectSubjectContract.SelectSubjectView, T extends SelectSubjectPresenter> extends BaseFragmentMVP<SelectSubjectContract.SelectSubjectView, SelectSubjectPresenter> implements SelectSubjectContract.SelectSubjectView,
        SelectSubjectAdapter.OnMenuItemClickListener, SubjectUpdateListener, OnSubjectClick {

    public static final String TAG = "SelectSubjectFragment";
    private static final String START_FROM_DICTIONARY = "START_FROM_DICTIONARY";
    /**
     * The source language is stored under QUESTION_LANG and the target language under ANSWER_LANG,
     * and onCreate reads them back with the same keys.
     */
    private static final String QUESTION_LANG = "QUESTION_LANG";
    private static final String ANSWER_LANG = "ANSWER_LANG";

    private Button mAddSubjectButton;
    private Button mShareCardsButton;
    private ProgressBar mProgressBar;
    private RecyclerView mListView;
    private RecyclerView.LayoutManager mLayoutManager;
    private SelectSubjectAdapter mSubjectAdapter;
    private SubjectObserver myObserver;
    private OnSubjectSelectedListener mSubjectSelectedListener;
    private boolean startFromDictionary;
    private String sourcesLang;
    private String targetLang;

    /**
     * Puts the values into the arguments Bundle instead of constructor parameters, and onCreate
     * reads them back from getArguments().
     */
    public static SelectSubjectFragment newInstance(boolean startFromDictionary, String sourcesLang, String targetLang) {
        Bundle args = new Bundle();
        args.putBoolean(START_FROM_DICTIONARY, startFromDictionary);
        args.putString(QUESTION_LANG, sourcesLang);
        args.putString(ANSWER_LANG, targetLang);

        SelectSubjectFragment fragment = new SelectSubjectFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The cast throws ClassCastException if the host context does not implement
        // OnSubjectSelectedListener, so this fragment can only be attached to such a host.
        mSubjectSelectedListener = (OnSubjectSelectedListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The presenter is created once per fragment instance, before any view exists, and setUp
        // later asks it to load.
        mPresenter = new SelectSubjectPresenter<>(this, InjectionsUtils.provideSubjectRepository(getActivity()),
                InjectionsUtils.provideSchedulerProvider());

        myObserver = new SubjectObserver(new Handler(), this);
        // With notifyForDescendants false, only notifications for exactly MANAGEMENT_URI reach the
        // observer. The matching unregister is in onDetach.
        getActivity().getContentResolver().registerContentObserver(SubjectDAO.MANAGEMENT_URI, false, myObserver);

        // Without arguments the fields keep their defaults: not started from the dictionary, and
        // null languages.
        if(getArguments()!=null) {
            this.startFromDictionary = getArguments().getBoolean(START_FROM_DICTIONARY);
            this.sourcesLang = getArguments().getString(QUESTION_LANG);
            this.targetLang = getArguments().getString(ANSWER_LANG);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_select_subject, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle(R.string.title_select_sub);
        setUp(view);
    }

    @Override
    protected void setUp(View view) {
        mProgressBar = view.findViewById(R.id.progress);
        mAddSubjectButton = view.findViewById(R.id.btn_add_subject);
        mShareCardsButton = view.findViewById(R.id.shareCardsButton);
        mListView = view.findViewById(R.id.list_subjects);

        mAddSubjectButton.setOnClickListener(view1 -> mPresenter.onAddSubjectClick());
        mShareCardsButton.setOnClickListener(view1 -> mPresenter.onShareContentClick());

        // The adapter must exist before loadSubjects, because the presenter's result calls
        // showSubjectList or showEmptyView, and both use mSubjectAdapter.
        initAdapter();
        mPresenter.loadSubjects();
    }

    private void initAdapter() {
        // The fragment is both the menu listener and the row click listener. The current user's id
        // lets the adapter tell the user's own subjects from others.
        mSubjectAdapter = new SelectSubjectAdapter(getActivity(), this, this,
                UserManager.getInstance().getUser().getUserDnsId(), startFromDictionary, sourcesLang, targetLang);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mListView.setLayoutManager(mLayoutManager);
        mListView.setAdapter(mSubjectAdapter);
    }

    @Override
    public void onDetach() {
        // Pairs with the registration in onCreate, so the resolver stops calling back into this
        // fragment once it is detached.
        getActivity().getContentResolver().unregisterContentObserver(myObserver);
        super.onDetach();
    }

    @Override
    public void showProgress() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void showRemoveDialog(String  subjectDnsId) {
        DeleteSubjectDialogFragment deleteSubjectDialogFragment =

                DeleteSubjectDialogFragment.newInstance(subjectDnsId, 0);
        deleteSubjectDialogFragment.show(getChildFragmentManager(), "DeleteSubjectDialogFragment");
    }

    @Override
    public void showEditDialog(String  subjectDnsId) {
        BookCreateDialogFragment.newInstance(subjectDnsId).show(getChildFragmentManager(), BookCreateDialogFragment.class.getName());
    }

    @Override
    public void createSubject() {
        // The analytics event is sent only while the preference keyed by "firstPractice" plus the
        // user's email is true. True is assumed when the key is missing.
        if (SharedPreferencesUtils.getBoolean(ApplicationTrainer.getAppContext(), "firstPractice" + UserManager.getInstance().getUser().getEmail(), true)) {
            AmplitudeEventHelper.logAmplitudeEvent(getString(R.string.amplitude_click_create_subject), null, null);
        }

        // When started from the dictionary, the creation dialog opens with the requested
        // languages. Otherwise it opens without them.
        if(startFromDictionary)
            BookCreateDialogFragment.newInstance(sourcesLang, targetLang).show(getChildFragmentManager(), BookCreateDialogFragment.class.getName());
        else
            BookCreateDialogFragment.newInstance().show(getChildFragmentManager(), BookCreateDialogFragment.class.getName());
    }

    @Override
    public void showEmptyView() {
        // An empty result first clears the rows and then opens the creation dialog at once, so a
        // user with no subjects goes straight into creating one.
        mSubjectAdapter.setSubjects(new ArrayList<>());
        createSubject();
    }

    @Override
    public void showSubjectList(List<SubjectDTO> subjectDTOS) {
        mSubjectAdapter.setSubjects(subjectDTOS);
    }

    @Override
    public void openShareContent() {
        startActivity(new Intent(getActivity(), ShareContentActivity.class));
    }

    @Override
    public void onEditClick(String  subjectDnsId) {
        mPresenter.onEditClick(subjectDnsId);
    }

    @Override
    public void onDeleteClick(String  subjectDnsId) {
        mPresenter.onRemoveClick(subjectDnsId);
    }

    /**
     * Runs through the observer when subject data changes, and the reload replaces the adapter's
     * list.
     */
    @Override
    public void onSubjectUpdate() {
        mPresenter.loadSubjects();
    }

    /**
     * The parameters shadow the fields of the same names. What is forwarded is what the adapter
     * passed, and for the last two that is the adapter's requested languages.
     */
    @Override
    public void onSubjectClick(String subjectDnsId, String primaryLang, String secondaryLang, String sourcesLang, String targetLang) {
        mSubjectSelectedListener.subjectSelected(subjectDnsId, primaryLang, secondaryLang, sourcesLang, targetLang);
    }

}
