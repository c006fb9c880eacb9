/*
 * Shows a cursor of units as rows with a checkbox, name and card count, and reports checkbox
 * changes with the row's _id to an OnItemSelectListener. Whether a row is checked comes from the
 * shared selectedUnits set, which the adapter only reads; keeping it current is up to the
 * listener's owner. Column indexes are looked up once in the constructor, so any later cursor must
 * use the same column layout.
 */
package de.obviza.sync2.ui.activation;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import de.obviza.freeversion.beta.R;

import java.util.Set;

public class UnitListAdapter
    extends CursorAdapter
    implements CheckBox.OnCheckedChangeListener {

    private int idIndex;
    private int nameIndex;
    private int cardAmountIndex;
    private OnItemSelectListener listener;
    private Set<String> selectedUnits;

    public UnitListAdapter(Context context, Cursor c, OnItemSelectListener listener, Set<String> selectedUnits) {
        // autoRequery is false, so the cursor is not re-queried by the adapter on content changes.
        super(context, c, false);
        this.listener = listener;
        this.selectedUnits = selectedUnits;
        nameIndex = c.getColumnIndex("name");
        cardAmountIndex = c.getColumnIndex("card_amount");
        idIndex = c.getColumnIndex("_id");
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.sync2_activation_list_row, null);

        ViewHolder viewHolder = new ViewHolder();
        viewHolder.checkBox = (CheckBox) view.findViewById(R.id.select);
        viewHolder.unitName = (TextView) view.findViewById(R.id.center_text);
        viewHolder.cardAmount = (TextView) view.findViewById(R.id.right_text);
        // One listener serves all rows; the checkbox tag tells rows apart.
        viewHolder.checkBox.setOnCheckedChangeListener(this);

        view.setTag(viewHolder);

        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        viewHolder.unitName.setText(cursor.getString(nameIndex));
        viewHolder.cardAmount.setText(cursor.getString(cardAmountIndex));
        // The tag is set before setChecked, because a state change there fires onCheckedChanged.
        // When a recycled row is rebound, the listener then gets the new row's id together with
        // its known selection state.
        viewHolder.checkBox.setTag(cursor.getString(idIndex));
        boolean isChecked = false;
        // A null set leaves every row unchecked.
        if (selectedUnits != null && selectedUnits.contains(cursor.getString(cursor.getColumnIndex("_id"))))
        {
            isChecked = true;
        }
        if (isChecked)
            viewHolder.checkBox.setChecked(true);
        else
            viewHolder.checkBox.setChecked(false);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        listener.onSelect((String) buttonView.getTag(), isChecked);
    }

    private static class ViewHolder {
        CheckBox checkBox;
        TextView unitName;
        TextView cardAmount;
    }

    /**
     * Only swaps the reference; visible rows show the new set once they are rebound.
     */
    public void setSelectedUnits(Set<String> selectedUnits) {
        this.selectedUnits = selectedUnits;
    }
}
