/*
 * Routes incoming service intents to requestPasswordReset and builds the matching intents for
 * callers. The builder sets the same action and email extra that onHandleIntent checks. An intent
 * built any other way is handled only if it uses these exact keys.
 */
package de.obviza.sync2.ui.login.services;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.androidannotations.api.builder.ServiceIntentBuilder;

/**
 * Maps the intent action and extra to requestPasswordReset, and builds intents that use the same
 * keys.
 */
public final class ForgotPasswordIntentService_
    extends ForgotPasswordIntentService
{

    public final static String ACTION_REQUEST_PASSWORD_RESET = "requestPasswordReset";

    public final static String EMAIL_EXTRA = "email";

    @Override
    public void onHandleIntent(Intent intent) {
        super.onHandleIntent(intent);
        if (intent == null) {
            return ;
        }
        // An intent with any other action, or with no extras, is dropped without any broadcast.
        if (ACTION_REQUEST_PASSWORD_RESET.equals(intent.getAction())) {
            final Bundle extras_ = intent.getExtras();
            if (extras_!= null) {
                requestPasswordReset(extras_.getString(EMAIL_EXTRA));
            }
        }
    }

    public static ForgotPasswordIntentService_.IntentBuilder_ intent(Context context) {
        return new ForgotPasswordIntentService_.IntentBuilder_(context);
    }

    public static class IntentBuilder_
        extends ServiceIntentBuilder<ForgotPasswordIntentService_.IntentBuilder_>
    {

        public IntentBuilder_(Context context) {
            super(context, ForgotPasswordIntentService_.class);
        }

        public ForgotPasswordIntentService_.IntentBuilder_ requestPasswordReset(java.lang.String email) {
            action(ACTION_REQUEST_PASSWORD_RESET);
            // A null email still produces an intent, and requestPasswordReset then reports a
            // failure.
            super.extra(EMAIL_EXTRA, email);
            return this;
        }
    }
}
