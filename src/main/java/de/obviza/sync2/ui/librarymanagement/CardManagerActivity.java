/*
 * Shows one subject's cards in a searchable, filterable, multi-select list and runs batch edits on
 * the chosen cards. The search text and the phase and unit filters are packed into a Bundle by
 * prepFiltersStateBundle. That Bundle restarts the loader, and onLoadFinished puts the current
 * selection back onto the freshly loaded items. Selection lives in two places that must agree: the
 * `selected` set and each item's selected flag in allCards. Every selection change ends in
 * onItemsSelected, which updates the edit button label and the select-all icon. Most batch edits
 * show progress and start BookManagementIntentService, and their results return as broadcasts that
 * trigger a reload and clear the selection.
 */
package de.obviza.sync2.ui.librarymanagement;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DataSetObserver;
import android.graphics.LightingColorFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.db.content.ContentDAOFactory;
import de.obviza.sync2.db.content.dao.CardDAO;
import de.obviza.sync2.db.content.dao.CardsTestDao;
import de.obviza.sync2.db.content.dao.SubjectMetadataDAO;
import de.obviza.sync2.db.content.dao.TestDao;
import de.obviza.sync2.db.content.dao.TestResultDao;
import de.obviza.sync2.db.content.entity.CardEntity;
import de.obviza.sync2.db.content.entity.CardsTestEntity;
import de.obviza.sync2.db.content.entity.TestEntity;
import de.obviza.sync2.dto.LearnDirection;
import de.obviza.sync2.dto.OperationType;
import de.obviza.sync2.manager.UserManager;
import de.obviza.sync2.preferences.Preferences;
import de.obviza.sync2.service.SyncService;
import de.obviza.sync2.ui.base.BaseSync2Activity;
import de.obviza.sync2.ui.card_edit.CardEditActivity;
import de.obviza.sync2.ui.dev.ChangePhaseDialog;
import de.obviza.sync2.ui.home.ClassInfoDialog;
import de.obviza.sync2.ui.librarymanagement.model.CardInfo;
import de.obviza.sync2.ui.librarymanagement.model.CardItem;
import de.obviza.sync2.ui.librarymanagement.model.HeaderItem;
import de.obviza.sync2.util.KeyboardUtil;
import de.obviza.sync2.util.event.AmplitudeEventHelper;
import de.obviza.sync2.util.theme.ThemeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Implements the callbacks of the search view, filter dialog, edit and confirmation dialogs and
 * the list adapter, so every one of them reports back to this activity.
 */
public class CardManagerActivity extends BaseSync2Activity implements SearchView.OnQueryTextListener, CardManagerFragmentCallback, UnsupportedContentDialogFragment.UnsupportedContentCallback, DeactivateConfirmationDialogFragment.DeactivateConfirmationCallback, ReactivateConfirmationDialogFragment.ReactivateConfirmationCallback, EditCardsDialog.EditOptionSelectedCallback, OnItemCheckListener, OnCardClickListener {

    public static final String TAG = "CardManagerActivity";

    public static final String DIALOG_TAG = "DIALOG_TAG";
    /**
     * Milliseconds passed to setUpdateThrottle, so content-change reloads of the loader are
     * delivered at most once every 2.5 seconds.
     */
    private static final int REFRESH_LIST_DELAY = 2500;
    /**
     * Bundle key read in onCreateLoader; the value is the phase ids joined with commas, or null
     * when no phase filter is set.
     */
    public static final String PHASE_SELECTED_IDS = "PHASE_SELECTED_IDS";
    public static final String UNIT_SELECTED_IDS = "UNIT_SELECTED_IDS";
    /**
     * prepFiltersStateBundle writes the same literal key "contains", so the two must stay equal
     * for the search text to reach the loader.
     */
    public static final String CONTAINS = "contains";
    /**
     * Key given to both showProgressForTask and hideProgressForTask; the same key lets the
     * broadcast handler hide the progress that a batch operation started.
     */
    public static final String BATCH_OPERATION = "batch_operation";

    String subjectId;
    String subjectName;

    MenuItem menuFilter, menuSelectAll;

    SearchView mSearch;

    RecyclerView cardsList;

    private CardsListAdapter cardListAdapter;

    View emptyView;

    private Toast toast;

    private SubjectMetadataDAO mSubjectMetadataDAO;

    Button editButton;
    TextView noResultText;
    boolean isFilterVisible;
    /**
     * Last search text seen by onQueryTextChange; used to skip reloads for unchanged text and to
     * choose between the empty view and the edit button.
     */
    CharSequence searchActionViewQuery;
    View resetButton;
    View mProgressBar;
    // Filters
    protected List<String> mPhases = new ArrayList();
    protected List<String> mUnits = new ArrayList();
    private CMFilterDialogFrg mDialogFragment;

