/*
 * Imports the subjects, units and cards of a shared session into the local store, with the current
 * user as their owner. onHandleIntent checks the intent and the logged-in user, then
 * acceptSharedCards starts a Retrofit call. Its callback works in three passes: subjects, then
 * units, then cards. Each pass stores an item if it is missing locally or the local copy is older,
 * and queues it through SyncService. The processors are notified only after all three passes. An
 * exception anywhere in the callback goes to Crashlytics and stops the rest of the import.
 */
package de.obviza.sync2.ui.share_content;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.db.content.ContentDAOFactory;
import de.obviza.sync2.db.content.entity.CardEntity;
import de.obviza.sync2.db.content.entity.SubjectEntity;
import de.obviza.sync2.db.content.entity.SubjectMetadataEntity;
import de.obviza.sync2.db.content.entity.UnitEntity;
import de.obviza.sync2.dto.CardContent;
import de.obviza.sync2.dto.OperationType;
import de.obviza.sync2.dto.SubjectContent;
import de.obviza.sync2.dto.UnitContent;
import de.obviza.sync2.manager.UserManager;
import de.obviza.sync2.processor.CardProcessor;
import de.obviza.sync2.processor.SubjectProcessor;
import de.obviza.sync2.processor.UnitProcessor;
import de.obviza.sync2.receiver.NetworkStateReceiver;
import de.obviza.sync2.request.RestClientHelper;
import de.obviza.sync2.service.SyncService;
import de.obviza.sync2.service.exception.SyncException;
import de.obviza.sync2.ui.card_edit.DataProxy;
import de.obviza.sync2.ui.share_content.model.ShareCardModel;

