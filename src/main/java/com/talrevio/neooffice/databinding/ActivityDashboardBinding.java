/*
 * Binds the dashboard layout, whose root is a CoordinatorLayout, to one public final field per
 * view ID, so callers reach each view without their own lookups. Both inflate overloads end in
 * bind, which searches beneath the root for each required ID in a fixed sequence and keeps the
 * current ID in a local. Because of that local, the first absent ID can be named in a
 * NullPointerException. Only when every lookup succeeds does bind call the private constructor, so
 * each returned instance has all fields non-null and fixed for its lifetime.
 */
package com.talrevio.neooffice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrevio.neooffice.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

public final class ActivityDashboardBinding implements ViewBinding {

    /**
     * Held privately and typed as CoordinatorLayout; bind casts the root view to this class, so
     * the layout's top element must be a CoordinatorLayout or a subclass, or the cast throws
     * ClassCastException.
     */
    @NonNull
    private final CoordinatorLayout rootView;
    // Resource ID: @+id/blockedExitButton
    @NonNull
    public final MaterialButton blockedExitButton;
    // Resource ID: @+id/blockedOverlay
    @NonNull
    public final LinearLayout blockedOverlay;
    // Resource ID: @+id/blockedReasonText
    @NonNull
    public final TextView blockedReasonText;
    // Resource ID: @+id/checkInButton
    @NonNull
    public final MaterialButton checkInButton;
    // Resource ID: @+id/checkInHistoryButton
    @NonNull
    public final MaterialCardView checkInHistoryButton;
    // Resource ID: @+id/checkInStatusLayout
    @NonNull
    public final LinearLayout checkInStatusLayout;
    // Resource ID: @+id/checkInTimeText
    @NonNull
    public final TextView checkInTimeText;
    // Resource ID: @+id/checkOutTimeText
    @NonNull
    public final TextView checkOutTimeText;
    // Resource ID: @+id/clockText
    @NonNull
    public final TextView clockText;
    // Resource ID: @+id/dashboardAppBar
    @NonNull
    public final AppBarLayout dashboardAppBar;
    // Resource ID: @+id/dashboardContentContainer
    @NonNull
    public final LinearLayout dashboardContentContainer;
    // Resource ID: @+id/distanceButton
    @NonNull
    public final MaterialCardView distanceButton;
    // Resource ID: @+id/dutyClockText
    @NonNull
    public final TextView dutyClockText;
    // Resource ID: @+id/dutyCountingLabel
    @NonNull
    public final TextView dutyCountingLabel;
    // Resource ID: @+id/exitButton
    @NonNull
    public final MaterialButton exitButton;
    // Resource ID: @+id/latestNoticeText
    @NonNull
    public final TextView latestNoticeText;
    // Resource ID: @+id/locationSharesButton
    @NonNull
    public final MaterialCardView locationSharesButton;
    // Resource ID: @+id/locationSharesIcon
    @NonNull
    public final ImageView locationSharesIcon;
    // Resource ID: @+id/locationUnreadBadge
    @NonNull
    public final TextView locationUnreadBadge;
    // Resource ID: @+id/nearestOfficeText
    @NonNull
    public final TextView nearestOfficeText;
    // Resource ID: @+id/noticeCard
    @NonNull
    public final MaterialCardView noticeCard;
    // Resource ID: @+id/noticesButton
    @NonNull
    public final MaterialCardView noticesButton;
    // Resource ID: @+id/notificationBell
    @NonNull
    public final ImageView notificationBell;
    // Resource ID: @+id/notificationContainer
    @NonNull
    public final FrameLayout notificationContainer;
    // Resource ID: @+id/offTimeWorkButton
    @NonNull
    public final MaterialButton offTimeWorkButton;
    // Resource ID: @+id/officeTimeText
    @NonNull
    public final TextView officeTimeText;
    // Resource ID: @+id/offlineDataText
    @NonNull
    public final TextView offlineDataText;
    // Resource ID: @+id/overtimeButton
    @NonNull
    public final MaterialButton overtimeButton;
    // Resource ID: @+id/overtimeClockText
    @NonNull
    public final TextView overtimeClockText;
    // Resource ID: @+id/overtimeCountingLabel
    @NonNull
    public final TextView overtimeCountingLabel;
    // Resource ID: @+id/overtimeHistoryButton
    @NonNull
    public final MaterialCardView overtimeHistoryButton;
    // Resource ID: @+id/overtimeLimitText
    @NonNull
    public final TextView overtimeLimitText;
    // Resource ID: @+id/quickActionsGrid
    @NonNull
    public final GridLayout quickActionsGrid;
    // Resource ID: @+id/quickActionsTitle
    @NonNull
    public final TextView quickActionsTitle;
    // Resource ID: @+id/savedPinsButton
    @NonNull
    public final MaterialCardView savedPinsButton;
    // Resource ID: @+id/settingsButton
    @NonNull
    public final MaterialCardView settingsButton;
    // Resource ID: @+id/todoButton
    @NonNull
    public final MaterialCardView todoButton;
    // Resource ID: @+id/todoPendingBadge
    @NonNull
    public final TextView todoPendingBadge;
    // Resource ID: @+id/unreadBadge
    @NonNull
    public final TextView unreadBadge;
    // Resource ID: @+id/updateButton
    @NonNull
    public final MaterialButton updateButton;
    // Resource ID: @+id/updateCard
    @NonNull
    public final MaterialCardView updateCard;
    // Resource ID: @+id/updateNotesText
    @NonNull
    public final TextView updateNotesText;
    // Resource ID: @+id/updateProgress
    @NonNull
    public final ProgressBar updateProgress;
    // Resource ID: @+id/updateTitleText
    @NonNull
    public final TextView updateTitleText;
    // Resource ID: @+id/versionText
    @NonNull
    public final TextView versionText;
    // Resource ID: @+id/webPortalButton
    @NonNull
    public final MaterialCardView webPortalButton;
    // Resource ID: @+id/welcomeText
    @NonNull
    public final TextView welcomeText;

