/*
 * Binds a ConstraintLayout layout that holds a bar chart, two buttons, several text views, an
 * image, a plain View and a nested ConstraintLayout, giving each a public final field. inflate
 * resolves R.layout.tru_false_result_fragment and hands the root to bind. bind searches for all
 * ten children in a fixed order. A complete set yields an instance whose fields never change
 * afterwards; the first gap aborts with an exception naming that id.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.db.chart.view.BarChartView;

import de.obviza.freeversion.beta.R;

public final class TruFalseResultFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buyPremiumButton;

  /**
   * A BarChartView from the com.db.chart library; the binding only holds the reference and puts no
   * data into it.
   */
  @NonNull
  public final BarChartView chart;

  @NonNull
  public final ImageView imageView10;

  @NonNull
  public final TextView personalRecordText;

  @NonNull
  public final Button playMoreButton;

  /**
   * A nested ConstraintLayout found by id among the root's descendants, distinct from rootView
   * itself.
   */
  @NonNull
  public final ConstraintLayout result;

  @NonNull
  public final TextView resultTitle;

  /**
   * Typed as TextView, not Button, so button-specific calls need a cast.
   */
  @NonNull
  public final TextView shareResultButton;

  /**
   * Declared as a plain View, so only the View API is exposed for it.
   */
  @NonNull
  public final View view10;

  @NonNull
  public final TextView weeklyRecord;

  private TruFalseResultFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button buyPremiumButton, @NonNull BarChartView chart,
      @NonNull ImageView imageView10, @NonNull TextView personalRecordText,
      @NonNull Button playMoreButton, @NonNull ConstraintLayout result,
      @NonNull TextView resultTitle, @NonNull TextView shareResultButton, @NonNull View view10,
      @NonNull TextView weeklyRecord) {
    this.rootView = rootView;
    this.buyPremiumButton = buyPremiumButton;
    this.chart = chart;
    this.imageView10 = imageView10;
    this.personalRecordText = personalRecordText;
    this.playMoreButton = playMoreButton;
    this.result = result;
    this.resultTitle = resultTitle;
    this.shareResultButton = shareResultButton;
    this.view10 = view10;
    this.weeklyRecord = weeklyRecord;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TruFalseResultFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TruFalseResultFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against the parent for its layout params without attaching, then calls addView only
    // when asked. A null parent with attachToParent true fails there.
    View root = inflater.inflate(R.layout.tru_false_result_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TruFalseResultFragmentBinding bind(@NonNull View rootView) {
    // A missing required view breaks out with its id and ends in an exception.
    int id;
    missingId: {
      // Ten lookups run in field order, from buyPremiumButton through weeklyRecord. Each one walks
      // the root's descendants. bind is meant to run once per inflated root and its results are
      // kept in the fields, so the search is not repeated.
      Button buyPremiumButton = ViewBindings.findChildViewById(rootView, R.id.buyPremiumButton);
      if (buyPremiumButton == null) {
        id = R.id.buyPremiumButton;
        break missingId;
      }

      BarChartView chart = ViewBindings.findChildViewById(rootView, R.id.chart);
      if (chart == null) {
        id = R.id.chart;
        break missingId;
      }

      ImageView imageView10 = ViewBindings.findChildViewById(rootView, R.id.imageView10);
      if (imageView10 == null) {
        id = R.id.imageView10;
        break missingId;
      }

      TextView personalRecordText = ViewBindings.findChildViewById(rootView, R.id.personalRecordText);
      if (personalRecordText == null) {
        id = R.id.personalRecordText;
        break missingId;
      }

      Button playMoreButton = ViewBindings.findChildViewById(rootView, R.id.playMoreButton);
      if (playMoreButton == null) {
        id = R.id.playMoreButton;
        break missingId;
      }

      // Because result is looked up after the root's own id is excluded, a layout whose root
      // carried the result id would not satisfy this lookup.
      ConstraintLayout result = ViewBindings.findChildViewById(rootView, R.id.result);
      if (result == null) {
        id = R.id.result;
        break missingId;
      }

      TextView resultTitle = ViewBindings.findChildViewById(rootView, R.id.resultTitle);
      if (resultTitle == null) {
        id = R.id.resultTitle;
        break missingId;
      }

      TextView shareResultButton = ViewBindings.findChildViewById(rootView, R.id.shareResultButton);
      if (shareResultButton == null) {
        id = R.id.shareResultButton;
        break missingId;
      }

      View view10 = ViewBindings.findChildViewById(rootView, R.id.view10);
      if (view10 == null) {
        id = R.id.view10;
        break missingId;
      }

      TextView weeklyRecord = ViewBindings.findChildViewById(rootView, R.id.weeklyRecord);
      if (weeklyRecord == null) {
        id = R.id.weeklyRecord;
        break missingId;
      }

      // The root is cast only after all ten children are found; a root of another type fails here
      // with ClassCastException.
      return new TruFalseResultFragmentBinding((ConstraintLayout) rootView, buyPremiumButton, chart,
          imageView10, personalRecordText, playMoreButton, result, resultTitle, shareResultButton,
          view10, weeklyRecord);
    }
    // If, say, chart and weeklyRecord are both missing, only chart is reported, as "Missing
    // required view with ID: <package>:id/chart".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
