/*
 * Shows a grid of shop filter choices for the market screen, where the filter type is a loader
 * resource id that marks the grid as publisher, language or location. Each cell shows a filter's
 * name and optional image and is highlighted when its id matches any value in the hosting
 * activity's current filter. Tapping a cell passes its id to the activity's onFilterSelected in
 * the argument slot for this grid's type, then replaces the market container with a new
 * MarketListFragment. The selection state is read from the activity on every bind.
 */
package de.obviza.sync2.ui.market.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.db.shop.entity.IShopFilter;
import de.obviza.sync2.ui.market.MarketActivity;
import de.obviza.sync2.ui.market.fragments.MarketListFragment;

import java.util.List;

public class FilterGridAdapter extends RecyclerView.Adapter<FilterGridAdapter.ViewHolder>
{
    /**
     * Holds one of filter_publisher_loader, filter_language_loader or filter_location_loader. It
     * decides the image scaling and which argument of onFilterSelected receives the tapped id.
     */
    private int mFilterType;

    private final List<IShopFilter> mFilters;
    private final MarketActivity mContext;

    public FilterGridAdapter(MarketActivity context, List<IShopFilter> filters, int filterType)
    {
        mContext = context;
        mFilters = filters;
        mFilterType = filterType;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        public TextView mFilterName;
        public ImageView mFilterImage;
        public ImageView checkedIcon;

        public ViewHolder(@NonNull View itemView)
        {
            super(itemView);
            mFilterName = (TextView) itemView.findViewById(R.id.filter_name);
            mFilterImage = (ImageView) itemView.findViewById(R.id.filter_image);
            checkedIcon = (ImageView) itemView.findViewById(R.id.filter_checked);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View gridView = LayoutInflater.from(mContext).inflate(R.layout.market_filter_grid_item, parent, false);
        return new ViewHolder(gridView);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position)
    {
        holder.mFilterName.setText(mFilters.get(position).getName());
        // Publisher images are stretched to fill the image view. Other types keep the scale type
        // set in the layout.
        if (R.id.filter_publisher_loader == mFilterType)
        {
            holder.mFilterImage.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        // A filter without a drawable hides the image view with GONE, so the name takes the whole
        // cell.
        if (mFilters.get(position).getImageDrawable() == null)
        {
            holder.mFilterImage.setVisibility(View.GONE);
        }
        else
        {
            holder.mFilterImage.setImageDrawable(mFilters.get(position).getImageDrawable());
            holder.mFilterImage.setVisibility(View.VISIBLE);
        }

        // A cell counts as checked if its id equals any of the three current filter values, not
        // only the one for this grid's type.
        if (TextUtils.equals(mContext.getFilter().getLanguage(), mFilters.get(position).getId()) ||
            TextUtils.equals(mContext.getFilter().getPublisher(), mFilters.get(position).getId()) ||
            TextUtils.equals(mContext.getFilter().getLocation(), mFilters.get(position).getId()))
        {
            holder.itemView.setBackgroundResource(R.drawable.filter_border);
            holder.checkedIcon.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.itemView.setBackgroundResource(R.color.main_background);
            holder.checkedIcon.setVisibility(View.INVISIBLE);
        }

        holder.itemView.setOnClickListener(v ->
        {
            // The transaction is begun before the switch and committed after it. An unmatched type
            // therefore still replaces the container with a new MarketListFragment, while sending
            // no filter change.
            FragmentTransaction fragmentTransaction = mContext.getSupportFragmentManager().beginTransaction();
            switch (mFilterType) {
                case R.id.filter_publisher_loader:
                    // The arguments are (language, publisher, location). Only the slot for this
                    // grid's type gets the id; the other two are null.
                    mContext.onFilterSelected(null, mFilters.get(position).getId(), null);
                    break;
                case R.id.filter_language_loader:
                    mContext.onFilterSelected(mFilters.get(position).getId(), null, null);
                    break;
                case R.id.filter_location_loader:
                    mContext.onFilterSelected(null, null, mFilters.get(position).getId());
                    break;
                default:
                    break;
            }
            fragmentTransaction.replace(R.id.market_container, new MarketListFragment(), MarketListFragment.TAG);
            fragmentTransaction.commit();
        });
    }

    @Override
    public int getItemCount()
    {
        // The count follows the size of the list passed in, which is held by reference rather than
        // copied here.
        return mFilters.size();
    }

    @Override
    public long getItemId(int position)
    {
        return super.getItemId(position);
    }
}
