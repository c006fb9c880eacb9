/*
 * CursorAdapter for the subject list: each row shows the cover, title, card count, language flags,
 * days left before expiry, and a more button that opens an edit or delete popup. Column positions
 * and the current user's id are fixed in the constructor, so every cursor swapped in later must
 * keep the first cursor's column layout. Tapping the more button puts the row's id in the shared
 * subjectId field, which the activity's menu listener reads, and dismissing the popup clears it.
 * getTotalItems sums the card counts over the whole cursor for the activity's total label.
 */
package de.obviza.sync2.ui.librarymanagement;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.cursoradapter.widget.CursorAdapter;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.manager.UserManager;
import de.obviza.sync2.util.DateUtil;
import de.obviza.sync2.util.MediaUtils;
import de.obviza.sync2.util.SystemDate;
import de.obviza.util.FlagUtil;
import de.obviza.util.ImageUtils;

import java.util.Date;

public class BookManagerListAdapter extends CursorAdapter  {
	
	/**
	 * getColumnIndex yields -1 for a column that is missing from the projection.
	 */
	private final int 	idIndex,
						nameIndex,
						ownerIdIndex,
						imageIdIndex,
						cardsCountIdIndex,
						primaryLangIndex,
						secondaryLangIndex,
                        expirationDateIndex,
                        classRoomSubjectIndex;
	

	/**
	 * The activity sets this before attaching the adapter; it is handed to every popup.
	 */
	PopupMenu.OnMenuItemClickListener onMenuItemClickListener;
	
	/**
	 * Id of the row whose popup was opened; set by the more button's click and set back to null
	 * when the popup is dismissed.
	 */
	String subjectId = null;
	
	/**
	 * Compared with each row's owner_id to choose which popup menu to show.
	 */
	private final String userId;
	
