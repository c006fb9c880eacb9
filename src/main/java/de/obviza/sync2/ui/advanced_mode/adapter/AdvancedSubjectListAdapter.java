/*
 * Shows purchasable subjects as list rows with a cover, a name and a checkbox that marks one
 * selected subject. The selection is held as an in-app id. Each bind compares a row's id with it.
 * A row click reports the id to the listener, stores it and rebinds every row, so only the new row
 * stays checked. Covers come from a stored image when one resolves, else from a language-based
 * default, else from a fixed drawable.
 */
package de.obviza.sync2.ui.advanced_mode.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.db.shop.entity.PurchasableSubjectEntity;
import de.obviza.sync2.ui.advanced_mode.OnAdvancedSubjectClickListener;
import de.obviza.sync2.ui.shop.ImageLoader;
import de.obviza.sync2.util.MediaUtils;
import de.obviza.util.ImageUtils;

import java.util.List;

public class AdvancedSubjectListAdapter extends RecyclerView.Adapter<AdvancedSubjectListAdapter.ViewHolder> {

    /**
     * Holds the three child views, found once per inflated row, so binding does not search the
     * layout again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView coverImageView;
        TextView mSubjectName;
        CheckBox checkBox;

        public ViewHolder(View view) {
            super(view);

            coverImageView = view.findViewById(R.id.iv_subject_cover);
            mSubjectName = view.findViewById(R.id.tv_subject_name);
            checkBox = view.findViewById(R.id.checkBox);
        }
    }

    private Context context;
    private List<PurchasableSubjectEntity> subjects;
    private OnAdvancedSubjectClickListener clickListener;
    private ImageLoader imageLoader;
    /**
     * In-app id of the checked subject, and it may be null. TextUtils.equals treats two nulls as
     * equal, so a null selection checks any row whose id is also null.
     */
    private String selectedSubjectInnAppId;

    public AdvancedSubjectListAdapter(Context context, List<PurchasableSubjectEntity> subjects, String selectedSubjectInnAppId, OnAdvancedSubjectClickListener clickListener) {
        this.context = context;
        this.subjects = subjects;
        this.clickListener = clickListener;
        this.selectedSubjectInnAppId = selectedSubjectInnAppId;
        imageLoader = new ImageLoader();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is not attached to the parent here (attachToRoot false), because the
        // RecyclerView adds it itself.
        View view = LayoutInflater.from(context).inflate(R.layout.sync2_advanced_subject_list_item, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        setSubjectCover(holder, position, subjects.get(position).getImage());

        holder.mSubjectName.setText(subjects.get(position).getName());

        // Both branches set the box explicitly, because a recycled holder may still show the
        // checked state of the row it bound before.
        if (TextUtils.equals(selectedSubjectInnAppId, subjects.get(position).getInAppId())) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }

        // Example: with "a" selected, a click on the row for "b" sends "b" to the listener and
        // stores "b". The full rebind then unchecks "a" and checks "b".
        holder.itemView.setOnClickListener(view -> {
            clickListener.onSubjectClick(subjects.get(position).getInAppId());
            selectedSubjectInnAppId = subjects.get(position).getInAppId();
            // A full refresh is needed because the position of the previously checked row is not
            // kept anywhere.
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return subjects.size();
    }

    private void setSubjectCover(ViewHolder holder, int position, String image) {
        // A null or empty image name skips the lookup. A name that yields no bitmap falls back the
        // same way, to the default cover for the subject's secondary language.
        if (image != null && image.length() > 0) {
            Bitmap subjectCover = MediaUtils.getInstance().getSubjectCover(image);
            if (subjectCover != null) {
                holder.coverImageView.setImageBitmap(subjectCover);
            } else {
                showDefaultCover(subjects.get(position).getSecondaryLanguage(), holder);
            }
        } else {
            showDefaultCover(subjects.get(position).getSecondaryLanguage(), holder);
        }
    }

    /**
     * The language-based default is tried first, and the bundled drawable is used only when that
     * returns null.
     */
    private void showDefaultCover(String language, ViewHolder holder) {
        Bitmap defaultBookCover = ImageUtils.getDefaultBookCover(language, context);

        if (defaultBookCover != null) {
            holder.coverImageView.setImageBitmap(defaultBookCover);
        } else {
            holder.coverImageView.setImageResource(R.drawable.subject_default_cover);
        }
    }
}
