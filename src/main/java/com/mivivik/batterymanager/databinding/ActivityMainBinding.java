/*
 * Holds typed references to the views that bind looks up by id in the activity_main layout, so
 * callers reach them without repeated lookups. Callers either inflate the layout through one of
 * the two inflate methods, which hand the new root to bind, or pass an already inflated tree
 * straight to bind. bind looks up each id under the given root in a fixed order. It stops at the
 * first id it cannot find and throws with that id's resource name, so an instance exists only when
 * every lookup succeeded. All fields are final and set once by the private constructor, and the
 * root is reached through getRoot.
 */
package com.mivivik.batterymanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivivik.batterymanager.R;

/**
 * Nothing changes after construction: every reference is final and there are no setters. A binding
 * therefore reflects the view tree as it was when bind ran, and views added or replaced later
 * under the same ids are not picked up.
 */
public final class ActivityMainBinding implements ViewBinding {
  /**
   * Root of the bound tree, kept private and returned by getRoot. bind casts the passed-in root to
   * LinearLayout, so a tree whose top view is another type fails with ClassCastException, and only
   * after all id lookups have passed.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public view field is filled from the matching local in bind and is never null on a
   * constructed instance, because bind throws instead of constructing when any lookup returns
   * null.
   */
  @NonNull
  public final TextView baseCumulative;

  @NonNull
  public final TextView baseCumulativeTitle;

  @NonNull
  public final TextView baseCycleTitle;

  /**
   * Typed as Button because bind casts the findViewById result. If the view with this id is not a
   * Button, the cast throws ClassCastException rather than the missing-view NullPointerException,
   * and the same holds for every typed field here.
   */
  @NonNull
  public final Button btnStartSwSwap;

  @NonNull
  public final ScrollView contentInfo;

  @NonNull
  public final ScrollView contentSwap;

  @NonNull
  public final TextView cycleCount;

  /**
   * The layout* fields are RelativeLayout containers found by id like the text views. Removing or
   * retyping one of them in the layout breaks bind even when no caller reads that field.
   */
  @NonNull
  public final RelativeLayout layoutAppVersion;

  @NonNull
  public final RelativeLayout layoutCumulative;

  @NonNull
  public final RelativeLayout layoutCycleCount;

  @NonNull
  public final RelativeLayout layoutDate;

  @NonNull
  public final RelativeLayout layoutDecommission;

  @NonNull
  public final RelativeLayout layoutHealthPercent;

  @NonNull
  public final RelativeLayout layoutMaterialCode;

  @NonNull
  public final RelativeLayout layoutPresent;

  @NonNull
  public final RelativeLayout layoutSerial;

  @NonNull
  public final RelativeLayout layoutTimeSinceFirst;

  @NonNull
  public final RelativeLayout layoutTimeToEmpty;

  /**
   * Found by an app id, while its two children below are found by platform ids.
   */
  @NonNull
  public final TabHost tabBattery;

  /**
   * Looked up with android.R.id.tabcontent instead of an app id, because TabHost locates its
   * content frame by that framework id; the field name follows that id.
   */
  @NonNull
  public final FrameLayout tabcontent;

  /**
   * Looked up with android.R.id.tabs, the framework id TabHost uses for its tab strip. Giving this
   * view an app id in the layout would make bind fail here.
   */
  @NonNull
  public final TabWidget tabs;

  @NonNull
  public final TextView textViewAppVersion;

  @NonNull
  public final TextView textViewAppVersionTitle;

  @NonNull
  public final TextView textViewDecommission;

  @NonNull
  public final TextView textViewDecommissionTitle;

  @NonNull
  public final TextView txtAccessories;

  /**
   * Many text views come in value and ...Title pairs, such as txtCapacity and txtCapacityTitle.
   * The two are separate views with separate ids, and bind requires both.
   */
  @NonNull
  public final TextView txtCapacity;

  @NonNull
  public final TextView txtCapacityTitle;

  @NonNull
  public final TextView txtDate;

  @NonNull
  public final TextView txtDateTitle;

  @NonNull
  public final TextView txtHealth;

  @NonNull
  public final TextView txtHealthPercent;

  @NonNull
  public final TextView txtHealthPercentTitle;