import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AcceptSharedCardService extends IntentService {

    /**
     * Intent extra key for the session id; a missing or empty value makes onHandleIntent do
     * nothing.
     */
    public static final String SESSION_ID = "sessionId";

    private static final String TAG = AcceptSharedCardService.class.getName();

    public AcceptSharedCardService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // The user's DNS id becomes the owner of every imported item, so a logged-in user is
        // required.
        if (intent != null && TextUtils.isEmpty(intent.getStringExtra(SESSION_ID)) == false &&
                UserManager.getInstance().getUser() != null) {
            acceptSharedCards(intent.getStringExtra(SESSION_ID), UserManager.getInstance().getUser().getUserDnsId());
        }

    }

    private void acceptSharedCards(String sessionId, String newOwnerId) {

        // When offline, only a toast is shown and no request is made.
        if (NetworkStateReceiver.isNetworkAvailable(this, false)) {

            Callback<ShareCardModel> mAcceptCardsCallback = new Callback<ShareCardModel>() {

                @Override
                public void success(ShareCardModel shareCardModel, Response response) {
                    SubjectProcessor subjectProcessor = SubjectProcessor.getInstance();
                    UnitProcessor unitProcessor = UnitProcessor.getInstance();
                    CardProcessor cardProcessor = CardProcessor.getInstance();

                    try {
                        for (Map.Entry<String, SubjectContent> entry : shareCardModel.getSubjects().entrySet()) {

                            SubjectEntity retrievedSubject = ContentDAOFactory.getSubjectDAO().getById(entry.getKey());
                            // A subject is stored if there is no local copy or the local
                            // modifiedOn is strictly older than the shared time. For example,
                            // local 1000 against shared 1500 stores it, while equal times skip it.
                            if (retrievedSubject == null || retrievedSubject.getModifiedOn() < entry.getValue().getModificationDate().getTime()) {

                                subjectProcessor.store(entry.getKey(), newOwnerId, entry.getValue());
                                // Existing metadata gets a new modified time; otherwise
                                // newMetadata builds an enabled record owned by the current user.
                                SubjectMetadataEntity subjectMetadata = ContentDAOFactory.getSubjectMetadataDAO().queryForId(entry.getKey());
                                if (subjectMetadata != null) {
                                    subjectMetadata.setModifiedOn(System.currentTimeMillis());
                                } else {
                                    subjectMetadata = newMetadata(entry.getKey());
                                }

                                // The subject and its metadata are queued for sync before the
                                // metadata is written locally.
                                SyncService.syncOneItem(new SubjectEntity(entry.getKey(), newOwnerId, entry.getValue()), OperationType.CREATE_UPDATE);
                                SyncService.syncOneItem(subjectMetadata, OperationType.CREATE_UPDATE);
                                ContentDAOFactory.getSubjectMetadataDAO().createOrUpdateSilent(subjectMetadata);

                            }
                        }

                        for (Map.Entry<String, UnitContent> entry : shareCardModel.getUnits().entrySet()) {

                            UnitEntity retrievedUnit = ContentDAOFactory.getUnitDAO().getById(entry.getKey());
                            // Uses the same missing-or-older rule as subjects; here the unit is
                            // queued for sync before it is stored locally.
                            if (retrievedUnit == null || retrievedUnit.getModifiedOn() < entry.getValue().getModificationDate().getTime()) {
                                SyncService.syncOneItem(new UnitEntity(entry.getKey(), newOwnerId, entry.getValue()), OperationType.CREATE_UPDATE);
                                unitProcessor.store(entry.getKey(), newOwnerId, entry.getValue());
                            }
                        }

                        for (Map.Entry<String, CardContent> entry : shareCardModel.getCards().entrySet()) {

                            // The local id is built from the part of the shared key before the
                            // first "__//" together with the new owner. For example, "abc__//xyz"
                            // gives genDoubleObjectId("abc", owner); a key without the separator
                            // is used whole.
                            String cardId = CardEntity.genDoubleObjectId(entry.getKey().split("__//")[0], newOwnerId);
                            CardEntity retrievedCard = ContentDAOFactory.getCardDAO().getById(cardId);

                            // Skips cards whose local copy is at least as new as the shared one,
                            // so equal times skip, as with subjects and units.
                            if (entry.getValue() != null && retrievedCard != null
                                    && retrievedCard.getModifiedOn() >= entry.getValue().getModificationDate().getTime()) {
                                continue;
                            }

                            // The card's subject and unit references are given the new owner,
                            // matching the owner used for the imported subjects and units.
                            entry.getValue().getSubjectIdToOwner().setOwnerId(newOwnerId);
                            entry.getValue().getUnitIdToOwner().setOwnerId(newOwnerId);

                            // A missing card is queued for sync and saved with its unit through
                            // DataProxy; an existing one is overwritten through
                            // CardProcessor.store.
                            if (retrievedCard == null) {
                                CardEntity cardEntity = new CardEntity(entry.getKey(), newOwnerId, entry.getValue());
                                SyncService.syncOneItem(cardEntity, OperationType.CREATE_UPDATE);
                                DataProxy cardDataProxy = new DataProxy(getApplicationContext());
                                cardDataProxy.save(cardEntity.getUnit(), cardEntity, true);
                            } else {
                                cardProcessor.store(entry.getKey(), newOwnerId, entry.getValue(), false);
                            }
                        }

                        // Notification happens once, after every pass, and is skipped entirely if
                        // an exception ended the import early.
                        unitProcessor.notifyDataSetChanged();
                        subjectProcessor.notifyDataSetChanged();
                        CardProcessor.getInstance().notifyDataSetChanged();
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // errors are ignored
                }
            };

            // Retrofit runs the call asynchronously and delivers the result to the callback; a
            // SyncException from getting the client or starting the call is only printed.
            try {
                RestClientHelper.getRestClientInstance().acceptSharedCards(sessionId, mAcceptCardsCallback);
            } catch (SyncException e) {
                e.printStackTrace();
            }

        } else {
            Toast.makeText(this, R.string.sync2_no_internet_connection_message, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Used when a subject has no metadata yet: same id as the subject, not disabled, owned by the
     * current user, stamped with the current time.
     */
    private SubjectMetadataEntity newMetadata(String subjectId) {
        SubjectMetadataEntity subjectMetadata = new SubjectMetadataEntity();
        subjectMetadata.setId(subjectId);
        subjectMetadata.setDisabled(false);
        subjectMetadata.setOwnerId(UserManager.getInstance().getUser().getUserDnsId());
        subjectMetadata.setModifiedOn(System.currentTimeMillis());
        return subjectMetadata;
    }

}
