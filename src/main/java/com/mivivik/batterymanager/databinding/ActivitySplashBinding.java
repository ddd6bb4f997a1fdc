/*
 * Holds typed references to four views, an ImageView, a LinearLayout and two TextViews, found by
 * id under a ConstraintLayout root. The inflate methods inflate activity_splash and pass the root
 * to bind. bind checks each id in turn and either constructs the binding or throws naming the
 * first missing id.
 */
package com.mivivik.batterymanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.mivivik.batterymanager.R;

public final class ActivitySplashBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final LinearLayout splashMain;

  @NonNull
  public final TextView textManufacturer;

  @NonNull
  public final TextView textSplash;

  /**
   * Private; bind calls it only after all four lookups return non-null, so the public fields are
   * never null. textManufacturer and textSplash share the type TextView, so their order in the
   * call must match the parameters.
   */
  private ActivitySplashBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imageView,
      @NonNull LinearLayout splashMain, @NonNull TextView textManufacturer,
      @NonNull TextView textSplash) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.splashMain = splashMain;
    this.textManufacturer = textManufacturer;
    this.textSplash = textSplash;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against parent for its layout parameters but never attached by the inflater;
    // attaching happens below only when asked.
    View root = inflater.inflate(R.layout.activity_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySplashBinding bind(@NonNull View rootView) {
    int id;
    // Each null result breaks out of this block with id still set to that lookup. So if imageView
    // and splashMain were found but textManufacturer was not, the message names
    // id/textManufacturer.
    missingId: {
      id = R.id.imageView;
      ImageView imageView = (ImageView) rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.splashMain;
      LinearLayout splashMain = (LinearLayout) rootView.findViewById(id);
      if (splashMain == null) {
        break missingId;
      }

      id = R.id.textManufacturer;
      TextView textManufacturer = (TextView) rootView.findViewById(id);
      if (textManufacturer == null) {
        break missingId;
      }

      id = R.id.textSplash;
      TextView textSplash = (TextView) rootView.findViewById(id);
      if (textSplash == null) {
        break missingId;
      }

      return new ActivitySplashBinding((ConstraintLayout) rootView, imageView, splashMain,
          textManufacturer, textSplash);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
