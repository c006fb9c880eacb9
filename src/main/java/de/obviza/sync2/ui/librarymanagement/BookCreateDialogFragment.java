/*
 * Shows a dialog that creates a new subject or edits an existing one, with a name field and two
 * flag spinners for the primary and secondary language. Start values come from fragment arguments
 * (a subject id or a language pair), from the database in onCreate, or from restored state, and
 * onResume pushes them into the views. Each spinner shows the flag at position 0 until its
 * adapter's isItemSelected flag is set by a touch, a selection or preset languages. Saving checks
 * the name, writes the subject and its metadata, queues a sync and stores the subject as the last
 * one used.
 */
package de.obviza.sync2.ui.librarymanagement;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.db.content.ContentDAOFactory;
import de.obviza.sync2.db.content.dao.SubjectDAO;
import de.obviza.sync2.db.content.dao.SubjectMetadataDAO;
import de.obviza.sync2.db.content.entity.SubjectEntity;
import de.obviza.sync2.db.content.entity.SubjectMetadataEntity;
import de.obviza.sync2.dto.OperationType;
import de.obviza.sync2.manager.UserManager;
import de.obviza.sync2.preferences.Preferences;
import de.obviza.sync2.service.SyncService;
import de.obviza.sync2.util.KeyboardUtil;
import de.obviza.sync2.util.SystemDate;
import de.obviza.vtrainer.ApplicationTrainer;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class BookCreateDialogFragment extends DialogFragment implements View.OnClickListener {

    public static final String TAG = "BookCreateDialogFragment";
    private static final String GERMAN_LANG_CODE = "de";

    /**
     * Position picked in the secondary spinner when no secondary language is known. It is an index
     * into the language arrays, not a language code.
     */
    private static final int TARGET_DEFAULT_LANG = 1;

    private EditText editText;
    private Button cancelButton;
    private Button saveButton;
    private Spinner spnPrimaryLang;
    private Spinner spnSecondaryLang;

    private SpinnerPromptAdapter primaryLangAdapter;
    private SpinnerPromptAdapter secondaryLangAdapter;

    // Saved and restored by the generated subclass
    String title;
    String primaryLang;
    boolean isPrimaryLangSelected;
    String secondaryLang;
    boolean isSecondaryLangSelected;

    private SubjectDAO subjectDAO;
    private SubjectMetadataDAO metadataDAO;

    // Injected from the fragment arguments by the generated subclass
    String mSubjectId;
    String mPrimaryLang;
    String mSecondaryLang;

    /**
     * No arguments gives a blank new subject. onResume then preselects position
     * TARGET_DEFAULT_LANG in the secondary spinner and opens that spinner.
     */
    public static BookCreateDialogFragment newInstance() {
        return BookCreateDialogFragment_.builder().build();
    }

    /**
     * Presets a language pair for a new subject. onResume puts German first if it was passed as
     * the secondary language.
     */
    public static BookCreateDialogFragment newInstance(String primaryLang, String
            secondaryLang) {
        return BookCreateDialogFragment_.builder().mPrimaryLang(primaryLang)
                .mSecondaryLang(secondaryLang).build();
    }

    /**
     * Edits the subject with this id. onCreate loads its name and languages unless state is being
     * restored.
     */
    public static BookCreateDialogFragment newInstance(String subjectId) {
        return BookCreateDialogFragment_.builder().mSubjectId(subjectId).build();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initDAO();

        // The database is read only on a fresh start. After recreation the fields already hold the
        // restored values, which may include unsaved edits.
        if (savedInstanceState == null && mSubjectId != null) {

            SubjectEntity subjectEntity = null;
            try {
                subjectEntity = subjectDAO.queryForId(mSubjectId);
            } catch (SQLException e) {
                Log.e("phase6", "java.sql.SQLException ", e);
            }

            // If the query fails or finds nothing, the id itself is shown as the name.
            this.title = subjectEntity == null ? mSubjectId : subjectEntity.getName();

            if (subjectEntity != null) {
                this.primaryLang = subjectEntity.getPrimaryLang();
                // A stored language counts as chosen, so its flag is shown instead of the position
                // 0 flag.
                this.isPrimaryLangSelected = !TextUtils.isEmpty(primaryLang);

                this.secondaryLang = subjectEntity.getSecondaryLang();
                this.isSecondaryLangSelected = !TextUtils.isEmpty(secondaryLang);
            }
        }
    }

    private void initDAO() {
        subjectDAO = ContentDAOFactory.getSubjectDAO();
        metadataDAO = ContentDAOFactory.getSubjectMetadataDAO();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Window features must be requested before the dialog's content is set, so this runs
        // before the layout is returned.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // Back presses and outside touches do not close the dialog. Only Cancel or a successful
        // save dismiss it.
        setCancelable(false);
        View rootView = inflater.inflate(R.layout.sync2_library_manager_dialog, container, false);

        initViews(rootView);

        return rootView;
    }

    private void initViews(View rootView) {

        editText = (EditText) rootView.findViewById(R.id.subjectNameEditText);
        cancelButton = (Button) rootView.findViewById(R.id.cancelButton);
        saveButton = (Button) rootView.findViewById(R.id.saveButton);

        cancelButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);

        spnPrimaryLang = (Spinner) rootView.findViewById(R.id.spnQuestion);
        // Each spinner gets its own adapter, so the two isItemSelected flags are independent.
        primaryLangAdapter = new SpinnerPromptAdapter(getActivity());
        spnPrimaryLang.setAdapter(primaryLangAdapter);
        spnPrimaryLang.setOnTouchListener(touchListener);

        spnSecondaryLang = (Spinner) rootView.findViewById(R.id.spnAnswerer);
        secondaryLangAdapter = new SpinnerPromptAdapter(getContext());
        spnSecondaryLang.setAdapter(secondaryLangAdapter);
        spnSecondaryLang.setOnTouchListener(touchListener);
    }

    /**
     * Shared by both spinners: a touch-down marks that spinner's adapter as chosen, so its closed
     * view shows the selected flag. Returning false lets the spinner still handle the touch and
     * open its list.
     */
    View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {

            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                SpinnerPromptAdapter rsPromptSpinnerAdapter =
                        (SpinnerPromptAdapter) ((Spinner) view).getAdapter();
                rsPromptSpinnerAdapter.isItemSelected = true;
            }
            return false;
        }
    };

    @Override
    public void onResume() {
        super.onResume();

        // title is null for a new subject. The cursor is moved to the end only when there is text.
        editText.setText(title);
        if (!TextUtils.isEmpty(title)) {
            editText.setSelection(title.length());
        }

        // When both languages are given, assign them to the primary and secondary language.
        if (!TextUtils.isEmpty(mSecondaryLang) && !TextUtils.isEmpty(mPrimaryLang)) {
            // Example: mPrimaryLang "en" with mSecondaryLang "de" gives primaryLang "de" and
            // secondaryLang "en". With any other secondary code the order is kept.
            if (TextUtils.equals(mSecondaryLang, GERMAN_LANG_CODE)) {
                // Reversing the languages, if secondary is German.
                this.primaryLang = mSecondaryLang;
                this.secondaryLang = mPrimaryLang;
            } else {
                this.primaryLang = mPrimaryLang;
                this.secondaryLang = mSecondaryLang;
            }

            // Preset languages count as chosen, so both spinners show their flags at once.
            this.isPrimaryLangSelected = true;
            this.isSecondaryLangSelected = true;

            // These locals point to the same adapters as the fields of the same name.
            SpinnerPromptAdapter primaryLangAdapter = (SpinnerPromptAdapter) spnPrimaryLang.getAdapter();
            primaryLangAdapter.isItemSelected = true;

            SpinnerPromptAdapter secondaryLangAdapter = (SpinnerPromptAdapter) spnSecondaryLang.getAdapter();
            secondaryLangAdapter.isItemSelected = true;

            // Both languages are already set, so the keyboard is forced open for typing the name.
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context
                    .INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
        }

        // With neither language known, the primary spinner is only marked as chosen and keeps its
        // position. Otherwise it uses the stored flag and jumps to the entry for the code, which
        // is position 0 when nothing matches.
        if (TextUtils.isEmpty(primaryLang) && TextUtils.isEmpty(secondaryLang)) {
            primaryLangAdapter.isItemSelected = true;
        } else {
            primaryLangAdapter.isItemSelected = isPrimaryLangSelected;
            spnPrimaryLang.setSelection(primaryLangAdapter.getItemPosition(primaryLang));
        }

        // A null or unmatched secondary code selects position 0, which the next block then
        // replaces.
        secondaryLangAdapter.isItemSelected = isSecondaryLangSelected;
        spnSecondaryLang.setSelection(secondaryLangAdapter.getItemPosition(secondaryLang));


        // With no secondary language yet, position TARGET_DEFAULT_LANG is preselected and the
        // secondary spinner's list is opened, so the user picks one first.
        if (TextUtils.isEmpty(secondaryLang)) {
            spnSecondaryLang.setSelection(TARGET_DEFAULT_LANG);

            spnSecondaryLang.setOnTouchListener(touchListener);
            // Any selection reported to this listener marks the secondary spinner as chosen and
            // shows the keyboard for the name field.
            spnSecondaryLang.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    SpinnerPromptAdapter spnRsPromptSpinnerAdapter =
                            (SpinnerPromptAdapter) spnSecondaryLang.getAdapter();
                    spnRsPromptSpinnerAdapter.isItemSelected = true;

                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService
                            (Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            try {
                // performClick opens the spinner's list as if tapped. It is posted to run 200 ms
                // after onResume on the current thread's looper.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        spnSecondaryLang.performClick();
                    }
                }, 200);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onPause() {
        // Clears any name error so it does not show again when the dialog comes back.
        editText.setError(null);
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Copies the current view values into the fields. The subclass's override calls this
        // method first and then writes these fields into the bundle, so the copy has to happen
        // here before that.
        title = editText.getText().toString();

        // The languages are kept as codes, the same form the subject stores, so onResume can map
        // them back with getItemPosition.
        primaryLang = toLangCode((String) spnPrimaryLang.getSelectedItem());
        isPrimaryLangSelected = primaryLangAdapter.isItemSelected;

        secondaryLang = toLangCode((String) spnSecondaryLang.getSelectedItem());
        isSecondaryLangSelected = secondaryLangAdapter.isItemSelected;
        super.onSaveInstanceState(outState);
    }

    /**
     * Returns true when no subject has the trimmed name, or when the first match is the subject
     * being edited. Example: renaming subject A to its current name passes, while a new subject
     * (id null) with a taken name fails. A database error also returns true, so the save goes
     * ahead.
     */
    private boolean validateSubjectName(String id, String name) {
        try {
            List<SubjectEntity> entities = subjectDAO.queryForEq("name", name
                    .trim());

            if (entities.isEmpty() || entities.get(0).getId().equals(id)) {
                return true;
            }
        } catch (SQLException e) {
            Log.e("phase6", "java.sql.SQLException ", e);
            return true;
        }

        return false;
    }

    /**
     * A new subject gets a random UUID and a new metadata row. An existing one is reloaded, and
     * its metadata is created if missing. After the view values are copied in and both rows are
     * written, a create/update sync is queued, createAndReturnDefaultUnit is called and the id is
     * stored as the last subject. Only an SQLException returns false, which keeps the dialog open.
     */
    private boolean save() {
        try {

            String subjectId;
            SubjectEntity subjectEntity;
            SubjectMetadataEntity subjectMetadataEntity;

            if (mSubjectId == null) {
                subjectId = UUID.randomUUID().toString();
                String ownerPhone = UserManager.getInstance().getUser().getUserDnsId();
                subjectEntity = new SubjectEntity(subjectId, ownerPhone);
                subjectMetadataEntity = newMetadata(subjectId);
            } else {
                subjectId = mSubjectId;
                subjectEntity = subjectDAO.queryForId(mSubjectId);
                subjectMetadataEntity = metadataDAO.queryForId(mSubjectId);
                if (subjectMetadataEntity != null) {
                    // Existing metadata only gets a new modification time.
                    subjectMetadataEntity.setModifiedOn(System.currentTimeMillis());
                } else {
                    subjectMetadataEntity = newMetadata(subjectId);
                }
            }

            subjectEntity = fillSubjectEntity(subjectEntity);
            subjectDAO.createOrUpdate(subjectEntity);
            metadataDAO.createOrUpdateSilent(subjectMetadataEntity);

            SyncService.syncOneItem(subjectEntity, OperationType.CREATE_UPDATE);

            subjectDAO.createAndReturnDefaultUnit(getContext(), subjectEntity, ContentDAOFactory
                    .getUnitDAO());
            Preferences.LAST_USER_SUBJECT_ID.setValue(getActivity(), subjectEntity.getId());

            return true;
        } catch (SQLException e) {
            Log.e("phase6", "java.sql.SQLException ", e);
        }

        return false;
    }

    /**
     * A new metadata row shares the subject's id, is enabled and is owned by the current user.
     */
    private SubjectMetadataEntity newMetadata(String id) {
        SubjectMetadataEntity entity = new SubjectMetadataEntity();
        entity.setId(id);
        entity.setDisabled(false);
        entity.setOwnerId(UserManager.getInstance().getUser().getUserDnsId());
        entity.setModifiedOn(System.currentTimeMillis());
        return entity;
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        KeyboardUtil.hideKeyboard(ApplicationTrainer.getAppContext(), editText);
        super.onDismiss(dialog);
    }

    /**
     * Turns a spinner title into a language code. It returns null for no selection or the "other"
     * entry. Otherwise it returns the text starting two characters after the first "-". Example:
     * in "X - yy" the "-" is at index 2, so the result starts at index 4 and is "yy". Without a
     * "-", indexOf gives -1 and the result starts at index 1.
     */
    private String toLangCode(String item) {
        if (item == null || item.equals(getString(R.string.lng_other))) {
            return null;
        }
        return item.substring(item.indexOf("-") + 2, item.length());
    }

    private SubjectEntity fillSubjectEntity(SubjectEntity subject) {

        // The spinners are read at save time, so a spinner the user never touched still stores the
        // entry it is positioned on.
        String primaryLang = toLangCode((String) spnPrimaryLang.getSelectedItem());
        String secondaryLang = toLangCode((String) spnSecondaryLang.getSelectedItem());

        subject.setName(editText.getText().toString().trim());
        subject.setPrimaryLang(primaryLang);
        subject.setSecondaryLang(secondaryLang);
        // The subject's time comes from SystemDate, while the metadata uses
        // System.currentTimeMillis().
        subject.setModifiedOn(SystemDate.getCurrentDate().getTime());

        return subject;
    }

    @Override
    public void onClick(View v) {
        // The dialog closes only on Cancel, or after save returns true. Validation errors appear
        // on the name field and keep the dialog open.
        switch (v.getId()) {
            case R.id.cancelButton:
                KeyboardUtil.hideKeyboard(getActivity(), editText);
                dismiss();
                break;
            case R.id.saveButton:
                if (editText.getText().toString().trim().isEmpty()) {
                    editText.setError(getString(R.string.war_subject_empty_name));
                } else if (!validateSubjectName(mSubjectId, editText.getText().toString())) {
                    editText.setError(getString(R.string.txt_duplicate_alert));
                } else {
                    if (save()) {
                        KeyboardUtil.hideKeyboard(getActivity(), editText);
                        dismiss();
                    }
                }
                break;
        }

    }

    /**
     * Feeds one language spinner from three parallel resource arrays: titles for the list text,
     * flag names for matching codes, and icons. A position must mean the same language in all
     * three. The closed spinner shows only a flag image.
     */
    public class SpinnerPromptAdapter extends BaseAdapter {

        public static final int ITEM_PADDING = 5;
        public static final int COMPOUND_DRAWABLE_PADDING = 10;

        private TypedArray icons;

        private Resources contextResources;
        private Context contextHolder;

        private List<String> titles;
        private List<String> flagNames;
        /**
         * Stays false until a language is chosen. While it is false, the closed spinner shows the
         * icon at position 0 whatever entry is selected.
         */
        private boolean isItemSelected;

        public SpinnerPromptAdapter(Context context) {
            this.contextHolder = context;
            this.contextResources = context.getResources();
            this.titles = Arrays.asList(contextResources.getStringArray(R.array.language_titles));
            this.flagNames = Arrays.asList(contextResources.getStringArray(R.array.flag_names));
            this.icons = contextResources.obtainTypedArray(R.array.language_icons);
            this.isItemSelected = false;
        }

        @Override
        public int getCount() {
            return titles.size();
        }

        @Override
        public String getItem(int position) {
            return titles.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Each list row shows the title's text up to its first space, with that position's icon
         * drawn above it. Recycled rows are reused as they are.
         */
        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            TextView view;
            if (convertView == null) {
                view = new TextView(contextHolder);
                view.setPadding(ITEM_PADDING, ITEM_PADDING, ITEM_PADDING, ITEM_PADDING);
                view.setGravity(Gravity.CENTER);
                view.setCompoundDrawablePadding(COMPOUND_DRAWABLE_PADDING);
                view.setBackgroundColor(contextResources.getColor(android.R.color.transparent));
            } else {
                view = (TextView) convertView;
            }

            String title = getItem(position);

            view.setText(title.substring(0, title.indexOf(' ')));
            view.setCompoundDrawablesWithIntrinsicBounds(0, icons.getResourceId(position, 0), 0,
                    0);
            convertView = view;

            return convertView;
        }

        private Drawable getFlagDrawable(int position) {
            return icons.getDrawable(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                ImageView imageView = new ImageView(contextHolder);
                convertView = imageView;
            }

            if (isItemSelected) {
                ((ImageView) convertView).setImageDrawable(getFlagDrawable(position));
                notifyDataSetChanged();
            } else {
                ((ImageView) convertView).setImageDrawable(getFlagDrawable(0));
            }

            return convertView;
        }

        /**
         * Returns the position of the first flag name that contains the code. An empty code or no
         * match gives 0. Because matching is by substring, the first name containing the code
         * wins.
         */
        public int getItemPosition(String language) {
            if (!TextUtils.isEmpty(language)) {
                for (String flagName : flagNames) {
                    if (flagName.contains(language)) {
                        return flagNames.indexOf(flagName);
                    }
                }
            }
            return 0;
        }
    }
}
