/*
 * Binds each achievement entity to a list row. The row's title, reward text and icon are looked up
 * at bind time from resource names stored on the entity. onBindViewHolder picks one of three
 * layouts: the special "gdpr_" goal with a numbered stage suffix, an ordinary goal shown as done
 * or not done, and an anonymous-user variant of the "confirmed" goal. Each row's click passes the
 * goal id, or "DONE" for a finished gdpr_ row, to the supplied callback together with a done flag.
 * The view holder caches the three views of each inflated row.
 */
package de.obviza.sync2.ui.achievements.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.db.common.entity.UserEntity;
import de.obviza.sync2.db.content.entity.AchievementEntity;
import de.obviza.sync2.ui.achievements.AchievementClickCallback;
import de.obviza.sync2.util.theme.ThemeUtil;
import de.obviza.sync2.util.theme.UserTheme;

import java.util.List;

/**
 * Adapter for the {@link RecyclerView} showing the user's achievements
 */
public class AchievementAdapter extends RecyclerView.Adapter<AchievementAdapter.AchievementViewHolder> {

    private final Context mContext;
    private List<AchievementEntity> achievements;
    private AchievementClickCallback clickCallback;
    private UserTheme userTheme;
    /**
     * Only its anonymous flag is read, to choose the "confirmed" row variant.
     */
    private UserEntity user;

    public AchievementAdapter(Context context, List<AchievementEntity> achievements, AchievementClickCallback clickCallback, UserTheme userTheme, UserEntity user) {
        this.mContext = context;
        this.achievements = achievements;
        this.clickCallback = clickCallback;
        this.userTheme = userTheme;
        this.user = user;
    }

