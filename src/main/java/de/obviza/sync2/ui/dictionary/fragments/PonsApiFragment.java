/*
 * Looks up a word with PonsLoader, shows the translation examples in an expandable list, plays a
 * pronunciation clip and turns a chosen question and answer into a card. newInstance packs the
 * word, language pair, query language, dictionary and a start flag into arguments, and
 * onViewCreated copies them into fields that the loader, the audio URL and the save intents read
 * later. For a non-empty word, setting the search query with submit runs onQueryTextSubmit, which
 * restarts the loader. onLoadFinished then builds the adapter, and the adapter reports choices
 * back through onTranslationSelected, which enables saving. The host activity must implement
 * OnWordSearch and OnToolbarUpdate.
 */
package de.obviza.sync2.ui.dictionary.fragments;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.preferences.Preferences;
import de.obviza.sync2.receiver.NetworkStateReceiver;
import de.obviza.sync2.ui.base.BaseSync2Activity;
import de.obviza.sync2.ui.card_edit.CardEditActivity;
import de.obviza.sync2.ui.card_edit.SelectSubjectActivity;
import de.obviza.sync2.ui.card_edit.SelectedSubject;
import de.obviza.sync2.ui.dictionary.DictionaryAudioUrlHelper;
import de.obviza.sync2.ui.dictionary.OnSaveButtonClickListener;
import de.obviza.sync2.ui.dictionary.OnToolbarUpdate;
import de.obviza.sync2.ui.dictionary.OnTranslationSelected;
import de.obviza.sync2.ui.dictionary.OnWordSearch;
import de.obviza.sync2.ui.dictionary.adapter.TranslationListAdapter;
import de.obviza.sync2.ui.dictionary.loaders.PonsLoader;
import de.obviza.sync2.ui.dictionary.model.SelectedLanguage;
import de.obviza.sync2.ui.dictionary.model.item.TranslationExample;
import de.obviza.sync2.util.event.AmplitudeEventHelper;
import de.obviza.sync2.util.event.FirebaseEventHelper;
import de.obviza.util.HTTPUtils;
import de.obviza.util.SharedPreferencesUtils;

import java.io.IOException;
import java.util.List;

