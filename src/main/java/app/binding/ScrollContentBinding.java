/*
 * Binds two required children, a FrameLayout and a LinearLayout, of an already inflated tree whose
 * root is a NestedScrollView. Callers inflate the layout elsewhere and pass its root to bind,
 * which throws a NullPointerException naming the first missing id.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;

import com.luck.picture.lib.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ScrollContentBinding implements ViewBinding {
  private final NestedScrollView rootView;

  public final FrameLayout content;

  public final LinearLayout detailsLayer;

  private ScrollContentBinding(NestedScrollView rootView, FrameLayout content,
      LinearLayout detailsLayer) {
    this.rootView = rootView;
    this.content = content;
    this.detailsLayer = detailsLayer;
  }

  @Override
  public NestedScrollView getRoot() {
    return rootView;
  }

  public static ScrollContentBinding bind(View rootView) {
    // Each required child is looked up in turn; a missing one breaks out to the error below.
    int id;
    missingId: {
      // Uses the content constant of the imported R class rather than a literal id.
      id = R.id.content;
      FrameLayout content = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = 2131363262;
      LinearLayout detailsLayer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (detailsLayer == null) {
        break missingId;
      }

      // The root must be a NestedScrollView; a root of another class throws ClassCastException at
      // this cast.
      return new ScrollContentBinding((NestedScrollView) rootView, content, detailsLayer);
    }
    // Only reached after a break. id still holds the failing value, either R.id.content or
    // 2131363262.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