    private ActivityDashboardBinding(
        @NonNull CoordinatorLayout rootView,
        @NonNull MaterialButton blockedExitButton,
        @NonNull LinearLayout blockedOverlay,
        @NonNull TextView blockedReasonText,
        @NonNull MaterialButton checkInButton,
        @NonNull MaterialCardView checkInHistoryButton,
        @NonNull LinearLayout checkInStatusLayout,
        @NonNull TextView checkInTimeText,
        @NonNull TextView checkOutTimeText,
        @NonNull TextView clockText,
        @NonNull AppBarLayout dashboardAppBar,
        @NonNull LinearLayout dashboardContentContainer,
        @NonNull MaterialCardView distanceButton,
        @NonNull TextView dutyClockText,
        @NonNull TextView dutyCountingLabel,
        @NonNull MaterialButton exitButton,
        @NonNull TextView latestNoticeText,
        @NonNull MaterialCardView locationSharesButton,
        @NonNull ImageView locationSharesIcon,
        @NonNull TextView locationUnreadBadge,
        @NonNull TextView nearestOfficeText,
        @NonNull MaterialCardView noticeCard,
        @NonNull MaterialCardView noticesButton,
        @NonNull ImageView notificationBell,
        @NonNull FrameLayout notificationContainer,
        @NonNull MaterialButton offTimeWorkButton,
        @NonNull TextView officeTimeText,
        @NonNull TextView offlineDataText,
        @NonNull MaterialButton overtimeButton,
        @NonNull TextView overtimeClockText,
        @NonNull TextView overtimeCountingLabel,
        @NonNull MaterialCardView overtimeHistoryButton,
        @NonNull TextView overtimeLimitText,
        @NonNull GridLayout quickActionsGrid,
        @NonNull TextView quickActionsTitle,
        @NonNull MaterialCardView savedPinsButton,
        @NonNull MaterialCardView settingsButton,
        @NonNull MaterialCardView todoButton,
        @NonNull TextView todoPendingBadge,
        @NonNull TextView unreadBadge,
        @NonNull MaterialButton updateButton,
        @NonNull MaterialCardView updateCard,
        @NonNull TextView updateNotesText,
        @NonNull ProgressBar updateProgress,
        @NonNull TextView updateTitleText,
        @NonNull TextView versionText,
        @NonNull MaterialCardView webPortalButton,
        @NonNull TextView welcomeText
    ) {
        // Each field is final and assigned once here, so a binding keeps pointing at the views it
        // was built with; binding a newly inflated tree needs a new instance from inflate or bind.
        this.rootView = rootView;
        this.blockedExitButton = blockedExitButton;
        this.blockedOverlay = blockedOverlay;
        this.blockedReasonText = blockedReasonText;
        this.checkInButton = checkInButton;
        this.checkInHistoryButton = checkInHistoryButton;
        this.checkInStatusLayout = checkInStatusLayout;
        this.checkInTimeText = checkInTimeText;
        this.checkOutTimeText = checkOutTimeText;
        this.clockText = clockText;
        this.dashboardAppBar = dashboardAppBar;
        this.dashboardContentContainer = dashboardContentContainer;
        this.distanceButton = distanceButton;
        this.dutyClockText = dutyClockText;
        this.dutyCountingLabel = dutyCountingLabel;
        this.exitButton = exitButton;
        this.latestNoticeText = latestNoticeText;
        this.locationSharesButton = locationSharesButton;
        this.locationSharesIcon = locationSharesIcon;
        this.locationUnreadBadge = locationUnreadBadge;
        this.nearestOfficeText = nearestOfficeText;
        this.noticeCard = noticeCard;
        this.noticesButton = noticesButton;
        this.notificationBell = notificationBell;
        this.notificationContainer = notificationContainer;
        this.offTimeWorkButton = offTimeWorkButton;
        this.officeTimeText = officeTimeText;
        this.offlineDataText = offlineDataText;
        this.overtimeButton = overtimeButton;
        this.overtimeClockText = overtimeClockText;
        this.overtimeCountingLabel = overtimeCountingLabel;
        this.overtimeHistoryButton = overtimeHistoryButton;
        this.overtimeLimitText = overtimeLimitText;
        this.quickActionsGrid = quickActionsGrid;
        this.quickActionsTitle = quickActionsTitle;
        this.savedPinsButton = savedPinsButton;
        this.settingsButton = settingsButton;
        this.todoButton = todoButton;
        this.todoPendingBadge = todoPendingBadge;
        this.unreadBadge = unreadBadge;
        this.updateButton = updateButton;
        this.updateCard = updateCard;
        this.updateNotesText = updateNotesText;
        this.updateProgress = updateProgress;
        this.updateTitleText = updateTitleText;
        this.versionText = versionText;
        this.webPortalButton = webPortalButton;
        this.welcomeText = welcomeText;
    }

