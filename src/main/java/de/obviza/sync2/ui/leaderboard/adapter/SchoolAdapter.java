/*
 * Shows ranked schools in a RecyclerView. Each row is a header with name, address, rank and points
 * over an ExpandableLayout panel of statistics. At most one row is expanded, tracked as the
 * adapter position selectedItem or UNSELECTED (-1). bind expands a row without animation only when
 * its position matches, and a header click collapses the previous row through the RecyclerView
 * before expanding the clicked one. The star click does not remove a favorite here: it passes the
 * school id and row position to the OnSelectSchoolListener, and markAsFavorite then updates the
 * model and rebinds that row. addItems only swaps or extends the list and sends no change
 * notification.
 */
package de.obviza.sync2.ui.leaderboard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.ui.leaderboard.OnSelectSchoolListener;
import de.obviza.sync2.ui.leaderboard.model.School;
import de.obviza.sync2.util.theme.ThemeUtil;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.cachapa.expandablelayout.ExpandableLayout;

public class SchoolAdapter extends RecyclerView.Adapter<SchoolAdapter.ViewHolder> {

    private Context context;
    private List<School> boardList;

    private NumberFormat numberFormat;
    /**
     * Used to reach the holder of the currently expanded row and to scroll an expanding row into
     * view.
     */
    private RecyclerView recyclerView;
    private String userId;
    private String currentUserName;
    private OnSelectSchoolListener onSelectSchoolListener;

    public SchoolAdapter(Context context, List<School> boardList, RecyclerView recyclerView, String userId, String currentUserName, OnSelectSchoolListener onSelectSchoolListener) {
        this.context = context;
        this.boardList = boardList;
        this.recyclerView = recyclerView;
        this.userId = userId;
        this.currentUserName = currentUserName;
        this.onSelectSchoolListener = onSelectSchoolListener;
        // The pattern groups by thousands with the default locale's grouping separator, and bind
        // then turns commas into dots. Where the separator is a comma, 1234567 becomes 1,234,567
        // and then 1.234.567.
        numberFormat = new DecimalFormat("#,###,###");
    }

    /**
     * With add true, the given list replaces the current one and the selection is cleared, since
     * old positions no longer name the same schools. With add false, a page is appended and the
     * selection kept, and a null page is ignored.
     */
    public void addItems(List<School> boardList, boolean add) {
        if (add) {
            this.boardList = boardList;
            selectedItem = UNSELECTED;
        } else {
            if (boardList != null) {
                // An empty current list is replaced by the given list object itself rather than
                // copied into, so the adapter and the caller then share one list.
                if (this.boardList.isEmpty())
                    this.boardList = boardList;
                else
                    this.boardList.addAll(boardList);
            }
        }
    }

    public void clearData() {
        boardList.clear();
        selectedItem = UNSELECTED;
        notifyDataSetChanged();
    }


    /**
     * Keeps selectedItem on the same school after the shift. Removing the expanded row clears it,
     * and removing an earlier row moves it down by one: with row 5 selected, removing row 2 makes
     * it 4. Removing a later row leaves it unchanged.
     */
    public void removeItem(int position) {
        boardList.remove(position);
        if (position == selectedItem) {
            selectedItem = UNSELECTED;
        } else if (position < selectedItem) {
            selectedItem--;
        }
        notifyDataSetChanged();
    }

    /**
     * Adapter position of the only expanded row, or UNSELECTED when none is. bind reads it, and
     * onClick, addItems, clearData and removeItem change it.
     */
    private int selectedItem = UNSELECTED;

    private static final int UNSELECTED = -1;

