/*
 * Binds three required children of an already inflated tree rooted in a LinearLayout: a
 * ClassicsFooter, a RecyclerView and a SmartRefreshLayout. There is no inflate method, so callers
 * inflate the layout themselves and pass its root to bind. bind throws a NullPointerException
 * naming the first id it cannot find.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.footer.ClassicsFooter;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class RefreshListBinding implements ViewBinding {
  /**
   * Root returned by getRoot, filled by casting the view passed to bind.
   */
  private final LinearLayout rootView;

  public final ClassicsFooter classicsFooter;

  public final RecyclerView recyclerView;

  public final SmartRefreshLayout smartRefreshLayout;

  private RefreshListBinding(LinearLayout rootView, ClassicsFooter classicsFooter,
      RecyclerView recyclerView, SmartRefreshLayout smartRefreshLayout) {
    this.rootView = rootView;
    this.classicsFooter = classicsFooter;
    this.recyclerView = recyclerView;
    this.smartRefreshLayout = smartRefreshLayout;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Lookups run in the order footer, list, refresh layout. If the footer is present but 2131363056
   * is not found, id stays 2131363056 for the message.
   */
  public static RefreshListBinding bind(View rootView) {
    // Each required child is looked up in turn; a missing one breaks out to the error below.
    int id;
    missingId: {
      id = 2131362686;
      ClassicsFooter classicsFooter = (ClassicsFooter) ViewBindings.findChildViewById(rootView, id);
      if (classicsFooter == null) {
        break missingId;
      }

      id = 2131363056;
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = 2131363057;
      SmartRefreshLayout smartRefreshLayout =
          (SmartRefreshLayout) ViewBindings.findChildViewById(rootView, id);
      if (smartRefreshLayout == null) {
        break missingId;
      }

      // Casts the root to LinearLayout. A root of another class throws ClassCastException here,
      // after all children were already found.
      return new RefreshListBinding((LinearLayout) rootView, classicsFooter, recyclerView,
          smartRefreshLayout);
    }
    // Reached only after a break; the message uses the resource name of the id left in place.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
