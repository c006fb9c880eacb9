/*
 * Adapter that shows each referral action as one row, with its description and its points behind a
 * plus sign. It keeps a reference to the list it is given, not a copy, so the row count follows
 * that list's size.
 */
package de.obviza.sync2.ui.share_app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.ui.share_app.model.ReferralAction;

import java.util.List;

public class ReferralListAdapter extends RecyclerView.Adapter<ReferralListAdapter.ReferralViewHolder>
{
    private List<ReferralAction> referralActions;

    private Context mContext;

    public ReferralListAdapter(Context context, List<ReferralAction> list) {
        mContext = context;
        referralActions = list;
    }

    @Override
    public ReferralListAdapter.ReferralViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View v = LayoutInflater.from(mContext).inflate(R.layout.referral_action_item, parent, false);
        return new ReferralViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ReferralListAdapter.ReferralViewHolder holder, final int position)
    {
        holder.bonusDescription.setText(referralActions.get(position).getRefDescription());
        // Points are shown as a gain, so 5 becomes "+5"; concatenating to a String keeps setText
        // from treating the int as a resource id.
        holder.bonusPoints.setText("+"+referralActions.get(position).getRefPoints());
    }

    @Override
    public int getItemCount()
    {
        return referralActions.size();
    }

    /**
     * Holds the two TextViews, looked up once per inflated row, so that binding does not search
     * the view tree again.
     */
    public static class ReferralViewHolder extends RecyclerView.ViewHolder
    {
        TextView bonusPoints;
        TextView bonusDescription;

        public ReferralViewHolder(View itemView)
        {
            super(itemView);

            bonusPoints = (TextView)itemView.findViewById(R.id.bonusPoints);
            bonusDescription = (TextView)itemView.findViewById(R.id.bonusDescription);
        }
    }
}
