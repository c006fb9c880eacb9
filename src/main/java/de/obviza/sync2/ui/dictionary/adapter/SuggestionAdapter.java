/*
 * Lists word suggestions in a RecyclerView, each row showing the word and a flag for the language
 * given by the first two characters of its code. Tapping a row hands the word and the two halves
 * of the code to the OnTranslateWord callback; rows without a code show no flag and ignore taps.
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
import de.obviza.sync2.ui.dictionary.OnTranslateWord;
import de.obviza.sync2.ui.dictionary.model.Suggestion;
import de.obviza.util.FlagUtil;

import java.util.List;

public class SuggestionAdapter extends RecyclerView.Adapter<SuggestionAdapter.ViewHolder> {

    private List<Suggestion> mSuggestions;
    private Context mContext;
    private OnTranslateWord onTranslateWordCallback;

    public SuggestionAdapter(Context context, List<Suggestion> suggestions, OnTranslateWord onTranslateWord) {
        mContext = context;
        mSuggestions = suggestions;
        onTranslateWordCallback = onTranslateWord;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_suggestion_dictionary, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Codes are expected to hold at least two characters, since the flag uses the first two.
        // The else branch clears the image so a recycled row does not keep a flag from an earlier
        // suggestion.
        if (mSuggestions.get(position).getCode() != null) {
            holder.mLangImageView.setImageDrawable(mContext.getResources().getDrawable(FlagUtil.getFlagIconResId(mContext, mSuggestions.get(position).getCode().substring(0, 2))));
        } else {
            holder.mLangImageView.setImageDrawable(null);
        }
        holder.mLanguages.setText(mSuggestions.get(position).getWord());
        // The listener reads the list again at click time, using the position captured at bind
        // time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Splits the code after its second character. For example, "deen" passes "en" as
                // the second argument and "de" as the third. A suggestion without a code is
                // ignored.
                if (mSuggestions.get(position).getCode() == null) {
                    return;
                }
                onTranslateWordCallback.onTranslateWord(mSuggestions.get(position).getWord(), mSuggestions.get(position).getCode().substring(2), mSuggestions.get(position).getCode().substring(0, 2));
            }
        });
    }

    @Override
    public int getItemCount() {
        return mSuggestions.size();
    }

    /**
     * Caches the flag image and the text view that shows the word, found once per inflated row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mLangImageView;
        TextView mLanguages;

        public ViewHolder(View itemView) {
            super(itemView);
            mLangImageView = itemView.findViewById(R.id.iv_word_language);
            mLanguages = itemView.findViewById(R.id.tv_word);
        }
    }
}
