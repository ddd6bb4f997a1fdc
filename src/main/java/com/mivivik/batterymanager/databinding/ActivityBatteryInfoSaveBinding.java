/*
 * Binds the views of the activity_battery_info_save layout to typed fields. inflate builds the
 * view tree from the layout and hands its root to bind, which looks up two buttons and a text view
 * by id and wraps them with the root RelativeLayout. A layout missing any of the three ids makes
 * bind throw rather than return a partial binding.
 */
package com.mivivik.batterymanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivivik.batterymanager.R;

public final class ActivityBatteryInfoSaveBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button buttonSave;

  @NonNull
  public final Button buttonWrite;

  @NonNull
  public final TextView textViewInfo;

  private ActivityBatteryInfoSaveBinding(@NonNull RelativeLayout rootView,
      @NonNull Button buttonSave, @NonNull Button buttonWrite, @NonNull TextView textViewInfo) {
    this.rootView = rootView;
    this.buttonSave = buttonSave;
    this.buttonWrite = buttonWrite;
    this.textViewInfo = textViewInfo;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBatteryInfoSaveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBatteryInfoSaveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false lets parent supply only layout parameters, so bind
    // receives the inflated root rather than parent; the addView below does any attaching.
    View root = inflater.inflate(R.layout.activity_battery_info_save, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBatteryInfoSaveBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // A null lookup breaks out of this labeled block, skipping the return, with id still holding
    // the failed id, so the first missing view in lookup order is the one reported.
    missingId: {
      id = R.id.buttonSave;
      Button buttonSave = rootView.findViewById(id);
      if (buttonSave == null) {
        break missingId;
      }

      id = R.id.buttonWrite;
      Button buttonWrite = rootView.findViewById(id);
      if (buttonWrite == null) {
        break missingId;
      }

      id = R.id.textViewInfo;
      TextView textViewInfo = rootView.findViewById(id);
      if (textViewInfo == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a RelativeLayout; any other root type throws
      // ClassCastException here.
      return new ActivityBatteryInfoSaveBinding((RelativeLayout) rootView, buttonSave, buttonWrite,
          textViewInfo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
