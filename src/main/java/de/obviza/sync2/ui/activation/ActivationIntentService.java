/*
 * Runs card activation work off the main thread and reports back through in-process local
 * broadcasts. onHandleIntent does nothing here; the subclass ActivationIntentService_ reads the
 * action and extras and calls the protected methods. activateCardsInUnits turns unit ids into card
 * ids and hands them to activateCards, which updates every card in one batch, syncs the changed
 * items, notifies DAO observers and broadcasts CALLBACK_ACTIVATE. getCardsForUnits broadcasts the
 * unit-to-card lookup itself.
 */
package de.obviza.sync2.ui.activation;

import android.app.IntentService;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.obviza.sync2.db.content.ContentDAOFactory;
import de.obviza.sync2.db.content.dao.CardDAO;
import de.obviza.sync2.db.content.entity.CardEntity;
import de.obviza.sync2.dto.LearnDirection;
import de.obviza.sync2.dto.OperationType;
import de.obviza.sync2.service.SyncService;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

public class ActivationIntentService extends IntentService {

    /**
     * Actions of the result broadcasts; receivers register for them with LocalBroadcastManager, so
     * they reach only this app's process.
     */
    public static final String CALLBACK_ACTIVATE = "action_activate";
    public static final String CALLBACK_GET_CARDS_BY_UNITS = "action_get_cards_by_units";
    public static final String EXTRA_CARDS = "cards";


    public ActivationIntentService() {
        super("ActivationIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        //do nothing
    }

    protected void activateCardsInUnits(HashSet<String> unitIds, LearnDirection learnDirection) {
        // Only the map's keys are used as the card ids to activate; the values are ignored here.
        Collection<String> cardsToActivate = ContentDAOFactory.getCardDAO().getCardIdsForActivation(unitIds).keySet();
        activateCards(cardsToActivate, learnDirection);
    }

    protected void activateCards(Collection<String> cards, final LearnDirection learnDir) {
        final List itemsToSync = new ArrayList<>();
        final CardDAO dao = ContentDAOFactory.getCardDAO();
        try {
            // All updates run inside dao.callBatchTasks; a SQLException is rethrown unchecked, so
            // after a failure nothing below runs: no sync, no notify, no broadcast.
            dao.callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    for (String cardId : cards) {
                        CardEntity card = ContentDAOFactory.getCardDAO().getById(cardId);
                        // Only swappable cards take the requested direction; any other card gets
                        // NORMAL whatever was requested.
                        LearnDirection learnDirection = card.isSwappable() ? learnDir : LearnDirection.NORMAL;
                        // updateActivation returns the records it changed, which are collected so
                        // they can be synced in one call.
                        itemsToSync.addAll(dao.updateActivation(card, learnDirection));
                    }
                    return null;
                }
            });
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        // Sync runs only after the whole batch has succeeded, with every changed item passed
        // together.
        SyncService.syncMultipleItems(itemsToSync, OperationType.CREATE_UPDATE);
        dao.notifyDataSetChanged();

        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        // A bare completion signal with no extras; listeners reload what they need.
        localBroadcastManager.sendBroadcast(new Intent(CALLBACK_ACTIVATE));
    }

    protected void getCardsForUnits(HashSet<String> unitIds) {
        // HashMap is Serializable, so the whole map travels as the EXTRA_CARDS extra; its keys are
        // the card ids activateCardsInUnits activates.
        HashMap<String, String> cards = ContentDAOFactory.getCardDAO().getCardIdsForActivation(unitIds);

        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localBroadcastManager.sendBroadcast(new Intent(CALLBACK_GET_CARDS_BY_UNITS).putExtra(EXTRA_CARDS, cards));
    }
}
