/*
 * Binds eight required children of a layout whose root is a ConstraintLayout: two
 * ConstraintLayouts, one FrameLayout and five AppCompatTextViews. inflate builds the tree from a
 * layout resource and hands it to bind; bind also accepts a tree inflated elsewhere. bind checks
 * each id in turn and throws a NullPointerException naming the first one missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.luck.picture.lib.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemSummaryBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  /**
   * bottomLayout and topLayout take their ids from the imported R class's bottom and top constants
   * rather than literal numbers.
   */
  public final ConstraintLayout bottomLayout;

  public final AppCompatTextView didTxt;

  public final AppCompatTextView issTxt;

  public final AppCompatTextView lengthTxt;

  public final FrameLayout problemLayout;

  public final AppCompatTextView timeTxt;

  public final ConstraintLayout topLayout;

  public final AppCompatTextView unitTxt;

  private ItemSummaryBinding(ConstraintLayout rootView, ConstraintLayout bottomLayout,
      AppCompatTextView didTxt, AppCompatTextView issTxt, AppCompatTextView lengthTxt,
      FrameLayout problemLayout, AppCompatTextView timeTxt, ConstraintLayout topLayout,
      AppCompatTextView unitTxt) {
    this.rootView = rootView;
    this.bottomLayout = bottomLayout;
    this.didTxt = didTxt;
    this.issTxt = issTxt;
    this.lengthTxt = lengthTxt;
    this.problemLayout = problemLayout;
    this.timeTxt = timeTxt;
    this.topLayout = topLayout;
    this.unitTxt = unitTxt;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ItemSummaryBinding inflate(LayoutInflater inflater) {
    // Passes a null parent and no attach, so the root gets no layout parameters from a container.
    return inflate(inflater, null, false);
  }

  public static ItemSummaryBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is always false here. Attaching, when asked, is done by addView below, which
    // throws a NullPointerException if parent is null.
    View root = inflater.inflate(2131558461, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ItemSummaryBinding bind(View rootView) {
    // Each required child is looked up in turn; a missing one breaks out to the error below.
    int id;
    // id keeps the last id tried. For example, a tree with the bottom child but no view for
    // 2131361999 stops with id still 2131361999.
    missingId: {
      id = R.id.bottom;
      ConstraintLayout bottomLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = 2131361999;
      AppCompatTextView didTxt = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (didTxt == null) {
        break missingId;
      }

      id = 2131362105;
      AppCompatTextView issTxt = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (issTxt == null) {
        break missingId;
      }

      id = 2131362164;
      AppCompatTextView lengthTxt = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (lengthTxt == null) {
        break missingId;
      }

      id = 2131362443;
      FrameLayout problemLayout = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (problemLayout == null) {
        break missingId;
      }

      id = 2131363118;
      AppCompatTextView timeTxt = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (timeTxt == null) {
        break missingId;
      }

      id = R.id.top;
      ConstraintLayout topLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (topLayout == null) {
        break missingId;
      }

      id = 2131363385;
      AppCompatTextView unitTxt = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (unitTxt == null) {
        break missingId;
      }

      // Reached only when all eight lookups found a view, so every public field is non-null.
      return new ItemSummaryBinding((ConstraintLayout) rootView, bottomLayout, didTxt, issTxt,
          lengthTxt, problemLayout, timeTxt, topLayout, unitTxt);
    }
    // Turns the failing numeric id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
