/*
 * Android dictionary search screen. With an empty query it lists the available language pairs;
 * with a word it runs a SuggestionsLoader and lists the matching suggestions. Choosing a
 * suggestion either opens the premium screen or swaps a PonsApiFragment into the host's container.
 * The word, the selected language (including its search direction 0, 1 or 2), the list position
 * and the shared-word flag are fields shared by the SearchView listener, the loader callbacks, the
 * filter button and the language-list callbacks. Each change of word is reported to the host
 * activity, which must implement OnWordSearch and OnToolbarUpdate.
 */
package de.obviza.sync2.ui.dictionary.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.manager.UserManager;
import de.obviza.sync2.preferences.Preferences;
import de.obviza.sync2.receiver.NetworkStateReceiver;
import de.obviza.sync2.ui.dictionary.DictionaryPremiumActivity;
import de.obviza.sync2.ui.dictionary.LanguageHelper;
import de.obviza.sync2.ui.dictionary.OnLanguageSelectedListener;
import de.obviza.sync2.ui.dictionary.OnToolbarUpdate;
import de.obviza.sync2.ui.dictionary.OnTranslateWord;
import de.obviza.sync2.ui.dictionary.OnWordSearch;
import de.obviza.sync2.ui.dictionary.adapter.LanguagesAdapter;
import de.obviza.sync2.ui.dictionary.adapter.SuggestionAdapter;
import de.obviza.sync2.ui.dictionary.dialog.DictionaryUpdatingDialog;
import de.obviza.sync2.ui.dictionary.loaders.SuggestionsLoader;
import de.obviza.sync2.ui.dictionary.model.SelectedLanguage;
import de.obviza.sync2.ui.dictionary.model.Suggestion;
import de.obviza.sync2.ui.home.HomeActivity;
import de.obviza.sync2.util.KeyboardUtil;
import de.obviza.sync2.util.theme.ThemeUtil;
import de.obviza.util.SharedPreferencesUtils;

import java.util.List;

