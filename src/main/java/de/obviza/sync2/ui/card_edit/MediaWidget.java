/*
 * A collapsible horizontal strip for either the pictures or the audio of one card side, whose main
 * icon shows the media count. MediaHandler pushes its media set through setMedia, which rebuilds
 * one tagged button for each existing file. Taps go through a single click listener that expands
 * the strip, collapses it, or opens a popup menu. The menus pass work to the MediaCallback: new
 * media get a temp file name from the callback's MediaHandler, and deletes pass the button's
 * tagged path. setCallback must be called before any menu item is chosen, and permission requests
 * assume the context is a BaseSync2Activity.
 */
package de.obviza.sync2.ui.card_edit;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.ui.base.BaseSync2Activity;
import de.obviza.sync2.ui.widgets.AudioPlaybackBtn;
import de.obviza.sync2.util.MediaUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

public class MediaWidget extends HorizontalScrollView {

	/**
	 * At five or more items the add icon is hidden, both in setMedia and in expand.
	 */
	private final static int FILES_LIMIT = 5;
	
	private boolean mIsPicture;
	private boolean mIsQuestion;
	private boolean mIsExpanded;

	private float mIconSize;

	private MediaCallback mCallback;

	private ImageView mMainIcon;
	private ImageView mCollapseIcon;
	private ImageView mAddIcon;
	private LinearLayout mMediaContainer;

	/**
	 * After setMedia this is the caller's set itself, so later changes to that set show up here.
	 */
	private Set<String> mMedias = new HashSet<>();

	private TextView mediaCount;
	private View collapseView;

	/**
	 * Routes every tap by view id. Any view with another id is taken to be a media button and
	 * opens its item menu.
	 */
	View.OnClickListener mOnIconClickListener = new OnClickListener() {

		@Override
		public void onClick(View view) {
			if (view.getId() == R.id.media_widget_add) {
				edit(true, view);
			} else if (view.getId() == R.id.media_widget_collapse) {
				collapse();
			} else if (view.getId() == R.id.media_widget_main_icon) {
				// With no media there is nothing to expand, so the main icon opens the add menu
				// directly.
				if (mMedias.isEmpty()) {
					edit(true, view);
				} else {
					expand();
				}
			} else {
				edit(false, view);
			}
		}
	};

	/**
	 * Implemented by the host. The path is either a temp file name to write into or the tagged
	 * path of a shown media button; isNewAsked is true when the user picks from the device.
	 */
	public interface MediaCallback {
		void onEditPicture(String fullNoteFormerPath, boolean setPic, boolean isNewAsked);

		void onEditAudio(String fullNoteFormerPath, boolean isNewAsked);

		void onDelete(String filePath);

		MediaHandler getMediaHandler();
	}

	public MediaWidget(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(attrs);
	}

	public MediaWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public MediaWidget(Context context) {
		super(context);
		init(null);
	}

	/**
	 * Reads the picture flag from the first MediaWidget styleable attribute and defaults to a
	 * picture widget when it is unset.
	 */
	private void init(AttributeSet attrs) {
		if (attrs != null) {
			final TypedArray styledAttributes = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.MediaWidget, 0, 0);

			try {
				mIsPicture = styledAttributes.getBoolean(0, true);
			} finally {
				styledAttributes.recycle();
			}
		}

		// The inflated layout becomes the single child a HorizontalScrollView allows, and every
		// view below is looked up inside it.
		View view = LayoutInflater.from(getContext()).inflate(R.layout.sync2_media_widget, null);

		addView(view);

		mMainIcon = view.findViewById(R.id.media_widget_main_icon);
		mCollapseIcon = view.findViewById(R.id.media_widget_collapse);
		mAddIcon = view.findViewById(R.id.media_widget_add);
		mMediaContainer = view.findViewById(R.id.media_widget_media_container);
		mediaCount = view.findViewById(R.id.mediaCount);
		collapseView = view.findViewById(R.id.collapseView);

		mMainIcon.setOnClickListener(mOnIconClickListener);
		mCollapseIcon.setOnClickListener(mOnIconClickListener);
		mAddIcon.setOnClickListener(mOnIconClickListener);

		mMainIcon.setImageResource(mIsPicture ? R.drawable.add_photo : R.drawable.add_audio);

		// Without external storage the widget is hidden, except in the layout editor, where
		// isInEditMode is true.
		if (!isInEditMode() && !MediaUtils.isSDCardPresent()) {

			setVisibility(GONE);
		} else if(!mIsPicture){
			mAddIcon.setImageResource(R.drawable.add_audio);
		}

