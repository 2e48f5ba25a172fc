/*
 * Binds the check-in history layout to typed fields. inflate builds the view tree from
 * R.layout.activity_checkin_history and passes its root to bind, which looks up each required ID
 * beneath it and builds an instance only if every one is present. A missing ID stops bind with a
 * NullPointerException that names that ID, so every instance has all its fields set, and they
 * never change afterwards.
 */
package com.talrevio.neooffice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrevio.neooffice.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

public final class ActivityCheckinHistoryBinding implements ViewBinding {

    /**
     * Kept private and exposed only through getRoot; bind casts the root to LinearLayout, so a
     * layout whose top element is another class fails there with a ClassCastException.
     */
    @NonNull
    private final LinearLayout rootView;
    // Resource ID: @+id/backButton
    @NonNull
    public final ImageButton backButton;
    // Resource ID: @+id/endDateInput
    @NonNull
    public final TextInputEditText endDateInput;
    // Resource ID: @+id/filterButton
    @NonNull
    public final MaterialButton filterButton;
    // Resource ID: @+id/listView
    @NonNull
    public final ListView listView;
    // Resource ID: @+id/startDateInput
    @NonNull
    public final TextInputEditText startDateInput;

    private ActivityCheckinHistoryBinding(
        @NonNull LinearLayout rootView,
        @NonNull ImageButton backButton,
        @NonNull TextInputEditText endDateInput,
        @NonNull MaterialButton filterButton,
        @NonNull ListView listView,
        @NonNull TextInputEditText startDateInput
    ) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.endDateInput = endDateInput;
        this.filterButton = filterButton;
        this.listView = listView;
        this.startDateInput = startDateInput;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityCheckinHistoryBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, LayoutInflater cannot build layout params for the root, so the
        // root's layout_ attributes are dropped and the tree stays detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityCheckinHistoryBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates unattached and adds the root by hand afterwards; passing parent still
        // lets the root get layout params of the parent's type. When attachToParent is true,
        // parent must not be null, or addView throws.
        View root = inflater.inflate(R.layout.activity_checkin_history, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityCheckinHistoryBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // id is set before each lookup so that after a break it holds the ID that failed. If
            // backButton is found but endDateInput is not, id is R.id.endDateInput and the message
            // names that one; later IDs are not checked.
            id = R.id.backButton;
            ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
            if (backButton == null) {
                break missingId;
            }

            id = R.id.endDateInput;
            TextInputEditText endDateInput = ViewBindings.<TextInputEditText>findChildViewById(rootView, id);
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
            TextInputEditText startDateInput = ViewBindings.<TextInputEditText>findChildViewById(rootView, id);
            if (startDateInput == null) {
                break missingId;
            }

            // Reached only when all five lookups returned non-null views.
            return new ActivityCheckinHistoryBinding((LinearLayout) rootView, backButton, endDateInput,
                    filterButton, listView, startDateInput);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
