/*
 * Builds a binding for the sync2_activity_your_subject layout, gathering its text views, logo,
 * progress bar and two RelativeLayout sections under a LinearLayout root. Both inflate overloads
 * end in bind, which looks up twelve required children in a fixed order and throws on the first
 * absent one, naming it. One view, linear, is optional: it is looked up without touching the error
 * id and without a null check, so its field may hold null, while all the others are set whenever
 * bind returns.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obviza.freeversion.beta.R;

public final class Sync2ActivityYourSubjectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnActivateCards;

  @NonNull
  public final TextView btnStartLearn;

  @NonNull
  public final TextView btnTestContent;

  @NonNull
  public final ImageView imagePublisherLogo;

  /**
   * The only nullable field; code that uses it must check for null, because bind stores whatever
   * the optional lookup returned.
   */
  @Nullable
  public final LinearLayout linear;

  @NonNull
  public final RelativeLayout practice;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final RelativeLayout reports;

  @NonNull
  public final TextView score;

  @NonNull
  public final TextView tvDueCardsNumber;

  @NonNull
  public final TextView tvReports;

  @NonNull
  public final TextView tvStartPracticeTop;

  @NonNull
  public final TextView tvUserScore;

  private Sync2ActivityYourSubjectBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnActivateCards, @NonNull TextView btnStartLearn,
      @NonNull TextView btnTestContent, @NonNull ImageView imagePublisherLogo,
      @Nullable LinearLayout linear, @NonNull RelativeLayout practice,
      @NonNull ProgressBar progress, @NonNull RelativeLayout reports, @NonNull TextView score,
      @NonNull TextView tvDueCardsNumber, @NonNull TextView tvReports,
      @NonNull TextView tvStartPracticeTop, @NonNull TextView tvUserScore) {
    this.rootView = rootView;
    this.btnActivateCards = btnActivateCards;
    this.btnStartLearn = btnStartLearn;
    this.btnTestContent = btnTestContent;
    this.imagePublisherLogo = imagePublisherLogo;
    this.linear = linear;
    this.practice = practice;
    this.progress = progress;
    this.reports = reports;
    this.score = score;
    this.tvDueCardsNumber = tvDueCardsNumber;
    this.tvReports = tvReports;
    this.tvStartPracticeTop = tvStartPracticeTop;
    this.tvUserScore = tvUserScore;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Sync2ActivityYourSubjectBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout params are not resolved against one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Sync2ActivityYourSubjectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so bind gets the new root; when attachToParent is true the parent must
    // be non-null, since addView is called on it.
    View root = inflater.inflate(R.layout.sync2_activity_your_subject, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Sync2ActivityYourSubjectBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id set for the error below.
    int id;
    // The id is written before each required search so a break carries the first missing one; with
    // btn_start_learn absent, id ends as R.id.btn_start_learn and btnActivateCards is the only
    // view found.
    missingId: {
      id = R.id.btn_activate_cards;
      TextView btnActivateCards = ViewBindings.findChildViewById(rootView, id);
      if (btnActivateCards == null) {
        break missingId;
      }

      id = R.id.btn_start_learn;
      TextView btnStartLearn = ViewBindings.findChildViewById(rootView, id);
      if (btnStartLearn == null) {
        break missingId;
      }

      id = R.id.btn_test_content;
      TextView btnTestContent = ViewBindings.findChildViewById(rootView, id);
      if (btnTestContent == null) {
        break missingId;
      }

      id = R.id.image_publisher_logo;
      ImageView imagePublisherLogo = ViewBindings.findChildViewById(rootView, id);
      if (imagePublisherLogo == null) {
        break missingId;
      }

      // Optional view: may be absent in some layout variants.
      LinearLayout linear = ViewBindings.findChildViewById(rootView, R.id.linear);

      // The optional lookup used R.id.linear directly and left id untouched, so id is set again
      // here before the next required search.
      id = R.id.practice;
      RelativeLayout practice = ViewBindings.findChildViewById(rootView, id);
      if (practice == null) {
        break missingId;
      }

      // The same progress id appears in Sync2ActivityTestOverviewBinding; lookups are scoped to
      // rootView, so each binding finds the view in its own layout.
      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.reports;
      RelativeLayout reports = ViewBindings.findChildViewById(rootView, id);
      if (reports == null) {
        break missingId;
      }

      id = R.id.score;
      TextView score = ViewBindings.findChildViewById(rootView, id);
      if (score == null) {
        break missingId;
      }

      id = R.id.tv_due_cards_number;
      TextView tvDueCardsNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvDueCardsNumber == null) {
        break missingId;
      }

      id = R.id.tv_reports;
      TextView tvReports = ViewBindings.findChildViewById(rootView, id);
      if (tvReports == null) {
        break missingId;
      }

      id = R.id.tv_start_practice_top;
      TextView tvStartPracticeTop = ViewBindings.findChildViewById(rootView, id);
      if (tvStartPracticeTop == null) {
        break missingId;
      }

      id = R.id.tv_user_score;
      TextView tvUserScore = ViewBindings.findChildViewById(rootView, id);
      if (tvUserScore == null) {
        break missingId;
      }

      // All twelve required views were found; linear is passed as found, possibly null, and the
      // cast requires a LinearLayout root.
      return new Sync2ActivityYourSubjectBinding((LinearLayout) rootView, btnActivateCards,
          btnStartLearn, btnTestContent, imagePublisherLogo, linear, practice, progress, reports,
          score, tvDueCardsNumber, tvReports, tvStartPracticeTop, tvUserScore);
    }
    // Reached only by a break, never because linear was missing; the numeric id becomes its full
    // resource name in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
