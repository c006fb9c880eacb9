/*
 * Binds rows of a card cursor to list items, each showing a question, an answer, an optional unit
 * header, progress for both directions and media icons. The constructor and swapCursor both
 * resolve column positions through calcIndexes, and bindView reads them. The constructor also
 * reads the highest phase number once and prepares the arrow and max-phase drawables. newView
 * inflates an item and caches its child views in a ViewHolder tag. bindView fills that holder from
 * the row the cursor is on, and briefly looks at the previous row to decide whether a unit header
 * is shown.
 */
package de.obviza.sync2.ui.librarymanagement;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.db.content.ContentDAOFactory;
import de.obviza.sync2.util.CardUtil;

/**
 * This is the adapter class for the card list of the manage cards activity
 */
public class CardManagerListAdapter extends CursorAdapter {

    private Context mContext;

    /**
     * Highest phase number, read once at construction; rows are compared against this value for
     * the adapter's whole lifetime.
     */
    private final int mMaxPhase;

    public CardManagerListAdapter(Context context, Cursor cursor) {
        super(context, cursor, false);
        // Indexes are resolved from the initial cursor here; with a null cursor they stay at 0
        // until swapCursor receives a real one.
        calcIndexes(cursor);
        mContext = context;

        mMaxPhase = ContentDAOFactory.getPhaseDAO().getMaxPhase().getNumber();

        // resizing indicator icons:
        Resources r = mContext.getResources();

        // The cast requires this resource to be a bitmap drawable. Its bitmap is scaled with
        // filtering to 24 by 24 pixels, so both max-phase icons have one fixed pixel size whatever
        // the resource's own size.
        BitmapDrawable bd = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.p6_logo_green));
        Bitmap bitmap = bd.getBitmap();

        Bitmap bitmapResized = Bitmap.createScaledBitmap(bitmap, 24, 24, true);
        maxPhaseActiveDrawable = new BitmapDrawable(r, bitmapResized);

        bd = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.p6_logo_grey));
        bitmap = bd.getBitmap();
        bitmapResized = Bitmap.createScaledBitmap(bitmap, 24, 24, true);
        maxPhaseInActiveDrawable = new BitmapDrawable(r, bitmapResized);

        // The direction arrows keep their intrinsic size; the light variants are used for a
        // direction that is not active.
        normalProgressActiveDrawable = mContext.getResources().getDrawable(R.drawable.android_right_direction);
        normalProgressInActiveDrawable = mContext.getResources().getDrawable(R.drawable.android_right_direction_light);

        oppositeProgressActiveDrawable = mContext.getResources().getDrawable(R.drawable.android_left_direction);
        oppositeProgressInActiveDrawable = mContext.getResources().getDrawable(R.drawable.android_left_direction_light);

    }

    @Override
    public Cursor swapCursor(Cursor newCursor) {
        // Indexes are refreshed before the swap, so any bindView that follows reads the columns of
        // the new cursor rather than positions taken from the old one.
        calcIndexes(newCursor);
        return super.swapCursor(newCursor);
    }

    private Drawable maxPhaseActiveDrawable;
    private Drawable maxPhaseInActiveDrawable;

    private Drawable normalProgressActiveDrawable;
    private Drawable normalProgressInActiveDrawable;

    private Drawable oppositeProgressActiveDrawable;
    private Drawable oppositeProgressInActiveDrawable;

    /**
     * Column positions looked up by name in calcIndexes; each is -1 when the cursor has no such
     * column.
     */
    private int idIndex;

    private int questionIndex;

    private int answerIndex;

    private int unitNameIndex;

    private int activeOppositeIndex;

    private int activeNormalIndex;

    private int oppositePhaseIndex;

    private int normalPhaseIndex;

    private int questPicIndex;

    private int questSoundIndex;

    private int answerPicIndex;

    private int answerSoundIndex;

    /**
     * Holds the child views found once in newView; it is stored as the item view's tag and reused
     * by bindView on every rebind of that view.
     */
    private static class ViewHolder {
        String id;
        TextView tvUnitHeader;
        TextView txvQuestion;
        TextView txvAnswer;
        TextView txtNormalProgress;
        TextView txtOppositeProgress;
        ImageView questPictIc;
        ImageView questSoundIc;
        ImageView answerPictIc;
        ImageView answerSoundIc;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        ViewHolder vh = new ViewHolder();
        View v = LayoutInflater.from(context).inflate(R.layout.sync2_library_card_item, null);
        vh.tvUnitHeader = (TextView) v.findViewById(R.id.unit_header);
        vh.txvQuestion = (TextView) v.findViewById(R.id.txvQuestion);
        vh.txvAnswer = (TextView) v.findViewById(R.id.txvAnswer);
        vh.txtNormalProgress = (TextView) v.findViewById(R.id.txtNormalProgress);
        vh.txtOppositeProgress = (TextView) v.findViewById(R.id.txtOppositeProgress);

        vh.questPictIc = (ImageView) v.findViewById(R.id.question_pict_ic);
        vh.questSoundIc = (ImageView) v.findViewById(R.id.question_sound_ic);
        vh.answerPictIc = (ImageView) v.findViewById(R.id.answer_pict_ic);
        vh.answerSoundIc = (ImageView) v.findViewById(R.id.answer_sound_ic);

        // The tag is the only link from a recycled item view back to its holder, and bindView
        // casts it without a check.
        v.setTag(vh);

        return v;
    }


    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ViewHolder vh = (ViewHolder) view.getTag();

        // A header is shown above the first row and above every row whose unit name differs from
        // the previous row's, so a cursor ordered by unit gives one header per unit. Example:
        // names A, A, B give header, none, header.
        String unitName = cursor.getString(unitNameIndex);
        if (cursor.isFirst()) {
            vh.tvUnitHeader.setVisibility(View.VISIBLE);
            vh.tvUnitHeader.setText(unitName);
        } else {
            // The cursor is stepped back to read the previous name and then forward again; every
            // later read in this method depends on it being back on the current row.
            cursor.moveToPrevious();
            String prevUnitName = cursor.getString(unitNameIndex);

            if (!prevUnitName.equals(unitName)) {
                vh.tvUnitHeader.setVisibility(View.VISIBLE);
                vh.tvUnitHeader.setText(unitName);
            } else {
                vh.tvUnitHeader.setVisibility(View.GONE);
            }

            cursor.moveToNext();
        }

        vh.id = cursor.getString(idIndex);

        vh.txvQuestion.setText(CardUtil.normalizePlainText(cursor.getString(questionIndex)));

        vh.txvAnswer.setText(CardUtil.normalizePlainText(cursor.getString(answerIndex)));


        // Only the value 1 counts as active; 0 or any other value selects the inactive drawables
        // and the grey text colour.
        boolean normalActive = cursor.getInt(activeNormalIndex) == 1;
        boolean oppositeActive = cursor.getInt(activeOppositeIndex) == 1;

        Drawable currentNormalActiveDrawable =
                normalActive ? normalProgressActiveDrawable : normalProgressInActiveDrawable;
        Drawable currentOppositeActiveDrawable =
                oppositeActive ? oppositeProgressActiveDrawable : oppositeProgressInActiveDrawable;


        int normalPhaseNumber = cursor.getInt(normalPhaseIndex);
        int oppositePhaseNumber = cursor.getInt(oppositePhaseIndex);


        // At or above the highest phase, the number is replaced by a max-phase icon on the left
        // and the text is empty. Below it, the number is shown, or "A" when it is 0 or less.
        // Example with a maximum of 6: phase 6 shows the icon, 3 shows "3" and 0 shows "A". The
        // arrow stays on the right in both cases.
        if (normalPhaseNumber >= mMaxPhase) {
            vh.txtNormalProgress.setCompoundDrawablesWithIntrinsicBounds(
                    normalActive ? maxPhaseActiveDrawable : maxPhaseInActiveDrawable, null,
                    currentNormalActiveDrawable, null);
            vh.txtNormalProgress.setText("");
        } else {
            vh.txtNormalProgress.setText(normalPhaseNumber > 0 ? String.valueOf(normalPhaseNumber) : "A");
            vh.txtNormalProgress.setCompoundDrawablesWithIntrinsicBounds(
                    null, null, currentNormalActiveDrawable, null);
        }

        // Mirror of the normal direction: the arrow sits on the left, and the max-phase icon, when
        // shown, sits on the right.
        if (oppositePhaseNumber >= mMaxPhase) {
            vh.txtOppositeProgress.setCompoundDrawablesWithIntrinsicBounds(
                    currentOppositeActiveDrawable, null,
                    oppositeActive ? maxPhaseActiveDrawable : maxPhaseInActiveDrawable, null);
            vh.txtOppositeProgress.setText("");
        } else {
            vh.txtOppositeProgress.setText(oppositePhaseNumber > 0 ? String.valueOf(oppositePhaseNumber) : "A");
            vh.txtOppositeProgress.setCompoundDrawablesWithIntrinsicBounds(
                    currentOppositeActiveDrawable, null, null, null);
        }

        // Text colour follows the same active flag, so the number of an inactive direction is
        // drawn in the light grey colour.
        if (!normalActive) {
            vh.txtNormalProgress.setTextColor(mContext.getResources().getColor(R.color.light_grey_transp));
        } else {
            vh.txtNormalProgress.setTextColor(mContext.getResources().getColor(R.color.text_main_color));
        }

        if (!oppositeActive) {
            vh.txtOppositeProgress.setTextColor(mContext.getResources().getColor(R.color.light_grey_transp));
        } else {
            vh.txtOppositeProgress.setTextColor(mContext.getResources().getColor(R.color.text_main_color));
        }

        // setting media icons:
        vh.questPictIc.setVisibility(TextUtils.isEmpty(cursor.getString(questPicIndex))
                ? View.GONE : View.VISIBLE);

        // Each media icon is visible only when its column holds a non-empty string;
        // TextUtils.isEmpty treats null as empty, so a null value hides the icon too.
        vh.questSoundIc.setVisibility(TextUtils.isEmpty(cursor.getString(questSoundIndex))
                ? View.GONE : View.VISIBLE);

        vh.answerPictIc.setVisibility(TextUtils.isEmpty(cursor.getString(answerPicIndex))
                ? View.GONE : View.VISIBLE);

        vh.answerSoundIc.setVisibility(TextUtils.isEmpty(cursor.getString(answerSoundIndex))
                ? View.GONE : View.VISIBLE);

    }

    private void calcIndexes(Cursor cursor) {

        // A null cursor leaves the earlier indexes in place, so any new cursor must pass through
        // here again before binding, which swapCursor does.
        if (cursor != null) {
            idIndex = cursor.getColumnIndex("_id");

            questionIndex = cursor.getColumnIndex("plainQuestion");

            answerIndex = cursor.getColumnIndex("plainAnswer");

            unitNameIndex = cursor.getColumnIndex("name");

            activeOppositeIndex = cursor.getColumnIndex("activeOpposite");
            activeNormalIndex = cursor.getColumnIndex("activeNormal");

            oppositePhaseIndex = cursor.getColumnIndex("oppositePhase");
            normalPhaseIndex = cursor.getColumnIndex("normalPhase");

            questPicIndex =
                    cursor.getColumnIndex("questionPicture");
            questSoundIndex =
                    cursor.getColumnIndex("questionMedia");
            answerPicIndex =
                    cursor.getColumnIndex("answerPicture");
            answerSoundIndex =
                    cursor.getColumnIndex("answerMedia");
        }
    }

    @Override
    public long getItemId(int position) {
        // The list position itself serves as the item id, so an id follows the row's position and
        // not the card's _id column.
        return position;
    }


}