  @NonNull
  public final TextView txtHealthTitle;

  @NonNull
  public final TextView txtLevel;

  @NonNull
  public final TextView txtLevelTitle;

  @NonNull
  public final TextView txtMaterialCode;

  @NonNull
  public final TextView txtMaterialCodeTitle;

  @NonNull
  public final TextView txtPresent;

  @NonNull
  public final TextView txtPresentTitle;

  /**
   * Unlike the paired fields, txtAccessories, txtReplace, txtReviewMsg and txtSDCard have no
   * ...Title partner in this class.
   */
  @NonNull
  public final TextView txtReplace;

  @NonNull
  public final TextView txtReviewMsg;

  @NonNull
  public final TextView txtSDCard;

  @NonNull
  public final TextView txtSerial;

  @NonNull
  public final TextView txtSerialTitle;

  @NonNull
  public final TextView txtStatus;

  @NonNull
  public final TextView txtStatusTitle;

  @NonNull
  public final TextView txtTech;

  @NonNull
  public final TextView txtTechTitle;

  @NonNull
  public final TextView txtTemperature;

  @NonNull
  public final TextView txtTemperatureTitle;

  @NonNull
  public final TextView txtTime;

  @NonNull
  public final TextView txtTimeSinceFirst;

  @NonNull
  public final TextView txtTimeSinceFirstTitle;

  @NonNull
  public final TextView txtTimeTitle;

  @NonNull
  public final TextView txtVoltage;

  @NonNull
  public final TextView txtVoltageTitle;