    /**
     * Overrides the ViewBinding method with the narrower CoordinatorLayout return type, so callers
     * get coordinator-specific methods without casting.
     */
    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityDashboardBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent and no attachment; the root's layout_ attributes then have
        // no parent to generate layout params from, so LayoutInflater drops them.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityDashboardBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The third argument is always false, so LayoutInflater never attaches the tree itself.
        // parent is passed only so the root receives layout params matching the parent's class,
        // and attachment, when asked for, is done just below.
        View root = inflater.inflate(R.layout.activity_dashboard, parent, false);
        // This branch dereferences parent, so a caller passing attachToParent true must also pass
        // a non-null parent, or addView raises a NullPointerException before bind runs.
        if (attachToParent) {
            parent.addView(root);
        }
        // Whether or not it was attached, the fresh tree goes through the same checks as a view
        // passed to bind directly.
        return bind(root);
    }

    /**
     * Accepts any view whose subtree carries the listed IDs, for example a root inflated
     * elsewhere. It either returns a fully populated binding or throws; it never returns null or a
     * partly filled instance.
     */
    @NonNull
    public static ActivityDashboardBinding bind(@NonNull View rootView) {
        // Declared outside the labeled block so its last value is still readable after a break,
        // where it is turned into the resource name for the error.
        int id;
        // The label marks the success path: every failed lookup breaks out to the code after the
        // block, and the only normal exit from inside is the return at the end.
        missingId: {
            // Assigning id before the lookup keeps it in step with the view being searched. If
            // blockedExitButton and blockedOverlay are both absent, the break happens here and the
            // message names blockedExitButton only, since later IDs are never checked.
            id = R.id.blockedExitButton;
            // The return type is inferred from the assignment target and the cast happens on
            // assignment, so a view that has this ID but is not a MaterialButton raises
            // ClassCastException instead of reaching the null check below.
            MaterialButton blockedExitButton = ViewBindings.findChildViewById(rootView, id);
            // Null means no view below the root has this ID, which happens when the layout lacks
            // it or the root passed to bind belongs to another layout.
            if (blockedExitButton == null) {
                break missingId;
            }

            // Presence is the only test; a view declared gone or invisible in the layout is still
            // found and bound, so visibility is left to the caller.
            id = R.id.blockedOverlay;
            LinearLayout blockedOverlay = ViewBindings.findChildViewById(rootView, id);
            if (blockedOverlay == null) {
                break missingId;
            }

            id = R.id.blockedReasonText;
            TextView blockedReasonText = ViewBindings.findChildViewById(rootView, id);
            if (blockedReasonText == null) {
                break missingId;
            }

            id = R.id.checkInButton;
            MaterialButton checkInButton = ViewBindings.findChildViewById(rootView, id);
            if (checkInButton == null) {
                break missingId;
            }

            // Named like a button but stored as a MaterialCardView, so the element in the layout
            // with this ID must be a MaterialCardView or a subclass for the cast to pass.
            id = R.id.checkInHistoryButton;
            MaterialCardView checkInHistoryButton = ViewBindings.findChildViewById(rootView, id);
            if (checkInHistoryButton == null) {
                break missingId;
            }

            id = R.id.checkInStatusLayout;
            LinearLayout checkInStatusLayout = ViewBindings.findChildViewById(rootView, id);
            if (checkInStatusLayout == null) {
                break missingId;
            }

            // checkInTimeText and checkOutTimeText are distinct TextViews found separately; bind
            // neither reads nor writes their text, so what they show comes from the layout until a
            // caller changes it.
            id = R.id.checkInTimeText;
            TextView checkInTimeText = ViewBindings.findChildViewById(rootView, id);
            if (checkInTimeText == null) {
                break missingId;
            }

            id = R.id.checkOutTimeText;
            TextView checkOutTimeText = ViewBindings.findChildViewById(rootView, id);
            if (checkOutTimeText == null) {
                break missingId;
            }

            id = R.id.clockText;
            TextView clockText = ViewBindings.findChildViewById(rootView, id);
            if (clockText == null) {
                break missingId;
            }

            // Every lookup searches from rootView, not from a previously found view, so a view's
            // position in the hierarchy does not change whether it is found; only its ID and class
            // matter.
            id = R.id.dashboardAppBar;
            AppBarLayout dashboardAppBar = ViewBindings.findChildViewById(rootView, id);
            if (dashboardAppBar == null) {
                break missingId;
            }

            id = R.id.dashboardContentContainer;
            LinearLayout dashboardContentContainer = ViewBindings.findChildViewById(rootView, id);
            if (dashboardContentContainer == null) {
                break missingId;
            }

            id = R.id.distanceButton;
            MaterialCardView distanceButton = ViewBindings.findChildViewById(rootView, id);
            if (distanceButton == null) {
                break missingId;
            }

            id = R.id.dutyClockText;
            TextView dutyClockText = ViewBindings.findChildViewById(rootView, id);
            if (dutyClockText == null) {
                break missingId;
            }

            id = R.id.dutyCountingLabel;
            TextView dutyCountingLabel = ViewBindings.findChildViewById(rootView, id);
            if (dutyCountingLabel == null) {
                break missingId;
            }

            // exitButton and blockedExitButton are separate IDs with separate fields; if two views
            // in the tree shared one ID, only a single one could be held by the field and the
            // other would get no binding.
            id = R.id.exitButton;
            MaterialButton exitButton = ViewBindings.findChildViewById(rootView, id);
            if (exitButton == null) {
                break missingId;
            }

            id = R.id.latestNoticeText;
            TextView latestNoticeText = ViewBindings.findChildViewById(rootView, id);
            if (latestNoticeText == null) {
                break missingId;
            }

            id = R.id.locationSharesButton;
            MaterialCardView locationSharesButton = ViewBindings.findChildViewById(rootView, id);
            if (locationSharesButton == null) {
                break missingId;
            }

            // Stored as ImageView, so any ImageView subclass in the layout also satisfies the
            // cast.
            id = R.id.locationSharesIcon;
            ImageView locationSharesIcon = ViewBindings.findChildViewById(rootView, id);
            if (locationSharesIcon == null) {
                break missingId;
            }

            id = R.id.locationUnreadBadge;
            TextView locationUnreadBadge = ViewBindings.findChildViewById(rootView, id);
            if (locationUnreadBadge == null) {
                break missingId;
            }

            id = R.id.nearestOfficeText;
            TextView nearestOfficeText = ViewBindings.findChildViewById(rootView, id);
            if (nearestOfficeText == null) {
                break missingId;
            }

            id = R.id.noticeCard;
            MaterialCardView noticeCard = ViewBindings.findChildViewById(rootView, id);
            if (noticeCard == null) {
                break missingId;
            }

            id = R.id.noticesButton;
            MaterialCardView noticesButton = ViewBindings.findChildViewById(rootView, id);
            if (noticesButton == null) {
                break missingId;
            }

            id = R.id.notificationBell;
            ImageView notificationBell = ViewBindings.findChildViewById(rootView, id);
            if (notificationBell == null) {
                break missingId;
            }

            id = R.id.notificationContainer;
            FrameLayout notificationContainer = ViewBindings.findChildViewById(rootView, id);
            if (notificationContainer == null) {
                break missingId;
            }

            id = R.id.offTimeWorkButton;
            MaterialButton offTimeWorkButton = ViewBindings.findChildViewById(rootView, id);
            if (offTimeWorkButton == null) {
                break missingId;
            }

            id = R.id.officeTimeText;
            TextView officeTimeText = ViewBindings.findChildViewById(rootView, id);
            if (officeTimeText == null) {
                break missingId;
            }

            id = R.id.offlineDataText;
            TextView offlineDataText = ViewBindings.findChildViewById(rootView, id);
            if (offlineDataText == null) {
                break missingId;
            }

            // Each failed check exits at once, so on a complete layout bind makes one search per
            // ID, and on an incomplete one it stops at the first gap.
            id = R.id.overtimeButton;
            MaterialButton overtimeButton = ViewBindings.findChildViewById(rootView, id);
            if (overtimeButton == null) {
                break missingId;
            }

            id = R.id.overtimeClockText;
            TextView overtimeClockText = ViewBindings.findChildViewById(rootView, id);
            if (overtimeClockText == null) {
                break missingId;
            }

            id = R.id.overtimeCountingLabel;
            TextView overtimeCountingLabel = ViewBindings.findChildViewById(rootView, id);
            if (overtimeCountingLabel == null) {
                break missingId;
            }

            id = R.id.overtimeHistoryButton;
            MaterialCardView overtimeHistoryButton = ViewBindings.findChildViewById(rootView, id);
            if (overtimeHistoryButton == null) {
                break missingId;
            }

            id = R.id.overtimeLimitText;
            TextView overtimeLimitText = ViewBindings.findChildViewById(rootView, id);
            if (overtimeLimitText == null) {
                break missingId;
            }

            // This is android.widget.GridLayout, not the androidx one; a layout declaring the
            // androidx class under this ID fails the cast, since the two are unrelated types.
            id = R.id.quickActionsGrid;
            GridLayout quickActionsGrid = ViewBindings.findChildViewById(rootView, id);
            if (quickActionsGrid == null) {
                break missingId;
            }

            id = R.id.quickActionsTitle;
            TextView quickActionsTitle = ViewBindings.findChildViewById(rootView, id);
            if (quickActionsTitle == null) {
                break missingId;
            }

            id = R.id.savedPinsButton;
            MaterialCardView savedPinsButton = ViewBindings.findChildViewById(rootView, id);
            if (savedPinsButton == null) {
                break missingId;
            }

            id = R.id.settingsButton;
            MaterialCardView settingsButton = ViewBindings.findChildViewById(rootView, id);
            if (settingsButton == null) {
                break missingId;
            }

            id = R.id.todoButton;
            MaterialCardView todoButton = ViewBindings.findChildViewById(rootView, id);
            if (todoButton == null) {
                break missingId;
            }

            id = R.id.todoPendingBadge;
            TextView todoPendingBadge = ViewBindings.findChildViewById(rootView, id);
            if (todoPendingBadge == null) {
                break missingId;
            }

            // Badge views are plain TextViews here; bind only resolves them, and nothing in this
            // class sets their text or visibility.
            id = R.id.unreadBadge;
            TextView unreadBadge = ViewBindings.findChildViewById(rootView, id);
            if (unreadBadge == null) {
                break missingId;
            }

            id = R.id.updateButton;
            MaterialButton updateButton = ViewBindings.findChildViewById(rootView, id);
            if (updateButton == null) {
                break missingId;
            }

            id = R.id.updateCard;
            MaterialCardView updateCard = ViewBindings.findChildViewById(rootView, id);
            if (updateCard == null) {
                break missingId;
            }

            id = R.id.updateNotesText;
            TextView updateNotesText = ViewBindings.findChildViewById(rootView, id);
            if (updateNotesText == null) {
                break missingId;
            }

            // Typed as the framework ProgressBar, which also accepts its subclasses; whether it
            // shows a determinate or an indeterminate bar is set by the layout or by callers, not
            // here.
            id = R.id.updateProgress;
            ProgressBar updateProgress = ViewBindings.findChildViewById(rootView, id);
            if (updateProgress == null) {
                break missingId;
            }

            id = R.id.updateTitleText;
            TextView updateTitleText = ViewBindings.findChildViewById(rootView, id);
            if (updateTitleText == null) {
                break missingId;
            }

            id = R.id.versionText;
            TextView versionText = ViewBindings.findChildViewById(rootView, id);
            if (versionText == null) {
                break missingId;
            }

            id = R.id.webPortalButton;
            MaterialCardView webPortalButton = ViewBindings.findChildViewById(rootView, id);
            if (webPortalButton == null) {
                break missingId;
            }

            // Last lookup; once it passes, every local above holds a non-null view of the expected
            // class.
            id = R.id.welcomeText;
            TextView welcomeText = ViewBindings.findChildViewById(rootView, id);
            if (welcomeText == null) {
                break missingId;
            }

            // Arguments are positional and many share a type, TextView in particular, so swapping
            // two of them would still compile yet store views under the wrong field names; the
            // order must match the constructor's parameters.
            return new ActivityDashboardBinding((CoordinatorLayout) rootView, blockedExitButton,
                    blockedOverlay, blockedReasonText, checkInButton, checkInHistoryButton,
                    checkInStatusLayout, checkInTimeText, checkOutTimeText, clockText,
                    dashboardAppBar, dashboardContentContainer, distanceButton, dutyClockText,
                    dutyCountingLabel, exitButton, latestNoticeText, locationSharesButton,
                    locationSharesIcon, locationUnreadBadge, nearestOfficeText, noticeCard,
                    noticesButton, notificationBell, notificationContainer, offTimeWorkButton,
                    officeTimeText, offlineDataText, overtimeButton, overtimeClockText,
                    overtimeCountingLabel, overtimeHistoryButton, overtimeLimitText,
                    quickActionsGrid, quickActionsTitle, savedPinsButton, settingsButton,
                    todoButton, todoPendingBadge, unreadBadge, updateButton, updateCard,
                    updateNotesText, updateProgress, updateTitleText, versionText,
                    webPortalButton, welcomeText);
        }
        // Reached only by a break, with id on the first ID that failed. getResourceName turns it
        // into a string of the form package:id/entry, ending in id/welcomeText, for example, when
        // only that last lookup failed.
        String missingId = rootView.getResources().getResourceName(id);
        // Thrown instead of returning null, so a layout that lost a view fails at bind time rather
        // than later, when a field would be used.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