		mIconSize = getResources().getDimension(R.dimen.media_widget_icon_size);
	}

	/**
	 * Sets callback for fired events.
	 */
	public void setCallback(MediaCallback callback) {
		mCallback = callback;
	}

	public void setQuestionAnswer(boolean isQuestion) {
		this.mIsQuestion = isQuestion;
	}
	
	/**
	 * Only the main icon changes here; the add icon keeps what init set.
	 */
	public void setType(boolean isPicture) {
		mIsPicture = isPicture;
		
		mMainIcon.setImageResource(isPicture ? R.drawable.add_photo : R.drawable.add_audio);
	}
	
	/**
	 * The count shows the set size, or "+" when the set is empty. For example, three paths give
	 * "3" even if one of those files is missing and gets no button.
	 */
	public void setMedia(Set<String> medias) {
		if(!medias.isEmpty()) {
			mediaCount.setText(""+medias.size());
			mMainIcon.setImageResource(!mIsPicture ? R.drawable.aud : R.drawable.add_photo);
		} else {
			mMainIcon.setImageResource(!mIsPicture ? R.drawable.add_audio : R.drawable.add_photo);
			mediaCount.setText("+");
		}
		mMedias = medias;

		// The container is rebuilt from scratch on every call.
		mMediaContainer.removeAllViews();
		
		for (String item : mMedias) {
			File file = new File(item);

			if (!file.exists()) {
				continue;
			}

			// Pictures also use AudioPlaybackBtn, so every media button has the same type and
			// carries a sound URI.
			AudioPlaybackBtn imgView = new AudioPlaybackBtn(getContext());
			imgView.setMinimumWidth((int) mIconSize);
			imgView.setMinimumHeight((int) mIconSize);

			if (mIsPicture ) {
				imgView.setImageBitmap(MediaUtils.getInstance().getThumbnail(file.getAbsolutePath()));
			} else {
				imgView.setImageResource(R.drawable.aud);
			}

			imgView.setOnClickListener(mOnIconClickListener);
			imgView.setSoundUri(Uri.fromFile(new File(item)));
			// The edit and delete menu items read this path tag to know which media was tapped.
			imgView.setTag(R.id.media_file_path_tag, item);
			mMediaContainer.addView(imgView);
		}

		// The add icon is only hidden here; expand makes it visible again while fewer than
		// FILES_LIMIT items exist.
		if(mMedias.size() >= FILES_LIMIT) {
			mAddIcon.setVisibility(View.GONE);
		}
	}

	/**
	 * One animation instance drives the collapse icon, the container and, below the limit, the add
	 * icon, while the main icon, the count and the collapse view are removed from layout.
	 */
	private void expand() {
		Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_right_fade);
		mCollapseIcon.setVisibility(View.VISIBLE);
		mCollapseIcon.startAnimation(animation);

		mMediaContainer.setVisibility(View.VISIBLE);
		mMediaContainer.startAnimation(animation);

		if (mMedias.size() < FILES_LIMIT) {
			mAddIcon.setVisibility(View.VISIBLE);
			mAddIcon.startAnimation(animation);
		}

		mMainIcon.setVisibility(GONE);
		mediaCount.setVisibility(GONE);
		collapseView.setVisibility(GONE);
		mIsExpanded = true;
	}

	/**
	 * Views turn INVISIBLE when the slide-out starts and GONE when it ends. The main icon, count
	 * and collapse view come back in a runnable posted after that.
	 */
	private void collapse() {
		Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_right_fade);
		animation.setAnimationListener(new de.obviza.util.AnimationUtils.SimpleAnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				mCollapseIcon.setVisibility(View.INVISIBLE);
				mMediaContainer.setVisibility(View.INVISIBLE);
				mAddIcon.setVisibility(View.INVISIBLE);

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mCollapseIcon.setVisibility(GONE);
				mMediaContainer.setVisibility(View.GONE);
				mAddIcon.setVisibility(View.GONE);

				mMainIcon.setVisibility(View.INVISIBLE);
				mMainIcon.post(new Runnable() {

					@Override
					public void run() {
						collapseView.setVisibility(View.VISIBLE);
						mediaCount.setVisibility(View.VISIBLE);
						mMainIcon.setVisibility(View.VISIBLE);
					}
				});
			}
		});

		mCollapseIcon.startAnimation(animation);
		mMediaContainer.startAnimation(animation);
		mAddIcon.startAnimation(animation);
		mIsExpanded = false;
	}

	/**
	 * isAdd selects the add menu, opened from the add icon or an empty main icon, or the item
	 * menu, opened from a media button.
	 */
	private void edit(boolean isAdd, View v) {
		if (mIsPicture) {
			showMenuForPicture(v, isAdd);
		} else {
			showMenuForAudio(v, isAdd);
		}
	}

	private void showMenuForAudio(final View v, boolean isAdd) {
		PopupMenu popup = new PopupMenu(getContext(), v);
		MenuInflater inflater = popup.getMenuInflater();
		inflater.inflate(R.menu.sync2_add_audio_menu, popup.getMenu());

		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			public boolean onMenuItemClick(MenuItem item) {

				// Play is hidden in the add menu, so this is reached only from a media button, and
				// v is an AudioPlaybackBtn.
				if (item.getItemId() == R.id.play) {
					try {
						final AudioPlaybackBtn audBtn = (AudioPlaybackBtn) v;
						audBtn.playSound();
					} catch (IOException e) {
						e.printStackTrace();
					}

				} else if (item.getItemId() == R.id.record) {
					try {
						// isNewAsked false means the audio is recorded into the temp file.
						mCallback.onEditAudio(mCallback.getMediaHandler().getTempFileName(), false);
					} catch (IOException e) {

						Toast.makeText(getContext(), "No SD Card present", Toast.LENGTH_LONG).show();

					}

				} else if (item.getItemId() == R.id.chose_from_device) {
                    // Without the permission this only requests it, with request code 98, and does
                    // not open the picker, so the user has to choose again after granting it.
                    try {
                        // reading external data needs this permission
                        if (getContext().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            ((BaseSync2Activity) getContext()).requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 98);
                        } else {
                            mCallback.onEditAudio(mCallback.getMediaHandler().getTempFileName(), true);
                        }
                    } catch (IOException e) {
						Toast.makeText(getContext(), "No SD Card present", Toast.LENGTH_LONG).show();
					}
				} else if (item.getItemId() == R.id.delete) {
					// Only the tagged path is passed on, and the button is removed here right
					// away.
					mCallback.onDelete((String) v.getTag(R.id.media_file_path_tag));
					mMediaContainer.removeView(v);
				}
				// Returning false reports the click as not consumed.
				return false;
			}
		});

		MenuItem playItem = popup.getMenu().findItem(R.id.play);
		MenuItem recordItem = popup.getMenu().findItem(R.id.record);
		MenuItem chose_from_deviceItem = popup.getMenu().findItem(R.id.chose_from_device);
		MenuItem deleteItem = popup.getMenu().findItem(R.id.delete);

		// The add menu offers record and pick from device; the item menu offers play and delete.
		if (isAdd) {
			playItem.setVisible(false);
			deleteItem.setVisible(false);
		} else {
			recordItem.setVisible(false);
			chose_from_deviceItem.setVisible(false);
		}

		popup.show(); // showing popup menu
	}

	private void showMenuForPicture(final View v, boolean isAdd) {

		PopupMenu popup = new PopupMenu(getContext(), v);
		MenuInflater inflater = popup.getMenuInflater();
		inflater.inflate(R.menu.sync2_add_picture_menu, popup.getMenu());

		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			public boolean onMenuItemClick(MenuItem item) {

				if (item.getItemId() == R.id.edit) {
					String filePath = (String) v.getTag(R.id.media_file_path_tag);
					// Edits the shown media itself: its own path is passed and setPic is false.
					mCallback.onEditPicture(filePath,false, false);
				} else if (item.getItemId() == R.id.capture) {
					try {
						// A missing CAMERA permission only triggers a request, with code 99, so
						// the capture must be chosen again after granting it.
						if (getContext().checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
							((BaseSync2Activity) getContext()).requestPermissions(new String[]{Manifest.permission.CAMERA}, 99);
						} else {
							mCallback.onEditPicture(mCallback.getMediaHandler().getTempFileName(), true, false);
						}

					} catch (IOException e) {

						Toast.makeText(getContext(), "No SD Card present", Toast.LENGTH_LONG).show();

					}
				} else if (item.getItemId() == R.id.chose_from_device) {
					try {
						// Both flags are true: a new picture taken from the device is to be set
						// into the temp file.
						mCallback.onEditPicture(mCallback.getMediaHandler().getTempFileName(), true, true);
					} catch (IOException e) {

						Toast.makeText(getContext(), "No SD Card present", Toast.LENGTH_LONG).show();

					}
				} else if (item.getItemId() == R.id.delete) {
					mCallback.onDelete((String) v.getTag(R.id.media_file_path_tag));
					mMediaContainer.removeView(v);
				}

				return false;
			}
		});

		MenuItem edit = popup.getMenu().findItem(R.id.edit);
		MenuItem delete = popup.getMenu().findItem(R.id.delete);
		MenuItem capture = popup.getMenu().findItem(R.id.capture);
		MenuItem chose_from_device = popup.getMenu().findItem(R.id.chose_from_device);

		// The add menu offers capture and pick from device; the item menu offers edit and delete.
		if (isAdd) {
			edit.setVisible(false);
			delete.setVisible(false);
		} else {
			chose_from_device.setVisible(false);
			capture.setVisible(false);
		}
		popup.show(); // showing popup menu
	}

}
