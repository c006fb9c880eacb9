/*
 * Lists school search results in one of two modes chosen by isMine: picking the user's own school,
 * or toggling favorites. A row click only forwards the school id, row position, an action ("add"
 * or "delete") and a target ("main" or "favorit") to the OnSelectSchoolListener. Nothing changes
 * until the caller reports back through markAsmine or markAsFavorte, which update the model and
 * rebind rows. bind records in positionOfMineSchool the row of the own school, so markAsmine can
 * clear the old mark, and setData resets that record.
 */
package de.obviza.sync2.ui.leaderboard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.ui.leaderboard.OnSelectSchoolListener;
import de.obviza.sync2.ui.leaderboard.model.School;
import de.obviza.sync2.util.theme.ThemeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class SearchSchoolAdapter extends RecyclerView.Adapter<SearchSchoolAdapter.ViewHolder> {

    private Context context;
    private List<School> schools;

    /**
     * Row of the school marked as own, or -1. It is set only when such a row is bound in
     * own-school mode, so an own school not yet scrolled into view is not known here.
     */
    private int positionOfMineSchool = -1;
    private boolean isMine;
    private OnSelectSchoolListener selectSchoolListener;


    public SearchSchoolAdapter(Context context, List<School> schools, OnSelectSchoolListener selectSchoolListener, boolean isMine) {
        this.context = context;
        this.schools = schools;
        this.selectSchoolListener = selectSchoolListener;
        this.isMine = isMine;
    }

    public void setData(List<School> schools) {
        this.schools = schools;
        positionOfMineSchool = -1;
        notifyDataSetChanged();
    }

    /**
     * Rebinds every row, because icons, colours and click actions all depend on the mode.
     */
    public void updateFilter(boolean isMine){
        this.isMine = isMine;
        notifyDataSetChanged();
    }

    @Override
    public SearchSchoolAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.search_school_list_item, parent, false);
        return new SearchSchoolAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(SearchSchoolAdapter.ViewHolder holder, int position) {
        holder.bind(schools.get(position));
    }

    @Override
    public int getItemCount() {
        if (schools == null) {
            schools = new ArrayList<>();
        }
        return schools.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private View selectSchoolItem;
        private TextView schoolName;
        private TextView schoolAdress;
        private ImageView likedStatus;

        public ViewHolder(View v) {
            super(v);
            selectSchoolItem = v.findViewById(R.id.selectSchoolItem);
            schoolName = v.findViewById(R.id.schoolName);
            schoolAdress = v.findViewById(R.id.schoolAdress);
            likedStatus = v.findViewById(R.id.likedStatus);
        }

        public void bind(School school) {
            int position = getAdapterPosition();

            int mainTextColor = ThemeUtil.getAttributeColor(context, R.attr.mainActionTextColor);
            int schoolUnLike = ThemeUtil.getAttributeColor(context, R.attr.generalIconColor);
            int schoolNameTextColor = ThemeUtil.getAttributeColor(context, R.attr.mainTextColor);

            // The name must not be null, as it is trimmed without a check.
            schoolName.setText(school.getName().trim());
            // Every part is included, with missing ones as empty strings: region R, street S 1,
            // zip 12345 and city C give "R - S 1, 12345 C".
            String address = Objects.toString(school.getCountryRegionName(), "") + " - " + Objects.toString(school.getStreet(), "") + ", " + Objects.toString(school.getZip(), "") + " " + Objects.toString(school.getCity(), "");
            schoolAdress.setText(address.trim());
            if (isMine && school.isMine()) {
                positionOfMineSchool = position;
            }
            // Own-school mode always sends add to main, even for the school already marked.
            // Favorite mode sends delete or add depending on the flag at bind time. The position
            // sent is the one read at bind.
            selectSchoolItem.setOnClickListener(v -> {
                if (isMine) {
                    selectSchoolListener.updateSchool(school.getId(), position, "add", "main", school.getName().trim());
                } else {
                    if (school.isFavorite())
                        selectSchoolListener.updateSchool(school.getId(), position, "delete", "favorit", school.getName().trim());
                    else
                        selectSchoolListener.updateSchool(school.getId(), position, "add", "favorit", school.getName().trim());
                }
            });
            // In each mode the chosen item, own school or favorite, gets the filled icon and the
            // action colour; the rest get the outline icon and the normal colours.
            if (isMine) {
                if (school.isMine()) {
                    likedStatus.setImageResource(R.drawable.ic_icon_my_school_set);
                    selectItem(mainTextColor);
                } else {
                    likedStatus.setImageResource(R.drawable.ic_icon_my_school);
                    unselectItem(schoolUnLike, schoolNameTextColor);
                }
            } else {
                if (school.isFavorite()) {
                    likedStatus.setImageResource(R.drawable.ic_icon_star_favourit_set);
                    selectItem(mainTextColor);
                } else {
                    likedStatus.setImageResource(R.drawable.ic_icon_star_favourit);
                    likedStatus.setColorFilter(schoolUnLike);
                    schoolName.setTextColor(schoolNameTextColor);
                }
            }
        }

        private void unselectItem(int schoolUnLike, int schoolNameTextColor) {
            likedStatus.setColorFilter(schoolUnLike);
            schoolName.setTextColor(schoolNameTextColor);
        }

        private void selectItem(int mainTextColor) {
            likedStatus.setColorFilter(mainTextColor);
            schoolName.setTextColor(mainTextColor);
        }
    }

    /**
     * Moves the own mark. A recorded old row is cleared and rebound, and only then is the record
     * moved to schoolPosition; with no record, bind fills it later. -1 means no own school and
     * refreshes all rows. With row 3 recorded, a call with 7 clears row 3, records 7 and marks row
     * 7.
     */
    public void markAsmine(int schoolPosition) {
        if (positionOfMineSchool >= 0) {
            schools.get(positionOfMineSchool).setMine(false);
            notifyItemChanged(positionOfMineSchool);
            positionOfMineSchool = schoolPosition;
        }
        if (schoolPosition == -1) {
            notifyDataSetChanged();
        } else {
            schools.get(schoolPosition).setMine(true);
            notifyItemChanged(schoolPosition);
        }
    }

    /**
     * Stores the new favorite flag and rebinds that row so its star and colours follow.
     */
    public void markAsFavorte(int position, boolean favorite) {
        schools.get(position).setFavorite(favorite);
        notifyItemChanged(position);
    }

}
