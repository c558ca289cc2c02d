/*
 * Binds one item_upload row, made of a header LinearLayout, an arrow ImageView, a title TextView
 * and a nested RecyclerView. bind looks up the four children by id, arrow first and title last,
 * and constructs the binding only when all are found. Otherwise it throws a NullPointerException
 * that names the first missing id. Both inflate overloads end in bind, so every binding passes the
 * same checks.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.dalterio.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Typed handles to the views of the item_upload layout: a task's header and its logs.
 */
public final class ItemUploadBinding implements ViewBinding {
@NonNull
private final LinearLayout rootView;

@NonNull
public final ImageView ivArrow;

@NonNull
public final LinearLayout llHeader;

@NonNull
public final RecyclerView rvSub;

@NonNull
public final TextView tvTitle;

private ItemUploadBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivArrow,
    @NonNull LinearLayout llHeader, @NonNull RecyclerView rvSub, @NonNull TextView tvTitle) {
  this.rootView = rootView;
  this.ivArrow = ivArrow;
  this.llHeader = llHeader;
  this.rvSub = rvSub;
  this.tvTitle = tvTitle;
}

@Override
@NonNull
public LinearLayout getRoot() {
  return rootView;
}

@NonNull
public static ItemUploadBinding inflate(@NonNull LayoutInflater inflater) {
  return inflate(inflater, null, false);
}

@NonNull
public static ItemUploadBinding inflate(@NonNull LayoutInflater inflater,
    @Nullable ViewGroup parent, boolean attachToParent) {
  // Inflating against the parent without attaching keeps its layout parameters; attaching, when
  // asked for, happens on the next lines and needs a non-null parent.
  View root = inflater.inflate(R.layout.item_upload, parent, false);
  if (attachToParent) {
    parent.addView(root);
  }
  return bind(root);
}

@NonNull
public static ItemUploadBinding bind(@NonNull View rootView) {
  // The one id variable is updated before each lookup; for example, if tv_title is absent,
  // ivArrow, llHeader and rvSub were already found and the message names tv_title.
  int id;
  missingId: {
    id = R.id.iv_arrow;
    ImageView ivArrow = ViewBindings.findChildViewById(rootView, id);
    if (ivArrow == null) {
      break missingId;
    }

    id = R.id.ll_header;
    LinearLayout llHeader = ViewBindings.findChildViewById(rootView, id);
    if (llHeader == null) {
      break missingId;
    }

    id = R.id.rv_sub;
    RecyclerView rvSub = ViewBindings.findChildViewById(rootView, id);
    if (rvSub == null) {
      break missingId;
    }

    id = R.id.tv_title;
    TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
    if (tvTitle == null) {
      break missingId;
    }

    return new ItemUploadBinding((LinearLayout) rootView, ivArrow, llHeader, rvSub, tvTitle);
  }
  String missingId = rootView.getResources().getResourceName(id);
  throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