public class PonsApiFragment extends Fragment implements SearchView.OnQueryTextListener,
        OnTranslationSelected, View.OnClickListener, MediaPlayer.OnPreparedListener, OnSaveButtonClickListener {
    public static final String TAG = "PonsApiFragment";


    /**
     * CAME_FROM_INPUT holds the same text as the literal "input" that newInstance writes, so
     * getBoolean reads the flag back.
     */
    private static final String DICTIONARY = "inParameter";
    private static final String KEY_LANG = "dict";
    private static final String QUESTION_REQUEST = "question";
    private static final String LANG = "lang";
    private static final String CAME_FROM_INPUT = "input";

    private ExpandableListView mTranslationList;
    private TranslationListAdapter mTranslationListAdapter;
    private ProgressBar mProgressBar;
    private SearchView mSearch;
    private View mEmptyView;
    private Button mSaveButton;
    private ImageView btnPlayAudio;
    private MediaPlayer mMediaPlayer;

    /**
     * onQueryTextSubmit replaces this before restarting the loader, because onCreateLoader reads
     * it at that moment.
     */
    private String wordForTranslation;
    /**
     * The two selected languages joined: a primary of "de" and a secondary of "en" give "deen".
     */
    private String languages;
    private SelectedLanguage selectedLanguage;
    /**
     * Query language from the arguments; sent to PonsLoader and passed as the answer language when
     * saving.
     */
    private String soursLanguage;
    private OnWordSearch mWordSearchCallback;
    private OnToolbarUpdate mToolbarUpdateCallback;
    /**
     * Last pair reported by onTranslationSelected, and the content handed on by the save button.
     */
    private String question;
    private String answer;
    private String dictionary;
    /**
     * When true, saving with a subject already stored also finishes the host activity.
     */
    private boolean startFromInput;

    public static PonsApiFragment newInstance(String question, SelectedLanguage selectedLanguage, String queryLanguage,
                                              String dict, boolean start) {

        Bundle args = new Bundle();
        args.putString(QUESTION_REQUEST, question);
        args.putParcelable(KEY_LANG, selectedLanguage);
        args.putString(LANG, queryLanguage);
        args.putString(DICTIONARY, dict);
        args.putBoolean("input", start);
        PonsApiFragment fragment = new PonsApiFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Each cast throws ClassCastException if the host activity lacks that interface.
        mWordSearchCallback = (OnWordSearch) context;
        mToolbarUpdateCallback = (OnToolbarUpdate) context;
    }

    LoaderManager.LoaderCallbacks<List<TranslationExample>> mPonsLoaderCallback =
            new LoaderManager.LoaderCallbacks<List<TranslationExample>>() {
                @Override
                public Loader<List<TranslationExample>> onCreateLoader(int id, final Bundle args) {
                    // The loader takes the field values at creation, so a restart after
                    // wordForTranslation changes looks up the new word.
                    mProgressBar.setVisibility(View.VISIBLE);
                    return new PonsLoader(getContext(), wordForTranslation, languages, soursLanguage, dictionary);
                }

                @Override
                public void onLoadFinished(Loader<List<TranslationExample>> loader, List<TranslationExample> data) {
                    mProgressBar.setVisibility(View.GONE);
                    mTranslationList.setGroupIndicator(null);
                    // An empty result shows the empty view but still builds an empty adapter and
                    // logs the success events below.
                    if(data.isEmpty()){
                        mEmptyView.setVisibility(View.VISIBLE);
                    }else{
                        mEmptyView.setVisibility(View.GONE);
                    }
                    ((BaseSync2Activity) getActivity()).logFirebaseCustomEvent(getString(R.string.firebase_dictionary_normal_success), null);
                    AmplitudeEventHelper.logAmplitudeEvent(getString(R.string.amplitude_dictionary_normal_success),null,null);

                    // A new adapter is built for each load. The fragment is passed twice so the
                    // adapter can call back into it.
                    mTranslationListAdapter = new TranslationListAdapter(getContext(), data, mTranslationList, PonsApiFragment.this, PonsApiFragment.this);
                    mTranslationList.setAdapter(mTranslationListAdapter);

                    // Loads can repeat on the same list, so a footer is added only when none
                    // exists yet.
                    if (mTranslationList.getFooterViewsCount() == 0) {
                        mTranslationList.addFooterView(((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                                .inflate(R.layout.footer_pons_response, null, false));
                    }

                    mTranslationList.performItemClick(mTranslationListAdapter.getGroupView(), 1, 0);
                    mTranslationListAdapter.notifyDataSetChanged();
                }

                @Override
                public void onLoaderReset(Loader<List<TranslationExample>> loader) {

                }
            };



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The retained instance keeps its fields across configuration changes, but onViewCreated
        // still re-reads the arguments and builds a new player whenever the view is recreated.
        setRetainInstance(true);

        return inflater.inflate(R.layout.fragment_pons_search, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getArguments() != null) {
            wordForTranslation = getArguments().getString(QUESTION_REQUEST);
            selectedLanguage = getArguments().getParcelable(KEY_LANG);
            languages = selectedLanguage.getPrimaryLanguage() + selectedLanguage.getSecondaryLanguage();
            soursLanguage = getArguments().getString(LANG);
            dictionary = getArguments().getString(DICTIONARY);
            startFromInput = getArguments().getBoolean(CAME_FROM_INPUT);
        }

        mTranslationList = view.findViewById(R.id.list_translations);
        mEmptyView = view.findViewById(R.id.empty_view_pons);
        mSaveButton = view.findViewById(R.id.btn_save_card);
        mProgressBar = view.findViewById(R.id.progress);
        view.findViewById(R.id.btn_new_search).setOnClickListener(this);

        initSearchView(view);
        initPlayer();

        btnPlayAudio = view.findViewById(R.id.btnPlayAudio);
        // The clip comes from a URL, so the network check runs before the player is touched. After
        // that, each tap toggles between start and pause.
        btnPlayAudio.setOnClickListener((View v) -> {
            if(!NetworkStateReceiver.isNetworkAvailable(getActivity(), false)) {
                Toast.makeText(getActivity(), R.string.no_internet_connection_message, Toast.LENGTH_LONG).show();
                return;
            }

            if(null == mMediaPlayer) {
                return;
            }

            if(!mMediaPlayer.isPlaying()) {
                mMediaPlayer.start();
            }
            else {
                mMediaPlayer.pause();
            }
        });

        // An empty starting word is not reported to the host, but the toolbar update is always
        // sent.
        if (!TextUtils.isEmpty(wordForTranslation)) {
            mWordSearchCallback.onWordSearch(wordForTranslation, selectedLanguage);
        }
        mToolbarUpdateCallback.onToolbarUpdate(1, selectedLanguage);
    }

    private void initPlayer(){
        // The URL is built once from the starting word; later searches change wordForTranslation
        // but do not rebuild the player.
        String url = DictionaryAudioUrlHelper.getUrl(wordForTranslation, dictionary);

        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setOnPreparedListener(this);
        try {
            // prepareAsync runs only for a non-empty URL, so onPrepared fires only then. An
            // IOException from setDataSource is printed, and the player stays unprepared.
            if(!TextUtils.isEmpty(url)) {
                mMediaPlayer.setDataSource(url);
                mMediaPlayer.prepareAsync();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void initSearchView(View view) {
        mSearch = view.findViewById(R.id.sv_new_search);
        mSearch.setOnQueryTextListener(this);
        mSearch.findViewById(de.obviza.shared.R.id.search_plate).setBackgroundColor(getResources().getColor(R.color.list_item_background));
        ((EditText) mSearch.findViewById(de.obviza.shared.R.id.search_src_text)).setTextColor(getResources().getColor(R.color.text_main_color));
        // setQuery with submit runs onQueryTextSubmit for a non-empty word. The text-change
        // callback it also fires sees the same word, so onQueryTextChange ignores it. clearFocus
        // then leaves the field inactive.
        mSearch.setIconified(false);
        mSearch.setQuery(wordForTranslation, true);
        mSearch.clearFocus();
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // An empty query only shows a toast. Offline, the empty view is shown without loading.
        // Returning false leaves SearchView's own submit handling in place.
        if (TextUtils.isEmpty(query)) {
            Toast.makeText(getContext(), R.string.error_empty_search_field, Toast.LENGTH_SHORT).show();
        } else {
            wordForTranslation = query;
            if (HTTPUtils.isNetworkConnected()) {
                getLoaderManager().restartLoader(R.id.pons_loader, null, mPonsLoaderCallback);
            } else {
                Toast.makeText(getContext(), R.string.error_no_connection, Toast.LENGTH_SHORT).show();
                mEmptyView.setVisibility(View.VISIBLE);
            }
            return false;
        }

        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Any text that differs from the current word goes to the host and pops this fragment, so
        // typing leaves the results screen instead of searching in place.
        if (!newText.equals(wordForTranslation)) {
            mWordSearchCallback.onWordSearch(newText, selectedLanguage);
            getActivity().onBackPressed();
        }
        return false;
    }

    @Override
    public void onTranslationSelected(boolean isSelected, String question, String answer) {
        // A deselection returns early, leaving the button state and the stored pair as they were.
        if (!isSelected) {
            return;
        }
        mSaveButton.setEnabled(true);
        mSaveButton.setClickable(true);
        // The click listener is attached only here, so the save button does nothing until the
        // first selection.
        mSaveButton.setOnClickListener(this);

        this.question = question;
        this.answer = answer;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save_card:
                FirebaseEventHelper.logEvent(getString(R.string.firebase_click_save_word_from_dictionary), null);
                // With a stored subject, the card editor opens directly, with dictionary as the
                // question language and soursLanguage as the answer language. REORDER_TO_FRONT
                // brings an existing editor forward rather than stacking another. Without a stored
                // subject, SelectSubjectActivity receives the same values as extras.
                SelectedSubject set = SharedPreferencesUtils.getSelectedSubject(getActivity(), "SELECTED_SUBJECT");
                if (set != null) {
                    startActivity(CardEditActivity.getIntentSubjectAndContent(getActivity(), set.getSubjectId(), set.getUnitId(), question, answer, dictionary, soursLanguage, true).setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                    if(startFromInput){
                        getActivity().finish();
                    }
                } else {
                    Intent intent = new Intent(getActivity(), SelectSubjectActivity.class);
                    intent.putExtra("START_FROM_DICTIONARY", true);
                    intent.putExtra("QUESTION_KEY", question);
                    intent.putExtra("ANSWER_KEY", answer);
                    intent.putExtra("QUESTION_LANG", dictionary);
                    intent.putExtra("ANSWER_LANG", soursLanguage);
                    startActivity(intent);
                }
                break;
            case R.id.btn_new_search:
                // Reruns the lookup for the current wordForTranslation without reading the search
                // field.
                getLoaderManager().restartLoader(R.id.pons_loader, null, mPonsLoaderCallback);
                break;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // The callbacks are cleared and the player released, because both are tied to the attached
        // activity.
        mWordSearchCallback = null;
        mToolbarUpdateCallback = null;

        if (null != mMediaPlayer) {
            mMediaPlayer.release();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Auto-play goes through the button's handler, so the network check and the start/pause
        // toggle apply as for a tap.
        if ((Boolean) Preferences.AUDIO_PLAYBACK_SETTING.getValue(getContext())) {
            btnPlayAudio.performClick();
        }
    }

    @Override
    public void onSaveButtonClicked() {
        // Routed through the button so the path matches a tap. It has an effect only after
        // onTranslationSelected has attached the listener.
        mSaveButton.performClick();
    }

}
