/*
 * Backs a RecyclerView of subjects, where each SubjectDTO becomes a normal row with cover, title
 * and a default-action label, or a footer row when isFooter is true. setData replaces the list and
 * reloads a per-user preference flag, which Action.getDefaultAction and setupDefaultAction then
 * use to pick each row's label, colour, counter, expiry text and arrow. Taps on normal rows go to
 * the OnItemClickListener; taps on the footer and on the expiry area go to the
 * IDefaultClickHandler. Neither listener is checked for null before use, so both must be set
 * before rows can be tapped.
 */
package de.obviza.sync2.ui.yoursubjects;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.db.content.entity.SubjectDTO;
import de.obviza.sync2.manager.UserManager;
import de.obviza.sync2.util.DateUtil;
import de.obviza.sync2.util.MediaUtils;
import de.obviza.sync2.util.SystemDate;
import de.obviza.sync2.util.theme.ThemeUtil;
import de.obviza.util.ImageUtils;
import de.obviza.util.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class YourSubjectListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final String TAG = "YourSubjectListAdapter";

    /**
     * Returned by getItemViewType and used in onCreateViewHolder to choose the holder class.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;

    private Context mContext;
    private List<SubjectDTO> data = new ArrayList<>();
    private LayoutInflater layoutInflater;
    /**
     * Starts true and keeps its last value if reading the preference throws.
     */
    private boolean firstPracticeFinished = true;

    public YourSubjectListAdapter(Context mContext, List<SubjectDTO> data) {
        super();
        this.mContext = mContext;
        layoutInflater = LayoutInflater.from(mContext);
        setData(data);
    }

    /**
     * The handler is stored after notifyDataSetChanged, which is enough because it is only read
     * when a row is tapped.
     */
    public void setData(List<SubjectDTO> data, IDefaultClickHandler defaultClickHandler) {
        setData(data);
        this.defaultClickHandler = defaultClickHandler;
    }

    public void setData(List<SubjectDTO> data) {
        // The list is kept as given, so later changes by the caller show up on the next bind.
        this.data = data;
        try {
            // Key is "firstPractice" followed by the user's email, defaulting to true when the key
            // is absent; a missing user throws and is caught, leaving the previous value.
            firstPracticeFinished = SharedPreferencesUtils.getBoolean(mContext, "firstPractice" + UserManager.getInstance().getUser().getEmail(), true);
        } catch (Exception e) { // keep the previous value
        }
        // Rebinds every row so the new list and flag take effect together.
        notifyDataSetChanged();
    }

    private AdapterView.OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Unlike getItemCount, this requires data to be non-null.
        return data.get(position).isFooter() ? TYPE_FOOTER : TYPE_ITEM;
    }

    public Object getItem(int position) {
        return data == null ? null : data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they change whenever rows move.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            // The footer inflates the same row layout as items but uses FooterViewHolder; its
            // click handler is set in handleFooter at bind time.
            View footerView = layoutInflater.inflate(R.layout.sync2_your_subjects_list_row, parent, false);
            return new FooterViewHolder(footerView);
        }
        View itemView = layoutInflater.inflate(R.layout.sync2_your_subjects_list_row, parent, false);
        final ViewHolder viewHolder = new ViewHolder(itemView);
        // Reports a null parent and the holder's position at click time, not at creation, so a
        // recycled row reports its current place.
        itemView.setOnClickListener((view) -> onItemClickListener.onItemClick(null, view, viewHolder.getPosition(), viewHolder.getItemId()));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder v, int position) {
        // Skips binding for positions beyond the current list.
        if (position >= data.size()) {
            return;
        }

        SubjectDTO object = data.get(position);
        String imagePath = object.getImageId();
        // With no logged-in user an empty id is passed, so ownership checks in setupDefaultAction
        // compare against it.
        String userDnsId = UserManager.getInstance().getUser() != null ? UserManager.getInstance().getUser().getUserDnsId() : "";
        if (v instanceof FooterViewHolder) {
            handleFooter((FooterViewHolder) v, object);
        } else {
            ViewHolder viewHolder = (ViewHolder) v;
            viewHolder.title.setText(object.getName());
            // A null or empty image id falls back to the default cover.
            if (imagePath != null && imagePath.length() > 0) {
                Bitmap bitmap = MediaUtils.getInstance().getSubjectCover(imagePath);
                viewHolder.cover.setImageBitmap(bitmap);
            } else {
                showDefaultCover(object.getSecondaryLang(), viewHolder);
            }

            // The chosen action drives the label, colour and counter in setupDefaultAction.
            Action action = Action.getDefaultAction(object, firstPracticeFinished);
            setupDefaultAction(object, viewHolder, action, firstPracticeFinished, userDnsId);
        }
    }

    private void handleFooter(FooterViewHolder v, SubjectDTO object) {
        v.cover.setImageResource(R.drawable.video_content);
        v.expirationContainer.setVisibility(View.GONE);
        v.arrow.setVisibility(View.GONE);
        // A new video switches the label to the action colour and the new-video text.
        int color = ThemeUtil.getAttributeColor(mContext, object.isNewVideoAvailable() ? R.attr.mainActionTextColor : R.attr.mainTextColor);
        v.defaultActionName.setTextColor(color);
        v.defaultActionName.setText(object.isNewVideoAvailable() ? R.string.video_content_new_video_available : R.string.video_content_watch_video);
        v.title.setText(R.string.video_content_name);
        // The listener is replaced on each bind and captures this row's subject, always sending
        // VIDEO_CONTENT.
        v.itemView.setOnClickListener(view -> defaultClickHandler.handleDefaultAction(Action.VIDEO_CONTENT, object));
    }

    private void showDefaultCover(String secondaryLang, YourSubjectListAdapter.ViewHolder viewHolder) {
        // Tries a language-specific generated cover first, then the fixed default drawable.
        Bitmap defaultCover = ImageUtils.getDefaultBookCover(secondaryLang, mContext);
        if (defaultCover != null) {
            viewHolder.cover.setImageBitmap(defaultCover);
        } else {
            viewHolder.cover.setImageResource(R.drawable.subject_default_cover);
        }
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    private YourSubjectListAdapter.IDefaultClickHandler defaultClickHandler;

    /**
     * Receives the action and subject for footer taps and expiry-area taps.
     */
    public interface IDefaultClickHandler {
        void handleDefaultAction(Action action, SubjectDTO subject);
    }

    private void setupDefaultAction(final SubjectDTO subject,
                                    final ViewHolder viewHolder,
                                    final Action defaultAction,
                                    boolean firstPracticeFinished,
                                    final String userDnsId) {
        // Rows start in the action colour; cases with a future due date switch to the plain text
        // colour.
        int color = ThemeUtil.getAttributeColor(mContext, R.attr.mainActionTextColor);
        int actionResourceId;
        String additionalInfo = "";
        String counters = "";
        String actionString = null;
        Action action = defaultAction;
        Date currentDate = SystemDate.getCurrentDate();

            // The counter starts hidden and only the LEARN case can show it, and only for pending
            // subjects.
            viewHolder.cardCountersTextView.setVisibility(View.INVISIBLE);
                // Example: 3 memorize plus 2 practice homework cards gives 5, so LEARN shows the
                // homework-activate label and counter "5"; with 0 it shows learn-today with the
                // due-card count.
                int total = subject.getHomeworkCardsMemorizeCounter() + subject.getHomeworkPracticeCardsCounter();
                switch (action) {
                    case LEARN:
                        if (subject.isPending()) {
                            color = ThemeUtil.getAttributeColor(mContext, R.attr.mainActionTextColor);
                        }
                            actionResourceId = total > 0 ? R.string.action_homework_activate : R.string.action_learn_today;
                            viewHolder.cardCountersTextView.setVisibility(subject.isPending() ? View.VISIBLE : View.INVISIBLE);
                            counters = total > 0 ? String.valueOf(total) : String.valueOf(subject.getDueCardsCounter());
                        break;
                    case ACTIVATE:
                        // A due date later than now but before DISTANT_FUTURE shows a plural day
                        // count instead, sets the action to NOTHING and uses resource 0, which is
                        // never displayed because actionString is then non-empty.
                        if (subject.getDueDate().getTime() > SystemDate.getCurrentDate().getTime()
                                && subject.getDueDate().before(DateUtil.DISTANT_FUTURE)) {
                            actionString = mContext.getResources().getQuantityString(
                                    R.plurals.action_due_in_future,
                                    (int) DateUtil.daysBetween(currentDate.getTime(), subject.getDueDate().getTime()),
                                    (int) DateUtil.daysBetween(currentDate.getTime(), subject.getDueDate().getTime()));
                            action = Action.NOTHING;
                            actionResourceId = 0;
                            color = ThemeUtil.getAttributeColor(mContext, R.attr.mainTextColor);
                        } else {
                            actionResourceId = R.string.action_activate_learn_centre;
                        }
                        break;
                    case CLASSROOM_SUBJECT:
                        if (subject.getDueDate().getTime() > SystemDate.getCurrentDate().getTime()
                                && subject.getDueDate().before(DateUtil.DISTANT_FUTURE)) {
                            actionString = mContext.getResources().getQuantityString(
                                    R.plurals.action_due_in_future,
                                    (int) DateUtil.daysBetween(currentDate.getTime(), subject.getDueDate().getTime()),
                                    (int) DateUtil.daysBetween(currentDate.getTime(), subject.getDueDate().getTime()));
                            action = Action.NOTHING;
                            actionResourceId = 0;
                            color = ThemeUtil.getAttributeColor(mContext, R.attr.mainTextColor);
                        } else {
                            // When the user does not own the subject and it has no cards, the
                            // empty-subject label is shown instead of no-due-cards.
                            if (!TextUtils.equals(subject.getOwnerId(), userDnsId) && subject.getAllCardsCount() == 0) {
                                actionResourceId = R.string.action_empty_subject;
                            } else {
                                actionResourceId = R.string.action_no_due_cards;
                            }
                        }
                        break;
                    case FIRST_PRACTICE_WAS_NOT_FINISHED:
                        color = ThemeUtil.getAttributeColor(mContext, R.attr.mainActionTextColor);
                        actionResourceId = R.string.action_try;
                        break;
                    case PREPARE_FOR_A_TEST:
                        actionResourceId = R.string.action_prepare_for_a_test;
                        break;
                    case PURCHASE:
                        // This text can be overwritten below when an expiration date is still in
                        // the future.
                        additionalInfo = mContext.getString(R.string.trial_period_expired);
                        actionResourceId = R.string.purchase;
                        break;
                    default:
                        if (subject.getDueDate().getTime() > SystemDate.getCurrentDate().getTime()
                                && subject.getDueDate().before(DateUtil.DISTANT_FUTURE)) {
                            actionString = mContext.getResources().getQuantityString(
                                    R.plurals.action_due_in_future,
                                    (int) DateUtil.daysBetween(currentDate.getTime(), subject.getDueDate().getTime()),
                                    (int) DateUtil.daysBetween(currentDate.getTime(), subject.getDueDate().getTime()));
                            action = Action.NOTHING;
                            actionResourceId = 0;
                            color = ThemeUtil.getAttributeColor(mContext, R.attr.mainTextColor);
                        } else {
                            // The same ownership and empty check as CLASSROOM_SUBJECT, but showing
                            // the wait-for-content label.
                            if (!TextUtils.equals(subject.getOwnerId(), userDnsId) && subject.getAllCardsCount() == 0) {
                                actionResourceId = R.string.action_wait_for_content;
                            } else {
                                actionResourceId = R.string.action_no_due_cards;
                            }
                        }
                        break;
                }

            // An expiration of 0 or one already passed adds no countdown text.
            if (subject.getExpirationDate() > 0
                    && new Date(subject.getExpirationDate()).after(currentDate)) {
                int days = (int) DateUtil.daysBetween(currentDate.getTime(), subject.getExpirationDate());
                if (days == 0) {
                    // Example, when daysBetween yields 0: 150 minutes left gives the hours text,
                    // while 45 minutes left gives the minutes text with 45.
                    if (TimeUnit.MILLISECONDS.toMinutes(subject.getExpirationDate() - currentDate.getTime()) >= 60) {
                        additionalInfo = mContext.getString(R.string.hours_left, DateUtil.hoursBetween(currentDate.getTime(), subject.getExpirationDate()));
                    } else {
                        additionalInfo = mContext.getString(R.string.minutes_left, TimeUnit.MILLISECONDS.toMinutes(subject.getExpirationDate() - currentDate.getTime()));
                    }
                } else {
                    // Several days left uses the plural days text, with the count both selecting
                    // the plural form and filling it.
                    additionalInfo = mContext.getResources().getQuantityString(R.plurals.days_left, days, days);
                }
            }

        // Captures the final action, NOTHING when a future due date replaced it, for the tag
        // below.
        final Action finalAction = action;
        if (viewHolder.defaultActionName != null) {
            viewHolder.defaultActionName.setTag(finalAction);
            viewHolder.defaultActionName.setTextColor(color);
            if (TextUtils.isEmpty(actionString)) {
                viewHolder.defaultActionName.setText(actionResourceId);
            } else {
                viewHolder.defaultActionName.setText(actionString);
            }
        }

        // The arrow appears only when the first practice is finished, nothing is due and the
        // subject has cards.
        if (firstPracticeFinished && subject.getDueCardsCounter() == 0 && subject.getAllCardsCount() > 0) {
            viewHolder.arrow.setVisibility(View.VISIBLE);
        } else {
            viewHolder.arrow.setVisibility(View.GONE);
        }

        if (viewHolder.cardCountersTextView != null) {
            viewHolder.cardCountersTextView.setText(counters);
            viewHolder.cardCountersTextView.setTextColor(color);
            // An empty counters value hides the counter here.
            if (TextUtils.isEmpty(counters)) {
                viewHolder.cardCountersTextView.setVisibility(View.GONE);
            }
        }

        if (viewHolder.additionalInfoTextView != null) {
            viewHolder.additionalInfoTextView.setText(additionalInfo);
            if (TextUtils.isEmpty(additionalInfo)) {
                viewHolder.expirationContainer.setVisibility(View.GONE);
            } else {
                // Non-empty info shows only if the first practice is unfinished or the expiration
                // has already passed; otherwise the text is set but the container stays hidden.
                if (!firstPracticeFinished || (subject.getExpirationDate() > 0 && new Date(subject.getExpirationDate()).before(SystemDate.getCurrentDate()))) {
                    viewHolder.expirationContainer.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.expirationContainer.setVisibility(View.GONE);
                }
                // A tap on the expiry area always reports PURCHASE for this subject.
                viewHolder.expirationContainer.setOnClickListener(view -> {
                    defaultClickHandler.handleDefaultAction(Action.PURCHASE, subject);
                });
            }
        }
    }

    /**
     * Caches the row's views once per inflated row, so binding does not look them up again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView cover;
        ImageView arrow;
        TextView title;
        TextView defaultActionName;
        TextView cardCountersTextView;
        TextView additionalInfoTextView;
        View expirationContainer;

        public ViewHolder(View v) {
            super(v);
            cover = v.findViewById(R.id.cover);
            arrow = v.findViewById(R.id.image_arrow);
            title = v.findViewById(R.id.title);
            defaultActionName = v.findViewById(R.id.default_action_name);
            cardCountersTextView = v.findViewById(R.id.card_counters);
            additionalInfoTextView = v.findViewById(R.id.expiration_label);
            expirationContainer = v.findViewById(R.id.expiration_container);
        }
    }

    /**
     * Footer rows lack the counter and expiry-label views, so handleFooter only hides the expiry
     * container and arrow.
     */
    public static class FooterViewHolder extends RecyclerView.ViewHolder {
        ImageView cover;
        ImageView arrow;
        TextView title;
        TextView defaultActionName;
        View expirationContainer;

        public FooterViewHolder(View v) {
            super(v);
            cover = v.findViewById(R.id.cover);
            title = v.findViewById(R.id.title);
            arrow = v.findViewById(R.id.image_arrow);
            defaultActionName = v.findViewById(R.id.default_action_name);
            expirationContainer = v.findViewById(R.id.expiration_container);
        }
    }
}
