/*
 * Binds the activity_battery_notification layout, whose ConstraintLayout root holds one
 * FrameLayout exposed as battNotiContainer. inflate creates the tree and defers to bind, which
 * either returns the binding or throws an exception naming the missing id.
 */
package com.mivivik.batterymanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.mivivik.batterymanager.R;

public final class ActivityBatteryNotificationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout battNotiContainer;

  private ActivityBatteryNotificationBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout battNotiContainer) {
    this.rootView = rootView;
    this.battNotiContainer = battNotiContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBatteryNotificationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBatteryNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached and adding afterwards keeps parent's layout parameters applied while
    // bind still gets the inflated root, not parent.
    View root = inflater.inflate(R.layout.activity_battery_notification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBatteryNotificationBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // With a single lookup, reaching the code after this block means the container id was absent,
    // so id names it in the message.
    missingId: {
      id = R.id.batt_noti_container;
      FrameLayout battNotiContainer = rootView.findViewById(id);
      if (battNotiContainer == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a ConstraintLayout.
      return new ActivityBatteryNotificationBinding((ConstraintLayout) rootView, battNotiContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
