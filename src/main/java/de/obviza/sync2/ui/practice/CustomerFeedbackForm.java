/*
 * Shows a dialog for reporting a problem with a card. The card and the user's typed answer arrive
 * as fragment arguments, the card's question and answer are displayed, and the user adds a
 * message. On submit, the current user's name and email are checked, and a CustomerFeedback is
 * built and handed to a loader in a Bundle. The loader sends it to support in the background. Its
 * callbacks then close the form on success or show a toast on failure, and hide the progress
 * dialog that was shown at submit time.
 */
package de.obviza.sync2.ui.practice;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.db.common.entity.UserEntity;
import de.obviza.sync2.db.content.entity.CardEntity;
import de.obviza.sync2.dto.CustomerFeedback;
import de.obviza.sync2.manager.UserManager;
import de.obviza.sync2.request.RestClientHelper;
import de.obviza.sync2.service.exception.SyncException;
import de.obviza.sync2.ui.widgets.ProgressDialogFragment;
import de.obviza.util.Log;
import de.obviza.util.StringUtils;

public class CustomerFeedbackForm extends DialogFragment {

    private static final String CARD_TAG = "CARD_TAG";
    private static final String USER_INPUT_TAG = "USER_INPUT_TAG";
    private static final String FEEDBACK_TAG = "FEEDBACK_TAG";

    private CardEntity mCurrentCard;
    private EditText mQuestion;
    private EditText mAnswer;
    private EditText mMessage;
    private Button mSubmitBtn;
    private String mUserInput;
    private UserEntity user;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle bundle) {
        View v = inflater.inflate(R.layout.cust_feedback_dialog, container);

        mQuestion = (EditText) v.findViewById(R.id.cust_feedback_question);
        mAnswer = (EditText) v.findViewById(R.id.cust_feedback_answer);
        mMessage = (EditText) v.findViewById(R.id.cust_feedback_message);
        mSubmitBtn = (Button) v.findViewById(R.id.submit);

        mSubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendFeedback();
            }
        });
        return v;
    }

    /**
     * onCreate reads the card and user input only from these arguments, so the form must be built
     * here. userInput is converted with toString, so a null value throws.
     */
    public static CustomerFeedbackForm newInstance(CardEntity card, CharSequence userInput){
        CustomerFeedbackForm f = new CustomerFeedbackForm();
        Bundle args = new Bundle();
        args.putSerializable(CARD_TAG, card);
        args.putString(USER_INPUT_TAG, userInput.toString());
        f.setArguments(args);
        return f;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if(args != null){
            mCurrentCard = (CardEntity) args.getSerializable(CARD_TAG);
            mUserInput = args.getString(USER_INPUT_TAG);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A plain Dialog with the EditDialog style, stretched to full width, with its height
        // fitting the content.
        Dialog d = new Dialog(getActivity(), R.style.EditDialog);
        d.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        return d;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The user is fetched each time the dialog starts, so sendFeedback uses whoever is logged
        // in at that moment. The card texts set below need mCurrentCard from onCreate.
        user = UserManager.getInstance().getUser();

        // The stored question and answer are parsed as HTML before display.
        mQuestion.setText(Html.fromHtml(mCurrentCard.getPlainQuestion()));
        mAnswer.setText(Html.fromHtml(mCurrentCard.getPlainAnswer()));
    }

    private void sendFeedback(){
        String userName = "";
        if(user != null){
            userName = user.getDisplayName();
        }
        String email = "";
        if(user != null){
            email = user.getEmail();
        }

        // If checkEmail rejects the address, submission stops without any message to the user.
        if(!StringUtils.checkEmail(email)){
            return;
        }

        // Name and email must both be non-empty, otherwise nothing is sent.
        if(!TextUtils.isEmpty(email) && !TextUtils.isEmpty(userName)) {
            CustomerFeedback.MessageBuilder builder = new CustomerFeedback.MessageBuilder(userName, email);
            CustomerFeedback feedback = builder.card(mCurrentCard)
                    .userAnswer(mUserInput)
                    .userMessage(mMessage.getText().toString())
                    .build();

            final Bundle bundle = new Bundle();
            // The feedback reaches the loader inside a Bundle, so it must be Serializable.
            // onCreateLoader reads it back under FEEDBACK_TAG.
            bundle.putSerializable(FEEDBACK_TAG, feedback);

            // restartLoader drops any earlier loader with this id and makes a new one, so a second
            // submit sends again instead of reusing the old result.
            getLoaderManager().restartLoader(R.id.submit_feedback_loader, bundle, loaderCallbacks );
            showProgressDialog();
        }
    }

    //
    // Loaders
    //

    public static class SubmitLoader extends AsyncTaskLoader<Boolean>{
        private CustomerFeedback mCustomerFeedback;

        public SubmitLoader(Context context, CustomerFeedback feedback){
            super(context);
            this.mCustomerFeedback = feedback;
        }

        @Override
        protected void onStartLoading() {
            forceLoad();
        }

        @Override
        public Boolean loadInBackground() {
            // Reports true unless the REST call throws SyncException. Other exceptions are not
            // caught here.
            boolean success = true;
            try {
                RestClientHelper.getRestClientInstance().contactSupport(mCustomerFeedback);
            } catch (SyncException e) {
                e.printStackTrace();
                success = false;
            }

            return success;
        }
    }

    private LoaderManager.LoaderCallbacks<Boolean> loaderCallbacks = new LoaderManager.LoaderCallbacks<Boolean>() {
        @Override
        public Loader<Boolean> onCreateLoader(int id, Bundle args) {
           // args is the bundle built in sendFeedback.
           return new SubmitLoader(getActivity(), (CustomerFeedback) args.getSerializable(FEEDBACK_TAG));
        }

        @Override
        public void onLoadFinished(final Loader<Boolean> loader, final Boolean data) {
            // Posting to the button runs the result handling on the UI thread. Without the button,
            // only the failure toast appears and the progress dialog stays open.
            if(mSubmitBtn != null) {
                mSubmitBtn.post(new Runnable() {
                    @Override
                    public void run() {
                        if (data) {
                            dismiss();
                        } else {
                            Toast.makeText(getActivity(), "Failed to send Feedback try again", Toast.LENGTH_LONG).show();
                        }
                        hideProgressDialog();
                    }
                });
            } else {
                Toast.makeText(getActivity(), "Failed to send Feedback try again", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onLoaderReset(Loader<Boolean> loader) {
        }
    };

    public void showProgressDialog(){
        Log.i("PROGRESS DIALOG", "show");
        // The dialog is found by tag, so a second one is not added while one is showing.
        // hideProgressDialog looks up the same tag.
        ProgressDialogFragment progressDialog = (ProgressDialogFragment) getActivity().getSupportFragmentManager().findFragmentByTag(ProgressDialogFragment.TAG);

        if (progressDialog == null) {
            progressDialog = new ProgressDialogFragment();
            progressDialog.show(getActivity().getSupportFragmentManager(), ProgressDialogFragment.TAG);
        }
    }

    public void hideProgressDialog(){
        Log.i("PROGRESS DIALOG", "hide");
        ProgressDialogFragment progressDialog = (ProgressDialogFragment) getActivity().getSupportFragmentManager().findFragmentByTag(ProgressDialogFragment.TAG);

        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
