/*
 * Lists language pairs in a RecyclerView, each row showing the flags of its primary and secondary
 * language and their names joined by " - ". One row at a time carries a check mark, tracked by
 * selectedPosition. Tapping a row reports the pair to the listener and moves the mark by
 * refreshing the old and new rows. The newLangSelection flag is passed through unchanged with
 * every report.
 */
package de.obviza.sync2.ui.dictionary.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.ui.dictionary.OnLanguageSelectedListener;
import de.obviza.sync2.ui.dictionary.model.SelectedLanguage;
import de.obviza.sync2.util.ViewUtils;
import de.obviza.sync2.util.theme.ThemeUtil;
import de.obviza.util.FlagUtil;

import java.util.List;

public class LanguagesAdapter extends RecyclerView.Adapter<LanguagesAdapter.ViewHolder> {

    private List<SelectedLanguage> mLanguages;
    private Context mContext;
    /**
     * Index of the row showing the check mark; it starts at the constructor's position argument
     * and changes only when a row is tapped.
     */
    private int selectedPosition;
    private final OnLanguageSelectedListener mLanguageSelected;
    private boolean newLangSelection;


    public LanguagesAdapter(Context context, List<SelectedLanguage> languages, int position, OnLanguageSelectedListener onLanguageSelectedListener, boolean newLangSelection) {
        mContext = context;
        mLanguages = languages;
        mLanguageSelected = onLanguageSelectedListener;
        selectedPosition = position;
        this.newLangSelection = newLangSelection;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_language_dictionary, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        String primaryLangCode = mLanguages.get(position).getPrimaryLanguage();
        String secondaryLangCode = mLanguages.get(position).getSecondaryLanguage();
        // Each flag is looked up only for a non-null code.
        if (mLanguages.get(position).getPrimaryLanguage() != null) {
            holder.mPrimaryLangImageView.setImageDrawable(mContext.getResources().getDrawable(FlagUtil.getFlagIconResId(mContext, primaryLangCode)));
        }
        if (mLanguages.get(position).getSecondaryLanguage() != null) {
            holder.mSecondaryLangImageView.setImageDrawable(mContext.getResources().getDrawable(FlagUtil.getFlagIconResId(mContext, secondaryLangCode)));
        }
        holder.mLanguages.setText(FlagUtil.getFlagNameByCode(mContext, primaryLangCode) + " - " + FlagUtil.getFlagNameByCode(mContext, secondaryLangCode));
        // The lambda captures position as it was at bind time. The old row is refreshed before
        // selectedPosition is overwritten, so it rebinds without the check mark; then the new row
        // rebinds with it. For example, tapping row 4 while row 1 is selected reports row 4,
        // redraws row 1 plain and row 4 checked.
        holder.itemView.setOnClickListener(view -> {
            mLanguageSelected.onLanguagesSelected(mLanguages.get(position), position, newLangSelection);
            LanguagesAdapter.this.notifyItemChanged(selectedPosition);
            selectedPosition = position;
            LanguagesAdapter.this.notifyItemChanged(selectedPosition);
        });
        if (selectedPosition == position) {
            holder.mLanguages.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_orange_24dp, 0);
            ViewUtils.setTextViewDrawableColor(holder.mLanguages, ThemeUtil.getAttributeColor(mContext, R.attr.mainActionIconColor));
        } else {
            // Recycled holders may still carry the check from another row, so the drawable is
            // cleared explicitly.
            holder.mLanguages.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    @Override
    public int getItemCount() {
        return mLanguages.size();
    }

    /**
     * Caches the two flag views and the label of one row, looked up once when the row is inflated.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mPrimaryLangImageView;
        ImageView mSecondaryLangImageView;
        TextView mLanguages;

        public ViewHolder(View itemView) {
            super(itemView);
            mPrimaryLangImageView = itemView.findViewById(R.id.iv_primary_lang);
            mSecondaryLangImageView = itemView.findViewById(R.id.iv_secondary_lang);
            mLanguages = itemView.findViewById(R.id.tv_languages);
        }
    }
}
