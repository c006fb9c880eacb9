/*
 * Binds the card list cursor to rows, each with a checkbox, the normalized question text and the
 * unit name. The column indexes are read once, from the cursor given to the constructor. Each
 * checkbox carries its card id and question-answer id as tags, and a change of its state is
 * reported to the OnCardSelectListener. The checked state of a row follows selectAll first and
 * then the selected-ids set that the activity supplies.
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
import de.obviza.sync2.util.CardUtil;

import java.util.Set;

public class CardListAdapter extends CursorAdapter implements CompoundButton.OnCheckedChangeListener {
    private OnCardSelectListener listener;
    private int unitNameIndex;
    private int questionIndex;
    private Set<String> selectedCards;
    private boolean selectAll;
    private int idIndex;
    private int qaIdIndex;

    /**
     * The indexes come from this first cursor, so any cursor swapped in later must have the same
     * columns; a missing column gives -1.
     */
    public CardListAdapter(Context context, Cursor cursor, OnCardSelectListener listener, boolean selectAll, Set<String> selectedCards) {
        super(context, cursor, false);
        unitNameIndex = cursor.getColumnIndex("unit_name");
        questionIndex = cursor.getColumnIndex("question");
        idIndex = cursor.getColumnIndex("_id");
        qaIdIndex = cursor.getColumnIndex("qaIdNormal");
        this.listener = listener;
        this.selectAll = selectAll;
        this.selectedCards = selectedCards;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View convertView = inflater.inflate(R.layout.sync2_activation_list_row, null);

        ViewHolder viewHolder = new ViewHolder();
        viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.select);
        viewHolder.cardQuestion = (TextView) convertView.findViewById(R.id.center_text);
        viewHolder.unitName = (TextView) convertView.findViewById(R.id.right_text);

        // The adapter is the listener for every row checkbox, so each state change, whether from a
        // tap or from binding, reaches onCheckedChanged.
        viewHolder.checkBox.setOnCheckedChangeListener(this);

        convertView.setTag(viewHolder);
        return convertView;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ViewHolder vh = (ViewHolder) view.getTag();
        vh.unitName.setText(cursor.getString(unitNameIndex));
        vh.cardQuestion.setText(CardUtil.normalize(cursor.getString(questionIndex)));
        // The tags are set before setChecked, because when a recycled row changes state the
        // listener fires and reads these tags, so it reports the ids of the row now shown.
        vh.checkBox.setTag(R.string.card_id, cursor.getString(idIndex));
        vh.checkBox.setTag(R.string.qa_id, cursor.getString(qaIdIndex));

        // Select-all takes precedence; otherwise a row is checked only when its id is in the set,
        // and a null set leaves every row unchecked.
        if (selectAll) {
            vh.checkBox.setChecked(true);
        } else if (selectedCards != null && selectedCards.contains(cursor.getString(idIndex))) {
            vh.checkBox.setChecked(true);
        } else {
            vh.checkBox.setChecked(false);
        }
    }


    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Passes the ids stored on the checkbox with its new state to the activity.
        listener.onSelect((String) compoundButton.getTag(R.string.card_id), (String) compoundButton.getTag(R.string.qa_id), isChecked);
    }

    public void setSelectAll(boolean selectAll) {
        this.selectAll = selectAll;
    }

    public void setSelectedCards(Set<String> selectedCards) {
        this.selectedCards = selectedCards;
    }

    private static class ViewHolder {
        CheckBox checkBox;
        TextView cardQuestion;
        TextView unitName;
    }
}
