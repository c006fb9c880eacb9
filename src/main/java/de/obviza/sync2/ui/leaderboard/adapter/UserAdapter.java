/*
 * Shows the user leaderboard in a RecyclerView. Each row is a header with rank, name, score and
 * avatar over an ExpandableLayout panel of statistics, and at most one row is expanded, tracked by
 * the adapter position selectedItem or UNSELECTED. bind fills numbers through one shared formatter
 * and draws a fallback name from the leaderboard_names array when a real name may not be shown. It
 * also highlights the row whose user id equals userId and loads avatars through a shared
 * ImageLoader. A header click collapses the previously expanded row, if visible, and expands the
 * clicked one, with an arrow icon showing the state.
 */
package de.obviza.sync2.ui.leaderboard.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.ui.leaderboard.model.UserBoardStatistic;
import de.obviza.sync2.ui.shop.ImageLoader;
import de.obviza.sync2.util.theme.ThemeUtil;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import net.cachapa.expandablelayout.ExpandableLayout;

public class UserAdapter extends RecyclerView.Adapter<UserAdapter.ViewHolder> {

    private Context context;
    /**
     * Rows in display order; addItems may replace it, and getItemCount sets it to an empty list
     * when it is null.
     */
    private List<UserBoardStatistic> boardList;

    private NumberFormat numberFormat;
    private RecyclerView recyclerView;
    private String userId;
    private String currentUserName;
    /**
     * Fallback names, read once from resources and used whenever a real name may not be shown.
     */
    private List<String> names;
    private ImageLoader imageLoader;

    public UserAdapter(Context context, List<UserBoardStatistic> boardList, RecyclerView recyclerView, String userId , String currentUserName) {
        this.context = context;
        this.boardList = boardList;
        this.recyclerView = recyclerView;
        this.userId = userId;
        names = Arrays.asList(context.getResources().getStringArray(R.array.leaderboard_names));
        this.currentUserName = currentUserName;
        // Groups by thousands, and bind swaps commas for dots, so with a comma separator 15000
        // becomes 15,000 and then 15.000.
        numberFormat = new DecimalFormat("#,###,###");
        imageLoader = new ImageLoader();
    }

    /**
     * add true replaces the list; add false appends a page and ignores a null one. An empty
     * current list is replaced by the given list object itself. Neither this nor clearData resets
     * selectedItem, and addItems notifies no change.
     */
    public void addItems(List<UserBoardStatistic> boardList, boolean add) {
        if (add) {
            this.boardList = boardList;
        } else {
            if (boardList != null) {
                if (this.boardList.isEmpty())
                    this.boardList = boardList;
                else
                    this.boardList.addAll(boardList);
            }
        }
    }

    public void clearData() {
        boardList.clear();
        notifyDataSetChanged();
    }

    /**
     * Adapter position of the expanded row, or UNSELECTED; only onClick changes it.
     */
    private int selectedItem = UNSELECTED;

    private static final int UNSELECTED = -1;

