/*
 * Connects callers to the registration service through one shared set of action names and extra
 * keys. IntentBuilder_ puts an action and string extras into an Intent aimed at this class.
 * onHandleIntent reads them back by the same keys on the worker thread and calls the matching base
 * method, which then broadcasts the result. Renaming a key or action on one side only breaks the
 * whole round trip.
 */
package de.obviza.sync2.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.androidannotations.api.builder.ServiceIntentBuilder;

public final class RegistrationIntentService_
    extends RegistrationIntentService
{


    @Override
    public void onHandleIntent(Intent intent) {
        // The base onHandleIntent is empty, so this call adds nothing; all dispatch happens below.
        super.onHandleIntent(intent);
        // IntentService can pass a null intent, and then there is nothing to dispatch.
        if (intent == null) {
            return ;
        }
        String action = intent.getAction();
        // An intent with this action but no extras is dropped silently, so no callback broadcast
        // is ever sent for it.
        if (ACTION_CREATE_ACCOUNT.equals(action)) {
            final Bundle extras_ = intent.getExtras();
            if (extras_!= null) {
                // Bundle.getString returns null for any missing key, so an absent field reaches
                // createAccount as null rather than failing here.
                final java.lang.String login = extras_.getString(LOGIN_EXTRA);
                final java.lang.String password = extras_.getString(PASSWORD_EXTRA);
                final java.lang.String firstName = extras_.getString(FIRST_NAME_EXTRA);
                final java.lang.String lastName = extras_.getString(LAST_NAME_EXTRA);
                final java.lang.String recommendedBy = extras_.getString(RECOMMENDED_BY_EXTRA);
                final java.lang.String comeFrom = extras_.getString(COME_FROM_EXTRA);
                final java.lang.String group = extras_.getString(GROUP_EXTRA);
                createAccount(login, password, firstName, lastName, recommendedBy, comeFrom, group);
            }
        }

        // A separate if, not else-if, but an action can equal only one constant, so at most one
        // branch runs.
        if (ACTION_CREATE_ANONYM_ACCOUNT.equals(action)) {
            final Bundle extras_ = intent.getExtras();
            if (extras_!= null) {
                // No login is read here, matching the builder's createAnonymAccount, which never
                // writes LOGIN_EXTRA.
                final java.lang.String password = extras_.getString(PASSWORD_EXTRA);
                final java.lang.String firstName = extras_.getString(FIRST_NAME_EXTRA);
                final java.lang.String lastName = extras_.getString(LAST_NAME_EXTRA);
                final java.lang.String recommendedBy = extras_.getString(RECOMMENDED_BY_EXTRA);
                final java.lang.String comeFrom = extras_.getString(COME_FROM_EXTRA);
                final java.lang.String group = extras_.getString(GROUP_EXTRA);
                createAnonymAccount(password, firstName, lastName, recommendedBy, comeFrom, group);
            }
        }

    }

    /**
     * Returns a builder bound to the given context; callers chain createAccount or
     * createAnonymAccount onto it to fill the intent.
     */
    public static RegistrationIntentService_.IntentBuilder_ intent(Context context) {
        return new RegistrationIntentService_.IntentBuilder_(context);
    }

    /**
     * These action names and extra keys are the contract shared by IntentBuilder_ and
     * onHandleIntent.
     */
    public final static String ACTION_CREATE_ACCOUNT = "createAccount";

    public final static String LOGIN_EXTRA = "login";

    public final static String PASSWORD_EXTRA = "password";

    public final static String FIRST_NAME_EXTRA = "firstName";

    public final static String LAST_NAME_EXTRA = "lastName";

    public final static String RECOMMENDED_BY_EXTRA = "recommendedBy";

    public final static String COME_FROM_EXTRA = "comeFrom";

    public final static String GROUP_EXTRA = "group";

    public final static String ACTION_CREATE_ANONYM_ACCOUNT = "createAnonymAccount";

    /**
     * Fluent builder whose methods return this so they can be chained; the base class is given
     * this service class as the target.
     */
    public static class IntentBuilder_
        extends ServiceIntentBuilder<RegistrationIntentService_.IntentBuilder_>
    {

        public IntentBuilder_(Context context) {
            super(context, RegistrationIntentService_.class);
        }

        public RegistrationIntentService_.IntentBuilder_ createAccount(java.lang.String login, java.lang.String password, java.lang.String firstName, java.lang.String lastName, java.lang.String recommendedBy, java.lang.String comeFrom, java.lang.String group) {
            // The action chosen here decides which branch of onHandleIntent runs.
            action(ACTION_CREATE_ACCOUNT);
            super.extra(LOGIN_EXTRA, login);
            super.extra(PASSWORD_EXTRA, password);
            super.extra(FIRST_NAME_EXTRA, firstName);
            super.extra(LAST_NAME_EXTRA, lastName);
            super.extra(RECOMMENDED_BY_EXTRA, recommendedBy);
            super.extra(COME_FROM_EXTRA, comeFrom);
            super.extra(GROUP_EXTRA, group);
            return this;
        }

        public RegistrationIntentService_.IntentBuilder_ createAnonymAccount(java.lang.String password, java.lang.String firstName, java.lang.String lastName, java.lang.String recommendedBy, java.lang.String comeFrom, java.lang.String group) {
            // Uses the same keys as createAccount minus LOGIN_EXTRA.
            action(ACTION_CREATE_ANONYM_ACCOUNT);
            super.extra(PASSWORD_EXTRA, password);
            super.extra(FIRST_NAME_EXTRA, firstName);
            super.extra(LAST_NAME_EXTRA, lastName);
            super.extra(RECOMMENDED_BY_EXTRA, recommendedBy);
            super.extra(COME_FROM_EXTRA, comeFrom);
            super.extra(GROUP_EXTRA, group);
            return this;
        }

    }

}
