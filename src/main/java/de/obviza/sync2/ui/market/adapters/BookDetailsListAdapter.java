/*
 * Renders each ShopSubjectEntity as a books_detail_item row with a name, cover, price on the buy
 * button, a test button and an offer button, and forwards every click to the IMarketCallbacks
 * passed in. onBindViewHolder sets the buttons through a chain of checks, and later checks
 * overwrite earlier ones. The deep-link, onboarding or free-article setup runs first, then the
 * free gold article offer, then coming soon, and strict mode comes last. The constructor fixes all
 * mode flags for the adapter's lifetime. Click handlers read the subject through
 * getAdapterPosition when the click happens, not through the position captured at bind time.
 */
package de.obviza.sync2.ui.market.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.db.shop.entity.ShopSubjectEntity;
import de.obviza.sync2.ui.market.IMarketCallbacks;
import de.obviza.sync2.ui.shop.ImageLoader;
import de.obviza.sync2.util.event.AmplitudeEventHelper;
import de.obviza.sync2.util.event.FirebaseEventHelper;
import de.obviza.sync2.util.theme.ThemeUtil;
import de.obviza.util.SharedPreferencesUtils;

import java.util.List;

public class BookDetailsListAdapter extends RecyclerView.Adapter<BookDetailsListAdapter.ViewHolder> {

    private List<ShopSubjectEntity> mSubjects;
    private final Context mContext;
    private final IMarketCallbacks mMarketCallbacks;
    boolean isOnboarding;
    boolean hasFreeGoldArticle;
    boolean isInStrictMode;
    /**
     * Read only in deep-link mode with linkType 203, where equals is called on it, so it must be
     * non-null in that case.
     */
    private String inAppId;
    private boolean isDeepLink;

    /**
     * Only 202 and 203 are handled. With any other value in deep-link mode, the offer button gets
     * no listener from that switch.
     */
    private int linkType;

    /**
     * Keeps a reference to the given list, so getItemCount and every click handler see later
     * changes to it. isFromDeppLink is stored as isDeepLink.
     */
    public BookDetailsListAdapter(Context context, IMarketCallbacks callbacks, List<ShopSubjectEntity> subjects, boolean isOnboarding, String inAppId, boolean isFromDeppLink, int linkType, boolean hasFreeGoldArticle, boolean isInStrictMode) {
        mContext = context;
        mMarketCallbacks = callbacks;
        mSubjects = subjects;
        this.isOnboarding = isOnboarding;
        isDeepLink = isFromDeppLink;
        this.inAppId = inAppId;
        this.linkType = linkType;
        this.hasFreeGoldArticle = hasFreeGoldArticle;
        this.isInStrictMode = isInStrictMode;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View subjectView = LayoutInflater.from(mContext).inflate(R.layout.books_detail_item, parent, false);
        return new ViewHolder(subjectView);
    }

