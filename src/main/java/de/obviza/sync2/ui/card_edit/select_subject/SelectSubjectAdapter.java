/*
 * Binds a list of SubjectDTO rows into a RecyclerView for picking a subject, showing each
 * subject's name, cover image and two language flags. Row taps go to the OnSubjectClick callback.
 * The overflow icon on each row opens a PopupMenu, and its edit and remove items go to the
 * OnMenuItemClickListener. The owner supplies both callbacks. When the list is opened from the
 * dictionary, a row gets a visible mask if its language pair does not match the requested source
 * and target languages. The list starts empty and is replaced whole through setSubjects.
 */
package de.obviza.sync2.ui.card_edit.select_subject;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.db.content.entity.SubjectDTO;
import de.obviza.sync2.ui.dictionary.LanguageHelper;
import de.obviza.sync2.util.MediaUtils;
import de.obviza.util.FlagUtil;
import de.obviza.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectSubjectAdapter extends RecyclerView.Adapter<SelectSubjectAdapter.ViewHolder>
        implements View.OnCreateContextMenuListener{
    /**
     * Current rows. setSubjects replaces them by reference, and binding and the click lambdas read
     * them by position.
     */
    private List<SubjectDTO> subjects;
    private Context mContext;
    /**
     * Compared with each subject's owner id to decide which popup menu a row gets.
     */
    private String userId;
    private OnMenuItemClickListener menuItemClickListener;
    private OnSubjectClick onSubjectClick;
    /**
     * When false, onBindViewHolder never touches the mask view, so it keeps whatever visibility
     * the layout gives it.
     */
    private boolean startFromDictionary;
    /**
     * Languages requested by the caller. They are used for the mask check and passed unchanged
     * into every row click.
     */
    private String sourcesLang;
    private String targetLang;

    public SelectSubjectAdapter(Context context, OnMenuItemClickListener menuItemClickListener, OnSubjectClick onSubjectClick, String userId, boolean startFromDictionary, String sourcesLang, String targetLang) {
        mContext = context;
        this.menuItemClickListener = menuItemClickListener;
        this.onSubjectClick = onSubjectClick;
        this.userId = userId;
        this.sourcesLang = sourcesLang;
        this.targetLang = targetLang;
        this.startFromDictionary = startFromDictionary;
        // Starts with an empty list, so getItemCount returns 0 and nothing binds before
        // setSubjects is called.
        subjects = new ArrayList<>();
    }

    /**
     * Keeps the caller's list object itself and redraws every row through notifyDataSetChanged.
     */
    public void setSubjects(List<SubjectDTO> subjects) {
        this.subjects = subjects;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.sync2_item_select_subject,
                parent,
                false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        setSubjectCover(holder, position, subjects.get(position).getImageId());

        holder.mSubjectName.setText(subjects.get(position).getName());
        holder.mPrimaryLangImageView.setImageResource(FlagUtil.getFlagDrawableId(mContext,
                subjects.get(position).getPrimaryLang(), true));
        holder.mSecondaryLangImageView.setImageResource(FlagUtil.getFlagDrawableId(mContext,
                subjects.get(position).getSecondaryLang(), false));
        // TextUtils.equals accepts nulls, so a subject with a null owner id counts as own only
        // when userId is also null. The result picks which menu resource is inflated.
        holder.menuImageView.setOnClickListener(view ->
                showContextMenu(view, TextUtils.equals(userId, subjects.get(position).getOwnerId()), subjects.get(position).getId()));

        // Shows the mask when LanguageHelper reports that the subject's primary/secondary pair
        // differs from the requested source/target pair, and hides it otherwise.
        if (startFromDictionary) {
            if (!LanguageHelper.isTheSameLang(subjects.get(position).getPrimaryLang(), subjects.get(position).getSecondaryLang(), sourcesLang, targetLang))
                holder.maskView.setVisibility(View.VISIBLE);
            else
                holder.maskView.setVisibility(View.GONE);
        }

        // Sends the subject's id and its own two languages together with the adapter's requested
        // languages, so the receiver gets both pairs.
        holder.itemView.setOnClickListener(view -> {
            onSubjectClick.onSubjectClick(subjects.get(position).getId(), subjects.get(position).getPrimaryLang(), subjects.get(position).getSecondaryLang(),
                sourcesLang, targetLang);
        });
    }

    /**
     * The cover falls back in three steps: first the stored bitmap for imageId, then a default
     * cover built from the subject's secondary language, then the fixed subject_default_cover
     * drawable. A null or empty imageId, or one for which MediaUtils returns null, goes straight
     * to the second step.
     */
    private void setSubjectCover(SelectSubjectAdapter.ViewHolder holder, int position, String imageId) {
        if (imageId != null && imageId.length() > 0) {
            Bitmap coverBitmap = MediaUtils.getInstance().getSubjectCover(imageId);
            if(coverBitmap!=null)
                holder.coverImageView.setImageBitmap(coverBitmap);
            else
                showDefaultCover(subjects.get(position).getSecondaryLang(), holder);
        } else {
            showDefaultCover(subjects.get(position).getSecondaryLang(), holder);
        }
    }

    private void showDefaultCover(String language, SelectSubjectAdapter.ViewHolder holder) {
        Bitmap defaultCover = ImageUtils.getDefaultBookCover(
                language,
                mContext);
        if (defaultCover != null) {
            holder.coverImageView.setImageBitmap(defaultCover);
        }
        else {
            holder.coverImageView.setImageResource(R.drawable.subject_default_cover);
        }
    }

    /**
     * ownPack chooses between the library management menu and the publisher content menu. The
     * listener acts only on the edit and remove ids, so any other item does nothing here.
     */
    private void showContextMenu(View v, boolean ownPack, String subjectDnsId) {
        PopupMenu popupMenu =  new PopupMenu(mContext, v);
        popupMenu.setOnMenuItemClickListener(menuItem -> {
            if (menuItem.getItemId() == R.id.menu_edit) {
                menuItemClickListener.onEditClick(subjectDnsId);
            } else if (menuItem.getItemId() == R.id.menu_remove) {
                menuItemClickListener.onDeleteClick(subjectDnsId);
            }
            return false;
        });
        if (ownPack) {
            popupMenu.getMenuInflater().inflate(R.menu.library_management_context, popupMenu.getMenu());
        } else {
            popupMenu.getMenuInflater().inflate(R.menu.library_management_context_publisher_content, popupMenu.getMenu());
        }
        popupMenu.show();
    }

    @Override
    public int getItemCount() {
        return subjects.size();
    }

    @Override
    public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
    }

    /**
     * Callbacks for the subject context menu.
     */
    public interface OnMenuItemClickListener {

        /**
         * Called when edit menu item is clicked
         *
         * @param subjectDnsId subject dns id of selected subject
         */
        void onEditClick(String  subjectDnsId);

        /**
         * Called when delete menu item is clicked
         *
         * @param subjectDnsId subject dns id of selected subject
         */
        void onDeleteClick(String  subjectDnsId);
    }

    /**
     * Looks up each row's views once, when the holder is created, so binding does not repeat
     * findViewById.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView mPrimaryLangImageView;
        ImageView mSecondaryLangImageView;
        ImageView menuImageView;
        ImageView coverImageView;
        TextView  mSubjectName;
        View maskView;

        public ViewHolder(View view) {
            super(view);
            coverImageView = view.findViewById(R.id.iv_subject_cover);
            mPrimaryLangImageView = view.findViewById(R.id.iv_primary_lang);
            mSecondaryLangImageView = view.findViewById(R.id.iv_secondary_lang);
            menuImageView = view.findViewById(R.id.iv_more_options);
            mSubjectName = view.findViewById(R.id.tv_subject_name);
            maskView = view.findViewById(R.id.inactive_subject_mask);
        }
    }
}
