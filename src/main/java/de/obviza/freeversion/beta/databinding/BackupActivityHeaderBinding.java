/*
 * Binds the backup_activity_header layout: seven TextViews and three plain Views under a
 * ConstraintLayout root, exposed as public final fields. inflate creates the view tree and passes
 * it to bind. bind fetches all ten children by id in a fixed order and only then calls the private
 * constructor, so an instance exists only when every child was found. Callers write into the text
 * fields through the instance and use getRoot to place the header.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obviza.freeversion.beta.R;

public final class BackupActivityHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView lastBackupTime;

  @NonNull
  public final TextView nextBackupIn;

  @NonNull
  public final TextView notSyncedWorkCount;

  @NonNull
  public final TextView premiumEveryDay;

  @NonNull
  public final TextView titleLastBackup;

  @NonNull
  public final TextView titleNextBackup;

  @NonNull
  public final TextView titleNotSynck;

  /**
   * view2 to view4 are bound as plain View, so only View methods are available on them without a
   * cast.
   */
  @NonNull
  public final View view2;

  @NonNull
  public final View view3;

  @NonNull
  public final View view4;

  private BackupActivityHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView lastBackupTime, @NonNull TextView nextBackupIn,
      @NonNull TextView notSyncedWorkCount, @NonNull TextView premiumEveryDay,
      @NonNull TextView titleLastBackup, @NonNull TextView titleNextBackup,
      @NonNull TextView titleNotSynck, @NonNull View view2, @NonNull View view3,
      @NonNull View view4) {
    this.rootView = rootView;
    this.lastBackupTime = lastBackupTime;
    this.nextBackupIn = nextBackupIn;
    this.notSyncedWorkCount = notSyncedWorkCount;
    this.premiumEveryDay = premiumEveryDay;
    this.titleLastBackup = titleLastBackup;
    this.titleNextBackup = titleNextBackup;
    this.titleNotSynck = titleNotSynck;
    this.view2 = view2;
    this.view3 = view3;
    this.view4 = view4;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BackupActivityHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build layout params from, so the root's
    // layout_ attributes go unused until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BackupActivityHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument stays false whatever attachToParent says. Attaching through the inflater
    // would make it return the parent instead of the layout root, which bind could not use.
    View root = inflater.inflate(R.layout.backup_activity_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BackupActivityHeaderBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by resource name.
    int id;
    // id is declared outside the block so that after any break it still holds the id that failed.
    // For example, if notSyncedWorkCount is absent, the lookups stop with id =
    // R.id.notSyncedWorkCount and the seven later lookups never run.
    missingId: {
      id = R.id.lastBackupTime;
      TextView lastBackupTime = ViewBindings.findChildViewById(rootView, id);
      if (lastBackupTime == null) {
        break missingId;
      }

      id = R.id.nextBackupIn;
      TextView nextBackupIn = ViewBindings.findChildViewById(rootView, id);
      if (nextBackupIn == null) {
        break missingId;
      }

      id = R.id.notSyncedWorkCount;
      TextView notSyncedWorkCount = ViewBindings.findChildViewById(rootView, id);
      if (notSyncedWorkCount == null) {
        break missingId;
      }

      id = R.id.premiumEveryDay;
      TextView premiumEveryDay = ViewBindings.findChildViewById(rootView, id);
      if (premiumEveryDay == null) {
        break missingId;
      }

      id = R.id.titleLastBackup;
      TextView titleLastBackup = ViewBindings.findChildViewById(rootView, id);
      if (titleLastBackup == null) {
        break missingId;
      }

      id = R.id.titleNextBackup;
      TextView titleNextBackup = ViewBindings.findChildViewById(rootView, id);
      if (titleNextBackup == null) {
        break missingId;
      }

      id = R.id.titleNotSynck;
      TextView titleNotSynck = ViewBindings.findChildViewById(rootView, id);
      if (titleNotSynck == null) {
        break missingId;
      }

      id = R.id.view2;
      View view2 = ViewBindings.findChildViewById(rootView, id);
      if (view2 == null) {
        break missingId;
      }

      id = R.id.view3;
      View view3 = ViewBindings.findChildViewById(rootView, id);
      if (view3 == null) {
        break missingId;
      }

      id = R.id.view4;
      View view4 = ViewBindings.findChildViewById(rootView, id);
      if (view4 == null) {
        break missingId;
      }

      return new BackupActivityHeaderBinding((ConstraintLayout) rootView, lastBackupTime,
          nextBackupIn, notSyncedWorkCount, premiumEveryDay, titleLastBackup, titleNextBackup,
          titleNotSynck, view2, view3, view4);
    }
    // getResourceName gives the full package:type/entry name for the id. An id with no resource
    // entry would make this call throw instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
