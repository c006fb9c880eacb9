/*
 * Developer screen that generates a throwaway subject filled with numbered test cards. Pressing
 * the create button runs createSubject and then createCards on a background thread, and closes the
 * screen once both return. createCards depends on the subject field and default unit that
 * createSubject leaves behind. Each card is saved, optionally activated, and given one
 * learning-progress record per direction, and the stored entities are also handed to SyncService.
 */
package de.obviza.sync2.ui.dev;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.db.content.ContentDAOFactory;
import de.obviza.sync2.db.content.dao.CardDAO;
import de.obviza.sync2.db.content.dao.CardHistoryEntryDAO;
import de.obviza.sync2.db.content.dao.LearningProgressDAO;
import de.obviza.sync2.db.content.dao.PhaseDAO;
import de.obviza.sync2.db.content.dao.SubjectDAO;
import de.obviza.sync2.db.content.dao.SubjectMetadataDAO;
import de.obviza.sync2.db.content.entity.CardEntity;
import de.obviza.sync2.db.content.entity.LearningProgressEntity;
import de.obviza.sync2.db.content.entity.PhaseEntity;
import de.obviza.sync2.db.content.entity.SubjectEntity;
import de.obviza.sync2.db.content.entity.SubjectMetadataEntity;
import de.obviza.sync2.db.content.entity.UnitEntity;
import de.obviza.sync2.dto.LearnDirection;
import de.obviza.sync2.dto.OperationType;
import de.obviza.sync2.manager.UserManager;
import de.obviza.sync2.service.SyncService;
import de.obviza.sync2.ui.base.BaseSync2Activity;
import de.obviza.sync2.ui.card_edit.DataProxy;
import de.obviza.sync2.util.SystemDate;

import java.sql.SQLException;
import java.util.UUID;

public class CreateTestContentActivity extends BaseSync2Activity {
    private EditText questionPhase;
    private EditText answerPhase;
    private EditText subjectName;
    private EditText cardsCaunt;
    private Button buttonCreate;
    private Switch questionIsActive;
    private Switch answerIsActive;
    private Switch questionIsDue;
    private Switch answerIsDue;

