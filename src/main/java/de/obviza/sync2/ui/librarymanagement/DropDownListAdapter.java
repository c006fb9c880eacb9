/*
 * Base adapter for dropdown filter lists. It keeps a private copy of the items, serves them by
 * position, and renders each one as a CheckedTextView whose text comes from the subclass's
 * getName.
 */
package de.obviza.sync2.ui.librarymanagement;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import de.obviza.freeversion.beta.R;

import java.util.ArrayList;
import java.util.List;

/**
 * DropDownListAdapter is subclass of BaseAdapter which provides solution for populating dropdown
 * list
 *
 */
abstract class DropDownListAdapter<T> extends BaseAdapter {
    private final List<T> listItems;
    private LayoutInflater layoutInflater;

    public DropDownListAdapter(Context context, List<T> listItems) {
        layoutInflater = LayoutInflater.from(context);
        // Copying the list means later changes to the caller's list do not alter the count or
        // items this adapter reports.
        this.listItems = new ArrayList<>(listItems);
    }

    @Override
    public int getCount() {
        return listItems.size();
    }

    @Override
    public T getItem(int position) {
        return listItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id only identifies an item while the item order
        // stays unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckedTextView v;
        if (convertView == null) {
            // The root of the library_filter_item layout must be a CheckedTextView, or this cast
            // throws.
            v = (CheckedTextView) layoutInflater.inflate(R.layout.library_filter_item, null);
        } else {
            v = (CheckedTextView) convertView;
        }
        v.setText(getName(position));

        return v;
    }

    /**
     * Subclasses turn a position into display text for that row; it is called each time a row is
     * bound.
     */
    protected abstract String getName(int position);
}
