/*
 * Shows books in a RecyclerView where position 0 is drawn as a larger header (title, plural
 * subtitle, HTML description, cover, flag, publisher logo) and every other position as a compact
 * grid cell. The header is the list's first BookEntity, not an extra entry. getItemViewType uses
 * isHeader to choose the layout in onCreateViewHolder, and onBindViewHolder casts the holder on
 * the same position test, so the two must agree. A click on any item hides the soft keyboard and
 * asks MarketActivity to open the details for that book's id.
 */
package de.obviza.sync2.ui.market.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.db.shop.entity.BookEntity;
import de.obviza.sync2.ui.market.MarketActivity;
import de.obviza.sync2.ui.shop.ImageLoader;
import de.obviza.util.FlagUtil;
import de.obviza.util.ImageUtils;

import java.util.List;

public class BookGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<BookEntity> mBooks;
    private final MarketActivity mContext;
    private ImageLoader imageLoader;
    /**
     * View-type codes returned by getItemViewType and checked in onCreateViewHolder.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    /**
     * Chooses whether the header subtitle counts the Austrian active sum or the default one.
     */
    private boolean isAustrianShop;

    public BookGridAdapter(MarketActivity context, List<BookEntity> books, boolean isAustrianShop) {
        mContext = context;
        mBooks = books;
        imageLoader = new ImageLoader();
        this.isAustrianShop = isAustrianShop;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == TYPE_HEADER) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.sync2_header_popular_marker, parent, false);

            vh = new ViewHolderHeader(v);
        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.market_books_grid_item, parent, false);

            vh = new ViewHolder(v);
        }

        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // The cast is valid because getItemViewType reports the header type for position 0 and for
        // no other position.
        if (position == 0) {
            ViewHolderHeader headerHolder = (ViewHolderHeader) holder;
            headerHolder.mBookGroupTitle.setText(mBooks.get(position).getBookName());


            // A null description is shown as empty text.
            if (mBooks.get(position).getBookDescription() != null) {
                headerHolder.mBookGroupDescription.setText(Html.fromHtml(mBooks.get(position).getBookDescription()));
            } else {
                headerHolder.mBookGroupDescription.setText("");
            }
            imageLoader.displayImage(mBooks.get(position).getBookImageId(), headerHolder.mBookGroupImage);

            headerHolder.mBookFlag.setImageResource(FlagUtil.getFlagDrawableId(mContext, mBooks.get(position).getSecondaryLang(), false));

            // The publisher logo is read from assets by owner, e.g. owner "x" loads
            // "publisher/logo-x.png".
            Bitmap bitmap = ImageUtils.getBitmapFromAsset("publisher/logo-" + mBooks.get(position).getOwner() + ".png", mContext);
            headerHolder.mPublisherLogo.setImageBitmap(bitmap);

            // A null count for the selected shop leaves activeSum at 0. The header then shows the
            // zero plural form.
            int activeSum = 0;
            if (isAustrianShop) {
                if (mBooks.get(position).getActiveSumAT() != null) {
                    activeSum = mBooks.get(position).getActiveSumAT();
                }
            } else {
                if (mBooks.get(position).getActiveSum() != null) {
                    activeSum = mBooks.get(position).getActiveSum();
                }
            }

            // activeSum is passed twice: once to pick the plural form and once as the number
            // inserted into it.
            headerHolder.mBookGroupSubTitle.setText(
                    mContext.getResources().getQuantityString(R.plurals.book_subtitle, activeSum, activeSum));


        } else {
            final ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.mBookGroupTitle.setText(mBooks.get(position).getBookName());


            imageLoader.displayImage(mBooks.get(position).getBookImageId(), viewHolder.mBookGroupImage);

            viewHolder.mBookFlag.setImageResource(FlagUtil.getFlagDrawableId(mContext, mBooks.get(position).getSecondaryLang(), false));

            Bitmap bitmap = ImageUtils.getBitmapFromAsset("publisher/logo-" + mBooks.get(position).getOwner() + ".png", mContext);
            viewHolder.mPublisherLogo.setImageBitmap(bitmap);

        }

        // The handler uses the position captured at bind time to find the book to open.
        holder.itemView.setOnClickListener(view -> {
            // getCurrentFocus may return null when nothing has focus. The catch swallows that and
            // any other failure, so the details screen still opens.
            try {
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mContext.getCurrentFocus().getWindowToken(), 0);
            } catch (Exception e) {

            }


            mContext.openDetailsFragment(mBooks.get(position).getId());
        });

    }


    @Override
    public int getItemCount() {
        return mBooks.size();
    }

    public int getItemViewType(int position) {
        if (isHeader(position)) {
            return TYPE_HEADER;
        }
        return TYPE_ITEM;
    }

    /**
     * Only the first position is a header. An empty list has no header and no items.
     */
    public boolean isHeader(int position) {
        return position == 0;
    }

    /**
     * Grid cell holder, with only the title, cover, flag and publisher logo.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mBookGroupTitle;
        public ImageView mBookGroupImage, mBookFlag, mPublisherLogo;

        public ViewHolder(View v) {
            super(v);
            mBookGroupTitle = v.findViewById(R.id.book_group_title);
            mBookGroupImage = v.findViewById(R.id.book_group_image);
            mBookFlag = v.findViewById(R.id.book_group_flag);
            mPublisherLogo = v.findViewById(R.id.book_group_publisher_icon);


        }
    }

    /**
     * Header holder, which adds the subtitle and description views to those of a grid cell.
     */
    public static class ViewHolderHeader extends RecyclerView.ViewHolder {
        public TextView mBookGroupTitle, mBookGroupSubTitle, mBookGroupDescription;
        public ImageView mBookGroupImage, mBookFlag, mPublisherLogo;

        public ViewHolderHeader(View v) {
            super(v);
            mBookGroupTitle = v.findViewById(R.id.book_group_title);
            mBookGroupSubTitle = v.findViewById(R.id.book_group_sub_title);
            mBookGroupDescription = v.findViewById(R.id.book_group_description);
            mBookGroupImage = v.findViewById(R.id.book_group_image);
            mBookFlag = v.findViewById(R.id.book_group_flag);
            mPublisherLogo = v.findViewById(R.id.book_group_publisher_icon);
        }
    }
}
