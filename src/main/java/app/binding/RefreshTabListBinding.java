/*
 * Binds five required children of an already inflated ConstraintLayout tree: a ClassicsFooter, a
 * ConstraintLayout, a MagicIndicator, a RecyclerView and a SmartRefreshLayout. There is no inflate
 * method, so callers inflate the layout and pass its root to bind. bind checks the ids in order
 * and throws a NullPointerException naming the first one not found.
 */
package app.binding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.footer.ClassicsFooter;

import net.lucode.hackware.magicindicator.MagicIndicator;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class RefreshTabListBinding implements ViewBinding {
  /**
   * Root returned by getRoot; bind fills it by casting the passed view to ConstraintLayout.
   */
  private final ConstraintLayout rootView;

  public final ClassicsFooter classicsFooter;

  public final ConstraintLayout content;

  public final MagicIndicator indicator;

  public final RecyclerView recyclerView;

  public final SmartRefreshLayout smartRefreshLayout;

  /**
   * Private; bind calls it only after all five lookups returned views.
   */
  private RefreshTabListBinding(ConstraintLayout rootView, ClassicsFooter classicsFooter,
      ConstraintLayout content, MagicIndicator indicator, RecyclerView recyclerView,
      SmartRefreshLayout smartRefreshLayout) {
    this.rootView = rootView;
    this.classicsFooter = classicsFooter;
    this.content = content;
    this.indicator = indicator;
    this.recyclerView = recyclerView;
    this.smartRefreshLayout = smartRefreshLayout;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * The footer, list and refresh layout use the same ids as in RefreshListBinding. Only the root
   * type and the two extra children differ.
   */
  public static RefreshTabListBinding bind(View rootView) {
    // Each required child is looked up in turn; a missing one breaks out to the error below.
    int id;
    // id holds the last id tried. For example, with the footer and content present but no view for
    // 2131362770, the message names that id.
    missingId: {
      id = 2131362686;
      ClassicsFooter classicsFooter = (ClassicsFooter) ViewBindings.findChildViewById(rootView, id);
      if (classicsFooter == null) {
        break missingId;
      }

      id = 2131362751;
      ConstraintLayout content = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = 2131362770;
      MagicIndicator indicator = (MagicIndicator) ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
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

      // Casting the root to a class other than ConstraintLayout throws ClassCastException here.
      return new RefreshTabListBinding((ConstraintLayout) rootView, classicsFooter, content,
          indicator, recyclerView, smartRefreshLayout);
    }
    // Runs only after a break and builds the message from the id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
