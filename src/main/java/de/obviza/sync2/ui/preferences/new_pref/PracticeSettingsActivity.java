/*
 * Shows and edits the practice preferences, each backed by a Preferences key read with getValue
 * and written with setValue. onCreate inflates the layout, binds every view in initViews, then
 * runs one setup method per setting; each setup method reads the stored value into its widget and
 * attaches a listener that writes changes back. Most listeners then call syncChange, which hands a
 * PhaseEntity to SyncService. Two PARENT_2 flags can lock the input and wrong-answer sections;
 * when set, overlays are shown and those listeners are never attached.
 */
package de.obviza.sync2.ui.preferences.new_pref;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.db.content.entity.PhaseEntity;
import de.obviza.sync2.dto.OperationType;
import de.obviza.sync2.service.SyncService;
import de.obviza.sync2.ui.base.BaseSync2Activity;

import net.cachapa.expandablelayout.ExpandableLayout;

import static de.obviza.sync2.preferences.Preferences.ACCELERATE_PRACTICE;
import static de.obviza.sync2.preferences.Preferences.AUDIO_PLAYBACK_SETTING;
import static de.obviza.sync2.preferences.Preferences.BIGGER_FONT_AR;
import static de.obviza.sync2.preferences.Preferences.ENFORCE_CORRECT_ANSWER;
import static de.obviza.sync2.preferences.Preferences.IGNORE_CASE;
import static de.obviza.sync2.preferences.Preferences.INPUT_ENABLED;
import static de.obviza.sync2.preferences.Preferences.PARENT_2_INPUT_LOCKED_MOBILE;
import static de.obviza.sync2.preferences.Preferences.PARENT_2_RESET_PHASE_ON_BAD_ANSWER;
import static de.obviza.sync2.preferences.Preferences.PRACTICE_FONT_SIZE;
import static de.obviza.sync2.preferences.Preferences.RELENTLESS_MODE;
import static de.obviza.sync2.preferences.Preferences.RESET_PHASE_ON_BAD_ANSWER;
import static de.obviza.sync2.preferences.Preferences.RETYPE_CORRECT_ANSWER;
import static de.obviza.sync2.preferences.Preferences.SHOW_PRACTICE_WARNING;
import static de.obviza.sync2.preferences.Preferences.TTH_LIMIT;

public class PracticeSettingsActivity extends BaseSync2Activity {

    /**
     * Offset between seek bar progress and the stored limit, so progress 0 means a limit of 5.
     */
    public static final int MIN_DUE_CARD_FOR_PRACTICE = 5;
    /**
     * Used as the seek bar's maximum progress, not as the largest limit: with the offset, progress
     * 0..195 maps to limits 5..200.
     */
    public static final int MAX_DUE_CARD_FOR_PRACTICE = 195;

    private TextView currentTthLimit;
    private SeekBar tthLimitSeekBar;
    private TextView currentFontSize;
    private SeekBar fontSizeSeekBar;
    private TextView btnReduceOnePhase;
    private TextView btnResetProgress;
    private TextView onWrongAnswerDesc;
    private Switch assessmentSwitcher;
    private TextView btnAcceptAsCorrectNextCard;

