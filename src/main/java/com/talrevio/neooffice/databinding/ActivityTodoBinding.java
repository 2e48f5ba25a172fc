/*
 * Binds the to-do screen's views: filter and navigation buttons, a status line, a date input and
 * the RecyclerView of items, all under a LinearLayout root. Each inflate method inflates the
 * layout and passes the root to bind, and bind can also wrap a root inflated elsewhere. bind
 * resolves the ten child views in a fixed order. It either builds the binding with all of them or
 * throws, naming the first one it could not find.
 */
package com.talrevio.neooffice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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
 * A binding holds no state beyond the view references; what the views show is managed by whichever
 * code uses the fields.
 */
public final class ActivityTodoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton allDatesButton;

  @NonNull
  public final MaterialButton allTodoButton;

  /**
   * On this screen the back control is a MaterialButton, so its field type differs from the
   * ImageButton back buttons in other bindings here.
   */
  @NonNull
  public final MaterialButton backButton;

  @NonNull
  public final MaterialButton completedTodoButton;

  @NonNull
  public final MaterialButton pendingTodoButton;

  @NonNull
  public final MaterialButton refreshButton;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final MaterialButton todayButton;

  /**
   * A plain EditText, unlike the TextInputEditText date inputs of the overtime history binding, so
   * only EditText methods are available through this field.
   */
  @NonNull
  public final EditText todoDateInput;

  @NonNull
  public final RecyclerView todoRecycler;

  private ActivityTodoBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton allDatesButton, @NonNull MaterialButton allTodoButton,
      @NonNull MaterialButton backButton, @NonNull MaterialButton completedTodoButton,
      @NonNull MaterialButton pendingTodoButton, @NonNull MaterialButton refreshButton,
      @NonNull TextView statusText, @NonNull MaterialButton todayButton,
      @NonNull EditText todoDateInput, @NonNull RecyclerView todoRecycler) {
    this.rootView = rootView;
    this.allDatesButton = allDatesButton;
    this.allTodoButton = allTodoButton;
    this.backButton = backButton;
    this.completedTodoButton = completedTodoButton;
    this.pendingTodoButton = pendingTodoButton;
    this.refreshButton = refreshButton;
    this.statusText = statusText;
    this.todayButton = todayButton;
    this.todoDateInput = todoDateInput;
    this.todoRecycler = todoRecycler;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTodoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTodoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, is used only for layout params because attach is false; attaching is
    // done separately so it happens only when attachToParent asks for it.
    View root = inflater.inflate(R.layout.activity_todo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTodoBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Ten lookups run in order; the first absent view breaks out, and the views after it are never
    // looked up.
    missingId: {
      // The id is stored before each lookup so that after a break it identifies the view that was
      // missing.
      id = R.id.allDatesButton;
      MaterialButton allDatesButton = ViewBindings.findChildViewById(rootView, id);
      if (allDatesButton == null) {
        break missingId;
      }

      id = R.id.allTodoButton;
      MaterialButton allTodoButton = ViewBindings.findChildViewById(rootView, id);
      if (allTodoButton == null) {
        break missingId;
      }

      id = R.id.backButton;
      MaterialButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.completedTodoButton;
      MaterialButton completedTodoButton = ViewBindings.findChildViewById(rootView, id);
      if (completedTodoButton == null) {
        break missingId;
      }

      id = R.id.pendingTodoButton;
      MaterialButton pendingTodoButton = ViewBindings.findChildViewById(rootView, id);
      if (pendingTodoButton == null) {
        break missingId;
      }

      id = R.id.refreshButton;
      MaterialButton refreshButton = ViewBindings.findChildViewById(rootView, id);
      if (refreshButton == null) {
        break missingId;
      }

      id = R.id.statusText;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.todayButton;
      MaterialButton todayButton = ViewBindings.findChildViewById(rootView, id);
      if (todayButton == null) {
        break missingId;
      }

      id = R.id.todoDateInput;
      // The requested type comes from the assignment; if a view with this id existed but was not
      // an EditText, the assignment would throw ClassCastException instead of breaking out.
      EditText todoDateInput = ViewBindings.findChildViewById(rootView, id);
      if (todoDateInput == null) {
        break missingId;
      }

      id = R.id.todoRecycler;
      RecyclerView todoRecycler = ViewBindings.findChildViewById(rootView, id);
      if (todoRecycler == null) {
        break missingId;
      }

      // The cast needs rootView to be a LinearLayout; another root type fails here after all ten
      // children were found.
      return new ActivityTodoBinding((LinearLayout) rootView, allDatesButton, allTodoButton,
          backButton, completedTodoButton, pendingTodoButton, refreshButton, statusText,
          todayButton, todoDateInput, todoRecycler);
    }
    // getResourceName gives the full name of the failed id, so, for example, a missing statusText
    // (with every earlier view present) is reported by name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