public class SearchFragment extends Fragment
        implements OnLanguageSelectedListener, SearchView.OnQueryTextListener, OnTranslateWord {

    public static final String TAG = SearchFragment.class.getSimpleName();

    /**
     * Argument bundle keys: written by newInstance and read back in onViewCreated.
     */
    private static final String KEY_WORD = "KEY_WORD";
    private static final String KEY_SELECTED_LANGUAGE = "LANGUAGE";
    private static final String KEY_SHARED_WORD = "KEY_SHARED_WORD";

    private SearchView mSearch;
    private RecyclerView mSearchList;
    private RecyclerView mSearchListEmpty;
    private ProgressBar mProgressBar;
    private View mEmptyView;
    private View mEmptyViewNoLang;
    private TextView mFilterButton;
    /**
     * Index into the list from LanguageHelper.getAvailableLanguages. The default 0 picks the first
     * entry when no language has been chosen yet.
     */
    private int langPosition = 0;
    private String wordForTranslation;
    /**
     * Its selectedLangForSearch value sets the search direction: 0 searches primary to secondary,
     * 1 searches the reverse, and 2 searches both.
     */
    private SelectedLanguage mLanguage;
    private OnWordSearch mWordSearchCallback;
    private OnToolbarUpdate mToolbarUpdateCallback;
    private Button openLearnCentreButton;
    /**
     * When true, a search with no results shows the language list inside the empty view instead of
     * the plain no-results view.
     */
    private boolean isSharedWord;
    /**
     * Counts query text changes. The first change comes from the preset word, so isSharedWord
     * survives it; the second and later changes clear the flag.
     */
    private int typeIndex;

    /**
     * Each restartLoader call with R.id.suggestion_loader creates a fresh loader from the current
     * wordForTranslation and mLanguage.
     */
    LoaderManager.LoaderCallbacks<List<Suggestion>> mSuggestionLoaderCallback
            = new LoaderManager.LoaderCallbacks<List<Suggestion>>() {

        @NonNull
        @Override
        public Loader<List<Suggestion>> onCreateLoader(int id, @Nullable Bundle args) {

            mProgressBar.setVisibility(View.VISIBLE);

            // The language code arguments are the two codes joined with nothing between them. For
            // example, primary "de" and secondary "en" give "deen" for case 0, "ende" for case 1,
            // and both strings for case 2.
            switch (mLanguage.getSelectedLangForSearch()) {
                case 0:
                    return new SuggestionsLoader(getContext(),
                            wordForTranslation,
                            mLanguage.getPrimaryLanguage() + mLanguage.getSecondaryLanguage()
                    );

                case 1:
                    return new SuggestionsLoader(getContext(),
                            wordForTranslation,
                            mLanguage.getSecondaryLanguage() + mLanguage.getPrimaryLanguage()
                    );

                // Any value other than 0 or 1 falls back to searching both directions.
                case 2:
                default:
                    return new SuggestionsLoader(getContext(),
                            wordForTranslation,
                            mLanguage.getPrimaryLanguage() + mLanguage.getSecondaryLanguage(),
                            mLanguage.getSecondaryLanguage() + mLanguage.getPrimaryLanguage()
                    );
            }
        }

        @Override
        public void onLoadFinished(@NonNull Loader<List<Suggestion>> loader, List<Suggestion> suggestions) {
            mProgressBar.setVisibility(View.GONE);
            showEmptyView(suggestions.isEmpty());
            // If the query was cleared while loading, the results are discarded and the language
            // list is shown instead.
            if (!TextUtils.isEmpty(wordForTranslation)) {
                mSearchList.setLayoutManager(new LinearLayoutManager(getContext()));
                mSearchList.setAdapter(new SuggestionAdapter(getContext(), suggestions, SearchFragment.this));
                openLearnCentreButton.setVisibility(View.VISIBLE);
            } else {
                showLangList();
            }
        }

        @Override
        public void onLoaderReset(@NonNull Loader<List<Suggestion>> loader) {

        }
    };

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Both casts throw ClassCastException if the host activity does not implement these
        // interfaces.
        mWordSearchCallback = (OnWordSearch) context;
        mToolbarUpdateCallback = (OnToolbarUpdate) context;
    }

    /**
     * A null word makes onViewCreated show the language list instead of running a search.
     */
    public static SearchFragment newInstance(final String word, final SelectedLanguage selectedLanguage, boolean isSharedWord) {
        final Bundle bundle = new Bundle();
        bundle.putString(KEY_WORD, word);
        bundle.putParcelable(KEY_SELECTED_LANGUAGE, selectedLanguage);
        bundle.putBoolean(KEY_SHARED_WORD, isSharedWord);
        final SearchFragment searchFragment = new SearchFragment();
        searchFragment.setArguments(bundle);
        return searchFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The retained instance keeps mLanguage and langPosition across configuration changes,
        // which is why onViewCreated reads the language argument only when mLanguage is still
        // null.
        setRetainInstance(true);
        return inflater.inflate(R.layout.fragment_dictionary_search, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        mProgressBar = view.findViewById(R.id.progress);
        mSearch = view.findViewById(R.id.sv_new_search);
        mEmptyView = view.findViewById(R.id.empty_view);
        mEmptyViewNoLang = view.findViewById(R.id.empty_view_pons);
        mSearch.findViewById(de.obviza.shared.R.id.search_plate)
                .setBackgroundColor(getResources().getColor(R.color.list_item_background));

        EditText searchEditText = mSearch.findViewById(de.obviza.shared.R.id.search_src_text);
        searchEditText.setTextColor(ThemeUtil.getAttributeColor(getContext(), R.attr.mainTextColor));
        mSearch.setOnQueryTextListener(this);

        mSearchList = view.findViewById(R.id.rv_search_list);
        mSearchListEmpty = view.findViewById(R.id.rv_search_list_empty);
        // The filter button lives in the activity's layout, so the activity must already have
        // inflated it.
        mFilterButton = getActivity().findViewById(R.id.btn_filter);
        mFilterButton.setOnClickListener(filterButtonClickListener);
        openLearnCentreButton = view.findViewById(R.id.openLearnCentreButton);
        openLearnCentreButton.setOnClickListener(v -> {
            startActivity(HomeActivity.getIntent(getContext()).setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
        });
        if (getArguments() != null) {
            wordForTranslation = getArguments().getString(KEY_WORD);
            wordForTranslation = getArguments().getString(KEY_WORD);
        }

        if (wordForTranslation != null) {
            if (mLanguage == null) {
                mLanguage = getArguments().getParcelable(KEY_SELECTED_LANGUAGE);
                isSharedWord = getArguments().getBoolean(KEY_SHARED_WORD, false);
            }
            // Setting the query fires onQueryTextChange and, because submit is true,
            // onQueryTextSubmit; both restart the suggestion loader.
            mSearch.setQuery(wordForTranslation, true);
        } else {
            mSearch.setQueryHint(getString(R.string.library_find_content));
            showLangList();
        }
        mSearch.setIconified(false);

        view.findViewById(R.id.btn_new_search).setOnClickListener(v -> newSearchPressed());

        view.findViewById(R.id.btn_new_search_dict).setOnClickListener(v -> {
            // Clearing the flag first means a later empty result shows the no-results view, not
            // the language list.
            isSharedWord = false;
            newSearchPressed();
        });
    }

    /**
     * Resets the word and tells the host. Clearing the SearchView also fires onQueryTextChange
     * with an empty string, which already shows the list, so showLangList runs twice.
     */
    private void newSearchPressed() {
        wordForTranslation = "";
        mWordSearchCallback.onWordSearch("", mLanguage);
        mSearch.setQuery("", true);
        showLangList();
    }

    /**
     * Cycles the direction 0 → 1 → 2 → 0 and relabels the button. Any other value is left
     * unchanged, but the loader is still restarted.
     */
    View.OnClickListener filterButtonClickListener = view -> {

        switch (mLanguage.getSelectedLangForSearch()) {

            case 0:
                mLanguage.setSelectedLangForSearch(1); // secondary language
                updateFilterText(mLanguage);
                break;
            case 1:
                mLanguage.setSelectedLangForSearch(2); // both languages
                updateFilterText(mLanguage);
                break;
            case 2:
                mLanguage.setSelectedLangForSearch(0); // primary language
                updateFilterText(mLanguage);
                break;
        }

        getLoaderManager().restartLoader(R.id.suggestion_loader,
                null, mSuggestionLoaderCallback);
    };

    @Override
    public void onResume() {
        super.onResume();
        // While the stored DICTIONARY_READY flag is false, each resume drops the keyboard focus
        // and shows the updating dialog.
        if (!SharedPreferencesUtils.getBoolean(getContext(), "DICTIONARY_READY", false)) {
            mSearch.clearFocus();
            dictionaryNotReady();
        }
    }

    private void dictionaryNotReady() {
        final FragmentTransaction transaction =
                getActivity().getSupportFragmentManager().beginTransaction();
        final DictionaryUpdatingDialog updatingDialog = new DictionaryUpdatingDialog();
        updatingDialog.show(transaction, DictionaryUpdatingDialog.TAG);
    }

    /**
     * If a language is already set, langPosition is synced to its index in the list using equals.
     * Otherwise mLanguage is taken from the list at langPosition.
     */
    private List<SelectedLanguage> getAvailableLanguagesAndSetSelectedLang(Context context) {
        final List<SelectedLanguage> availableLanguages = LanguageHelper.getAvailableLanguages(context);
        if (mLanguage != null) {
            langPosition = availableLanguages.indexOf(mLanguage);
        } else {
            mLanguage = availableLanguages.get(langPosition);
        }
        return availableLanguages;
    }

    private void showLangList() {
        openLearnCentreButton.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.GONE);
        mEmptyViewNoLang.setVisibility(View.GONE);
        mSearchList.setLayoutManager(new LinearLayoutManager(getContext()));
        // The last argument, false, marks the main list, as opposed to the copy shown inside the
        // empty view.
        mSearchList.setAdapter(new LanguagesAdapter(getContext(),
                getAvailableLanguagesAndSetSelectedLang(getActivity()),
                langPosition, SearchFragment.this, false));

        // Each time the language list is shown, the stored selected subject is cleared.
        SharedPreferencesUtils.saveSelectedSubject(getActivity(), null, "SELECTED_SUBJECT");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mWordSearchCallback = null;
    }

    @Override
    public void onLanguagesSelected(final SelectedLanguage language, final int langPosition, final boolean isLanguageItem) {
        this.langPosition = langPosition;
        mLanguage = language;
        mWordSearchCallback.onWordSearch(wordForTranslation, mLanguage);
        Preferences.USER_DICTIONARY_LANGUAGE.setValue(getContext(),
                mLanguage.getPrimaryLanguage() + mLanguage.getSecondaryLanguage());

        // The label always shows both codes here, whatever the current direction.
        mFilterButton.setText(mLanguage.getPrimaryLanguage() + "/" + mLanguage.getSecondaryLanguage());

        if (isLanguageItem) {
            showEmptyView(false);
            getLoaderManager().restartLoader(R.id.suggestion_loader,
                    null, mSuggestionLoaderCallback);
        }
    }

    @Override
    public boolean onQueryTextSubmit(final String newWordForTranslation) {
        wordForTranslation = newWordForTranslation;

        // An empty submit resets the search to both directions and ends shared-word mode.
        if (newWordForTranslation.isEmpty()) {
            isSharedWord = false;
            mLanguage.setSelectedLangForSearch(2);
        }

        mWordSearchCallback.onWordSearch(wordForTranslation, mLanguage);

        updateFilterText(mLanguage);

        getLoaderManager().restartLoader(R.id.suggestion_loader,
                null, mSuggestionLoaderCallback);
        // Returning false leaves the SearchView's default submit handling in place.
        return false;
    }

    @Override
    public boolean onQueryTextChange(final String newWordForTranslation) {
        wordForTranslation = newWordForTranslation;
        typeIndex++;
        if (typeIndex > 1) {
            isSharedWord = false;
        }
        mWordSearchCallback.onWordSearch(newWordForTranslation, mLanguage);
        mToolbarUpdateCallback.onToolbarUpdate(0, mLanguage);

        // An empty query skips the loader and shows the language list with the pair label.
        if (TextUtils.isEmpty(newWordForTranslation)) {
            showLangList();

            mFilterButton.setText(mLanguage.getPrimaryLanguage() + "/" + mLanguage.getSecondaryLanguage());
        } else {
            // Keeps the SearchView expanded while a word is being searched.
            if (mSearch.isIconified()) {
                mSearch.setIconified(false);
            }

            getLoaderManager().restartLoader(R.id.suggestion_loader,
                    null, mSuggestionLoaderCallback);
        }
        return false;
    }

    private void showEmptyView(final boolean noResults) {

        if (noResults) {
            if (isSharedWord) {
                mEmptyView.setVisibility(View.VISIBLE);
                mSearchListEmpty.setLayoutManager(new LinearLayoutManager(getContext()));
                mSearchListEmpty.setAdapter(new LanguagesAdapter(getContext(),
                        getAvailableLanguagesAndSetSelectedLang(getActivity()),
                        langPosition, SearchFragment.this, true));

                // The 200 ms delay hides the keyboard after the new list has been laid out.
                new Handler().postDelayed(() -> KeyboardUtil.hideKeyboard(getActivity(), mSearch), 200);
            } else {
                mEmptyView.setVisibility(View.GONE);
                mEmptyViewNoLang.setVisibility(View.VISIBLE);
            }
        } else {
            mEmptyViewNoLang.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.GONE);
        }

    }

    @Override
    public void onTranslateWord(String newWordForTranslation, String fromLanguage, String toLanguage) {

        // Only a known user without a premium account is sent to the premium screen; when there is
        // no user, translation is allowed.
        if ((UserManager.getInstance().getUser() != null)
                && !UserManager.getInstance().getUser().hasPremiumAccount()) {
            startActivity(new Intent(getActivity(), DictionaryPremiumActivity.class));
        } else {

            // When offline, a toast is shown and the method returns early, leaving
            // wordForTranslation unchanged.
            if (!NetworkStateReceiver.isNetworkAvailable(getContext(), false)) {
                Toast.makeText(getContext(), R.string.no_internet_connection_message, Toast.LENGTH_SHORT).show();
                return;
            }

            wordForTranslation = newWordForTranslation;
            mWordSearchCallback.onWordSearch(wordForTranslation, mLanguage);
            // Replaces the fragment in the pons_conteiner container with a translation for the
            // chosen direction.
            getActivity().getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.pons_conteiner, PonsApiFragment
                                    .newInstance(newWordForTranslation, mLanguage, fromLanguage, toLanguage, false),
                            PonsApiFragment.TAG).commit();
        }
    }

    /**
     * The parameter shadows the field. Single-direction modes show one code and mode 2 shows both;
     * any other value leaves the text unchanged.
     */
    private void updateFilterText(final SelectedLanguage mLanguage) {
        switch (mLanguage.getSelectedLangForSearch()) {
            case 0:
                mFilterButton.setText(mLanguage.getPrimaryLanguage());
                break;
            case 1:
                mFilterButton.setText(mLanguage.getSecondaryLanguage());
                break;
            case 2:
                mFilterButton.setText(mLanguage.getPrimaryLanguage() + "/" + mLanguage.getSecondaryLanguage());
                break;
        }
    }
}