    @Override
    public int getItemCount() {
        return mSubjects.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ShopSubjectEntity subject = mSubjects.get(position);
        holder.mBookName.setText(subject.getShortName());
        holder.buyBook.setText(subject.getPrice());
        new ImageLoader().displayImage(subject.getImage(), holder.bookImage);
        // Onboarding swaps the buy and test buttons for the offer button. Its label is left as set
        // in the layout.
        if (isOnboarding) {
            holder.buyBook.setVisibility(View.GONE);
            holder.testBook.setVisibility(View.GONE);
            holder.offerButton.setVisibility(View.VISIBLE);
        }
        // The deep-link branch wins over the onboarding and free-article branches. The deep-link
        // branch only sets the offer button's listener, except for the matching subject under 203.
        if (isDeepLink) {
            switch (linkType) {
                case 202:
                    onTestContentClick(holder);
                    break;
                case 203:
                    // Only the subject whose in-app id equals the deep-linked one is offered for
                    // free. Every other row gets the onboarding test listener, as in case 202.
                    if (inAppId.equals(mSubjects.get(holder.getAdapterPosition()).getInAppId())) {
                        holder.offerButton.setText(mContext.getString(R.string.select_subject_free));
                        holder.buyBook.setVisibility(View.GONE);
                        holder.testBook.setVisibility(View.GONE);
                        holder.offerButton.setVisibility(View.VISIBLE);
                        holder.offerButton.setOnClickListener(view -> mMarketCallbacks.onFreeBookClick(mSubjects.get(holder.getAdapterPosition()).getInAppId(), false));

                    } else {
                        onTestContentClick(holder);
                    }
                    break;
            }
        } else if (isOnboarding) {
            holder.offerButton.setOnClickListener(view -> {
                // The Firebase onboarding event is logged only when the "noUsers" preference is
                // true. The callback runs either way.
                if (SharedPreferencesUtils.getBoolean(mContext, "noUsers", false))
                    FirebaseEventHelper.logEvent(mContext.getString(R.string.firebase_onboarding_select_content), null);
                mMarketCallbacks.onOnboardingTestBookClick(mSubjects.get(holder.getAdapterPosition()).getInAppId());
            });
        } else if (subject.getFreeArticle()) {
            holder.buyBook.setVisibility(View.GONE);
            holder.testBook.setVisibility(View.GONE);
            holder.offerButton.setVisibility(View.VISIBLE);
            // This branch is reached only when isOnboarding is false, so the free-subject label is
            // the one chosen.
            holder.offerButton.setText(isOnboarding ? mContext.getString(R.string.select_subject) : mContext.getString(R.string.select_subject_free));
            // An already purchased free subject gets the plain text colour and no new click
            // listener. An unpurchased one gets the action colour and claims the subject through
            // onFreeBookClick with true.
            if (subject.isPurchased()) {
                holder.offerButton.setTextColor(ThemeUtil.getAttributeColor(mContext, R.attr.mainTextColor));
            } else {
                holder.offerButton.setTextColor(ThemeUtil.getAttributeColor(mContext, R.attr.mainActionTextColor));
                holder.offerButton.setOnClickListener(view -> mMarketCallbacks.onFreeBookClick(mSubjects.get(holder.getAdapterPosition()).getInAppId(), true));

            }
        }

        // The cover click is set for every row, whatever the mode.
        holder.bookImage.setOnClickListener((v) -> mMarketCallbacks.onBookCoverClick(mSubjects.get(holder.getAdapterPosition()).getInAppId()));

        // isItemPurchesed enables or disables both buttons from the purchase and trial state
        // before the test and buy listeners are attached.
        isItemPurchesed(holder, position);
        showAudioIcon(holder, position);

        if (subject.isTrial())
            holder.testBook.setEnabled(false);

        // The test and buy listeners are attached even when those buttons are hidden. Setting them
        // on every bind replaces the handler left by a recycled row.
        holder.testBook.setOnClickListener((view) -> {
            AmplitudeEventHelper.logAmplitudeEvent(mContext.getString(R.string.amplitude_clicked_shop_test_A), null, null);
            mMarketCallbacks.onTestBookClick(mSubjects.get(holder.getAdapterPosition()).getInAppId());
        });

        holder.buyBook.setOnClickListener((view) -> {
            AmplitudeEventHelper.logAmplitudeEvent(mContext.getString(R.string.amplitude_clicked_shop_buy_A), null, null);
            mMarketCallbacks.onBuyBookClick(mSubjects.get(holder.getAdapterPosition()).getInAppId());
        });


        // Applies to unpurchased, non-free subjects. It overrides any deep-link, onboarding or
        // free-article offer set above. The offer click goes through onBuyBookClick, the same
        // callback as the buy button.
        if (hasFreeGoldArticle && !subject.getFreeArticle() && !subject.isPurchased()) {
            holder.offerButton.setText(R.string.btn_free_gold_article_available);
            holder.buyBook.setVisibility(View.GONE);
            holder.testBook.setVisibility(View.GONE);
            holder.offerButton.setVisibility(View.VISIBLE);
            holder.offerButton.setOnClickListener((view) -> {
                AmplitudeEventHelper.logAmplitudeEvent(mContext.getString(R.string.amplitude_clicked_shop_select_A), null, null);
                mMarketCallbacks.onBuyBookClick(mSubjects.get(holder.getAdapterPosition()).getInAppId());
            });
        }

        // isComingSoon returns a Boolean that may be null. The null check avoids an unboxing
        // exception.
        if (subject.isComingSoon() != null && subject.isComingSoon()) {
            holder.buyBook.setVisibility(View.GONE);
            holder.testBook.setVisibility(View.GONE);
            holder.offerButton.setVisibility(View.VISIBLE);
            holder.offerButton.setText(R.string.btn_coming_soon);
            holder.offerButton.setOnClickListener((view) -> {
                String isbn = mSubjects.get(holder.getAdapterPosition()).getIsbn();
                // Only the first comma-separated ISBN is sent, so "a,b" yields "a". For "," split
                // returns an empty array, which the length check below skips.
                if (!TextUtils.isEmpty(isbn)) {
                    String[] isbns = isbn.split(",");
                    if (isbns.length != 0) {
                        mMarketCallbacks.onComingSoonClick(isbns[0]);
                    }
                }
            });
        }

        // Strict mode runs last and overrides every offer above, coming soon included. Its click
        // buys when a free gold article is available and tests otherwise.
        if (isInStrictMode) {
            holder.offerButton.setText(R.string.btn_free_gold_article_available);
            holder.buyBook.setVisibility(View.GONE);
            holder.testBook.setVisibility(View.GONE);
            holder.offerButton.setVisibility(View.VISIBLE);
            holder.offerButton.setOnClickListener((view) -> {
                if (hasFreeGoldArticle) {
                    mMarketCallbacks.onBuyBookClick(mSubjects.get(holder.getAdapterPosition()).getInAppId());
                } else {
                    mMarketCallbacks.onTestBookClick(mSubjects.get(holder.getAdapterPosition()).getInAppId());
                }
            });
        }

    }

