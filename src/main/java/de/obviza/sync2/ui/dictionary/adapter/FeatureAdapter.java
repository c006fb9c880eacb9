/*
 * Backs an AdapterView with a list of strings: each row inflates item_pons_features once and, when
 * the row is reused, only has its text replaced by the string at that position. The list is kept
 * by reference, so the caller must call notifyDataSetChanged after changing it.
 */
package de.obviza.sync2.ui.dictionary.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import de.obviza.freeversion.beta.R;

import java.util.List;

public class FeatureAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> mFeaturesList;

    /**
     * Holds only the text view of the row bound last; it is reassigned on every getView call.
     */
    private TextView feature;

    public FeatureAdapter(Context context, List<String> sentenceShuffledCharList) {
        mContext = context;
        mFeaturesList = sentenceShuffledCharList;
    }

    @Override
    public int getCount() {
        return mFeaturesList.size();
    }

    @Override
    public String getItem(int position) {
        return mFeaturesList.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, final ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_pons_features, null);
        }
        feature = view.findViewById(R.id.tv_pons_feature);
        feature.setText(getItem(position));
        return view;
    }
}
