/*
 * Binds R.layout.notification_overtime, whose root is a RelativeLayout holding a Chronometer and a
 * TextView, to one object with a field per view. inflate builds the view tree and hands its root
 * to bind, which looks up both children by id and throws NullPointerException naming the first one
 * it misses.
 */
package com.talrevio.neooffice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrevio.neooffice.R;

public final class NotificationOvertimeBinding implements ViewBinding {
  /**
   * bind casts its argument to RelativeLayout, so binding a view of another type fails with
   * ClassCastException when the holder is constructed.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Chronometer notificationChronometer;

  @NonNull
  public final TextView notificationContentText;

  private NotificationOvertimeBinding(@NonNull RelativeLayout rootView,
      @NonNull Chronometer notificationChronometer, @NonNull TextView notificationContentText) {
    this.rootView = rootView;
    this.notificationChronometer = notificationChronometer;
    this.notificationContentText = notificationContentText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotificationOvertimeBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, no attach: the root comes back detached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotificationOvertimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.notification_overtime, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationOvertimeBinding bind(@NonNull View rootView) {
    // Each lookup stores its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.notification_chronometer;
      // findChildViewById searches rootView's descendants, so rootView must contain both ids; a
      // null result exits the block with id unchanged.
      Chronometer notificationChronometer = ViewBindings.findChildViewById(rootView, id);
      if (notificationChronometer == null) {
        break missingId;
      }

      id = R.id.notification_content_text;
      TextView notificationContentText = ViewBindings.findChildViewById(rootView, id);
      if (notificationContentText == null) {
        break missingId;
      }

      return new NotificationOvertimeBinding((RelativeLayout) rootView, notificationChronometer,
          notificationContentText);
    }
    // getResourceName maps the saved integer id to its resource name for a readable message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