    /**
     * Set by createSubject; createCards reads its ids and default unit, so it must run first.
     */
    private SubjectEntity subject;
    private SubjectDAO subjectDAO;
    private SubjectMetadataDAO metadataDAO;
    private CardDAO cardDao;
    private UnitEntity            mUnit;
    private PhaseDAO phaseDAO;
    private LearningProgressDAO learningProgressDAO;
    private DataProxy mDataProxy;
    private CardHistoryEntryDAO cardHistoryEntryDAO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_test_content_activity);
        initToolBar();
        subjectDAO = ContentDAOFactory.getSubjectDAO();
        metadataDAO = ContentDAOFactory.getSubjectMetadataDAO();
        cardDao = ContentDAOFactory.getCardDAO();
        phaseDAO = ContentDAOFactory.getPhaseDAO();
        learningProgressDAO = ContentDAOFactory.getLearningProgressDAO();
        cardHistoryEntryDAO = ContentDAOFactory.getCardHistoryEntryDAO();
        mDataProxy = new DataProxy(this);

        questionPhase = (EditText) findViewById(R.id.questionPhase);
        answerPhase = (EditText) findViewById(R.id.answerPhase);
        subjectName = (EditText) findViewById(R.id.subjectName);
        cardsCaunt = (EditText) findViewById(R.id.cardsCaunt);

        questionIsActive = findViewById(R.id.questionIsActive);
        answerIsActive = findViewById(R.id.answerIsActive);

        questionIsDue = findViewById(R.id.questionIsDue);
        answerIsDue = findViewById(R.id.answerIsDue);

        buttonCreate = (Button) findViewById(R.id.buttonCreate);
        buttonCreate.setOnClickListener(view -> {
            // An SQLException from createSubject or a non-numeric count or phase field ends the
            // run in this catch, printing the trace and skipping finish, so the screen stays open.
            new Thread(() -> {
                try {
                    createSubject();
                    createCards();
                    finish();
                } catch (SQLException | NumberFormatException e) {
                    e.printStackTrace();
                }
            }).start();
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void createSubject() throws SQLException {
        // One random UUID serves as both the subject id and its metadata id, tying the two records
        // together.
        final String uuid = UUID.randomUUID().toString();
        subject = new SubjectEntity(uuid, UserManager.getInstance().getUser().getUserDnsId());
        final SubjectMetadataEntity metaData = newMetadata(uuid);
        subjectDAO.createOrUpdate(fillSubjectEntity(subject));
        metadataDAO.createOrUpdateSilent(metaData);
        SyncService.syncOneItem(subject, OperationType.CREATE_UPDATE);
        // The default unit is created only after the subject is stored and queued for sync;
        // createCards later fetches it through getDefaultUnit.
        subjectDAO.createAndReturnDefaultUnit(this, subject, ContentDAOFactory.getUnitDAO());
    }

    private SubjectEntity fillSubjectEntity(SubjectEntity subject) {
        subject.setName(subjectName.getText().toString().trim());
        // Test subjects always get German as primary and English as secondary language.
        subject.setPrimaryLang("de");
        subject.setSecondaryLang("en");
        subject.setModifiedOn(SystemDate.getCurrentDate().getTime());
        return subject;
    }

    private SubjectMetadataEntity newMetadata(String entityId) {
        SubjectMetadataEntity subjectMetadataEntity = new SubjectMetadataEntity();
        subjectMetadataEntity.setId(entityId);
        subjectMetadataEntity.setDisabled(false);
        subjectMetadataEntity.setOwnerId(UserManager.getInstance().getUser().getUserDnsId());
        // This timestamp comes from System.currentTimeMillis, while the subject's comes from
        // SystemDate.
        subjectMetadataEntity.setModifiedOn(System.currentTimeMillis());
        return subjectMetadataEntity;
    }

    private void createCards() {
        // An empty or non-numeric field throws before any card is made; zero or a negative count
        // creates no cards.
        final int cardsCounter = Integer.parseInt(cardsCaunt.getText().toString());
        mUnit = subjectDAO.getDefaultUnit(this, subject);
        LearnDirection direction = null;
        boolean isActive = false;

        // Cards are numbered from 1, so a count of 3 gives question1/answer1 through
        // question3/answer3.
        for (int i = 1; i <= cardsCounter; i++) {
            try {
                final CardEntity card = mDataProxy.loadNewCardData(subject.getDefaultUnitId(), subject.getId());
                card.setQuestion("question" + i);
                card.setAnswer("answer" + i);
                new DataProxy(this).save(mUnit, card, true);

                final boolean questionNormalIsActive = questionIsActive.isChecked();
                final boolean answerNormalIsActive = answerIsActive.isChecked();
                // Both switches on gives BOTH, only question gives NORMAL, only answer gives
                // OPPOSITE. With both off, isActive keeps its starting false, so no activation is
                // sent.
                if (questionNormalIsActive && answerNormalIsActive) {
                    isActive = true;
                    direction = LearnDirection.BOTH;
                } else if (questionNormalIsActive) {
                    isActive = true;
                    direction = LearnDirection.NORMAL;
                } else if (answerNormalIsActive) {
                    isActive = true;
                    direction = LearnDirection.OPPOSITE;
                }

                if (isActive) {
                    SyncService.syncMultipleItems(cardDao.updateActivation(card, direction),
                            OperationType.CREATE_UPDATE);
                }


                // Each card gets a NORMAL record at the question phase and an OPPOSITE record at
                // the answer phase. A NumberFormatException here is not caught below, so it ends
                // the whole loop after the current card was saved.
                final int questionPhaseNumber = Integer.parseInt(questionPhase.getText().toString());
                updatePhases(card, questionPhaseNumber, LearnDirection.NORMAL, questionIsDue.isChecked());
                final int answerPhaseNumber = Integer.parseInt(answerPhase.getText().toString());
                updatePhases(card, answerPhaseNumber, LearnDirection.OPPOSITE, answerIsDue.isChecked());
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }


    private void updatePhases(CardEntity card,
                              int questionNormalPhase,
                              LearnDirection direction,
                              boolean ignoreDue) {
        // The record is keyed by the id the card returns for the given direction.
        final LearningProgressEntity progress =
                new LearningProgressEntity(card.getQuestionAnswerIdByLD(direction));
        final long currentTime = SystemDate.getCurrentDate().getTime();
        PhaseEntity phase = phaseDAO.getByPhaseNumber(questionNormalPhase);
        progress.setLearnDirection(direction);
        progress.setPhase(questionNormalPhase);
        // ignoreDue carries the is-due switch. When the switch is off, the due date comes from the
        // phase and the modified and practiced dates are set to now. When it is on, these fields
        // keep the new entity's initial values.
        if (!ignoreDue) {
            progress.setDueDate(phase.getDueDate());
            progress.setModifiedOn(currentTime);
            progress.setPracticedDate(currentTime);
        }
        learningProgressDAO.createOrUpdate(progress);

        // The stored record goes through the practice-specific sync call.
        SyncService.syncOneItemPractice(progress, OperationType.CREATE_UPDATE);
    }
}
