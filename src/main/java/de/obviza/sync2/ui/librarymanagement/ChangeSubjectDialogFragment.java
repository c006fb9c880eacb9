/*
 * Shows a full-screen list of subjects to choose from and reports the chosen subject's id to the
 * hosting activity through CardManagerFragmentCallback.changeSubject. The current subject id
 * arrives as a fragment argument. The subclass ChangeSubjectDialogFragment_ copies it into mSubjId
 * in onCreate, so onCreateView can drop that subject from the list. The activity is captured as
 * the callback in onAttach. A row click calls changeSubject and then dismisses the dialog, while
 * the back button, wired by the subclass, only dismisses.
 */
package de.obviza.sync2.ui.librarymanagement;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.db.content.ContentDAOFactory;
import de.obviza.sync2.db.content.entity.SubjectDTO;
import de.obviza.sync2.util.MediaUtils;
import de.obviza.util.FlagUtil;
import de.obviza.util.ImageUtils;

import java.util.List;

public class ChangeSubjectDialogFragment extends DialogFragment {

    /**
     * Holds the subject rows; it is assigned in onCreateView and replaced each time the view is
     * re-created.
     */
    private ListView subjectListView;


    /** Newly created or re-created instance must have "subject Id" argument. */
    protected String mSubjId;

    /* FIELDS */
    private CardManagerFragmentCallback cardManagerFragmentCallback;

    /* NEW-INSTANCE */

    /***
     * @return new instance of the fragment
     */
    public static ChangeSubjectDialogFragment newInstance(String subjId) {
        // Goes through the subclass builder, so the id is stored in the arguments Bundle under
        // "mSubjId". A fragment re-created by the system gets the same arguments back, and the
        // subclass copies the value into mSubjId in onCreate.
        return ChangeSubjectDialogFragment_.builder().mSubjId(subjId).build();
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // If the activity does not implement CardManagerFragmentCallback, the cast fails and
            // the exception is swallowed. The field then stays null, so row clicks neither notify
            // nor dismiss.
            this.cardManagerFragmentCallback = (CardManagerFragmentCallback) activity;
        } catch (Exception e) {
            // do nothing
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog mDialog = getDialog();
        // With cancel disabled, the back key and touches outside the dialog do not close it.
        mDialog.setCancelable(false);
        if (mDialog != null) {
            // Stretches the dialog window to fill the screen in both directions.
            mDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.sync2_library_manager_change_subject, container, false);

        subjectListView = (ListView) v.findViewById(R.id.subjectListView);

        // The adapter and the click listener below both capture this same list, so a position in
        // either refers to the list as filtered here.
        final List<SubjectDTO> subjectList = ContentDAOFactory.getSubjectDAO().getSubjectListNoClassRoom();

        // the current subject is not offered as a target
        for (int i = 0; i < subjectList.size(); i++) {
            // Subject ids are compared with equals; if mSubjId is null, no element matches and
            // nothing is removed.
            if (subjectList.get(i).getId().equals(mSubjId)) {
                subjectList.remove(subjectList.get(i));
            }
        }

        // getView is overridden with its own row binding, so the rows are not drawn from each
        // SubjectDTO's toString.
        ArrayAdapter<SubjectDTO> listviewAdapter =
                new ArrayAdapter<SubjectDTO>(getActivity(), R.layout.sync2_library_manager_list_item, subjectList) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        View v = convertView;
                        if (v == null) {
                            // Inflated only when there is no recycled row to reuse. Every visible
                            // field is set on each call, so a reused row keeps nothing from its
                            // previous subject.
                            v = inflater.inflate(R.layout.sync2_library_manager_list_item, null);
                        }
                        ImageView imvBook = (ImageView) v.findViewById(R.id.imvBookCover);
                        View imvMore = v.findViewById(R.id.imbMore);
                        // The more-options button is hidden in this list; only the row click is
                        // handled.
                        imvMore.setVisibility(View.GONE);
                        TextView txvBookTitle = (TextView) v.findViewById(R.id.txvBookTitle);
                        txvBookTitle.setText(subjectList.get(position).getName());
                        ImageView imvFlagPrimary = (ImageView) v.findViewById(R.id.imvFlagPrimary);
                        imvFlagPrimary.setImageResource(FlagUtil.getFlagDrawableId(getContext(),
                                subjectList.get(position).getPrimaryLang(),
                                true));

                        ImageView imvFlagSecondary = (ImageView) v.findViewById(R.id.imvFlagSecondary);
                        imvFlagSecondary.setImageResource(FlagUtil.getFlagDrawableId(getContext(),
                                subjectList.get(position).getSecondaryLang(),
                                false));

                        String imageId = subjectList.get(position).getImageId();
                        // Cover choice: a null or empty image id goes straight to the default
                        // cover. Otherwise the stored cover is loaded, and a null bitmap also
                        // falls back to the default, which is keyed by the secondary language.
                        if (imageId == null || imageId.length() <= 0) {
                            showDefaultCover(subjectList.get(position).getSecondaryLang(), imvBook);
                        } else {
                            Bitmap cover = MediaUtils.getInstance().getSubjectCover(imageId);
                            if (cover != null) {
                                imvBook.setImageBitmap(cover);
                            } else {
                                showDefaultCover(subjectList.get(position).getSecondaryLang(), imvBook);
                            }
                        }
                        return v;
                    }

                    // Prefers the language-specific default bitmap from ImageUtils and uses the
                    // bundled subject_default_cover drawable when that returns null.
                    private void showDefaultCover(String langCode, ImageView imvBook) {
                        Bitmap defaultCover = ImageUtils.getDefaultBookCover(langCode, getContext());
                        if (defaultCover != null) {
                            imvBook.setImageBitmap(defaultCover);
                        } else {
                            imvBook.setImageResource(R.drawable.subject_default_cover);
                        }
                    }
                };
        subjectListView.setAdapter(listviewAdapter);

        // The position indexes subjectList in the same order the adapter displays it.
        subjectListView.setOnItemClickListener((parent, view1, position, id) -> {
            if (cardManagerFragmentCallback != null) {
                // The activity is notified before the dialog is dismissed; with no callback
                // attached, the click is ignored and the dialog stays open.
                cardManagerFragmentCallback.changeSubject(subjectList.get(position).getId());
                dismiss();
            }
        });
        return v;
    }

    /**
     * The subclass binds this to the back button in onViewChanged; it closes the dialog without
     * reporting any subject.
     */
    void onBackClicked(View v) {
        dismiss();
    }

}
