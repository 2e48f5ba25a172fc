/*
 * Holds direct references to the views of the overtime history layout (date range inputs, filter
 * button, list and total text) so an activity can use them without repeated lookups. Both inflate
 * methods build the view tree and then hand its root to bind, which can also be called on a root
 * inflated elsewhere. bind either returns a binding whose fields are all filled or throws, so a
 * partly filled binding is never handed out.
 */
package com.talrevio.neooffice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrevio.neooffice.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

/**
 * The constructor is private, so instances come only from bind, and the final fields keep the same
 * view references for the binding's whole life.
 */
public final class ActivityOvertimeHistoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final TextInputEditText endDateInput;

  @NonNull
  public final MaterialButton filterButton;

  @NonNull
  public final ListView listView;

  @NonNull
  public final TextInputEditText startDateInput;

  @NonNull
  public final TextView totalOvertimeText;

  private ActivityOvertimeHistoryBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton backButton, @NonNull TextInputEditText endDateInput,
      @NonNull MaterialButton filterButton, @NonNull ListView listView,
      @NonNull TextInputEditText startDateInput, @NonNull TextView totalOvertimeText) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.endDateInput = endDateInput;
    this.filterButton = filterButton;
    this.listView = listView;
    this.startDateInput = startDateInput;
    this.totalOvertimeText = totalOvertimeText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOvertimeHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOvertimeHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always gets false, so a non-null parent only supplies layout params here; the
    // actual attaching happens in the addView step below, and only when the caller asked for it.
    View root = inflater.inflate(R.layout.activity_overtime_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOvertimeHistoryBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // The lookups run in a fixed order, and the first null stops the search; if both endDateInput
    // and listView were absent, only endDateInput would be named in the exception.
    missingId: {
      id = R.id.backButton;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.endDateInput;
      TextInputEditText endDateInput = ViewBindings.findChildViewById(rootView, id);
      if (endDateInput == null) {
        break missingId;
      }

      id = R.id.filterButton;
      MaterialButton filterButton = ViewBindings.findChildViewById(rootView, id);
      if (filterButton == null) {
        break missingId;
      }

      id = R.id.listView;
      ListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.startDateInput;
      TextInputEditText startDateInput = ViewBindings.findChildViewById(rootView, id);
      if (startDateInput == null) {
        break missingId;
      }

      id = R.id.totalOvertimeText;
      TextView totalOvertimeText = ViewBindings.findChildViewById(rootView, id);
      if (totalOvertimeText == null) {
        break missingId;
      }

      return new ActivityOvertimeHistoryBinding((LinearLayout) rootView, backButton, endDateInput,
          filterButton, listView, startDateInput, totalOvertimeText);
    }
    // getResourceName turns the numeric id into its full package:type/entry name, so the message
    // names the absent view rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