    /**
     * Only replaces the offer button's listener. Visibility and label stay as they were.
     */
    private void onTestContentClick(ViewHolder holder) {
        holder.offerButton.setOnClickListener(view -> mMarketCallbacks.onOnboardingTestBookClick(mSubjects.get(holder.getAdapterPosition()).getInAppId()));
    }

    /**
     * Both branches set enabled state, icon and text colour, so a recycled row never keeps the
     * previous subject's look. A purchased subject disables buy and test. Otherwise buy is enabled
     * and test is enabled unless the subject is a trial.
     */
    private void isItemPurchesed(ViewHolder holder, int position) {

        if (mSubjects.get(position).isPurchased()) {
            holder.buyBook.setEnabled(false);
            holder.buyBook.setTextColor(ThemeUtil.getAttributeColor(mContext, R.attr.mainTextColor));
            holder.buyBook.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.ic_buy), null, null, null);
            holder.testBook.setEnabled(false);

        } else {
            holder.buyBook.setEnabled(true);
            holder.buyBook.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.new_shop_buy_orange), null, null, null);

            holder.buyBook.setTextColor(ThemeUtil.getAttributeColor(mContext, R.attr.mainActionTextColor));

            if (mSubjects.get(position).isTrial()) {
                holder.testBook.setEnabled(false);
            } else {
                holder.testBook.setEnabled(true);
            }
        }

    }

    /**
     * The audio icon is hidden for subjects without audio, so it has no active listener for them.
     */
    private void showAudioIcon(ViewHolder holder, int position) {
        if (mSubjects.get(position).withAudio()) {
            holder.audioIcon.setVisibility(View.VISIBLE);
            holder.audioIcon.setOnClickListener(view -> mMarketCallbacks.onAudioIconClick());
        } else {
            holder.audioIcon.setVisibility(View.GONE);
        }

    }

    /**
     * Looks up the row's views once, so binding does not search the hierarchy again. offerButton
     * maps to the book_registration_test view.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView mBookName;
        ImageView bookImage;
        Button buyBook, testBook, offerButton;
        ImageView audioIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            mBookName = itemView.findViewById(R.id.book_name);
            testBook = itemView.findViewById(R.id.book_test);
            buyBook = itemView.findViewById(R.id.book_buy);
            offerButton = itemView.findViewById(R.id.book_registration_test);
            bookImage = itemView.findViewById(R.id.bookImageView);
            audioIcon = itemView.findViewById(R.id.audioIcon);
        }
    }
}
