/*
 * RecyclerView adapter with one row per SubjectEntity, showing its cover, name and two language
 * flags, and passing a tapped row's subject id to an OnSubjectClickListener. It keeps the list
 * reference it is given, so outside changes to that list only show after a notify call.
 */
package de.obviza.sync2.ui.play;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.db.content.entity.SubjectEntity;
import de.obviza.sync2.util.MediaUtils;
import de.obviza.util.FlagUtil;

import java.util.List;

public class GameSubjectListAdapter extends RecyclerView.Adapter<GameSubjectListAdapter.SubjectAdapterViewHolder> {
    private List<SubjectEntity> subjects;
    private Context context;
    private OnSubjectClickListener onSubjectClickListener;

    public GameSubjectListAdapter(Context context, List<SubjectEntity> subjects, OnSubjectClickListener onSubjectClickListener) {
        this.context = context;
        this.subjects = subjects;
        this.onSubjectClickListener = onSubjectClickListener;
    }

    @Override
    public SubjectAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.select_subject_game_item, parent, false);
        return new SubjectAdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SubjectAdapterViewHolder holder, int position) {
        String imageId = subjects.get(position).getImageId();
        // Subjects without an image id skip the cover lookup, and the holder's current image is
        // cleared.
        if (!TextUtils.isEmpty(imageId)) {
            // The cover is fetched from MediaUtils as a Bitmap during binding, on the thread that
            // binds the row.
            Bitmap subjectImage = MediaUtils.getInstance().getSubjectCover(imageId);
            holder.subjectImage.setImageBitmap(subjectImage);
        } else {
            holder.subjectImage.setImageDrawable(null);
        }
        holder.subjectName.setText(subjects.get(position).getName());
        // The lambda captures the position at bind time, so a tap reports the subject at that
        // index of the list.
        holder.itemView.setOnClickListener(view -> onSubjectClickListener.onSubjectClick(subjects.get(position).getId()));
        holder.imvFlagPrimary.setImageResource(FlagUtil.getFlagDrawableId(context, subjects.get(position).getPrimaryLang(), true));
        holder.imvFlagSecondary.setImageResource(FlagUtil.getFlagDrawableId(context, subjects.get(position).getSecondaryLang(), false));
    }

    @Override
    public int getItemCount() {
        return subjects.size();
    }

    /**
     * Looks up the row's four child views once per inflated row, so binding does not search the
     * view tree again.
     */
    public static class SubjectAdapterViewHolder extends RecyclerView.ViewHolder {
        ImageView subjectImage;
        TextView subjectName;
        ImageView imvFlagPrimary;
        ImageView imvFlagSecondary;

        public SubjectAdapterViewHolder(View item) {
            super(item);
            subjectImage = item.findViewById(R.id.subjectImage);
            subjectName = item.findViewById(R.id.subjectName);
            imvFlagPrimary = item.findViewById(R.id.imvFlagPrimary);
            imvFlagSecondary = item.findViewById(R.id.imvFlagSecondary);
        }
    }
}
