/*
 * Shows an editable annotation for one card side, checks it against the other side's text and
 * hands it back through a callback. newInstance packs the side, the existing annotation and both
 * card texts into the arguments. onCreateDialog reads them, fills the field and installs the
 * button handlers once the dialog is shown. OK accepts the text only if verifyAnnotation finds
 * none of its words in the other side; it then logs a save or removal event, calls onSuccess and
 * dismisses. Otherwise it shows an error and the dialog stays open.
 */
package de.obviza.sync2.ui.base.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.ui.practice.CardSide;
import de.obviza.sync2.util.KeyboardUtil;
import de.obviza.sync2.util.event.FirebaseEventHelper;
import de.obviza.vtrainer.MessageDialogFragment;

/**
 * Edit or create annotation dialog
 */

public class EditAnnotationDialog extends DialogFragment {

	public static final String QUESTION = "question";
	public static final String ANSWER = "answer";
	public static final String CARD_SIDE = "cardSide";
	public static final String ANNOTATION = "annotation";

	/**
	 * Assigned in onCreateDialog and read later by the delayed tasks and the button handlers.
	 */
	EditText annotationEditText;

	private EditAnnotationCallback editAnnotationCallback;

	public interface EditAnnotationCallback {
		void onSuccess(CardSide cardSide, String annotation);
	}

	/**
	 * Create instance of a dialog
	 *
	 * @param cardSide   to know if we are annotating the question or the answer
	 * @param annotation the existing annotation, if any
	 * @param question   used to check the annotation when annotating the answer
	 * @param answer     used to check the annotation when annotating the question
	 * @return the Edit or create annotation dialog
	 */
	public static EditAnnotationDialog newInstance(CardSide cardSide,
												   String annotation,
												   String question,
												   String answer) {
		EditAnnotationDialog df = new EditAnnotationDialog();
		Bundle args = new Bundle();
		args.putSerializable(CARD_SIDE, cardSide);
		args.putString(QUESTION, question);
		args.putString(ANSWER, answer);
		// An empty or null annotation is left out, so onCreateDialog starts with an empty field
		// and the add title.
		if ( !TextUtils.isEmpty(annotation) ) {
			args.putString(ANNOTATION, annotation);
		}
		df.setArguments(args);
		return df;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// An activity that implements the interface replaces any callback set earlier through
			// the setter. Otherwise the failed cast leaves the field unchanged.
			editAnnotationCallback = (EditAnnotationCallback) activity;
		} catch (Exception e) {
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		View annotationDialogLayout = LayoutInflater.from(getActivity()).inflate(R.layout.sync2_annotation_edit, null);
		annotationEditText = annotationDialogLayout.findViewById(R.id.annotation_text);

		String existingAnnotation = "";

		if ( getArguments() != null && !TextUtils.isEmpty(getArguments().getString(ANNOTATION)) ) {
			existingAnnotation = getArguments().getString(ANNOTATION);
		}

		annotationEditText.setText(existingAnnotation);
		// Back presses and outside touches cannot close the dialog, so only the two buttons end
		// it.
		setCancelable(false);

		// The buttons get null listeners here. The real handlers are attached in the show
		// listener, so a rejected annotation does not dismiss the dialog on its own.
		AlertDialog dialog = 	new AlertDialog.Builder(getActivity())
				.setView(annotationDialogLayout)
				.setTitle(
						TextUtils.isEmpty(existingAnnotation) ?
								R.string.add_annotation : R.string.edit_annotation)
				.setPositiveButton(R.string.ok, null)
				.setNegativeButton(R.string.sync2_cancel, null)
				.create();

		// We simulate a touch down and touch up on the editText which makes the keyboard appear
		new Handler().postDelayed(() -> {
			annotationEditText.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0f, 0f, 0));
			annotationEditText.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0f, 0f, 0));
		}, 200);

		// An effectively final copy is needed for the lambda to capture, because
		// existingAnnotation is reassigned above.
		String finalExistingAnnotation = existingAnnotation;

		// Put the cursor at the end of the text
		new Handler().postDelayed(() -> {
			// Runs 100 ms after the simulated tap, so the cursor is placed after that tap has been
			// handled.
			if ( !TextUtils.isEmpty(finalExistingAnnotation) ) {
				annotationEditText.setSelection(finalExistingAnnotation.length());
			}
		}, 300);

		// getButton returns the buttons only once the dialog is shown, which is why the handlers
		// are wired here.
		dialog.setOnShowListener(dialogInterface -> {
			Button buttonOk = dialog.getButton(AlertDialog.BUTTON_POSITIVE);

			buttonOk.setOnClickListener(view -> {

				KeyboardUtil.hideKeyboard(getContext(), annotationEditText);

				// With no callback set, OK only hides the keyboard and the dialog stays open.
				if ( editAnnotationCallback != null ) {
					CardSide cardSide = (CardSide) getArguments().getSerializable(CARD_SIDE);
					String answer = getArguments().getString(ANSWER);
					String question = getArguments().getString(QUESTION);
					String addedAnnotation = annotationEditText.getText().toString();

					// A question annotation is checked against the answer text, and an answer
					// annotation against the question text.
					if ( cardSide.equals(CardSide.QUESTION) ? verifyAnnotation(addedAnnotation, answer) : verifyAnnotation(addedAnnotation, question) ) {

						if ( !TextUtils.isEmpty(addedAnnotation) ) {
							FirebaseEventHelper.logEvent(getString(R.string.firebase_annotation_saved), null);
						} else {
							FirebaseEventHelper.logEvent(getString(R.string.firebase_annotation_removed), null);
						}

						// An empty string is passed on as well; it is logged as a removal above.
						editAnnotationCallback.onSuccess(cardSide, addedAnnotation);
						dismiss();

					} else {

						// The error is shown as a child dialog over this one, which stays open so
						// the text can be changed.
						MessageDialogFragment.newInstance(R.string.app_name, R.string.annotation_error)
								.show(getChildFragmentManager(), MessageDialogFragment.TAG);

					}
				}
			});

			Button buttonCancel = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);

			buttonCancel.setOnClickListener(view -> {
				KeyboardUtil.hideKeyboard(getContext(), annotationEditText);
				dismiss();
			});
		});

		return dialog;
	}

	public static boolean verifyAnnotation(String text, String partnerContent) {
		// With no partner text, any annotation passes.
		if ( TextUtils.isEmpty(partnerContent) ) return true;

		// HTML tags are stripped before comparing, e.g. "<b>Big house</b>" becomes "Big house".
		String doubleTyping = Html.fromHtml(partnerContent).toString();
		String[] doubleTypingWords = doubleTyping.split("\\s+");

		String[] textWords = text.split("\\s+");

		for ( int i = 0; i < textWords.length; i++ ) {
			for ( int j = 0; j < doubleTypingWords.length; j++ ) {
				// One shared word rejects the whole annotation. With partner words Big and house,
				// the annotation "my HOUSE" fails at HOUSE, because case is ignored.
				if ( textWords[i].equalsIgnoreCase(doubleTypingWords[j]) ) {
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * Setter for the callback argument
	 *
	 * @param callback cbk that is passed to this view
	 */
	public void setEditAnnotationCallback(EditAnnotationCallback callback) {
		this.editAnnotationCallback = callback;
	}
}
