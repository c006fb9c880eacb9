/*
 * Adapter for a RecyclerView with one row per InputSessionEntity. Each row shows the card count
 * and subject name, the creation date, the last share date and a share button. Taps go to the
 * OnShareContentClickListener with that row's session and subject ids. The list starts empty and
 * setSessionList replaces it whole, redrawing every row.
 */
package de.obviza.sync2.ui.share_content;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.db.content.entity.InputSessionEntity;
import de.obviza.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class ShareContentAdapter extends RecyclerView.Adapter<ShareContentAdapter.ViewHolder> {

    private Context mContext;
    private List<InputSessionEntity> sessionList;
    private OnShareContentClickListener shareClickListener;

    public ShareContentAdapter(Context mContext, OnShareContentClickListener shareClickListener) {
        this.mContext = mContext;
        this.shareClickListener = shareClickListener;
        // Starting with an empty list keeps getItemCount at zero until setSessionList runs.
        sessionList = new ArrayList<>();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View v = LayoutInflater.from(mContext)
                .inflate(R.layout.sync2_item_share_cards, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int i) {

        InputSessionEntity object = sessionList.get(i);
        // The plural string is chosen for the card count and formatted with it, and the subject
        // name is appended with no separator added here.
        String subjectName = mContext.getResources().getQuantityString(R.plurals.cards_in_subject_share, object.getCardsCount(), object.getCardsCount()) + object.getSubjectName();
        holder.cardsInSubjectTextView.setText(subjectName);

        holder.createdDateTextView.setText(DateUtils.getFormattedDate(object.getCreatedDate()));
        String lastShareDate;
        // A last share date of zero or less shows "-"; a real date is formatted and given a
        // trailing space.
        if (object.getLastShareDate() > 0) {
            lastShareDate = DateUtils.getFormattedDate(object.getLastShareDate()) + " ";
        } else {
            lastShareDate = "-";
        }
        holder.lastSharedDateTextView.setText(lastShareDate);

        // Each bind sets a new listener capturing this row's entity, so a recycled holder never
        // reports a previous row's ids.
        holder.shareButton.setOnClickListener(view ->
                shareClickListener.onShareButtonClick(object.getSessionId(), object.getSubjectId()));

    }

    @Override
    public int getItemCount() {
        return sessionList.size();
    }

    /**
     * The list is kept by reference, and notifyDataSetChanged rebinds every row rather than
     * diffing.
     */
    public void setSessionList(List<InputSessionEntity> sessionList) {
        this.sessionList = sessionList;
        notifyDataSetChanged();
    }

    /**
     * Holds the four row views, looked up once when the holder is created so binding skips
     * findViewById.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        Button shareButton;
        TextView cardsInSubjectTextView;
        TextView createdDateTextView;
        TextView lastSharedDateTextView;

        public ViewHolder(View view) {
            super(view);

            shareButton = view.findViewById(R.id.shareButton);
            cardsInSubjectTextView = view.findViewById(R.id.cardsInSubjectTextView);
            createdDateTextView = view.findViewById(R.id.createdDateTextView);
            lastSharedDateTextView = view.findViewById(R.id.lastSharedDateTextView);
        }

    }

}
