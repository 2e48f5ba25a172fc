/*
 * Binds the settings layout's change-PIN button, lock switch and toolbar under a LinearLayout
 * root. The inflate methods create the view tree and pass it to bind, which looks up the three
 * views in order. It throws on the first one it does not find, so a returned binding always has
 * all fields set.
 */
package com.talrevio.neooffice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrevio.neooffice.R;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.materialswitch.MaterialSwitch;

public final class ActivitySettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton changePinButton;

  @NonNull
  public final MaterialSwitch lockSwitch;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Private, so bind is the only way in, and it calls this only after all three lookups succeed.
   */
  private ActivitySettingsBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton changePinButton, @NonNull MaterialSwitch lockSwitch,
      @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.changePinButton = changePinButton;
    this.lockSwitch = lockSwitch;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps the inflater from attaching; a non-null parent just shapes the root's layout
    // params, and addView attaches it below when requested.
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // The labeled block lets any failed lookup jump straight to the error code after it, while the
    // success path returns from inside the block and never reaches that code.
    missingId: {
      id = R.id.changePinButton;
      MaterialButton changePinButton = ViewBindings.findChildViewById(rootView, id);
      if (changePinButton == null) {
        break missingId;
      }

      id = R.id.lockSwitch;
      MaterialSwitch lockSwitch = ViewBindings.findChildViewById(rootView, id);
      if (lockSwitch == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // rootView must be the LinearLayout root of this layout for this cast to succeed.
      return new ActivitySettingsBinding((LinearLayout) rootView, changePinButton, lockSwitch,
          toolbar);
    }
    // Builds the error message from the resource name of the id that failed, e.g. the toolbar's id
    // if only the toolbar were absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
