/*
 * Drives an ExpandableListView of dictionary results. Each group is either a word-class heading,
 * which shows its headword and title and ignores taps, or a translation with a source and target
 * line whose children are example translations. The adapter keeps one selection, a group row or
 * one of its children, in selectedGroup and selectedChild. Tapping either reports its source and
 * target to OnTranslationSelected and refreshes the list so the check mark moves. onGroupExpanded
 * collapses the previously expanded group, so only one group is open at a time.
 */
package de.obviza.sync2.ui.dictionary.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.ui.dictionary.OnSaveButtonClickListener;
import de.obviza.sync2.ui.dictionary.OnTranslationSelected;
import de.obviza.sync2.ui.dictionary.model.item.TranslationExample;
import de.obviza.sync2.ui.dictionary.model.item.TranslationHeader;
import de.obviza.sync2.ui.dictionary.model.item.TranslationItem;
import de.obviza.sync2.ui.dictionary.model.pons_response.Example;
import de.obviza.sync2.util.theme.ThemeUtil;

import java.util.List;

public class TranslationListAdapter extends BaseExpandableListAdapter {

    private List<TranslationExample> mTranslations;
    private Context mContext;
    /**
     * Kept so a tapped group can expand itself and onGroupExpanded can collapse the group opened
     * before.
     */
    private ExpandableListView listView;
    private OnTranslationSelected mTranslationSelected;
    private OnSaveButtonClickListener saveButtonClickListener;
    /**
     * Group last passed to onGroupExpanded; -1 until the first expansion.
     */
    private int previousGroup = -1;

    /**
     * Row view returned by the latest getGroupView call, whichever group it belongs to.
     */
    private View groupView;
    /**
     * Selection state: a selectedChild of -1 means the group row itself is selected, otherwise the
     * child at that index in selectedGroup. The start values select group 1's own row.
     */
    private int selectedGroup = 1;
    private int selectedChild = -1;
    /**
     * Source and target of the latest selection, as last reported to the listener.
     */
    String question;
    String answer;

    public TranslationListAdapter(
            Context context,
            List<TranslationExample> translations,
            ExpandableListView expandableListView,
            OnTranslationSelected onTranslationSelected,
            OnSaveButtonClickListener saveButtonClickListener) {
        mTranslations = translations;
        mContext = context;
        listView = expandableListView;
        mTranslationSelected = onTranslationSelected;
        this.saveButtonClickListener = saveButtonClickListener;
    }

    @Override
    public Example getChild(int groupPosition, int childPosition) {
        // Heading groups are cast to TranslationHeader and all others to TranslationItem; both
        // supply the child examples.
        if (mTranslations.get(groupPosition).isClassWord()) {
            return ((TranslationHeader) mTranslations.get(groupPosition)).getChildren().get(childPosition);
        } else {
            return ((TranslationItem) mTranslations.get(groupPosition)).getChildren().get(childPosition);
        }
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return ((TranslationItem) mTranslations.get(groupPosition)).getChildren().size();
    }

