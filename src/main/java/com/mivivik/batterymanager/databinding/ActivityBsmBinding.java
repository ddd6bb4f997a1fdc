/*
 * Binds the activity_bsm layout to typed fields held with its LinearLayout root: two edit fields,
 * two radio groups, four radio buttons and six text views. inflate builds the tree from the layout
 * resource and passes its root to bind. bind looks up all fourteen views in a fixed order and
 * builds the binding only when every one is found. Callers then read and write the public fields
 * directly; the binding keeps no state beyond the references it was given.
 */
package com.mivivik.batterymanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivivik.batterymanager.R;

public final class ActivityBsmBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText editLevel;

  @NonNull
  public final EditText editVoltage;

  @NonNull
  public final RadioGroup groupBsm;

  @NonNull
  public final RadioGroup groupSled;

  @NonNull
  public final RadioButton radioCancel;

  @NonNull
  public final RadioButton radioEnforce;

  @NonNull
  public final RadioButton radioLife;

  @NonNull
  public final RadioButton radioPerformance;

  @NonNull
  public final TextView textViewBatteryPolicy;

  @NonNull
  public final TextView textViewBatteryType;

  @NonNull
  public final TextView textViewCurrentPolicy;

  @NonNull
  public final TextView textViewLevel;

  @NonNull
  public final TextView textViewSled;

  @NonNull
  public final TextView textViewVfloat;

  /**
   * The constructor is private, so instances come only from bind, which has already checked every
   * argument for null.
   */
  private ActivityBsmBinding(@NonNull LinearLayout rootView, @NonNull EditText editLevel,
      @NonNull EditText editVoltage, @NonNull RadioGroup groupBsm, @NonNull RadioGroup groupSled,
      @NonNull RadioButton radioCancel, @NonNull RadioButton radioEnforce,
      @NonNull RadioButton radioLife, @NonNull RadioButton radioPerformance,
      @NonNull TextView textViewBatteryPolicy, @NonNull TextView textViewBatteryType,
      @NonNull TextView textViewCurrentPolicy, @NonNull TextView textViewLevel,
      @NonNull TextView textViewSled, @NonNull TextView textViewVfloat) {
    this.rootView = rootView;
    this.editLevel = editLevel;
    this.editVoltage = editVoltage;
    this.groupBsm = groupBsm;
    this.groupSled = groupSled;
    this.radioCancel = radioCancel;
    this.radioEnforce = radioEnforce;
    this.radioLife = radioLife;
    this.radioPerformance = radioPerformance;
    this.textViewBatteryPolicy = textViewBatteryPolicy;
    this.textViewBatteryType = textViewBatteryType;
    this.textViewCurrentPolicy = textViewCurrentPolicy;
    this.textViewLevel = textViewLevel;
    this.textViewSled = textViewSled;
    this.textViewVfloat = textViewVfloat;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBsmBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBsmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is passed as false even when attachToParent is true, so the parent only lends its
    // layout parameters; the addView below does the attaching, and bind sees the inflated root
    // itself.
    View root = inflater.inflate(R.layout.activity_bsm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBsmBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // Every lookup sets id before calling findViewById, so a break leaves id naming exactly the
    // view that came back null. Later lookups are skipped, and only the first missing view in this
    // order is reported.
    missingId: {
      id = R.id.editLevel;
      EditText editLevel = rootView.findViewById(id);
      if (editLevel == null) {
        break missingId;
      }

      id = R.id.editVoltage;
      EditText editVoltage = rootView.findViewById(id);
      if (editVoltage == null) {
        break missingId;
      }

      id = R.id.groupBsm;
      RadioGroup groupBsm = rootView.findViewById(id);
      if (groupBsm == null) {
        break missingId;
      }

      id = R.id.groupSled;
      RadioGroup groupSled = rootView.findViewById(id);
      if (groupSled == null) {
        break missingId;
      }

      // findViewById searches rootView and its descendants, so these views may sit at any depth
      // within the layout.
      id = R.id.radioCancel;
      RadioButton radioCancel = rootView.findViewById(id);
      if (radioCancel == null) {
        break missingId;
      }

      id = R.id.radioEnforce;
      RadioButton radioEnforce = rootView.findViewById(id);
      if (radioEnforce == null) {
        break missingId;
      }

      id = R.id.radioLife;
      RadioButton radioLife = rootView.findViewById(id);
      if (radioLife == null) {
        break missingId;
      }

      id = R.id.radioPerformance;
      RadioButton radioPerformance = rootView.findViewById(id);
      if (radioPerformance == null) {
        break missingId;
      }

      id = R.id.textViewBatteryPolicy;
      TextView textViewBatteryPolicy = rootView.findViewById(id);
      if (textViewBatteryPolicy == null) {
        break missingId;
      }

      id = R.id.textViewBatteryType;
      TextView textViewBatteryType = rootView.findViewById(id);
      if (textViewBatteryType == null) {
        break missingId;
      }

      id = R.id.textViewCurrentPolicy;
      TextView textViewCurrentPolicy = rootView.findViewById(id);
      if (textViewCurrentPolicy == null) {
        break missingId;
      }

      // The resource ids textView_level and textView_vfloat carry underscores that the field names
      // textViewLevel and textViewVfloat drop, so these two ids cannot be found in the layout by
      // searching for the field names.
      id = R.id.textView_level;
      TextView textViewLevel = rootView.findViewById(id);
      if (textViewLevel == null) {
        break missingId;
      }

      id = R.id.textViewSled;
      TextView textViewSled = rootView.findViewById(id);
      if (textViewSled == null) {
        break missingId;
      }

      id = R.id.textView_vfloat;
      TextView textViewVfloat = rootView.findViewById(id);
      if (textViewVfloat == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; a layout variant with a different root type fails
      // here with ClassCastException, after all lookups have succeeded.
      return new ActivityBsmBinding((LinearLayout) rootView, editLevel, editVoltage, groupBsm,
          groupSled, radioCancel, radioEnforce, radioLife, radioPerformance, textViewBatteryPolicy,
          textViewBatteryType, textViewCurrentPolicy, textViewLevel, textViewSled, textViewVfloat);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the message; it
    // throws Resources.NotFoundException for an id absent from the resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