	public BookManagerListAdapter(Context context, Cursor c) {
		
		super(context, c, false);

		idIndex = c.getColumnIndex("_id");
		nameIndex = c.getColumnIndex("name");
		ownerIdIndex = c.getColumnIndex("owner_id");
		imageIdIndex = c.getColumnIndex("image_id");
		cardsCountIdIndex = c.getColumnIndex("all_cards_count");
		primaryLangIndex = c.getColumnIndex("primary_lang");
		secondaryLangIndex = c.getColumnIndex("secondary_lang");
        expirationDateIndex = c.getColumnIndex("expiration_date");
        classRoomSubjectIndex = c.getColumnIndex("classroom_subject");
		userId = UserManager.getInstance().getUser().getUserDnsId();
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {

		
		final View view = LayoutInflater.from(context).inflate(R.layout.sync2_library_manager_list_item, null);
		
		// The holder caches the child lookups, so bindView, which runs for every recycled row,
		// does not search the view tree again.
		ViewHolder holder = new ViewHolder();
        holder.cover = (ImageView) view.findViewById(R.id.imvBookCover);
		holder.title = (TextView) view.findViewById(R.id.txvBookTitle);
		holder.count = (TextView) view.findViewById(R.id.txvBookSize);
        holder.additionalInfo = (TextView) view.findViewById(R.id.additional_info);
		holder.imbMore = (ImageView) view.findViewById(R.id.imbMore);
		holder.imvFlagPrimary = (ImageView) view.findViewById(R.id.imvFlagPrimary);
		holder.imvFlagSecondary = (ImageView) view.findViewById(R.id.imvFlagSecondary);
		
		view.setTag(holder);
		
		return view;
	}
	
	private void showDefaultCover(String lang, ViewHolder holder) {
    	Bitmap defaultCover = ImageUtils.getDefaultBookCover(lang, mContext);
        if (defaultCover != null) {
        	holder.cover.setImageBitmap(defaultCover);
        } else {
        	holder.cover.setImageResource(R.drawable.subject_default_cover);
        }
    }

	@Override
	public void bindView(final View view, Context context, Cursor cursor) {

		final ViewHolder holder = (ViewHolder) view.getTag();
		// The id is stored on the holder so the click handler reads the row currently bound to
		// this view, since views are recycled.
		holder.id = cursor.getString(idIndex);
		holder.title.setText(cursor.getString(nameIndex));
		holder.count.setText(context.getString(R.string.library_total_cards,
				cursor.getString(cardsCountIdIndex)));
		
		
		// A non-empty image path is tried first; if the path is empty or no bitmap loads, the
		// default cover for the secondary language is shown.
		String coverPath = cursor.getString(imageIdIndex);
		Bitmap bmp = null;
		if (coverPath != null && coverPath.length() > 0) {
			bmp = MediaUtils.getInstance().getSubjectCover(coverPath);
			if (bmp != null) {
				holder.cover.setImageBitmap(bmp);
			} else {
				showDefaultCover(cursor.getString(secondaryLangIndex), holder);
			}
		} else {
			showDefaultCover(cursor.getString(secondaryLangIndex), holder);
		}
		
		// Classroom subjects get no more button, so they cannot be edited or removed from this
		// screen.
		if (cursor.getInt(classRoomSubjectIndex) == 1) {
            holder.imbMore.setVisibility(View.GONE);
        } else {
            holder.imbMore.setVisibility(View.VISIBLE);
        }
		
		final String ownerId = cursor.getString(ownerIdIndex);
		// A new listener is set on each bind and captures this row's owner; owners and others get
		// different popups.
		holder.imbMore.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			    subjectId = ((ViewHolder) view.getTag()).id;
				showContextMenu(v, userId.equals(ownerId));
			}
		});
		
		// Only a future expiry shows days left: if daysBetween gives 3, the plural string is
		// chosen for quantity 3. Zero, past or missing dates clear the text, so a recycled row
		// keeps no old value.
		long date = cursor.getLong(expirationDateIndex);
		if (date > 0 && new Date(date).after(SystemDate.getCurrentDate())) {
			int right = (int) DateUtil.daysBetween(SystemDate.getCurrentDate().getTime(), date);
			holder.additionalInfo.setText(mContext.getResources().getQuantityString(R.plurals.days_left_library, right, right));
		} else {
			holder.additionalInfo.setText(null);
		}
		
		holder.imvFlagPrimary.setImageResource(FlagUtil.getFlagDrawableId(context, cursor.getString(primaryLangIndex), true));
		holder.imvFlagSecondary.setImageResource(FlagUtil.getFlagDrawableId(context, cursor.getString(secondaryLangIndex), false));
	}
	
	private void showContextMenu(View anchor, boolean owner) {
		final PopupMenu popup = new PopupMenu(mContext, anchor);
		// Owners get the full context menu, and everyone else gets the publisher-content menu.
		if (owner) {
			popup.getMenuInflater().inflate(R.menu.library_management_context,
					popup.getMenu());
		} else {
			popup.getMenuInflater().inflate(
					R.menu.library_management_context_publisher_content,
					popup.getMenu());
		}
		popup.setOnMenuItemClickListener(onMenuItemClickListener);
		popup.setOnDismissListener(new PopupMenu.OnDismissListener() {
			
			@Override
			public void onDismiss(PopupMenu menu) {
				subjectId = null;
			}
		});
		popup.show();
	}
	
	/**
	 * Walks every row, which moves the cursor, and adds up all_cards_count; an empty cursor gives
	 * 0, and two rows with 12 and 3 cards give 15.
	 */
	public int getTotalItems() {
		Cursor cursor = getCursor();
		int count = 0;

		for (boolean hasNext = cursor.moveToFirst(); hasNext; hasNext = cursor.moveToNext()) {
			count += cursor.getInt(cardsCountIdIndex);
		}

		return count;
	}
	
	/**
	 * Sets a listener on each ListView element's options menu.
	 * 
	 * @param menuItemClickListener
	 *            the listener which will be attached
	 */
	public void setOnMenuItemClickListener(
			PopupMenu.OnMenuItemClickListener menuItemClickListener) {
		this.onMenuItemClickListener = menuItemClickListener;
	}
	
	/**
	 * Holds the views of one row plus the subject id last bound to it.
	 */
	private static class ViewHolder {
        public ImageView cover;
		public TextView title;
		public TextView count;
        public TextView additionalInfo;
		public ImageView imbMore;
		public ImageView imvFlagPrimary;
		public ImageView imvFlagSecondary;
		public String id;
	}
}