    @Override
    public SchoolAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.leaderboard_school_list_item, parent, false);
        return new SchoolAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(SchoolAdapter.ViewHolder holder, int position) {
        holder.bind(boardList.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list is swapped for an empty one here, so the count is zero and later clear or
        // append calls have a list to work on.
        if (boardList == null) {
            boardList = new ArrayList<>();
        }
        return boardList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, ExpandableLayout.OnExpansionUpdateListener {

        private View selectSchoolItem;
        private TextView schoolName;
        private TextView schoolAdress;
        private ImageView likedStatus;
        private TextView schoolPosition;
        private TextView schoolPoints;
        private TextView cardsPracticed;
        private TextView userCount;
        private TextView cardsTestPracticed;
        private TextView activatedCards;
        private TextView typedLetters;
        private View leaderBoardItemHeader;
        private ExpandableLayout expandableInfo;

        public ViewHolder(View v) {
            super(v);
            schoolName = v.findViewById(R.id.schoolName);
            schoolAdress = v.findViewById(R.id.schoolAdress);
            likedStatus = v.findViewById(R.id.likedStatus);
            likedStatus = v.findViewById(R.id.likedStatus);
            schoolPosition = v.findViewById(R.id.schoolPosition);
            schoolPoints = v.findViewById(R.id.schoolPoints);
            cardsPracticed = v.findViewById(R.id.cardsPracticed);
            userCount = v.findViewById(R.id.userCount);
            cardsTestPracticed = v.findViewById(R.id.cardsTestPracticed);
            activatedCards = v.findViewById(R.id.activatedCards);
            typedLetters = v.findViewById(R.id.typedLetters);
            // The clickable header that toggles the panel is the view with id selectSchoolItem.
            leaderBoardItemHeader = v.findViewById(R.id.selectSchoolItem);
            expandableInfo = v.findViewById(R.id.expandableInfo);

            leaderBoardItemHeader.setOnClickListener(this);
            // The overshoot interpolator lets the panel run slightly past its end size and settle
            // back while animating.
            expandableInfo.setInterpolator(new OvershootInterpolator());
            expandableInfo.setOnExpansionUpdateListener(this);
        }

        public void bind(School school) {
            // The position read here is what the star click later reports to the listener, and it
            // decides whether this row is the expanded one.
            final int position = getAdapterPosition();

            final boolean isSelected = position == selectedItem;

            if (school.getName() != null) {
                schoolName.setText(school.getName().trim());
            }
            String address;
            // Without a region name the whole address is left blank, even if street or city exist.
            // Otherwise each missing part becomes an empty string: region R, street null, zip
            // 12345 and city C give "R - , 12345 C".
            if (school.getCountryRegionName() == null) {
                address = "";
            } else {
                address = school.getCountryRegionName() + " - " + Objects.toString(school.getStreet(), "") + ", " + Objects.toString(school.getZip(), "") + " " + Objects.toString(school.getCity(), "");
            }
            schoolAdress.setText(address.trim());
            // The own-school mark wins over favorite and has no click action; only a favorite
            // shows a star, whose click asks the listener to delete the favorite. Each branch sets
            // or clears the click listener, so a recycled view never keeps a listener from an
            // earlier school.
            if (school.isMine()) {
                likedStatus.setImageResource(R.drawable.ic_icon_my_school_set);
                likedStatus.setColorFilter(ThemeUtil.getAttributeColor(context, R.attr.mainActionIconColor));
                likedStatus.setOnClickListener(null);
            } else {
                if (school.isFavorite()) {
                    likedStatus.setImageResource(R.drawable.ic_icon_star_favourit_set);
                    likedStatus.setColorFilter(ThemeUtil.getAttributeColor(context, R.attr.generalIconColor));
                    likedStatus.setOnClickListener(v -> {
                        onSelectSchoolListener.updateSchool(school.getId(), position, "delete", "favorit", school.getName());
                    });
                } else {
                    // Resource id 0 leaves the icon empty for schools that are neither own nor
                    // favorite.
                    likedStatus.setImageResource(0);
                    likedStatus.setOnClickListener(null);
                    likedStatus.setColorFilter(ThemeUtil.getAttributeColor(context, R.attr.generalIconColor));
                }
            }

            schoolPoints.setText(numberFormat.format(school.getPoints()).replaceAll(",", "."));
            // getPosition is zero-based, so the rank shown is one higher: 0 shows as rank 1.
            schoolPosition.setText(context.getResources().getString(R.string.txt_leader_school_position, (school.getPosition() + 1)));
            // Set without animation so a recycled view snaps to the state of its new position; the
            // name colour then follows the panel state.
            expandableInfo.setExpanded(isSelected, false);
            if (expandableInfo.isExpanded()) {
                schoolName.setTextColor(ThemeUtil.getAttributeColor(context, R.attr.mainActionTextColor));
            } else {
                schoolName.setTextColor(ThemeUtil.getAttributeColor(context, R.attr.mainTextColor));
            }
            cardsPracticed.setText(numberFormat.format(school.getLearnedCards()).replaceAll(",", "."));
            cardsTestPracticed.setText(numberFormat.format(school.getLearnedCardsForTest()).replaceAll(",", "."));
            activatedCards.setText(numberFormat.format(school.getActivatedCards()).replaceAll(",", "."));
        }

        /**
         * Toggles the panel. The previously expanded row is collapsed first if it is on screen;
         * when the clicked row was itself expanded, that holder is this one. The old row is
         * notified before selectedItem changes, and its rebind, which RecyclerView runs later
         * during layout, reads the new value, so an off-screen old row also comes back collapsed.
         */
        @Override
        public void onClick(View v) {
            SchoolAdapter.ViewHolder holder = (SchoolAdapter.ViewHolder) recyclerView.findViewHolderForAdapterPosition(selectedItem);
            if (holder != null) {
                holder.expandableInfo.collapse();
            }
            int position = getAdapterPosition();
            if (position == selectedItem) {
                schoolName.setTextColor(ThemeUtil.getAttributeColor(context, R.attr.mainTextColor));
                notifyItemChanged(selectedItem);
                selectedItem = UNSELECTED;
            } else {
                expandableInfo.expand();
                schoolName.setTextColor(ThemeUtil.getAttributeColor(context, R.attr.mainActionTextColor));
                notifyItemChanged(selectedItem);
                selectedItem = position;
            }
        }

        @Override
        public void onExpansionUpdate(float expansionFraction, int state) {
            // Only the expanding state scrolls, so opening a row near the bottom brings its panel
            // into view while collapsing leaves the list where it is.
            if (state == ExpandableLayout.State.EXPANDING) {
                recyclerView.smoothScrollToPosition(getAdapterPosition());
            }
        }
    }


    /**
     * Updates the stored favorite flag and rebinds that row so its star appears or disappears;
     * position must be a current index into the list.
     */
    public void markAsFavorite(int position, boolean isFavorite) {
        boardList.get(position).setFavorite(isFavorite);
        notifyItemChanged(position);
    }
}