  /**
   * Private, so bind is the only way to create an instance; it stores each argument as is, relying
   * on bind having already rejected nulls. The parameter order must match the call in bind
   * exactly. Many parameters share the type TextView, so a swap would still compile but bind the
   * wrong views to the wrong fields.
   */
  private ActivityMainBinding(@NonNull LinearLayout rootView, @NonNull TextView baseCumulative,
      @NonNull TextView baseCumulativeTitle, @NonNull TextView baseCycleTitle,
      @NonNull Button btnStartSwSwap, @NonNull ScrollView contentInfo,
      @NonNull ScrollView contentSwap, @NonNull TextView cycleCount,
      @NonNull RelativeLayout layoutAppVersion, @NonNull RelativeLayout layoutCumulative,
      @NonNull RelativeLayout layoutCycleCount, @NonNull RelativeLayout layoutDate,
      @NonNull RelativeLayout layoutDecommission, @NonNull RelativeLayout layoutHealthPercent,
      @NonNull RelativeLayout layoutMaterialCode, @NonNull RelativeLayout layoutPresent,
      @NonNull RelativeLayout layoutSerial, @NonNull RelativeLayout layoutTimeSinceFirst,
      @NonNull RelativeLayout layoutTimeToEmpty, @NonNull TabHost tabBattery,
      @NonNull FrameLayout tabcontent, @NonNull TabWidget tabs,
      @NonNull TextView textViewAppVersion, @NonNull TextView textViewAppVersionTitle,
      @NonNull TextView textViewDecommission, @NonNull TextView textViewDecommissionTitle,
      @NonNull TextView txtAccessories, @NonNull TextView txtCapacity,
      @NonNull TextView txtCapacityTitle, @NonNull TextView txtDate,
      @NonNull TextView txtDateTitle, @NonNull TextView txtHealth,
      @NonNull TextView txtHealthPercent, @NonNull TextView txtHealthPercentTitle,
      @NonNull TextView txtHealthTitle, @NonNull TextView txtLevel,
      @NonNull TextView txtLevelTitle, @NonNull TextView txtMaterialCode,
      @NonNull TextView txtMaterialCodeTitle, @NonNull TextView txtPresent,
      @NonNull TextView txtPresentTitle, @NonNull TextView txtReplace,
      @NonNull TextView txtReviewMsg, @NonNull TextView txtSDCard, @NonNull TextView txtSerial,
      @NonNull TextView txtSerialTitle, @NonNull TextView txtStatus,
      @NonNull TextView txtStatusTitle, @NonNull TextView txtTech,
      @NonNull TextView txtTechTitle, @NonNull TextView txtTemperature,
      @NonNull TextView txtTemperatureTitle, @NonNull TextView txtTime,
      @NonNull TextView txtTimeSinceFirst, @NonNull TextView txtTimeSinceFirstTitle,
      @NonNull TextView txtTimeTitle, @NonNull TextView txtVoltage,
      @NonNull TextView txtVoltageTitle) {
    this.rootView = rootView;
    this.baseCumulative = baseCumulative;
    this.baseCumulativeTitle = baseCumulativeTitle;
    this.baseCycleTitle = baseCycleTitle;
    this.btnStartSwSwap = btnStartSwSwap;
    this.contentInfo = contentInfo;
    this.contentSwap = contentSwap;
    this.cycleCount = cycleCount;
    this.layoutAppVersion = layoutAppVersion;
    this.layoutCumulative = layoutCumulative;
    this.layoutCycleCount = layoutCycleCount;
    this.layoutDate = layoutDate;
    this.layoutDecommission = layoutDecommission;
    this.layoutHealthPercent = layoutHealthPercent;
    this.layoutMaterialCode = layoutMaterialCode;
    this.layoutPresent = layoutPresent;
    this.layoutSerial = layoutSerial;
    this.layoutTimeSinceFirst = layoutTimeSinceFirst;
    this.layoutTimeToEmpty = layoutTimeToEmpty;
    this.tabBattery = tabBattery;
    this.tabcontent = tabcontent;
    this.tabs = tabs;
    this.textViewAppVersion = textViewAppVersion;
    this.textViewAppVersionTitle = textViewAppVersionTitle;
    this.textViewDecommission = textViewDecommission;
    this.textViewDecommissionTitle = textViewDecommissionTitle;
    this.txtAccessories = txtAccessories;
    this.txtCapacity = txtCapacity;
    this.txtCapacityTitle = txtCapacityTitle;
    this.txtDate = txtDate;
    this.txtDateTitle = txtDateTitle;
    this.txtHealth = txtHealth;
    this.txtHealthPercent = txtHealthPercent;
    this.txtHealthPercentTitle = txtHealthPercentTitle;
    this.txtHealthTitle = txtHealthTitle;
    this.txtLevel = txtLevel;
    this.txtLevelTitle = txtLevelTitle;
    this.txtMaterialCode = txtMaterialCode;
    this.txtMaterialCodeTitle = txtMaterialCodeTitle;
    this.txtPresent = txtPresent;
    this.txtPresentTitle = txtPresentTitle;
    this.txtReplace = txtReplace;
    this.txtReviewMsg = txtReviewMsg;
    this.txtSDCard = txtSDCard;
    this.txtSerial = txtSerial;
    this.txtSerialTitle = txtSerialTitle;
    this.txtStatus = txtStatus;
    this.txtStatusTitle = txtStatusTitle;
    this.txtTech = txtTech;
    this.txtTechTitle = txtTechTitle;
    this.txtTemperature = txtTemperature;
    this.txtTemperatureTitle = txtTemperatureTitle;
    this.txtTime = txtTime;
    this.txtTimeSinceFirst = txtTimeSinceFirst;
    this.txtTimeSinceFirstTitle = txtTimeSinceFirstTitle;
    this.txtTimeTitle = txtTimeTitle;
    this.txtVoltage = txtVoltage;
    this.txtVoltageTitle = txtVoltageTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching. The root therefore gets no layout parameters
   * from a parent, and the caller must attach the returned root itself.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When parent is given, LayoutInflater uses it to build the root's layout parameters.
   * attachToRoot is always passed as false so inflate returns the layout root itself rather than
   * the parent, which bind needs. Attaching is then done by hand with addView when attachToParent
   * is true.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    // A true attachToParent requires a non-null parent. With a null parent this line throws
    // NullPointerException before any lookup runs.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the optional addView, so a missing id throws with the root already attached
    // to the parent.
    return bind(root);
  }

