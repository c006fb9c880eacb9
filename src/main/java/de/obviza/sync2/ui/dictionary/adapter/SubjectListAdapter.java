/*
 * Backs an AdapterView with subject entries, showing each subject's name in an item_select_subject
 * row. Rows are reused through a ViewHolder stored in the view's tag, so the text view is looked
 * up only when a row is first inflated.
 */
package de.obviza.sync2.ui.dictionary.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.db.content.entity.SubjectDTO;
import de.obviza.sync2.manager.UserManager;

import java.util.List;

public class SubjectListAdapter extends BaseAdapter {
    private Context mContext;
    private List<SubjectDTO> subjectList;
    private final String userId;
    private String selectedSubjectId;

    public SubjectListAdapter(Context context, List<SubjectDTO> subjects) {
        mContext = context;
        subjectList = subjects;
        // Reads the current user's id at construction, so a user must already be set on
        // UserManager when the adapter is created.
        userId = UserManager.getInstance().getUser().getUserDnsId();
    }

    @Override
    public int getCount() {
        return subjectList.size();
    }

    @Override
    public SubjectDTO getItem(int location) {
        return subjectList.get(location);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_subject, null);
            holder = new ViewHolder();
            holder.mSubjectName = view.findViewById(R.id.tv_subject_name);
            view.setTag(holder);
        } else {
            // A recycled row already carries the holder placed in its tag at inflation.
            holder = (ViewHolder) view.getTag();
        }

        holder.mSubjectName.setText(getItem(position).getName());
        return view;
    }

    private static class ViewHolder {
        TextView mSubjectName;

    }
}
