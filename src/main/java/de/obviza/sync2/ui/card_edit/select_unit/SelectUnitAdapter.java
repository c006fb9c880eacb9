/*
 * Shows unit rows in a RecyclerView, each with the unit's name. A tap on a row sends the unit id
 * to OnUnitClick. Rows the current user may change also show a more-options icon; the icon opens a
 * popup menu whose edit and remove items go to OnMenuItemClickListener. The list starts empty and
 * setUnits replaces it whole and redraws every row. The user id given at construction decides
 * which rows get the icon.
 */
package de.obviza.sync2.ui.card_edit.select_unit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.db.content.entity.UnitEntity;

import java.util.ArrayList;
import java.util.List;

public class SelectUnitAdapter extends RecyclerView.Adapter<SelectUnitAdapter.ViewHolder> {
    private Context mContext;
    /**
     * Holds the list reference passed to setUnits, not a copy; it must not be null, since
     * getItemCount calls size on it.
     */
    private List<UnitEntity> units;
    /**
     * Compared against each unit's owner id to decide whether the row's menu icon appears.
     */
    private String userId;
    private OnMenuItemClickListener menuItemClickListener;
    private OnUnitClick mOnUnitClick;

    public SelectUnitAdapter(Context context, String userId, OnMenuItemClickListener onMenuItemClickListener, OnUnitClick onUnitClick) {
        mContext = context;
        this.userId = userId;
        menuItemClickListener = onMenuItemClickListener;
        mOnUnitClick = onUnitClick;
        units = new ArrayList<>();
    }

    /**
     * Replaces all rows at once. notifyDataSetChanged rebinds every visible holder, so no per-item
     * change tracking is needed.
     */
    public void setUnits(List<UnitEntity> unitList) {
        this.units = unitList;
        notifyDataSetChanged();
    }

    @Override
    public SelectUnitAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing the parent
        // still lets the row take the parent's layout params.
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.sync2_item_select_unit, parent, false));
    }

    @Override
    public void onBindViewHolder(SelectUnitAdapter.ViewHolder holder, int position) {

        UnitEntity unit = units.get(position);

        holder.mUnitName.setText(unit.getName());

        String creatorId = unit.getOwnerId();
        String id = unit.getId();
        // Only units owned by the current user that are not default units ("0000-" prefix) can be edited or removed
        if (id != null && !id.startsWith("0000-") && userId.equals(creatorId)) {
            holder.menuImageView.setVisibility(View.VISIBLE);
            // The listener is set again on every bind because holders are recycled and the
            // captured id must match the row now shown.
            holder.menuImageView.setOnClickListener(v -> showContextMenu(holder.menuImageView, id));
        } else {
            // The old listener may stay on a recycled view, but a GONE view cannot be tapped.
            holder.menuImageView.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(view -> {
            // The id passed here may be null if the entity has none, since this listener is set
            // without the id check above.
            mOnUnitClick.onUnitClick(id);
        });
    }

    /**
     * A new popup is built on each tap and anchored to the row's icon, so it opens beside that
     * row.
     */
    private void showContextMenu(View view, String unitId) {
        PopupMenu popup = new PopupMenu(mContext, view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.library_management_context, popup.getMenu());
        popup.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.menu_edit) {
                menuItemClickListener.onEditUnitClick(unitId);
            } else if (item.getItemId() == R.id.menu_remove) {
                menuItemClickListener.onDeleteUnitClick(unitId);
            }
            // Returns true for any item, which marks the click as handled.
            return true;
        });
        popup.show();
    }

    @Override
    public int getItemCount() {
        return units.size();
    }

    public interface OnMenuItemClickListener {
        void onEditUnitClick(String unitId);
        void onDeleteUnitClick(String unitId);
    }

    /**
     * Looks up the name and icon views once per holder so binds avoid repeated findViewById calls.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView mUnitName;
        ImageView menuImageView;

        public ViewHolder(View itemView) {
            super(itemView);
            mUnitName = (TextView) itemView.findViewById(R.id.tv_unit_name);
            menuImageView = itemView.findViewById(R.id.iv_more_options);
        }
    }
}