    @Override
    public UserAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.leaderboard_user_list_item, parent, false);
        return new UserAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(UserAdapter.ViewHolder holder, int position) {
        holder.bind(boardList.get(position));
    }

    @Override
    public int getItemCount() {
        if (boardList == null) {
            boardList = new ArrayList<>();
        }
        return boardList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, ExpandableLayout.OnExpansionUpdateListener {

        private TextView userPosition;
        private TextView userName;
        private TextView userScore;
        private TextView cardsPracticed;
        private TextView cardsTestPracticed;
        private TextView activatedCards;
        private TextView typedLetters;
        private View leaderBoardItemHeader;
        private ExpandableLayout expandableInfo;
        private ImageView expandButton;
        private ImageView userAvatar;

        public ViewHolder(View v) {
            super(v);
            leaderBoardItemHeader = v.findViewById(R.id.selectSchoolItem);
            userPosition = v.findViewById(R.id.userPosition);
            userName = v.findViewById(R.id.userName);
            userScore = v.findViewById(R.id.userScore);
            cardsPracticed = v.findViewById(R.id.cardsPracticed);
            cardsTestPracticed = v.findViewById(R.id.cardsTestPracticed);
            activatedCards = v.findViewById(R.id.activatedCards);
            typedLetters = v.findViewById(R.id.typedLetters);
            expandButton = v.findViewById(R.id.expandButton);
            expandableInfo = v.findViewById(R.id.expandableInfo);
            userAvatar = v.findViewById(R.id.userAvatar);

            leaderBoardItemHeader.setOnClickListener(this);
            expandableInfo.setInterpolator(new OvershootInterpolator());
            expandableInfo.setOnExpansionUpdateListener(this);
        }

        public void bind(UserBoardStatistic prefs) {
            final int position = getAdapterPosition();

            final boolean isSelected = position == selectedItem;

            // getPosition is zero-based, so 1233 shows as rank 1.234 after the comma-to-dot swap.
            userPosition.setText(numberFormat.format(prefs.getPosition()+1).replaceAll(",","."));
            userScore.setText(numberFormat.format(prefs.getPoints()).replaceAll(",","."));
            cardsPracticed.setText(numberFormat.format(prefs.getLearnedCards()).replaceAll(",","."));
            cardsTestPracticed.setText(numberFormat.format(prefs.getLearnedCardsForTest()).replaceAll(",","."));
            activatedCards.setText(numberFormat.format(prefs.getActivatedCards()).replaceAll(",","."));
            // Set without animation so a recycled view matches its new position at once. The arrow
            // points up when expanded and down otherwise.
            expandableInfo.setExpanded(isSelected, false);
            if (expandableInfo.isExpanded()) {
                expandButton.setImageResource(R.drawable.ic_baseline_keyboard_arrow_up);
            } else {
                expandButton.setImageResource(R.drawable.ic_baseline_keyboard_arrow_down);
            }

            // The user's name is shown only when they allow it and have one. Otherwise a random
            // fallback is picked anew on every bind, so a row may show a different name after
            // rebinding. nextInt needs at least one fallback name, because a bound of zero
            // throws.
            if (prefs.isUseFirstName() && !TextUtils.isEmpty(prefs.getUserName())){
                userName.setText(prefs.getUserName());
            }else{
                int index = new Random().nextInt(names.size());
                userName.setText(names.get(index));
            }
            // The signed-in user's row is highlighted in the action colour. Its name comes from
            // currentUserName instead of the row data if the row allows first names; otherwise a
            // second random fallback replaces the first. Other rows are reset to the normal
            // colour, since views are recycled.
            if (TextUtils.equals(userId, prefs.getUserId())) {
                userPosition.setTextColor(ThemeUtil.getAttributeColor(context, R.attr.mainActionTextColor));
                userName.setTextColor(ThemeUtil.getAttributeColor(context, R.attr.mainActionTextColor));
                userScore.setTextColor(ThemeUtil.getAttributeColor(context, R.attr.mainActionTextColor));
                if (prefs.isUseFirstName() && !TextUtils.isEmpty(currentUserName)){
                    userName.setText(currentUserName);
                }else{
                    int index = new Random().nextInt(names.size());
                    userName.setText(names.get(index));
                }
            } else {
                userPosition.setTextColor(ThemeUtil.getAttributeColor(context, R.attr.mainTextColor));
                userName.setTextColor(ThemeUtil.getAttributeColor(context, R.attr.mainTextColor));
                userScore.setTextColor(ThemeUtil.getAttributeColor(context, R.attr.mainTextColor));
            }

            // An empty or null image key shows the default avatar, which also replaces any avatar
            // left in a recycled view.
            if (!TextUtils.isEmpty(prefs.getAvatarImage())){
                imageLoader.displayAvatar(prefs.getAvatarImage(), userAvatar);
            }else{
                userAvatar.setImageResource(R.drawable.avatar_default);
            }
        }

        /**
         * Collapses the previously expanded row if it is on screen and points its arrow down. When
         * the clicked row was the expanded one, that holder is this one, so the click only
         * collapses; otherwise this row expands. No row is notified here, so an off-screen old row
         * is collapsed when next bound, from the updated selectedItem.
         */
        @Override
        public void onClick(View v) {
            UserAdapter.ViewHolder holder = (UserAdapter.ViewHolder) recyclerView.findViewHolderForAdapterPosition(selectedItem);
            if (holder != null) {
                holder.expandableInfo.collapse();
                holder.expandButton.setImageResource(R.drawable.ic_baseline_keyboard_arrow_down);
            }
            int position = getAdapterPosition();
            if (position == selectedItem) {
                expandButton.setImageResource(R.drawable.ic_baseline_keyboard_arrow_down);
                selectedItem = UNSELECTED;
            } else {
                expandableInfo.expand();
                expandButton.setImageResource(R.drawable.ic_baseline_keyboard_arrow_up);
                selectedItem = position;
            }
        }

        @Override
        public void onExpansionUpdate(float expansionFraction, int state) {
            // Scrolls only while expanding, so an opened row's panel is brought into view;
            // collapsing leaves the list in place.
            if (state == ExpandableLayout.State.EXPANDING) {
                recyclerView.smoothScrollToPosition(getAdapterPosition());
            }
        }
    }
}