    SparseBooleanArray cardSelectedItems;
    /**
     * Selected list entries, both headers and cards. Lookups in setChecked and onItemUncheck rely
     * on CardInfo equality rather than identity, because each load produces new objects.
     */
    HashSet<CardInfo> selected;
    private RecyclerView.LayoutManager mLayoutManager;

    /**
     * Builds the launch intent carrying the subject id and name; a null name makes init fall back
     * to the generic subjects title.
     */
    public static Intent getIntent(Context ctx, String subjectId, String subjectName) {
        return CardManagerActivity_.intent(ctx)
                .subjectId(subjectId)
                .subjectName(subjectName)
                .get();
    }

    private CardManagerListAdapter cursorAdapter = null;

    private CardDAO cardDAO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The DAOs are fetched before any loader or click handler can use cardDAO or
        // mSubjectMetadataDAO.
        initDAO();
        allCards = new ArrayList<>();
        // The set is created only when still null, so an existing set is kept.
        if (selected == null) {
            selected = new HashSet<>();
        }
    }

    private void initDAO() {
        mSubjectMetadataDAO = ContentDAOFactory.getSubjectMetadataDAO();
        cardDAO = ContentDAOFactory.getCardDAO();
    }

    /**
     * Needs mSearch, cardsList and the toolbar already bound, since it styles the search field and
     * attaches listeners to them.
     */
    void init() {
        initToolBar();

        cardListAdapter = new CardsListAdapter(this, isDarkMode());
        mSearch.findViewById(de.obviza.shared.R.id.search_plate).setBackgroundColor(getResources().getColor(R.color.list_item_background));
        ((EditText)(mSearch.findViewById(de.obviza.shared.R.id.search_src_text))).setTextColor(ThemeUtil.getAttributeColor(CardManagerActivity.this, R.attr.mainActionIconColor));
        mSearch.setOnQueryTextListener(this);

        // A failure while setting the title or storing the last subject id is logged and does not
        // stop the rest of the setup.
        try {
            setTitle(subjectName == null ? getString(R.string.subjects_with_cards) : subjectName);
            Preferences.LAST_USER_SUBJECT_ID.setValue(getApplicationContext(),subjectId);
        } catch (Exception e) {
            Log.e("phase6",e.getMessage());
        }
        // Hides the keyboard on any touch of the list; returning false passes the touch on, so
        // scrolling and item clicks still work.
        cardsList.setOnTouchListener((v, event) -> {
            KeyboardUtil.hideKeyboard(CardManagerActivity.this, cardsList);
            return false;
        });
    }

    /**
     * Central refresh point: clears the selection, recolours the filter icon and restarts the
     * loader with the current search and filters, so any change of query or filter drops the
     * selection. restartLoader, unlike initLoader, always applies the new arguments.
     */
    final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            selected.clear();
            invalidateFilterIcon();
            Bundle bundle = prepFiltersStateBundle();
            getSupportLoaderManager().restartLoader(R.id.library_cards_loader, bundle, cardListLoaderCallbacks);
        }
    };
    CMFilterDialogFrg.OnFilterAppliedListener mFilterAppliedListener = new CMFilterDialogFrg.OnFilterAppliedListener() {

        @Override
        public void newFilter(List<String> phaseIds, List<String> unitIds) {
            mPhases = phaseIds;
            mUnits = unitIds;
            selected.clear();
            onItemsSelected();
            dataSetObserver.onChanged();
        }
    };
    LoaderManager.LoaderCallbacks<List<CardInfo>> cardListLoaderCallbacks = new LoaderManager.LoaderCallbacks<List<CardInfo>>() {

        @NonNull
        @Override
        public Loader<List<CardInfo>> onCreateLoader(int id, Bundle args) {
            // The progress bar appears each time a loader is created and is hidden again in
            // onLoadFinished.
            mProgressBar.setVisibility(View.VISIBLE);

            // A null Bundle leaves search, phase and unit arguments all null.
            String contains = (args != null ? args.getString(CONTAINS) : null);
            String phaseIds = (args != null ? args.getString(PHASE_SELECTED_IDS) : null);
            String unitIds = (args != null ? args.getString(UNIT_SELECTED_IDS) : null);

            CardsInfoLoader ld = new CardsInfoLoader(CardManagerActivity.this, ContentDAOFactory.getCardDAO(), subjectId, contains, phaseIds, unitIds);

            ld.setUpdateThrottle(REFRESH_LIST_DELAY);
            return ld;
        }

        @Override
        public void onLoadFinished(@NonNull Loader<List<CardInfo>> loader, List<CardInfo> cards) {

            mProgressBar.setVisibility(View.GONE);

            // The filter item is hidden only when the result is empty and no phase, unit or search
            // filter is active. For example, an empty result under a phase filter still shows the
            // item, so the filter can be changed.
            boolean hasCards = cards.size() > 0;
            boolean isFilterUsed = !mPhases.isEmpty() || !mUnits.isEmpty() || !TextUtils.isEmpty(searchActionViewQuery);

            if (menuFilter != null) {
                menuFilter.setVisible(!(!hasCards && !isFilterUsed));
            }

            if (menuSelectAll != null) {
                menuSelectAll.setVisible(hasCards);
            }

            // A new layout manager is set and the adapter is reattached on every finished load.
            mLayoutManager = new LinearLayoutManager(CardManagerActivity.this);
            cardsList.setLayoutManager(mLayoutManager);
            cardsList.setAdapter(cardListAdapter);

            if (!cards.isEmpty()) {
                emptyView.setVisibility(View.GONE);
                // setChecked carries the previous selection over to the newly loaded objects
                // before the adapter receives them.
                allCards = setChecked(cards);
                cardListAdapter.setData(allCards, CardManagerActivity.this);

                // Refreshes the button label only if some selection survived the reload.
                if(selected.size()>0) {
                    onItemsSelected();
                }
                editButton.setVisibility(View.VISIBLE);
            } else {
                // Empty result: the last check on searchActionViewQuery decides the final
                // visibility. With search text, the empty view shows and the button hides. Without
                // it, the button shows and the empty view hides, even when only a phase or unit
                // filter is active.
                editButton.setVisibility(View.GONE);

                cardListAdapter.setData(cards, CardManagerActivity.this);
                if (hasCards || isFilterUsed) {
                    emptyView.setVisibility(View.VISIBLE);
                    editButton.setVisibility(View.GONE);
                } else {
                    editButton.setVisibility(View.VISIBLE);
                }
                if (TextUtils.isEmpty(searchActionViewQuery)) {
                    editButton.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                } else {
                    editButton.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onLoaderReset(@NonNull Loader<List<CardInfo>> loader) {
        }
    };

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A dialog restored by the fragment manager under DIALOG_TAG has its listener set again
        // here, since the listener is only assigned in code.
        mDialogFragment = (CMFilterDialogFrg) getSupportFragmentManager().findFragmentByTag(DIALOG_TAG);
        if (mDialogFragment != null) {
            mDialogFragment.setOnFilterAppliedListener(mFilterAppliedListener);
        }

        // Reloads on every resume, so changes made in other screens such as the card editor appear
        // on return.
        Bundle bundle = prepFiltersStateBundle();
        getSupportLoaderManager().restartLoader(R.id.library_cards_loader, bundle, cardListLoaderCallbacks);
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    void onSearchClick() {
        mSearch.setIconified(false);
    }


    void onResetButtonClick(View v) {
        // Clears the search text without submitting, empties both filter lists in place and
        // reloads with no restrictions.
        mSearch.setQuery("", false);
        mSearch.clearFocus();
        mPhases.clear();
        mUnits.clear();
        dataSetObserver.onChanged();
    }





    /**
     * Counts only cards, not headers; for example three selected cards give the edit-cards label
     * with 3, and zero selected cards give the add-cards label.
     */
    private void onItemsSelected() {
        int selectedCardsSize = getSelectedCards().size();
        if (selectedCardsSize > 0) {
            editButton.setText(getString(R.string.btn_edit_cards_amount, selectedCardsSize));
        } else {
            editButton.setText(R.string.btn_add_cards);
        }
        invalidateSelectAllIcon();
    }

    /**
     * Headers are skipped. The list comes from a HashSet, so its order is not defined.
     */
    public List<CardItem> getSelectedCards() {
        List<CardItem> cards = new ArrayList<>();
        for (CardInfo info : selected) {
            if (!info.isHeader()) cards.add((CardItem) info);
        }
        return cards;
    }

    /**
     * With cards selected, opens the edit dialog. With none selected in a classroom subject,
     * teachers get the class info dialog and other users a toast, while no logged-in user gets no
     * response. Otherwise it opens the editor to add a card to this subject.
     */
    void OnEditButtonClick() {
        if (getSelectedCards().size() > 0) {

            // Index 0 says some card can be reactivated and index 1 that some can be deactivated,
            // as computed by canReactivateDeactivate.
            boolean[] canReactivateDeactivate = canReactivateDeactivate();
            EditCardsDialog.newInstance(getSelectedCards().size(), mSubjectMetadataDAO.isClassroomSubject(subjectId), isSelectedOnlyUserContent(),canReactivateDeactivate[0],canReactivateDeactivate[1])
                    .show(getSupportFragmentManager(), EditCardsDialog.TAG);

        } else if (mSubjectMetadataDAO.isClassroomSubject(subjectId)) {
            // Classroom content: teachers get the class info dialog, everyone else an error message
            if (UserManager.getInstance().getUser() != null) {
                if (UserManager.getInstance().getUser().hasTeacherRole()) {
                    ClassInfoDialog fragment = new ClassInfoDialog();
                    // Any exception from showing the dialog is printed and swallowed, so the
                    // button click never crashes the screen.
                    try {
                        fragment.show(getSupportFragmentManager(), null);
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), R.string.classroom_subject_error_message, Toast.LENGTH_LONG).show();
                }
            }

        } else {
            startActivity(CardEditActivity.getIntentSubjectAndContent(this, subjectId, null, null, null, null, null, false));
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Recolours the filter icon each time the menu is about to be shown.
        invalidateFilterIcon();
        return super.onPrepareOptionsMenu(menu);
    }



    /**
     * Cancels a pending result toast, then asks for confirmation. On confirm, progress shows and
     * the service moves the selected cards to the first phase; the result comes back in
     * onReceiveBroadcast.
     */
    protected void onMenuResetPhaseClicked() {
        if (toast != null) {
            toast.cancel();
        }
        new AlertDialog.Builder(CardManagerActivity.this)
                .setTitle(R.string.title_library_reset_phase)
                .setMessage(R.string.msg_library_reset_phase)
                .setPositiveButton(R.string.btn_reset_phase_confirm, (dialog, which) -> {
                    showProgressForTask(BATCH_OPERATION);
                    BookManagementIntentService_.intent(getApplicationContext()).moveToFirstPhase(getSelectedIds()).start();
                })
                .setNegativeButton(R.string.btn_reset_phase_cancel, (dialog, which) -> dialog.dismiss())
                .show();
    }

    /**
     * Same flow as the reset dialog, but the service moves the selected cards to the last phase.
     */
    protected void onMenuMaxPhaseClicked() {
        if (toast != null) {
            toast.cancel();
        }
         new AlertDialog.Builder(CardManagerActivity.this)
            .setTitle(R.string.title_library_move_to_long_term)
            .setMessage(R.string.msg_library_move_to_long_term)
            .setPositiveButton(R.string.btn_move_to_long_term_confirm, (dialog, which) -> {
                showProgressForTask(BATCH_OPERATION);
                BookManagementIntentService_.intent(getApplicationContext()).moveToLastPhase(getSelectedIds()).start();
            })
                .setNegativeButton(R.string.btn_move_to_long_term_cancel, (dialog, which) -> dialog.dismiss())
                .show();
    }

    protected void onMenuDeactivateClicked() {
        // Shows a confirmation with the selected card count; confirming leads to onDeactivate.
        DeactivateConfirmationDialogFragment.newInstance(getSelectedIds().size()).show(getSupportFragmentManager(), "DeactivateConfirmationDialogFragment");
    }

    protected void onMenuReactivateClicked() {
        ReactivateConfirmationDialogFragment.newInstance(getSelectedIds().size()).show(getSupportFragmentManager(), "ReactivateConfirmationDialogFragment");
    }

    /**
     * Sends the service a map from card id to normal QA id instead of a plain id list.
     */
    @Override
    public void onDeactivate() {
        if (toast != null) {
            toast.cancel();
        }
        showProgressForTask(BATCH_OPERATION);
        BookManagementIntentService_.intent(getApplicationContext()).deactivate(getSelectedQAIds()).start();

    }

    @Override
    public void onReactivate() {
       if(toast!= null){
           toast.cancel();
       }
       showProgressForTask(BATCH_OPERATION);
       BookManagementIntentService_.intent(getApplicationContext()).reactivate(getSelectedQAIds()).start();
    }

    /**
     * A new dialog is built each time, seeded with the current phase and unit lists. The
     * DIALOG_TAG tag lets onResume find it again after recreation.
     */
    void toggleFilter() {
        mDialogFragment = (CMFilterDialogFrg) CMFilterDialogFrg.newInstance(subjectId);
        mDialogFragment.setSelectedPhases(mPhases);
        mDialogFragment.setSelectedUnits(mUnits);
        mDialogFragment.setOnFilterAppliedListener(mFilterAppliedListener);
        mDialogFragment.show(getSupportFragmentManager(), DIALOG_TAG);
    }

    /**
     * Highlighted only when every loaded entry is selected, with headers counted on both sides;
     * for example 2 headers and 5 cards all selected give 7 == 7.
     */
    private void invalidateSelectAllIcon() {
        if ((selected.size() > 0 && selected.size() == allCards.size())) {
            menuSelectAll.getIcon().setColorFilter(new LightingColorFilter(0xFF444444, ThemeUtil.getAttributeColor(this, R.attr.mainActionIconColor)));
        } else {
            menuSelectAll.getIcon().setColorFilter(new LightingColorFilter(0xFF444444, ThemeUtil.getAttributeColor(this, R.attr.toolbarIconColor)));
        }
    }

    /**
     * While any phase or unit filter is set, each call also clears the selection. This includes
     * calls from onPrepareOptionsMenu and from dataSetObserver.
     */
    private void invalidateFilterIcon() {
        if (menuFilter != null) {
            if (mPhases.size() > 0 || mUnits.size() > 0) {
                menuFilter.getIcon().setColorFilter(new LightingColorFilter(0xFF444444, ThemeUtil.getAttributeColor(this, R.attr.mainActionIconColor)));
                selected.clear();
                onItemsSelected();
            } else {
                menuFilter.getIcon().setColorFilter(new LightingColorFilter(0xFF444444, ThemeUtil.getAttributeColor(this, R.attr.toolbarIconColor)));
            }
        }
    }

    /**
     * Toggles the state: if every entry is selected, all are deselected; otherwise every entry,
     * headers included, is flagged and added. The notify is posted so that it runs after the
     * current UI message is finished.
     */
    void selectAll() {
        if ((selected.size() > 0 && selected.size() == allCards.size())) {
            for (int i = 0; i < allCards.size(); i++) {
                allCards.get(i).setSelected(false);
            }
            selected.clear();
        } else {
            for (int i = 0; i < allCards.size(); i++) {
                allCards.get(i).setSelected(true);
            }
            selected.addAll(allCards);
        }
        cardListAdapter.setData(allCards, this);
        cardsList.post(() -> cardListAdapter.notifyDataSetChanged());

        onItemsSelected();

    }

    /**
     * Entries from the last non-empty load in adapter order; adapter positions passed to
     * onItemCheck and onItemUncheck index into this list.
     */
    List<CardInfo> allCards = new ArrayList<>();


    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves the submit action to the SearchView's default handling; filtering
        // already happens as the text changes.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Reloads only when the text really changed; TextUtils.equals treats two nulls as equal.
        if (!TextUtils.equals(newText, searchActionViewQuery)) {
            searchActionViewQuery = newText;
            dataSetObserver.onChanged();
        }
        // Text that arrives while the view is collapsed expands it, so the active query stays
        // visible.
        if (!TextUtils.isEmpty(newText) && mSearch.isIconified()) {
            mSearch.setIconified(false);
        }
        return true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancels a result toast so it does not stay on screen after the activity stops.
        if (toast != null) {
            toast.cancel();
        }
    }

    /**
     * Runs on the calling thread. It reads the selected cards, reports their deletion to sync,
     * then deletes their rows. Sync is reported first because the entities are still in hand
     * before the rows are removed.
     */
    @Override
    public void deleteCards() {
        try {
            ArrayList<String> selectedIds = getSelectedIds();
            final List<CardEntity> cardEntities = cardDAO.getCardsByIdList(selectedIds);
            SyncService.syncMultipleItems(cardEntities, OperationType.DELETE);
            cardDAO.deleteIds(selectedIds);

            TestDao testDao = ContentDAOFactory.getTestDao();
            TestResultDao testResultDao = ContentDAOFactory.getTestResultDao();

            CardsTestDao cardsTestDao = ContentDAOFactory.getCardsTestDao();
            // The subject id comes from the first deleted card, and only that subject's tests are
            // checked.
            List<TestEntity> testsForSubject = testDao.getTestsForSubject(cardEntities.get(0).getSubject().getId());
            for (TestEntity t :
                    testsForSubject) {
                List<CardsTestEntity> cardsByTestIds = cardsTestDao.getCardListById(t.getId());
                if (!cardsByTestIds.isEmpty()) {
                    // Counts how many link rows of this test belong to deleted cards.
                    int deletedCards = 0;
                    for (CardsTestEntity c : cardsByTestIds) {
                        for (CardEntity over : cardEntities) {
                            if (TextUtils.equals(c.getCardId(), over.getCardId())) {
                                cardsTestDao.deleteByCardId(over.getCardId());
                                deletedCards++;
                            }

                        }
                    }
                    // If every link of the test was deleted, the test and its results are deleted
                    // and synced. Otherwise the test is kept with a new modified time. For
                    // example, a test with 4 cards of which 2 were deleted gives 2 != 4, so the
                    // test is updated.
                    if (cardsByTestIds.size() == deletedCards) {
                        SyncService.syncOneItem(t, OperationType.DELETE);
                        testDao.delete(t);
                        SyncService.syncMultipleItems(testResultDao.getResultsForTest(t.getId()), OperationType.DELETE);
                        testResultDao.deleteTestResult(t.getId());
                    } else {
                        t.setModifiedOn(System.currentTimeMillis());
                        testDao.createOrUpdate(t);
                        SyncService.syncOneItem(t, OperationType.CREATE_UPDATE);
                    }
                }
            }

            // Reached only without an SQLException; it reloads the list and clears the selection.
            dataSetObserver.onChanged();
        } catch (java.sql.SQLException e) {
            Log.e("phase6", "java.sql.SQLException ", e);
        }


    }

    /**
     * Like the other batch calls, it shows progress first and waits for the service's broadcast to
     * refresh.
     */
    @Override
    public void changeUnit(String newUnitId) {
        ArrayList<String> selectedIds = getSelectedIds();
        showProgressForTask(BATCH_OPERATION);
        BookManagementIntentService_.intent(getApplicationContext()).changeUnit(selectedIds, newUnitId).start();
    }

    @Override
    public void changeSubject(String newSubjectId) {
        ArrayList<String> selectedIds = getSelectedIds();
        showProgressForTask(BATCH_OPERATION);
        // Also passes the current subject id along with the target subject.
        BookManagementIntentService_.intent(getApplicationContext()).changeSubject(selectedIds, newSubjectId, subjectId).start();
    }

    @Override
    public void changeProgressDirection(LearnDirection newDirection) {
        ArrayList<String> selectedIds = getSelectedIds();
        showProgressForTask(BATCH_OPERATION);
        BookManagementIntentService_.intent(getApplicationContext()).changeDirection(selectedIds, newDirection).start();
    }

    @Override
    public void onEditCard(String cardId) {
        openCardOnEdit(cardId);
    }

    /**
     * Clears the selection before leaving, so the screen shows no stale checks on return, and
     * opens the editor for this card.
     */
    private void openCardOnEdit(String cardId) {
        selected.clear();
        onItemsSelected();
        startActivity(CardEditActivity.getIntentForCardIds(this, cardId));
    }

    private ArrayList<String> getSelectedIds() {
        return getSelectedItems();
    }

    /**
     * Maps card id to its normal QA id; a repeated id keeps only one entry.
     */
    private Map<String, String> getSelectedQAIds() {
        Map<String, String> selectedItems = new HashMap<>();
        for(CardItem cardItem: getSelectedCards()) {
            selectedItems.put(cardItem.getId(), cardItem.getQaIdNormal());
        }
        return selectedItems;
    }

    private ArrayList<String> getSelectedItems() {
        ArrayList<String> selectedItems = new ArrayList<>();
        for(CardItem cardItem: getSelectedCards()) {
            selectedItems.add(cardItem.getId());
        }
        return selectedItems;
    }

    /**
     * True when each selected card's owner equals the current user's id, and also when nothing is
     * selected. Requires a logged-in user, because getUser() is dereferenced.
     */
    private boolean isSelectedOnlyUserContent() {
        String userDnsId = UserManager.getInstance().getUser().getUserDnsId();
        for(CardItem cardItem: getSelectedCards()) {
            if (!TextUtils.equals(userDnsId, cardItem.getOwnerId())) {
                return false;
            }
        }
        return true;
    }

    /**
     * An active card in either direction sets index 1 (can deactivate). A card active in neither
     * but previously active sets index 0 (can reactivate). The loop stops once both flags are set;
     * for example one active and one previously active card give {true, true}.
     */
    private boolean[] canReactivateDeactivate() {
        boolean[] both = {false,false};
        for(CardItem cardItem: getSelectedCards()) {
            if (cardItem.isActiveNormal() || cardItem.isActiveOpposite()) {
                both[1]=true;
            } else if(cardItem.isActiveNormalPrev() || cardItem.isActiveOppositePrev()) {
                both[0]=true;
            }
            if (both[0] && both[1]){
                return both;
            }
        }
        return both;
    }

    /**
     * The action must be non-null, as a switch on a null String throws NullPointerException. Known
     * actions show a toast, log an event or both. Every broadcast, known or not, then hides
     * progress, reloads and clears the selection.
     */
    @Override
    public void onReceiveBroadcast(Context context, Intent intent) {
        super.onReceiveBroadcast(context, intent);
        String action = intent.getAction();
        switch (action) {
            case "de.obviza.action_move_to_first":
                toast = Toast.makeText(this, R.string.phase_is_reset, Toast.LENGTH_LONG);
                toast.show();

              AmplitudeEventHelper.logAmplitudeEvent(getString(R.string.amplitude_clicked_edit_cards_button), null,
                        AmplitudeEventHelper.setCardEditButtonParam("resetPhase"));
                break;
            case "de.obviza.action_move_to_first_false":
                toast = Toast.makeText(this, R.string.phase_is_reset_error, Toast.LENGTH_LONG);
                toast.show();
                break;
            case "de.obviza.action_move_to_last":
                toast = Toast.makeText(this, R.string.phase_is_set_to_max, Toast.LENGTH_LONG);
                toast.show();

              AmplitudeEventHelper.logAmplitudeEvent(getString(R.string.amplitude_clicked_edit_cards_button), null,
                        AmplitudeEventHelper.setCardEditButtonParam("moveToLongTerm"));
                break;
            case "de.obviza.action_move_to_last_false":
                toast = Toast.makeText(this, R.string.phase_is_set_to_max_error, Toast.LENGTH_LONG);
                toast.show();
                break;
            case "de.obviza.action_deactivate":
                toast = Toast.makeText(this, R.string.cards_are_reactivated, Toast.LENGTH_LONG);
                toast.show();

               AmplitudeEventHelper.logAmplitudeEvent(getString(R.string.amplitude_clicked_edit_cards_button), null,
                        AmplitudeEventHelper.setCardEditButtonParam("reactiveCards"));

                break;
            case "de.obviza.action_reactivate":
                toast = Toast.makeText(this, R.string.cards_are_deactivated, Toast.LENGTH_LONG);
                toast.show();

               AmplitudeEventHelper.logAmplitudeEvent(getString(R.string.amplitude_clicked_edit_cards_button), null,
                        AmplitudeEventHelper.setCardEditButtonParam("deactivateCards"));

                break;
            case "de.obviza.action_change_direction":

                AmplitudeEventHelper.logAmplitudeEvent(getString(R.string.amplitude_clicked_edit_cards_button), null,
                        AmplitudeEventHelper.setCardEditButtonParam("changeDirection"));
                break;
            case "de.obviza.action_change_subject":

                AmplitudeEventHelper.logAmplitudeEvent(getString(R.string.amplitude_clicked_edit_cards_button), null,
                        AmplitudeEventHelper.setCardEditButtonParam("changeSubject"));
                break;
            case "de.obviza.action_change_unit":

                AmplitudeEventHelper.logAmplitudeEvent(getString(R.string.amplitude_clicked_edit_cards_button), null,
                        AmplitudeEventHelper.setCardEditButtonParam("changeUnit"));
                break;
            default:
                break;
        }
        // After this step `selected` is empty, so the following onItemsSelected switches the
        // button back to the add-cards label.
        refreshUIAfterActionComplete();
        onItemsSelected();
    }

    /**
     * Hides the batch progress started before the service call, then reloads the list.
     */
    private void refreshUIAfterActionComplete() {
        hideProgressForTask(BATCH_OPERATION);
        dataSetObserver.onChanged();
        selected.clear();
    }

    /**
     * Extends the base filter with each action matched in onReceiveBroadcast; an action not added
     * here never reaches that switch.
     */
    @Override
    public IntentFilter getIntentFilter() {
        IntentFilter intentFilter = super.getIntentFilter();
        intentFilter.addAction("de.obviza.action_change_direction");
        intentFilter.addAction("de.obviza.action_reactivate");
        intentFilter.addAction("de.obviza.action_deactivate");
        intentFilter.addAction("de.obviza.action_move_to_first");
        intentFilter.addAction("de.obviza.action_move_to_first_false");
        intentFilter.addAction("de.obviza.action_move_to_last");
        intentFilter.addAction("de.obviza.action_move_to_last_false");
        intentFilter.addAction("de.obviza.action_change_unit");
        intentFilter.addAction("de.obviza.action_change_subject");
        return intentFilter;
    }

    /**
     * Phases are joined with commas and units with a quote-comma-quote separator; for example
     * phases [p1,p2] give "p1,p2" and units [u1,u2] give "u1','u2". Empty lists give null. The
     * search text is read from mSearch, so it is absent while mSearch is null.
     */
    private Bundle prepFiltersStateBundle() {
        Bundle bundle = new Bundle();
        if (mSearch != null) {
            String query = mSearch.getQuery().toString();
            bundle.putString("contains", query);
        }
        final String ph_ids = mPhases.size() > 0 ? TextUtils.join(",", mPhases) : null;
        final String unit_ids = mUnits.size() > 0 ? TextUtils.join("','", mUnits) : null;
        bundle.putString(PHASE_SELECTED_IDS,  ph_ids);
        bundle.putString(UNIT_SELECTED_IDS, unit_ids);

        return bundle;
    }

    /**
     * Maps each edit option id to its dialog or action; an id not listed is ignored.
     */
    @Override
    public void onEditOptionSelected(int optionId) {
        switch (optionId) {
            case 303:
                onMenuResetPhaseClicked();
                break;
            case 304:
                onMenuMaxPhaseClicked();
                break;
            case 305:
                onMenuDeactivateClicked();
                break;
            case 306:
                onMenuReactivateClicked();
                break;
            case 307:
                CardsDeleteDialogFragment cardsDeleteDialogFragment = CardsDeleteDialogFragment.newInstance(subjectId, getSelectedIds().size());
                cardsDeleteDialogFragment.show(getSupportFragmentManager(), CardsDeleteDialogFragment.class.getName());
                break;
            case 301:
                ChangeUnitDialogFragment.newInstance(subjectId).show(getSupportFragmentManager(), ChangeUnitDialogFragment.class.getName());
                break;
            case 302:
                ChangeSubjectDialogFragment.newInstance(subjectId).show(getSupportFragmentManager(), ChangeSubjectDialogFragment.class.getName());
                break;
            case 300:
                // Checks whether any selected card cannot be swapped before offering a direction
                // change.
                final boolean existNotSwappable = cardDAO.existNotSwappable(getSelectedIds());
                ChangeDirectionDialogFragment.newInstance(subjectId, existNotSwappable).show(getSupportFragmentManager(), ChangeUnitDialogFragment.class.getName());
                break;
            case 309:
                ChangePhaseDialog.newInstance(getSelectedIds()).show(getSupportFragmentManager(), null);
                break;

        }
    }

    /**
     * Drops selected entries missing from the new list, then flags the matching new objects
     * through equality. For example, selected {A, B} with a new list holding only A leaves {A} and
     * flags the new A.
     */
    private List<CardInfo> setChecked(List<CardInfo> list) {
        selected.retainAll(list);
        for (CardInfo info : selected) {
            int i = list.indexOf(info);
            CardInfo info1 = list.get(i);
            info1.setSelected(true);
        }
        return list;
    }

    /**
     * For a section, every entry in allCards whose name equals the checked item's name is flagged
     * and added. For a single item, only the entry at that position is flagged.
     */
    @Override
    public void onItemCheck(CardInfo item, boolean section, int position) {
        if (section) {
            for (int i = 0; i < allCards.size(); i++) {
                if (TextUtils.equals(item.getName(), allCards.get(i).getName())) {
                    allCards.get(i).setSelected(true);
                    selected.add(allCards.get(i));
                }
            }
        } else {
            selected.add(item);
            allCards.get(position).setSelected(true);
        }

        // The adapter gets the updated list, and the notify is posted so it runs after the current
        // UI message.
        cardListAdapter.setData(allCards, this);
        cardsList.post(() -> cardListAdapter.notifyDataSetChanged());

        onItemsSelected();
    }

    /**
     * For a section, every entry with the same name is unflagged and removed. For a single item, a
     * HeaderItem with the same name is built only for equality lookup, so the section also shows
     * unchecked. A header with that name must exist in allCards for the indexOf lookup.
     */
    @Override
    public void onItemUncheck(CardInfo info, boolean section, int position) {

        if (section) {
            for (int i = 0; i < allCards.size(); i++) {
                if (TextUtils.equals(info.getName(), allCards.get(i).getName())) {
                    allCards.get(i).setSelected(false);
                    selected.remove(allCards.get(i));
                }
            }
        } else {
            HeaderItem header = new HeaderItem();
            header.setName(info.getName());
            selected.remove(header);
            selected.remove(info);
            allCards.get(position).setSelected(false);
            allCards.get(allCards.indexOf(header)).setSelected(false);
        }

        cardListAdapter.setData(allCards, this);
        cardsList.post(() -> cardListAdapter.notifyDataSetChanged());

        onItemsSelected();
    }

    /**
     * Opens the card in the editor, the same path as onEditCard.
     */
    @Override
    public void onCardClick(String cardId) {
        openCardOnEdit(cardId);
    }
}