  /**
   * Searches rootView and its descendants for each id and builds the binding only if all are
   * found. It accepts any tree with a LinearLayout root that contains these ids, and inflates
   * nothing itself.
   */
  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Holds the most recently requested id. It is declared outside the labelled block so the code
    // after the block can still read it and report which lookup failed.
    int id;
    // Labelled block used as an early exit: each failed lookup breaks out of it, skipping the
    // construction at its end and falling through to the throw. The label and the String local
    // declared later share a name without clashing, since Java keeps labels and variables in
    // separate namespaces.
    missingId: {
      // Order matters only for the error message: bind reports the first absent id in this
      // sequence, even if later ones are missing too. If both txt_date and txt_voltage are absent,
      // the message names txt_date.
      id = R.id.base_cumulative;
      TextView baseCumulative = (TextView) rootView.findViewById(id);
      if (baseCumulative == null) {
        break missingId;
      }

      id = R.id.base_cumulative_title;
      TextView baseCumulativeTitle = (TextView) rootView.findViewById(id);
      if (baseCumulativeTitle == null) {
        break missingId;
      }

      id = R.id.base_cycle_title;
      TextView baseCycleTitle = (TextView) rootView.findViewById(id);
      if (baseCycleTitle == null) {
        break missingId;
      }

      id = R.id.btnStartSwSwap;
      Button btnStartSwSwap = (Button) rootView.findViewById(id);
      if (btnStartSwSwap == null) {
        break missingId;
      }

      id = R.id.contentInfo;
      ScrollView contentInfo = (ScrollView) rootView.findViewById(id);
      if (contentInfo == null) {
        break missingId;
      }

      id = R.id.contentSwap;
      ScrollView contentSwap = (ScrollView) rootView.findViewById(id);
      if (contentSwap == null) {
        break missingId;
      }

      id = R.id.cycle_count;
      TextView cycleCount = (TextView) rootView.findViewById(id);
      if (cycleCount == null) {
        break missingId;
      }

      id = R.id.layout_app_version;
      RelativeLayout layoutAppVersion = (RelativeLayout) rootView.findViewById(id);
      if (layoutAppVersion == null) {
        break missingId;
      }

      id = R.id.layout_cumulative;
      RelativeLayout layoutCumulative = (RelativeLayout) rootView.findViewById(id);
      if (layoutCumulative == null) {
        break missingId;
      }

      id = R.id.layout_cycle_count;
      RelativeLayout layoutCycleCount = (RelativeLayout) rootView.findViewById(id);
      if (layoutCycleCount == null) {
        break missingId;
      }

      id = R.id.layout_date;
      RelativeLayout layoutDate = (RelativeLayout) rootView.findViewById(id);
      if (layoutDate == null) {
        break missingId;
      }

      id = R.id.layoutDecommission;
      RelativeLayout layoutDecommission = (RelativeLayout) rootView.findViewById(id);
      if (layoutDecommission == null) {
        break missingId;
      }

      id = R.id.layout_health_percent;
      RelativeLayout layoutHealthPercent = (RelativeLayout) rootView.findViewById(id);
      if (layoutHealthPercent == null) {
        break missingId;
      }

      id = R.id.layout_materialCode;
      RelativeLayout layoutMaterialCode = (RelativeLayout) rootView.findViewById(id);
      if (layoutMaterialCode == null) {
        break missingId;
      }

      id = R.id.layoutPresent;
      RelativeLayout layoutPresent = (RelativeLayout) rootView.findViewById(id);
      if (layoutPresent == null) {
        break missingId;
      }

      id = R.id.layout_serial;
      RelativeLayout layoutSerial = (RelativeLayout) rootView.findViewById(id);
      if (layoutSerial == null) {
        break missingId;
      }

      id = R.id.layoutTimeSinceFirst;
      RelativeLayout layoutTimeSinceFirst = (RelativeLayout) rootView.findViewById(id);
      if (layoutTimeSinceFirst == null) {
        break missingId;
      }

      id = R.id.layoutTimeToEmpty;
      RelativeLayout layoutTimeToEmpty = (RelativeLayout) rootView.findViewById(id);
      if (layoutTimeToEmpty == null) {
        break missingId;
      }

      id = R.id.tabBattery;
      TabHost tabBattery = (TabHost) rootView.findViewById(id);
      if (tabBattery == null) {
        break missingId;
      }

      // The android.R prefix means these two ids come from the framework, so the layout must
      // declare them as @android:id/... and not as app ids.
      id = android.R.id.tabcontent;
      FrameLayout tabcontent = (FrameLayout) rootView.findViewById(id);
      if (tabcontent == null) {
        break missingId;
      }

      id = android.R.id.tabs;
      TabWidget tabs = (TabWidget) rootView.findViewById(id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.textViewAppVersion;
      TextView textViewAppVersion = (TextView) rootView.findViewById(id);
      if (textViewAppVersion == null) {
        break missingId;
      }

      id = R.id.textViewAppVersionTitle;
      TextView textViewAppVersionTitle = (TextView) rootView.findViewById(id);
      if (textViewAppVersionTitle == null) {
        break missingId;
      }

      id = R.id.textViewDecommission;
      TextView textViewDecommission = (TextView) rootView.findViewById(id);
      if (textViewDecommission == null) {
        break missingId;
      }

      id = R.id.textViewDecommissionTitle;
      TextView textViewDecommissionTitle = (TextView) rootView.findViewById(id);
      if (textViewDecommissionTitle == null) {
        break missingId;
      }

      id = R.id.txtAccessories;
      TextView txtAccessories = (TextView) rootView.findViewById(id);
      if (txtAccessories == null) {
        break missingId;
      }

      id = R.id.txt_capacity;
      TextView txtCapacity = (TextView) rootView.findViewById(id);
      if (txtCapacity == null) {
        break missingId;
      }

      id = R.id.txt_capacity_title;
      TextView txtCapacityTitle = (TextView) rootView.findViewById(id);
      if (txtCapacityTitle == null) {
        break missingId;
      }

      id = R.id.txt_date;
      TextView txtDate = (TextView) rootView.findViewById(id);
      if (txtDate == null) {
        break missingId;
      }

      id = R.id.txt_date_title;
      TextView txtDateTitle = (TextView) rootView.findViewById(id);
      if (txtDateTitle == null) {
        break missingId;
      }

      id = R.id.txt_health;
      TextView txtHealth = (TextView) rootView.findViewById(id);
      if (txtHealth == null) {
        break missingId;
      }

      id = R.id.txt_health_percent;
      TextView txtHealthPercent = (TextView) rootView.findViewById(id);
      if (txtHealthPercent == null) {
        break missingId;
      }

      id = R.id.txt_health_percent_title;
      TextView txtHealthPercentTitle = (TextView) rootView.findViewById(id);
      if (txtHealthPercentTitle == null) {
        break missingId;
      }

      id = R.id.txt_health_title;
      TextView txtHealthTitle = (TextView) rootView.findViewById(id);
      if (txtHealthTitle == null) {
        break missingId;
      }

      id = R.id.txt_level;
      TextView txtLevel = (TextView) rootView.findViewById(id);
      if (txtLevel == null) {
        break missingId;
      }

      id = R.id.txt_level_title;
      TextView txtLevelTitle = (TextView) rootView.findViewById(id);
      if (txtLevelTitle == null) {
        break missingId;
      }

      id = R.id.txt_materialCode;
      TextView txtMaterialCode = (TextView) rootView.findViewById(id);
      if (txtMaterialCode == null) {
        break missingId;
      }

      id = R.id.txt_materialCode_title;
      TextView txtMaterialCodeTitle = (TextView) rootView.findViewById(id);
      if (txtMaterialCodeTitle == null) {
        break missingId;
      }

      id = R.id.txt_present;
      TextView txtPresent = (TextView) rootView.findViewById(id);
      if (txtPresent == null) {
        break missingId;
      }

      id = R.id.txt_present_title;
      TextView txtPresentTitle = (TextView) rootView.findViewById(id);
      if (txtPresentTitle == null) {
        break missingId;
      }

      id = R.id.txtReplace;
      TextView txtReplace = (TextView) rootView.findViewById(id);
      if (txtReplace == null) {
        break missingId;
      }

      id = R.id.txtReviewMsg;
      TextView txtReviewMsg = (TextView) rootView.findViewById(id);
      if (txtReviewMsg == null) {
        break missingId;
      }

      id = R.id.txtSDCard;
      TextView txtSDCard = (TextView) rootView.findViewById(id);
      if (txtSDCard == null) {
        break missingId;
      }

      id = R.id.txt_serial;
      TextView txtSerial = (TextView) rootView.findViewById(id);
      if (txtSerial == null) {
        break missingId;
      }

      id = R.id.txt_serial_title;
      TextView txtSerialTitle = (TextView) rootView.findViewById(id);
      if (txtSerialTitle == null) {
        break missingId;
      }

      id = R.id.txtStatus;
      TextView txtStatus = (TextView) rootView.findViewById(id);
      if (txtStatus == null) {
        break missingId;
      }

      id = R.id.txtStatusTitle;
      TextView txtStatusTitle = (TextView) rootView.findViewById(id);
      if (txtStatusTitle == null) {
        break missingId;
      }

      id = R.id.txt_tech;
      TextView txtTech = (TextView) rootView.findViewById(id);
      if (txtTech == null) {
        break missingId;
      }

      id = R.id.txt_tech_title;
      TextView txtTechTitle = (TextView) rootView.findViewById(id);
      if (txtTechTitle == null) {
        break missingId;
      }

      id = R.id.txt_temperature;
      TextView txtTemperature = (TextView) rootView.findViewById(id);
      if (txtTemperature == null) {
        break missingId;
      }

      id = R.id.txt_temperature_title;
      TextView txtTemperatureTitle = (TextView) rootView.findViewById(id);
      if (txtTemperatureTitle == null) {
        break missingId;
      }

      id = R.id.txt_time;
      TextView txtTime = (TextView) rootView.findViewById(id);
      if (txtTime == null) {
        break missingId;
      }

      id = R.id.txt_time_since_first;
      TextView txtTimeSinceFirst = (TextView) rootView.findViewById(id);
      if (txtTimeSinceFirst == null) {
        break missingId;
      }

      id = R.id.txt_time_since_first_title;
      TextView txtTimeSinceFirstTitle = (TextView) rootView.findViewById(id);
      if (txtTimeSinceFirstTitle == null) {
        break missingId;
      }

      id = R.id.txt_time_title;
      TextView txtTimeTitle = (TextView) rootView.findViewById(id);
      if (txtTimeTitle == null) {
        break missingId;
      }

      id = R.id.txt_voltage;
      TextView txtVoltage = (TextView) rootView.findViewById(id);
      if (txtVoltage == null) {
        break missingId;
      }

      id = R.id.txt_voltage_title;
      TextView txtVoltageTitle = (TextView) rootView.findViewById(id);
      if (txtVoltageTitle == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order one to one.
      return new ActivityMainBinding((LinearLayout) rootView, baseCumulative, baseCumulativeTitle,
          baseCycleTitle, btnStartSwSwap, contentInfo, contentSwap, cycleCount, layoutAppVersion,
          layoutCumulative, layoutCycleCount, layoutDate, layoutDecommission, layoutHealthPercent,
          layoutMaterialCode, layoutPresent, layoutSerial, layoutTimeSinceFirst, layoutTimeToEmpty,
          tabBattery, tabcontent, tabs, textViewAppVersion, textViewAppVersionTitle,
          textViewDecommission, textViewDecommissionTitle, txtAccessories, txtCapacity,
          txtCapacityTitle, txtDate, txtDateTitle, txtHealth, txtHealthPercent,
          txtHealthPercentTitle, txtHealthTitle, txtLevel, txtLevelTitle, txtMaterialCode,
          txtMaterialCodeTitle, txtPresent, txtPresentTitle, txtReplace, txtReviewMsg, txtSDCard,
          txtSerial, txtSerialTitle, txtStatus, txtStatusTitle, txtTech, txtTechTitle,
          txtTemperature, txtTemperatureTitle, txtTime, txtTimeSinceFirst, txtTimeSinceFirstTitle,
          txtTimeTitle, txtVoltage, txtVoltageTitle);
    }
    // Turns the numeric id into its resource name, of the form package:id/entry, for example
    // ending in id/txt_date. If the id is unknown to these Resources, getResourceName throws
    // Resources.NotFoundException instead of the NullPointerException below.
    String missingId = rootView.getResources().getResourceName(id);
    // Reports the missing view by throwing rather than returning null, which keeps the @NonNull
    // contract of the fields. Callers that want to recover must catch it around bind or inflate.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
