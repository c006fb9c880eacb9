/*
 * Binds the loader's mixed list of unit headers and cards to a RecyclerView and picks a header or
 * card row from each entry's isHeader flag. Header rows show a unit name and a checkbox. Card rows
 * show question and answer text, media icons and two progress labels, one per learning direction,
 * which compare phase numbers against the maximum phase. Checkbox changes and card taps go to
 * listeners taken from the context passed to setData, so setData must have been called before the
 * user checks or taps a row.
 */
package de.obviza.sync2.ui.librarymanagement;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.db.content.ContentDAOFactory;
import de.obviza.sync2.ui.librarymanagement.model.CardInfo;
import de.obviza.sync2.ui.librarymanagement.model.CardItem;
import de.obviza.sync2.ui.librarymanagement.model.HeaderItem;
import de.obviza.sync2.util.CardUtil;

import java.util.ArrayList;
import java.util.List;

public class CardsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types returned by getItemViewType and switched on in onCreateViewHolder.
     */
    private static final int TYPE_HEADER = 0;

    private static final int TYPE_ITEM = 1;

    private List<CardInfo> cardInfos;

    private Context context;

    private OnItemCheckListener onItemCheckListener;
    private OnCardClickListener onCardClickListener;
    /**
     * Read once at construction; a card phase at or above it is shown as the max-phase icon
     * instead of a number.
     */
    private final int mMaxPhase;

    /**
     * Drawables are built once here and shared by every bound row instead of being loaded per
     * bind.
     */
    private Drawable maxPhaseActiveDrawable;
    private Drawable maxPhaseInActiveDrawable;
    private Drawable normalProgressActiveDrawable;
    private Drawable normalProgressInActiveDrawable;
    private Drawable oppositeProgressActiveDrawable;
    private Drawable oppositeProgressInActiveDrawable;

    public CardsListAdapter(Context context, Boolean lightTheme) {
        this.context = context;
        cardInfos = new ArrayList<>();
        this.context = context;
        mMaxPhase = ContentDAOFactory.getPhaseDAO().getMaxPhase().getNumber();
        // The green and grey logos are cast to BitmapDrawable and rescaled to 24x24 pixels; a
        // resource that is not a bitmap would fail the cast.
        maxPhaseActiveDrawable = new BitmapDrawable(context.getResources(),
                Bitmap.createScaledBitmap(((BitmapDrawable) context.getResources().getDrawable(R.drawable.p6_logo_green)).getBitmap(), 24, 24, true));
        maxPhaseInActiveDrawable = new BitmapDrawable(context.getResources(),
                Bitmap.createScaledBitmap(((BitmapDrawable) context.getResources().getDrawable(R.drawable.p6_logo_grey)).getBitmap(), 24, 24, true));
        // lightTheme swaps which arrow variant counts as active: with a light theme the active
        // arrow is the _light resource, otherwise the inactive one is.
        normalProgressActiveDrawable = context.getResources().getDrawable(lightTheme ? R.drawable.android_right_direction_light : R.drawable.android_right_direction);
        normalProgressInActiveDrawable = context.getResources().getDrawable(lightTheme ? R.drawable.android_right_direction : R.drawable.android_right_direction_light);
        oppositeProgressActiveDrawable = context.getResources().getDrawable(lightTheme ? R.drawable.android_left_direction_light : R.drawable.android_left_direction);
        oppositeProgressInActiveDrawable = context.getResources().getDrawable(lightTheme ? R.drawable.android_left_direction : R.drawable.android_left_direction_light);
    }

    /**
     * The context is cast to both listener interfaces, so it must implement OnItemCheckListener
     * and OnCardClickListener or a ClassCastException is thrown.
     */
    public void setData(final List<CardInfo> cardInfos, Context context) {
        this.cardInfos = cardInfos;
        onItemCheckListener = (OnItemCheckListener) context;
        onCardClickListener = (OnCardClickListener) context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // TYPE_HEADER inflates the unit row layout; every other view type gets the card row.
        if (viewType == TYPE_HEADER) {
            view = inflater.inflate(R.layout.librarry_cards_list_unit_itrm, parent, false);
            return new UnitViewHolder(view);
        } else {
            view = inflater.inflate(R.layout.library_cards_list_card_item, parent, false);
            return new CardViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof UnitViewHolder) {
            final HeaderItem item = (HeaderItem) cardInfos.get(position);
            UnitViewHolder unitViewHolder = (UnitViewHolder) holder;
            // The old listener is removed before setChecked, so restoring the stored selection on
            // a recycled holder doesn't report a change for another row.
            unitViewHolder.unitCheckBox.setOnCheckedChangeListener(null);
            unitViewHolder.unitCheckBox.setChecked(item.isSelected());
            unitViewHolder.unitName.setText(item.getName());
            // Tapping the header row toggles its checkbox, which then fires the checked-change
            // listener set below.
            holder.itemView.setOnClickListener(view -> {
                UnitViewHolder holder1 = (UnitViewHolder) holder;
                holder1.unitCheckBox.setChecked(!holder1.unitCheckBox.isChecked());
            });
            // Checking or unchecking reports the header with true as the header flag and the
            // position captured at bind time.
            unitViewHolder.unitCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    ((UnitViewHolder) holder).unitCheckBox.setChecked(isChecked);
                    onItemCheckListener.onItemCheck(item, true, position);
                } else {
                    onItemCheckListener.onItemUncheck(item, true, position);
                }
            });
        } else if (holder instanceof CardViewHolder) {
            final CardItem item = (CardItem) cardInfos.get(position);
            CardViewHolder cardViewHolder = (CardViewHolder) holder;
            cardViewHolder.cardCheckBox.setOnCheckedChangeListener(null);
            cardViewHolder.cardCheckBox.setChecked(item.isSelected());
            // Cards report with false as the header flag; tapping the row outside the checkbox
            // opens the card by its id instead.
            cardViewHolder.cardCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                ((CardViewHolder) holder).cardCheckBox.setChecked(isChecked);
                if (isChecked) {
                    onItemCheckListener.onItemCheck(item, false, position);
                } else {
                    onItemCheckListener.onItemUncheck(item, false, position);
                }
            });
            holder.itemView.setOnClickListener(view -> onCardClickListener.onCardClick(item.getId()));
            cardViewHolder.txtQuestion.setText(CardUtil.normalizePlainText(item.getPlainQuestion()));
            cardViewHolder.txtAnswer.setText(CardUtil.normalizePlainText(item.getPlainAnswer()));


            boolean isActiveNormal = item.isActiveNormal();
            boolean isActiveOpposite = item.isActiveOpposite();

            // The active flag picks the arrow variant; the same flag later picks the text colour.
            Drawable normalDrawable = isActiveNormal ? normalProgressActiveDrawable : normalProgressInActiveDrawable;
            Drawable oppositeDrawable = isActiveOpposite ? oppositeProgressActiveDrawable : oppositeProgressInActiveDrawable;

            int normalPhase = item.getNormalPhase();
            int oppositePhase = item.getOppositePhase();

            // At or above the maximum phase the label shows the max-phase icon on the left and the
            // arrow on the right, with no text. Below it, the label shows the phase number, or A
            // for 0 or less. With a maximum of 5, phase 7 gives the icon, 3 gives "3" and 0 gives
            // "A".
            if (normalPhase >= mMaxPhase) {
                cardViewHolder.txtNormalProgress.setCompoundDrawablesWithIntrinsicBounds(isActiveNormal ? maxPhaseActiveDrawable : maxPhaseInActiveDrawable, null, normalDrawable, null);
                cardViewHolder.txtNormalProgress.setText("");
            } else {
                cardViewHolder.txtNormalProgress.setText(normalPhase > 0 ? String.valueOf(normalPhase) : "A");
                cardViewHolder.txtNormalProgress.setCompoundDrawablesWithIntrinsicBounds(null, null, normalDrawable, null);
            }
            // Mirrors the normal label, but here the arrow sits on the left and the max-phase icon
            // on the right.
            if (oppositePhase >= mMaxPhase) {
                cardViewHolder.txtOppositeProgress.setCompoundDrawablesWithIntrinsicBounds(oppositeDrawable, null, isActiveOpposite ? maxPhaseActiveDrawable : maxPhaseInActiveDrawable, null);
                cardViewHolder.txtOppositeProgress.setText("");
            } else {
                cardViewHolder.txtOppositeProgress.setText(oppositePhase > 0 ? String.valueOf(oppositePhase) : "A");
                cardViewHolder.txtOppositeProgress.setCompoundDrawablesWithIntrinsicBounds(oppositeDrawable, null, null, null);
            }

            // Inactive directions get transparent grey text and active ones the main text colour;
            // both branches set a colour, so a recycled row doesn't keep an old one.
            if (!isActiveNormal)
                cardViewHolder.txtNormalProgress.setTextColor(context.getResources().getColor(R.color.light_grey_transp));
            else
                cardViewHolder.txtNormalProgress.setTextColor(context.getResources().getColor(R.color.text_main_color));
            if (!isActiveOpposite)
                cardViewHolder.txtOppositeProgress.setTextColor(context.getResources().getColor(R.color.light_grey_transp));
            else
                cardViewHolder.txtOppositeProgress.setTextColor(context.getResources().getColor(R.color.text_main_color));

            // A picture plus sound gets the combined icon, sound alone the audio icon and a
            // picture alone the image icon. Resource id 0 clears the drawable, so a row without
            // media drops any icon left from recycling.
            if (!TextUtils.isEmpty(item.getQuestionPicture()) && !TextUtils.isEmpty(item.getQuestionMedia())) {
                cardViewHolder.txtQuestion.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_icon_audio_img_library, 0);
            } else if (!TextUtils.isEmpty(item.getQuestionMedia())) {
                cardViewHolder.txtQuestion.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_icon_audio_library, 0);
            } else if (!TextUtils.isEmpty(item.getQuestionPicture())) {
                cardViewHolder.txtQuestion.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_icon_img_library, 0);
            } else {
                cardViewHolder.txtQuestion.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }

            // Same icon choice for the answer side.
            if (!TextUtils.isEmpty(item.getAnswerPicture()) && !TextUtils.isEmpty(item.getAnswerMedia())) {
                cardViewHolder.txtAnswer.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_icon_audio_img_library, 0);
            } else if (!TextUtils.isEmpty(item.getAnswerMedia())) {
                cardViewHolder.txtAnswer.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_icon_audio_library, 0);
            } else if (!TextUtils.isEmpty(item.getAnswerPicture())) {
                cardViewHolder.txtAnswer.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_icon_img_library, 0);
            } else {
                cardViewHolder.txtAnswer.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }
    }

    @Override
    public int getItemCount() {
        return cardInfos.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Entries whose isHeader is true become TYPE_HEADER rows, all others TYPE_ITEM.
        return !cardInfos.get(position).isHeader() ? TYPE_ITEM : TYPE_HEADER;
    }


    /**
     * Holds the unit row's checkbox and name view, looked up once when the holder is created.
     */
    public static class UnitViewHolder extends RecyclerView.ViewHolder {

        AppCompatCheckBox unitCheckBox;
        TextView unitName;

        public UnitViewHolder(View view) {
            super(view);
            unitCheckBox = view.findViewById(R.id.unitCheckBox);
            unitName = view.findViewById(R.id.unitName);
        }
    }

    /**
     * Holds the card row's views: checkbox, question and answer text, and the two direction
     * progress labels.
     */
    public static class CardViewHolder extends RecyclerView.ViewHolder {

        AppCompatCheckBox cardCheckBox;
        TextView txtQuestion;
        TextView txtAnswer;
        TextView txtNormalProgress;
        TextView txtOppositeProgress;


        public CardViewHolder(View view) {
            super(view);
            cardCheckBox = view.findViewById(R.id.cardCheckBox);
            txtQuestion = view.findViewById(R.id.txtQuestion);
            txtAnswer = view.findViewById(R.id.txtAnswer);
            txtNormalProgress = view.findViewById(R.id.txtNormalProgress);
            txtOppositeProgress = view.findViewById(R.id.txtOppositeProgress);
        }
    }
}
