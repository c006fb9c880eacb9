/*
 * Turns intents into calls on ActivationIntentService's protected methods and builds those
 * intents. Each IntentBuilder_ method sets an action and its extras; onHandleIntent, on the
 * service's worker thread, matches the action and reads back the same keys before calling the
 * parent method. Each intent runs at most one method, and an intent with no extras bundle runs
 * none.
 */
package de.obviza.sync2.ui.activation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import de.obviza.sync2.dto.LearnDirection;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashSet;

import org.androidannotations.api.builder.ServiceIntentBuilder;

public final class ActivationIntentService_
    extends ActivationIntentService
{

    /**
     * Action names and extra keys must equal the literals used in IntentBuilder_;
     * LEARN_DIRECTION_EXTRA and LEARN_DIR_EXTRA are distinct keys belonging to different actions.
     */
    public final static String ACTION_ACTIVATE_CARDS_IN_UNITS = "activateCardsInUnits";
    public final static String ACTION_ACTIVATE_CARDS = "activateCards";
    public final static String ACTION_GET_CARDS_FOR_UNITS = "getCardsForUnits";
    public final static String UNITS_EXTRA = "units";
    public final static String LEARN_DIRECTION_EXTRA = "learnDirection";
    public final static String CARD_IDS_EXTRA = "cardIds";
    public final static String LEARN_DIR_EXTRA = "learnDir";
    public final static String UNIT_IDS_EXTRA = "unitIds";

    public static ActivationIntentService_.IntentBuilder_ intent(Context context) {
        return new ActivationIntentService_.IntentBuilder_(context);
    }

    @Override
    public void onHandleIntent(Intent intent) {
        // The parent body is empty, so this call has no effect on dispatching.
        super.onHandleIntent(intent);
        // A null intent does nothing.
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (ACTION_ACTIVATE_CARDS_IN_UNITS.equals(action)) {
            final Bundle extras_ = intent.getExtras();
            if (extras_!= null) {
                // Raw casts of the extras; a missing key passes null on to the parent method. A
                // null extras bundle falls through to the other checks, which cannot match the
                // same action, so nothing runs.
                ActivationIntentService_.super.activateCardsInUnits(((HashSet) extras_.getSerializable("units")), ((LearnDirection) extras_.getSerializable("learnDirection")));
                return;
            }
        }
        if (ACTION_ACTIVATE_CARDS.equals(action)) {
            final Bundle extras_ = intent.getExtras();
            if (extras_!= null) {
                ActivationIntentService_.super.activateCards(((Collection) extras_.getSerializable("cardIds")), ((LearnDirection) extras_.getSerializable("learnDir")));
                return;
            }
        }
        if (ACTION_GET_CARDS_FOR_UNITS.equals(action)) {
            final Bundle extras_ = intent.getExtras();
            if (extras_!= null) {
                // Last branch, so no return is needed after the call.
                ActivationIntentService_.super.getCardsForUnits(((HashSet) extras_.getSerializable("unitIds")));
            }
        }
    }

    public static class IntentBuilder_
        extends ServiceIntentBuilder<ActivationIntentService_ .IntentBuilder_>
    {

        public IntentBuilder_(Context context) {
            super(context, ActivationIntentService_.class);
        }

        /**
         * Each builder method sets the action and its extras; calling two of them on one builder
         * keeps the last action together with the extras of both.
         */
        public ActivationIntentService_.IntentBuilder_ activateCardsInUnits(HashSet<String> units, LearnDirection learnDirection) {
            action("activateCardsInUnits");
            super.extra("units", units);
            super.extra("learnDirection", learnDirection);
            return this;
        }

        public ActivationIntentService_.IntentBuilder_ activateCards(Collection<String> cardIds, LearnDirection learnDir) {
            action("activateCards");
            // Collection has no Serializable bound, so callers must pass a serializable collection
            // such as ArrayList or this cast throws ClassCastException.
            super.extra("cardIds", ((Serializable) cardIds));
            super.extra("learnDir", learnDir);
            return this;
        }

        public ActivationIntentService_.IntentBuilder_ getCardsForUnits(HashSet<String> unitIds) {
            action("getCardsForUnits");
            super.extra("unitIds", unitIds);
            return this;
        }

    }

}
