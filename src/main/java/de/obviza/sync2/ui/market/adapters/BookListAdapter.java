/*
 * Lists books as rows with title, a pluralised count subtitle, a count badge, cover, flag and HTML
 * description. Tapping a row hides the soft keyboard and has MarketActivity open the book's
 * details by id. Two construction flags shape the counts. isAustrianShop picks which active sum is
 * read. isDeepLink makes the subtitle show the book's total subject count instead of its active
 * sum. The badge always uses the active sum.
 */
package de.obviza.sync2.ui.market.adapters;

import android.content.Context;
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

import java.util.List;

public class BookListAdapter extends RecyclerView.Adapter<BookListAdapter.ViewHolder> {

    private final MarketActivity mContext;
    private final List<BookEntity> mBooks;
    private boolean isDeepLink;
    private ImageLoader imageLoader;
    private boolean isAustrianShop;


    public BookListAdapter(MarketActivity context, List<BookEntity> books, boolean isDeepLink, boolean isAustrianShop) {
        mContext = context;
        mBooks = books;
        imageLoader = new ImageLoader();
        this.isDeepLink = isDeepLink;
        this.isAustrianShop = isAustrianShop;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext)
                .inflate(R.layout.market_books_list_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.mBookGroupTitle.setText(mBooks.get(position).getBookName());
        // Unboxed for getQuantityString in deep-link mode, so it must be non-null there.
        Integer totalSubjectCount = mBooks.get(position).getSubjectsCount();
        // Stays 0 when the selected shop's active sum is null.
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


        if (!isDeepLink) {
            holder.mBookGroupSubTitle.setText(
                    mContext.getResources().getQuantityString(R.plurals.book_subtitle, activeSum, activeSum));
        } else {
            holder.mBookGroupSubTitle.setText(
                    mContext.getResources().getQuantityString(R.plurals.book_subtitle, totalSubjectCount, totalSubjectCount));
        }

        // The badge shows only for more than one active subject. With 1 it is hidden; with 3 it
        // reads "3".
        if (activeSum > 1) {
            holder.subjectCount.setText("" + activeSum);
            holder.subjectCount.setVisibility(View.VISIBLE);
        } else {
            holder.subjectCount.setVisibility(View.GONE);
        }

        imageLoader.displayImage(mBooks.get(position).getBookImageId(), holder.mBookGroupImage);

        // The discipline id picks the flag when present. The secondary language picks it
        // otherwise.
        if (mBooks.get(position).getDisciplineId() != null) {
            holder.mBookFlag.setImageResource(FlagUtil.getFlagDrawableId(mContext, mBooks.get(position).getDisciplineId(), false));
        } else {
            holder.mBookFlag.setImageResource(FlagUtil.getFlagDrawableId(mContext, mBooks.get(position).getSecondaryLang(), false));
        }


        // A null description is cleared so a recycled row does not keep the previous book's text.
        if (mBooks.get(position).getBookDescription() != null) {
            holder.mBookGroupDescription.setText(Html.fromHtml(mBooks.get(position).getBookDescription()));
        } else {
            holder.mBookGroupDescription.setText("");
        }

        // Uses the bind-time position to look up the book id to open.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getCurrentFocus may be null. Any failure hiding the keyboard is ignored so the
                // details still open.
                try {
                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mContext.getCurrentFocus().getWindowToken(), 0);
                } catch (Exception e) {

                }

                mContext.openDetailsFragment(mBooks.get(position).getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mBooks.size();
    }

    /**
     * The flag here uses the book_group_flag_icon id, and subjectCount is the badge view.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView mBookGroupTitle, mBookGroupSubTitle, mBookGroupDescription, subjectCount;
        ImageView mBookGroupImage, mBookFlag;

        public ViewHolder(View v) {
            super(v);
            mBookGroupTitle = v.findViewById(R.id.book_group_title);
            mBookGroupSubTitle = v.findViewById(R.id.book_group_sub_title);
            mBookGroupDescription = v.findViewById(R.id.book_group_description);
            mBookGroupImage = v.findViewById(R.id.book_group_image);
            mBookFlag = v.findViewById(R.id.book_group_flag_icon);
            subjectCount = v.findViewById(R.id.subjectCount);
        }
    }
}