    private TextView btnAcceptAsCorrectRetype;
    private TextView btnRetypeAnswer;
    private Switch inputSwitcher;
    private TextView onWrongInputDesc;
    private Switch ignoreCaseSwitcher;
    private Switch showPracticewarning;
    private Switch autoPlayAudioSwitcher;
    private Switch fontArSwitcher;
    private ExpandableLayout expandableInput;
    private TextView inputLockedInfo;
    /**
     * Overlay views, together with the locked-info texts, are hidden unless the matching PARENT_2
     * flag is set in setupInputEnableView or setProgressChangesOnWrongAnswer.
     */
    private View inputMask;
    private TextView onWrongInputLockedInfo;
    private View wrongInputMask;
    private TextView phaseResetLockedInfo;
    private View resetProgressMask;
    private Switch acceleratedPracticeSwitcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sync2_activity_practice_settings);
        initToolBar();
        // initViews must run before the setup calls below, since each of them dereferences the
        // view fields it assigns.
        initViews();

        setupTthView();
        setupAssessmentSwitcher();

        setupInputEnableView();
        setIgnoreCaseSwitcher();
        setShowWarningSwitcher();

        setAcceleratedPracticeSwitcher();

        setProgressChangesOnWrongAnswer();
        setAudioSwitcher();

        setupFontSize();
        setupFontArSwitcher();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home (up) item closes this screen; any other item goes to the base class.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    private void initViews() {
        currentTthLimit = (TextView) findViewById(R.id.currentTthLimit);
        tthLimitSeekBar = (SeekBar) findViewById(R.id.seekBarTth);
        currentFontSize = (TextView) findViewById(R.id.currentFontSize);
        fontSizeSeekBar = (SeekBar) findViewById(R.id.fontSizeSeekBar);
        assessmentSwitcher = findViewById(R.id.assessmentSwitcher);
        inputSwitcher = findViewById(R.id.inputSwitcher);
        showPracticewarning = findViewById(R.id.showPracticewarning);
        ignoreCaseSwitcher = findViewById(R.id.ignoreCaseSwitcher);
        acceleratedPracticeSwitcher = findViewById(R.id.acceleratedPracticeSwitcher);
        autoPlayAudioSwitcher = findViewById(R.id.autoPlayAudioSwitcher);
        fontArSwitcher = findViewById(R.id.fontArSwitcher);
        expandableInput = (ExpandableLayout) findViewById(R.id.expandableInput);
        btnReduceOnePhase = findViewById(R.id.btnReduceOnePhase);
        btnResetProgress = findViewById(R.id.btnResetProgress);
        onWrongAnswerDesc = findViewById(R.id.onWrongAnswerDesc);
        btnAcceptAsCorrectNextCard = findViewById(R.id.btnAcceptAsCorrectNextCard);
        btnAcceptAsCorrectRetype = findViewById(R.id.btnAcceptAsCorrectRetype);
        btnRetypeAnswer = findViewById(R.id.btnRetypeAnswer);
        onWrongInputDesc = findViewById(R.id.onWrongInputDesc);
        inputLockedInfo = findViewById(R.id.inputLockedInfo);
        inputMask = findViewById(R.id.inputMask);
        onWrongInputLockedInfo = findViewById(R.id.onWrongInputLockedInfo);
        wrongInputMask = findViewById(R.id.wrongInputMask);
        phaseResetLockedInfo = findViewById(R.id.phaseResetLockedInfo);
        resetProgressMask = findViewById(R.id.resetProgressMask);
    }

    private void setupTthView() {
        // The limit is stored as a String, so a stored value that is not a number makes parseInt
        // throw and onCreate fails.
        int currentTth = Integer.parseInt((String) TTH_LIMIT.getValue(this));
        tthLimitSeekBar.setMax(MAX_DUE_CARD_FOR_PRACTICE);
        currentTthLimit.setText("" + currentTth);
        // Converts the limit into progress, e.g. a stored 20 gives progress 15.
        tthLimitSeekBar.setProgress(currentTth - MIN_DUE_CARD_FOR_PRACTICE);
        tthLimitSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only touch changes update the label, so the setProgress call during setup leaves
                // the label text set just above in place.
                if (fromUser) {
                    currentTthLimit.setText("" + (progress + MIN_DUE_CARD_FOR_PRACTICE));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The label changes live while dragging, but the limit is saved and synced only
                // once, when the finger lifts, e.g. progress 45 stores "50".
                TTH_LIMIT.setValue(PracticeSettingsActivity.this,
                        String.valueOf(seekBar.getProgress() + MIN_DUE_CARD_FOR_PRACTICE));
                syncChange();
            }
        });
    }

    private void setupAssessmentSwitcher() {
        // The listener is attached before setChecked, so setChecked fires it whenever the stored
        // value differs from the switch's default state and writes that same value back. This
        // setting is not passed to syncChange.
        assessmentSwitcher.setOnCheckedChangeListener((buttonView, isChecked) -> {
            RELENTLESS_MODE.setValue(this, isChecked);
        });
        assessmentSwitcher.setChecked((Boolean) RELENTLESS_MODE.getValue(this));
    }

    private void setupInputEnableView() {
        // setChecked runs before any listener is attached, so loading the stored state neither
        // writes a preference nor triggers a sync.
        inputSwitcher.setChecked((Boolean) INPUT_ENABLED.getValue(this));
        showChecked();

        if (inputSwitcher.isChecked()) {
            // Opens the input options without animation when input is already enabled, so the
            // screen starts in its final layout.
            expandableInput.expand(false);
        }

        // When this flag is set, input is shown as on and the switch is disabled. No listeners are
        // attached in this branch, so the switch and the three option buttons change no stored
        // value, and INPUT_ENABLED itself is left as it was.
        if ((Boolean) PARENT_2_INPUT_LOCKED_MOBILE.getValue(this)) {
            inputLockedInfo.setVisibility(View.VISIBLE);
            inputMask.setVisibility(View.VISIBLE);
            onWrongInputLockedInfo.setVisibility(View.VISIBLE);
            wrongInputMask.setVisibility(View.VISIBLE);
            expandableInput.expand(false);
            inputSwitcher.setChecked(true);
            inputSwitcher.setEnabled(false);
        } else {
            inputSwitcher.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        expandableInput.expand();
                    } else {
                        expandableInput.collapse();
                        // Turning input off clears both flags, so the stored option falls back to
                        // accept-and-next-card, and showChecked redraws the marks to match.
                        RETYPE_CORRECT_ANSWER.setValue(PracticeSettingsActivity.this, false);
                        ENFORCE_CORRECT_ANSWER.setValue(PracticeSettingsActivity.this, false);
                        showChecked();
                    }
                    INPUT_ENABLED.setValue(PracticeSettingsActivity.this, isChecked);
                    syncChange();
                }
            });

            // Each of the three option buttons writes both flags together, so at most one of them
            // is true after a click.
            btnAcceptAsCorrectNextCard.setOnClickListener(v -> {
                RETYPE_CORRECT_ANSWER.setValue(this, false);
                ENFORCE_CORRECT_ANSWER.setValue(this, false);
                syncChange();
                showChecked();
            });

            btnAcceptAsCorrectRetype.setOnClickListener(v -> {
                RETYPE_CORRECT_ANSWER.setValue(this, true);
                ENFORCE_CORRECT_ANSWER.setValue(this, false);
                syncChange();
                showChecked();
            });

            btnRetypeAnswer.setOnClickListener(v -> {
                RETYPE_CORRECT_ANSWER.setValue(this, false);
                ENFORCE_CORRECT_ANSWER.setValue(this, true);
                syncChange();
                showChecked();
            });
        }
    }

    private void showChecked() {
        // Marks exactly one of the three option buttons with the orange check and sets the
        // matching description. ENFORCE_CORRECT_ANSWER is checked first, so if both flags were
        // true the retype-answer button would be marked. Both false marks accept-and-next-card.
        if ((Boolean) ENFORCE_CORRECT_ANSWER.getValue(this)) {
            btnAcceptAsCorrectNextCard.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            btnAcceptAsCorrectRetype.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            btnRetypeAnswer.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_orange_24dp, 0);
            onWrongInputDesc.setText(R.string.desc_setting_item_retype_answer);
        } else if ((Boolean) RETYPE_CORRECT_ANSWER.getValue(this)) {
            btnAcceptAsCorrectNextCard.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            btnAcceptAsCorrectRetype.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_orange_24dp, 0);
            btnRetypeAnswer.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            onWrongInputDesc.setText(R.string.desc_setting_item_accept_retype);
        } else {
            btnAcceptAsCorrectNextCard.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_orange_24dp, 0);
            btnAcceptAsCorrectRetype.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            btnRetypeAnswer.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            onWrongInputDesc.setText(R.string.desc_setting_item_accept_next_card);
        }

    }

    private void setIgnoreCaseSwitcher() {
        // State is loaded before the listener is attached, so only user toggles save and sync.
        ignoreCaseSwitcher.setChecked((Boolean) IGNORE_CASE.getValue(this));

        ignoreCaseSwitcher.setOnCheckedChangeListener((buttonView, isChecked) -> {
            IGNORE_CASE.setValue(this, isChecked);
            syncChange();
        });
    }

    private void setShowWarningSwitcher() {
        showPracticewarning.setChecked((Boolean) SHOW_PRACTICE_WARNING.getValue(this));

        showPracticewarning.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SHOW_PRACTICE_WARNING.setValue(this, isChecked);
            syncChange();
        });
    }

    private void setAcceleratedPracticeSwitcher() {
        acceleratedPracticeSwitcher.setChecked((Boolean) ACCELERATE_PRACTICE.getValue(this));

        acceleratedPracticeSwitcher.setOnCheckedChangeListener((buttonView, isChecked) -> {
            ACCELERATE_PRACTICE.setValue(this, isChecked);
            syncChange();
        });
    }

    private void setProgressChangesOnWrongAnswer() {
        setProgressDesc();
        // With this flag set, the overlay and info text are shown and no click listeners are
        // attached, so the stored choice cannot be changed here.
        if ((Boolean) PARENT_2_RESET_PHASE_ON_BAD_ANSWER.getValue(this)) {
            phaseResetLockedInfo.setVisibility(View.VISIBLE);
            resetProgressMask.setVisibility(View.VISIBLE);
        } else {
            // Reduce-one-phase stores false and reset-progress stores true; each click redraws the
            // marks through setProgressDesc before syncing.
            btnReduceOnePhase.setOnClickListener(view -> {
                RESET_PHASE_ON_BAD_ANSWER.setValue(this, false);
                setProgressDesc();
                syncChange();
            });
            btnResetProgress.setOnClickListener(view -> {
                RESET_PHASE_ON_BAD_ANSWER.setValue(this, true);
                setProgressDesc();
                syncChange();
            });
        }
    }

    private void setProgressDesc() {
        // True marks reset-progress, and false, the default after clearing, marks
        // reduce-one-phase.
        if ((Boolean) RESET_PHASE_ON_BAD_ANSWER.getValue(this)) {
            btnReduceOnePhase.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            btnResetProgress.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_orange_24dp, 0);
            onWrongAnswerDesc.setText(R.string.desc_setting_item_reset_progress);
        } else {
            btnReduceOnePhase.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_orange_24dp, 0);
            btnResetProgress.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            onWrongAnswerDesc.setText(R.string.desc_setting_item_reset_one_phase);
        }
    }

    private void setAudioSwitcher() {
        // The listener is attached before setChecked, so loading a stored true fires it and writes
        // the same value back. Audio changes are not passed to syncChange.
        autoPlayAudioSwitcher.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AUDIO_PLAYBACK_SETTING.setValue(PracticeSettingsActivity.this, isChecked);
            }
        });

        autoPlayAudioSwitcher.setChecked((Boolean) AUDIO_PLAYBACK_SETTING.getValue(this));
    }

    private void setupFontSize() {
        int currentFont = (Integer) PRACTICE_FONT_SIZE.getValue(this);
        // Progress 0..24 maps to font sizes 12..36 sp, with the same +12 offset used throughout
        // this method.
        fontSizeSeekBar.setMax(24);
        currentFontSize.setText(getString(R.string.title_setting_item_font_size, currentFont));
        // E.g. a stored size of 18 gives progress 6. A stored value below 12 would give a negative
        // progress.
        fontSizeSeekBar.setProgress(currentFont - 12);
        // The label itself is drawn at the chosen size as a live preview.
        currentFontSize.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSizeSeekBar.getProgress() + 12);

        fontSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    currentFontSize.setTextSize(TypedValue.COMPLEX_UNIT_SP, seekBar.getProgress() + 12);
                    currentFontSize.setText(getString(R.string.title_setting_item_font_size, seekBar.getProgress() + 12));
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Saved only when the drag ends, and unlike the other seek bar this value is
                // stored as an int and not synced.
                PRACTICE_FONT_SIZE.setValue(PracticeSettingsActivity.this, seekBar.getProgress() + 12);
            }

        });
    }

    private void setupFontArSwitcher() {
        // As with the other switches set up listener-first, setChecked may fire this listener and
        // rewrite the stored value. This value is not synced.
        fontArSwitcher.setOnCheckedChangeListener((buttonView, isChecked) -> {
            BIGGER_FONT_AR.setValue(PracticeSettingsActivity.this, isChecked);
        });
        fontArSwitcher.setChecked((Boolean) BIGGER_FONT_AR.getValue(this));
    }

    private void syncChange() {
        // Every handler that changes a synced setting ends here, passing a PhaseEntity built from
        // a fixed string with CREATE_UPDATE to SyncService.syncOneItem.
        SyncService.syncOneItem(new PhaseEntity("fake"), OperationType.CREATE_UPDATE);
    }

}
