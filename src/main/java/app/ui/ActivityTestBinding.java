/*
 * Binds the activity_test layout to typed fields. inflate loads the layout and passes its root to
 * bind, which looks up each required child by id and builds the binding only when every one is
 * found. The lookups run in a fixed order and share one id variable, so a failure reports the
 * first view that is missing.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalterio.R;
import com.tencent.smtt.sdk.WebView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Typed handles to the views of the activity_test layout: the two buttons and the page's WebView.
 */
public final class ActivityTestBinding implements ViewBinding {
@NonNull
private final LinearLayout rootView;

@NonNull
public final Button b;

@NonNull
public final Button c;

@NonNull
public final WebView webView;

private ActivityTestBinding(@NonNull LinearLayout rootView, @NonNull Button b, @NonNull Button c,
    @NonNull WebView webView) {
  this.rootView = rootView;
  this.b = b;
  this.c = c;
  this.webView = webView;
}

@Override
@NonNull
public LinearLayout getRoot() {
  return rootView;
}

@NonNull
public static ActivityTestBinding inflate(@NonNull LayoutInflater inflater) {
  return inflate(inflater, null, false);
}

@NonNull
public static ActivityTestBinding inflate(@NonNull LayoutInflater inflater,
    @Nullable ViewGroup parent, boolean attachToParent) {
  // Inflating with attachToParent false means the parent only supplies layout parameters;
  // attaching happens below, so a true flag needs a non-null parent.
  View root = inflater.inflate(R.layout.activity_test, parent, false);
  if (attachToParent) {
    parent.addView(root);
  }
  return bind(root);
}

@NonNull
public static ActivityTestBinding bind(@NonNull View rootView) {
  int id;
  missingId: {
    id = R.id.b;
    Button b = ViewBindings.findChildViewById(rootView, id);
    if (b == null) {
      break missingId;
    }

    id = R.id.c;
    Button c = ViewBindings.findChildViewById(rootView, id);
    if (c == null) {
      break missingId;
    }

    id = R.id.web_view;
    WebView webView = ViewBindings.findChildViewById(rootView, id);
    if (webView == null) {
      break missingId;
    }

    // The root must itself be a LinearLayout, or this cast throws ClassCastException.
    return new ActivityTestBinding((LinearLayout) rootView, b, c, webView);
  }
  String missingId = rootView.getResources().getResourceName(id);
  throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