    @Override
    public TranslationExample getGroup(int groupPosition) {
        return mTranslations.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return mTranslations.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        final GroupViewHolder holder;

        // Views are inflated with their parent for layout params but not attached; the holder in
        // the tag spares repeated lookups on reuse.
        if (view == null) {
            LayoutInflater infalInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = infalInflater.inflate(R.layout.item_group_pons, parent, false);
            holder = new GroupViewHolder();

            holder.header = view.findViewById(R.id.tv_header);
            holder.wordClass = view.findViewById(R.id.tv_word_class);
            holder.wordClassDef = view.findViewById(R.id.tv_word_class_def);
            holder.wordClassContainer = view.findViewById(R.id.word_class_container);
            holder.source = view.findViewById(R.id.tv_source);
            holder.target = view.findViewById(R.id.tv_target);
            holder.selectedItem = view.findViewById(R.id.image_selected);
            holder.itemParent = view.findViewById(R.id.pons_group_item);
            holder.leftBorder = view.findViewById(R.id.left_border);
            holder.bottomBorder = view.findViewById(R.id.border);
            holder.bottomChildBorder = view.findViewById(R.id.child_border);
            holder.itemChild = view.findViewById(R.id.child_pons_item);
            view.setTag(holder);
        } else {
            holder = (GroupViewHolder) view.getTag();
        }

        // A heading hides the translation part and shows the word-class container with the
        // headword, parsed as HTML, and its title.
        if (mTranslations.get(groupPosition).isClassWord()) {
            holder.itemParent.setVisibility(View.GONE);
            holder.wordClassContainer.setVisibility(View.VISIBLE);
            holder.bottomBorder.setVisibility(View.GONE);
            Spannable spannable = new SpannableString(getGroup(groupPosition).getHedWordForTitle() + " " + getGroup(groupPosition).getTitle());
            spannable.setSpan(new ForegroundColorSpan(ThemeUtil.getAttributeColor(mContext, R.attr.mainTextColor)), 0, getGroup(groupPosition).getHedWordForTitle().length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, getGroup(groupPosition).getHedWordForTitle().length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.wordClass.setText(Html.fromHtml(getGroup(groupPosition).getHedWordForTitle()));
            holder.wordClassDef.setText(getGroup(groupPosition).getTitle());
            // A do-nothing click listener makes the row consume taps, so the list does not treat
            // it as a group click.
            view.setOnClickListener(v -> {
                //not clickable
            });
        } else {
            holder.itemParent.setVisibility(View.VISIBLE);
            holder.wordClassContainer.setVisibility(View.GONE);
            holder.bottomBorder.setVisibility(View.VISIBLE);
            // The header is hidden when the title is empty; the text is still set on every bind.
            if (TextUtils.isEmpty(getGroup(groupPosition).getTitle())) {
                holder.header.setVisibility(View.GONE);
            } else {
                holder.header.setVisibility(View.VISIBLE);
            }
            holder.header.setText(Html.fromHtml(getGroup(groupPosition).getTitle()));
            // Source and target come from the group's parent entry and may contain HTML markup,
            // rendered by Html.fromHtml.
            holder.source.setText(Html.fromHtml(((TranslationItem) getGroup(groupPosition)).getParent().getSource()));
            holder.target.setText(Html.fromHtml(((TranslationItem) getGroup(groupPosition)).getParent().getTarget()));

            // An expanded group swaps its bottom border for the child border and shows a check
            // only when its own row is the selection.
            if (isExpanded) {
                holder.leftBorder.setBackgroundColor(mContext.getResources().getColor(R.color.grey_icons_color));

                holder.bottomBorder.setVisibility(View.GONE);
                holder.bottomChildBorder.setVisibility(View.VISIBLE);
                holder.selectedItem.setImageDrawable(null);
                if (selectedGroup == groupPosition && selectedChild == -1) {
                    holder.selectedItem.setImageResource(R.drawable.ic_check_orange_24dp);
                    holder.selectedItem.setColorFilter(ThemeUtil.getAttributeColor(mContext, R.attr.mainActionIconColor));
                    holder.itemChild.setBackgroundColor(mContext.getResources().getColor(R.color.light_grey_pons));
                    // With no children the left border takes the plain background colour,
                    // otherwise the same grey as any expanded group.
                    if (getChildrenCount(groupPosition) == 0) {
                        holder.leftBorder.setBackgroundColor(mContext.getResources().getColor(R.color.list_item_background));
                    } else {
                        holder.leftBorder.setBackgroundColor(mContext.getResources().getColor(R.color.grey_icons_color));
                    }
                } else {
                    holder.itemChild.setBackgroundColor(mContext.getResources().getColor(R.color.list_item_background));
                }
                notifyDataSetChanged();
            } else {
                // A collapsed group resets the expanded styling, since the row view may be
                // recycled, and shows a down arrow only when it has children to reveal.
                holder.leftBorder.setBackgroundColor(mContext.getResources().getColor(R.color.list_item_background));
                holder.bottomBorder.setVisibility(View.VISIBLE);
                holder.bottomChildBorder.setVisibility(View.GONE);
                holder.itemChild.setBackgroundColor(mContext.getResources().getColor(R.color.list_item_background));
                if (getChildrenCount(groupPosition) > 0) {
                    holder.selectedItem.setImageResource(R.drawable.ic_arrow_down);
                } else {
                    holder.selectedItem.setImageDrawable(null);
                }
            }

            // Tapping a translation group selects its own row, expands it (which collapses the one
            // open before, via onGroupExpanded), reports the parent's source and target and
            // refreshes the list. For example, tapping group 3 sets selectedGroup 3 and
            // selectedChild -1, so group 3 shows the check and none of its children do.
            view.setOnClickListener(v -> {
                selectedGroup = groupPosition;
                selectedChild = -1;
                listView.expandGroup(groupPosition);
                question = ((TranslationItem) getGroup(groupPosition)).getParent().getSource();
                answer = ((TranslationItem) getGroup(groupPosition)).getParent().getTarget();
                mTranslationSelected.onTranslationSelected(true, question, answer);
                notifyDataSetChanged();
            });

            // While group 1's own row is the selection, its source and target are reported again
            // every time that row is bound, which also sends the starting selection without any
            // tap.
            if (selectedGroup == 1 && selectedChild == -1 && selectedGroup == groupPosition) {
                question = ((TranslationItem) getGroup(groupPosition)).getParent().getSource();
                answer = ((TranslationItem) getGroup(groupPosition)).getParent().getTarget();
                mTranslationSelected.onTranslationSelected(true, question, answer);
            }
        }
        groupView = view;
        return view;
    }

    public View getGroupView() {
        return groupView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
        final ChildViewHolder holder;

        if (view == null) {
            LayoutInflater infalInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = infalInflater.inflate(R.layout.item_child_pons, parent, false);
            holder = new ChildViewHolder();

            holder.source = view.findViewById(R.id.tv_source);
            holder.target = view.findViewById(R.id.tv_target);
            holder.itemChild = view.findViewById(R.id.child_pons_item);
            holder.selectedItem = view.findViewById(R.id.image_selected);
            view.setTag(holder);
        } else {
            holder = (ChildViewHolder) view.getTag();
        }

        // A child shows the check only when both indices match; continuing the example, tapping
        // child 2 of group 3 sets selectedChild 2, so the group 3 row drops its check and child 2
        // gets it.
        if (selectedGroup == groupPosition && selectedChild == childPosition) {
            holder.selectedItem.setImageResource(R.drawable.ic_check_orange_24dp);
            holder.selectedItem.setColorFilter(ThemeUtil.getAttributeColor(mContext, R.attr.mainActionIconColor));
            holder.itemChild.setBackgroundColor(mContext.getResources().getColor(R.color.light_grey_pons));
        } else {
            holder.selectedItem.setImageDrawable(null);
            holder.itemChild.setBackgroundColor(mContext.getResources().getColor(R.color.list_item_background));
        }

        // Each child's source and target are taken from its Example and rendered from HTML.
        holder.source.setText(Html.fromHtml(getChild(groupPosition, childPosition).getSource()));
        holder.target.setText(Html.fromHtml(getChild(groupPosition, childPosition).getTarget()));
        // A child tap moves the selection to this child, reports the example's source and target
        // and refreshes the list so every visible row redraws its mark.
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                selectedGroup = groupPosition;
                selectedChild = childPosition;
                question = getChild(groupPosition, childPosition).getSource();
                answer = getChild(groupPosition, childPosition).getTarget();
                mTranslationSelected.onTranslationSelected(true, question, answer);
                notifyDataSetChanged();
            }
        });

        return view;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, so they are not stable across data changes.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);
        // Expanding a group closes the one expanded before it; re-expanding the same group
        // collapses nothing.
        if (groupPosition != previousGroup) {
            listView.collapseGroup(previousGroup);
        }
        previousGroup = groupPosition;
    }

    /**
     * Caches the views of both group layouts, heading and translation, which share one inflated
     * row and are shown or hidden per group.
     */
    private static class GroupViewHolder {
        TextView header;
        TextView wordClass;
        TextView wordClassDef;
        View wordClassContainer;
        TextView source;
        TextView target;
        ImageView selectedItem;
        View leftBorder;
        View bottomBorder;
        View bottomChildBorder;
        View itemParent;
        View itemChild;
    }

    /**
     * Caches the views of one example row.
     */
    private static class ChildViewHolder {
        TextView source;
        TextView target;
        ImageView selectedItem;
        View itemChild;
    }
}
