/*
 * Finds and holds the views of the activity_distance_measure layout, so an activity can use them
 * without looking each one up. inflate builds the layout and passes its root to bind. bind looks
 * up each child by id and hands them all to the private constructor; if any one is absent, bind
 * throws instead of returning a partly filled object.
 */
package com.talrevio.neooffice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrevio.neooffice.R;
import com.google.android.material.button.MaterialButton;

/**
 * Holds the views of activity_distance_measure; fields are set once and never null.
 */
public final class ActivityDistanceMeasureBinding implements ViewBinding {
  /**
   * The layout's top view, returned by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final TextView liveDistanceText;

  @NonNull
  public final TextView liveStatusText;

  @NonNull
  public final WebView mapWebView;

  @NonNull
  public final RecyclerView sessionRecycler;

  @NonNull
  public final MaterialButton startButton;

  @NonNull
  public final MaterialButton stopButton;

  /**
   * Private: bind is the only way in, and it passes a non-null view for every field.
   */
  private ActivityDistanceMeasureBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton backButton,
      @NonNull TextView liveDistanceText,
      @NonNull TextView liveStatusText,
      @NonNull WebView mapWebView,
      @NonNull RecyclerView sessionRecycler,
      @NonNull MaterialButton startButton,
      @NonNull MaterialButton stopButton) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.liveDistanceText = liveDistanceText;
    this.liveStatusText = liveStatusText;
    this.mapWebView = mapWebView;
    this.sessionRecycler = sessionRecycler;
    this.startButton = startButton;
    this.stopButton = stopButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDistanceMeasureBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root gets no layout parameters from one and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDistanceMeasureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated with attachToParent false, so the root is returned rather than the parent;
    // it is added to parent just below when asked.
    View root = inflater.inflate(R.layout.activity_distance_measure, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDistanceMeasureBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // A labeled block: each failed lookup breaks out of it to the throw at the end, and reaching
    // the return means every view was found.
    missingId: {
      // id is set before each lookup, so after a break it still holds the id that failed.
      id = R.id.backButton;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.liveDistanceText;
      TextView liveDistanceText = ViewBindings.findChildViewById(rootView, id);
      if (liveDistanceText == null) {
        break missingId;
      }

      id = R.id.liveStatusText;
      TextView liveStatusText = ViewBindings.findChildViewById(rootView, id);
      if (liveStatusText == null) {
        break missingId;
      }

      id = R.id.mapWebView;
      WebView mapWebView = ViewBindings.findChildViewById(rootView, id);
      if (mapWebView == null) {
        break missingId;
      }

      id = R.id.sessionRecycler;
      RecyclerView sessionRecycler = ViewBindings.findChildViewById(rootView, id);
      if (sessionRecycler == null) {
        break missingId;
      }

      id = R.id.startButton;
      MaterialButton startButton = ViewBindings.findChildViewById(rootView, id);
      if (startButton == null) {
        break missingId;
      }

      id = R.id.stopButton;
      MaterialButton stopButton = ViewBindings.findChildViewById(rootView, id);
      if (stopButton == null) {
        break missingId;
      }

      // The root itself must be a LinearLayout, or this cast throws ClassCastException.
      return new ActivityDistanceMeasureBinding((LinearLayout) rootView, backButton, liveDistanceText, liveStatusText, mapWebView, sessionRecycler, startButton, stopButton);
    }
    // getResourceName turns the numeric id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