    @Override
    public AchievementAdapter.AchievementViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself, and the parent
        // is still passed so its layout params apply.
        final View view = LayoutInflater.from(mContext).inflate(R.layout.achievement_list_item, parent, false);
        return new AchievementViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AchievementAdapter.AchievementViewHolder holder, final int position) {
      final   AchievementEntity entity = achievements.get(position);
        // getIdentifier turns the entity's stored names into resource ids at runtime and returns 0
        // when no resource has that name; the goal id also serves as the name of the title string.
        int achievement = mContext.getResources().getIdentifier(achievements.get(position).getGoalId(), "string", mContext.getPackageName());
       int flagId = mContext.getResources().getIdentifier(entity.getFinishedIconId(), "drawable", mContext.getPackageName());
     int unFlagid = mContext.getResources().getIdentifier(entity.getNotFinishedIconId(), "drawable", mContext.getPackageName());
        // These colours are read from attributes of the context's theme, so they follow whichever
        // theme is active.
        final int mainActionTextColor  = ThemeUtil.getAttributeColor(mContext, R.attr.mainActionTextColor);
        final int mainActionIconColor  = ThemeUtil.getAttributeColor(mContext, R.attr.mainActionIconColor);
        final int generalIconColor  = ThemeUtil.getAttributeColor(mContext, R.attr.generalIconColor);
        int reword = mContext.getResources().getIdentifier(entity.getGoalReword(), "string", mContext.getPackageName());
        // This is the default reward text; the gdpr_ mobile-only branch and the anonymous branch
        // overwrite it.
        holder.achievementReword.setText(reword);
        // statue ends up true exactly when the entity's mobile status is true, and it drives the
        // done styling of the ordinary branch.
        boolean statue = false;
        if (entity.getMobileStatus() || entity.getMobileStatus()) {
            statue = true;
        }
        // The gdpr_ row picks a stage by suffix. If the backend status is true, "gdpr_2" is used
        // for both title and icon; otherwise, if the mobile status is true, "gdpr_1" is used;
        // otherwise the title is "gdpr_0" with the not-finished icon. Neutral colours are set
        // first, so only the finished stage recolours them.
        if (entity.getGoalId().equals("gdpr_")) {
            holder.achievement.setTextColor(mContext.getResources().getColor(R.color.text_main_color));
            holder.achievementStatus.setColorFilter(generalIconColor);
            if (entity.getBackendStatus() && entity.getBackendStatus()) {
                holder.achievement.setTextColor(mainActionTextColor);
                achievement = mContext.getResources().getIdentifier(entity.getGoalId() + "2", "string", mContext.getPackageName());
                holder.achievementStatus.setImageResource(mContext.getResources().getIdentifier(entity.getGoalId() + "2", "drawable", mContext.getPackageName()));
                holder.achievementStatus.setColorFilter(mainActionIconColor);
              // A finished gdpr_ row reports "DONE" rather than its goal id.
              holder.itemView.setOnClickListener(view -> clickCallback.onAchievementClick("DONE", true));

            } else if (entity.getMobileStatus()) {
                achievement = mContext.getResources().getIdentifier(entity.getGoalId() + "1", "string", mContext.getPackageName());
                holder.achievementStatus.setImageResource(mContext.getResources().getIdentifier(entity.getGoalId() + "1", "drawable", mContext.getPackageName()));
                holder.itemView.setOnClickListener(view -> clickCallback.onAchievementClick(entity.getGoalId(), false));
                // The mobile-only stage also swaps the reward text for the reward name plus "_1".
                holder.achievementReword.setText(mContext.getResources().getIdentifier(entity.getGoalReword()+"_1", "string", mContext.getPackageName()));
            } else {
                achievement = mContext.getResources().getIdentifier(achievements.get(position).getGoalId() + "0", "string", mContext.getPackageName());
                holder.achievementStatus.setImageResource(unFlagid);
                holder.itemView.setOnClickListener(view -> clickCallback.onAchievementClick(entity.getGoalId(), false));
            }
            holder.achievement.setText(achievement);
        }
        // Every row takes this branch except a "confirmed" goal that is not done and belongs to an
        // anonymous user. gdpr_ rows are handled only by the branch above.
        else if (!entity.getGoalId().equals("confirmed") || statue != false || user.isAnonymousUser() != true) {
            holder.achievement.setText(achievement);
            // Ordinary rows always show the finished icon; whether the goal is done shows only in
            // the tint and text colour below.
            holder.achievementStatus.setImageResource(flagId);
            if (statue) {
                holder.achievementStatus.setColorFilter(mainActionIconColor);
                holder.achievement.setTextColor(mainActionTextColor);
                holder.itemView.setOnClickListener(view -> clickCallback.onAchievementClick(entity.getGoalId(), true));
            } else {
                holder.achievementStatus.setColorFilter(generalIconColor);
                holder.achievement.setTextColor(mContext.getResources().getColor(R.color.text_main_color));
                holder.itemView.setOnClickListener(view -> clickCallback.onAchievementClick(entity.getGoalId(), false));
            }
        }
        else{
            // Anonymous users see the "confirmed" goal with title and reward names suffixed by
            // "_anonymous", neutral colours and the not-finished icon.
            int confirmed = mContext.getResources().getIdentifier(entity.getGoalId() + "_anonymous", "string", mContext.getPackageName());
            holder.achievementReword.setText(mContext.getResources().getIdentifier(entity.getGoalReword()+"_anonymous", "string", mContext.getPackageName()));
            holder.achievement.setText(confirmed);
            holder.achievementStatus.setColorFilter(generalIconColor);
            holder.achievement.setTextColor(mContext.getResources().getColor(R.color.text_main_color));
            holder.achievementStatus.setImageResource(unFlagid);
            holder.itemView.setOnClickListener(view -> clickCallback.onAchievementClick(entity.getGoalId(), false));
        }
    }

    @Override
    public int getItemCount() {
        return achievements.size();
    }

    /**
     * Holds the title, reward and status icon views of one row, so binding does not search the
     * layout again.
     */
    public static class AchievementViewHolder extends RecyclerView.ViewHolder {
        TextView achievement;
        TextView achievementReword;
        ImageView achievementStatus;

        public AchievementViewHolder(View view) {
            super(view);
            achievement = view.findViewById(R.id.tv_achievement_title);
            achievementReword = view.findViewById(R.id.achievementReword);
            achievementStatus = view.findViewById(R.id.image_flag);
        }
    }

}
