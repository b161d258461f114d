/*
 * Binds the children of a layout rooted in a ConstraintLayout. Among them are an app bar, a
 * coordinator, a nested scroll view, a MagicIndicator, eight AppCompatTextViews and a ViewPager.
 * inflate creates the tree from a layout resource and passes it to bind. bind finds seventeen
 * required children by id in a fixed order, casts each one and builds the binding through the
 * private constructor. The first child not found ends the call with a NullPointerException naming
 * its id, so a binding either has every view or is never created.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.luck.picture.lib.R;
import com.zendelia.rxk.widget.CustomerTopView;

import net.lucode.hackware.magicindicator.MagicIndicator;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class HomeTabsBinding implements ViewBinding {
  /**
   * Root view returned by getRoot; bind fills it by casting the given view to ConstraintLayout.
   */
  private final ConstraintLayout rootView;

  public final AppBarLayout appBar;

  /**
   * Looked up with the bottom constant of the imported R class instead of a literal id, so it
   * follows whatever value that class defines.
   */
  public final LinearLayout bottomBar;

  public final ConstraintLayout content;

  public final CoordinatorLayout coordinator;

  public final CustomerTopView customerTopView;

  public final NestedScrollView scrollView;

  public final AppCompatImageView senImg;

  /**
   * A MagicIndicator from the imported indicator library, required like every other child.
   */
  public final MagicIndicator tagIndex;

  /**
   * tagTxt1 to tagTxt8 are bound one by one to eight distinct ids. Each is required, so a layout
   * with fewer of them cannot be bound.
   */
  public final AppCompatTextView tagTxt1;

  public final AppCompatTextView tagTxt2;

  public final AppCompatTextView tagTxt3;

  public final AppCompatTextView tagTxt4;

  public final AppCompatTextView tagTxt5;

  public final AppCompatTextView tagTxt6;

  public final AppCompatTextView tagTxt7;

  public final AppCompatTextView tagTxt8;

  public final ViewPager viewPager;

  /**
   * Private; only bind calls it, and only after every lookup has returned a view.
   */
  private HomeTabsBinding(ConstraintLayout rootView, AppBarLayout appBar, LinearLayout bottomBar,
      ConstraintLayout content, CoordinatorLayout coordinator, CustomerTopView customerTopView,
      NestedScrollView scrollView, AppCompatImageView senImg, MagicIndicator tagIndex,
      AppCompatTextView tagTxt1, AppCompatTextView tagTxt2, AppCompatTextView tagTxt3,
      AppCompatTextView tagTxt4, AppCompatTextView tagTxt5, AppCompatTextView tagTxt6,
      AppCompatTextView tagTxt7, AppCompatTextView tagTxt8, ViewPager viewPager) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.bottomBar = bottomBar;
    this.content = content;
    this.coordinator = coordinator;
    this.customerTopView = customerTopView;
    this.scrollView = scrollView;
    this.senImg = senImg;
    this.tagIndex = tagIndex;
    this.tagTxt1 = tagTxt1;
    this.tagTxt2 = tagTxt2;
    this.tagTxt3 = tagTxt3;
    this.tagTxt4 = tagTxt4;
    this.tagTxt5 = tagTxt5;
    this.tagTxt6 = tagTxt6;
    this.tagTxt7 = tagTxt7;
    this.tagTxt8 = tagTxt8;
    this.viewPager = viewPager;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument form called with no parent and no attach.
   */
  public static HomeTabsBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static HomeTabsBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflates with attachToRoot false whatever the caller asked. When a parent is given, it only
    // shapes the root's layout parameters.
    View root = inflater.inflate(2131558455, parent, false);
    // Attaching happens here through addView. With attachToParent true, a null parent throws a
    // NullPointerException before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Needs the tree's root to be a ConstraintLayout. A child whose class differs from the declared
   * type makes its cast throw ClassCastException.
   */
  public static HomeTabsBinding bind(View rootView) {
    // Each required child is looked up in turn; a missing one breaks out to the error below.
    int id;
    // The block label lets any failed lookup jump straight to the error code, skipping the
    // constructor and leaving id at the failing value.
    missingId: {
      id = 2131361902;
      AppBarLayout appBar = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      // Example: if appBar was found but nothing matches this id, the break leaves id equal to
      // R.id.bottom and the message names that resource.
      id = R.id.bottom;
      LinearLayout bottomBar = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = 2131362056;
      ConstraintLayout content = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = 2131362104;
      CoordinatorLayout coordinator = (CoordinatorLayout) ViewBindings.findChildViewById(rootView, id);
      if (coordinator == null) {
        break missingId;
      }

      id = 2131362144;
      CustomerTopView customerTopView = (CustomerTopView) ViewBindings.findChildViewById(rootView, id);
      if (customerTopView == null) {
        break missingId;
      }

      id = 2131362271;
      NestedScrollView scrollView = (NestedScrollView) ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = 2131362595;
      AppCompatImageView senImg = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (senImg == null) {
        break missingId;
      }

      id = 2131362770;
      MagicIndicator tagIndex = (MagicIndicator) ViewBindings.findChildViewById(rootView, id);
      if (tagIndex == null) {
        break missingId;
      }

      id = 2131363408;
      AppCompatTextView tagTxt1 = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tagTxt1 == null) {
        break missingId;
      }

      id = 2131363422;
      AppCompatTextView tagTxt2 = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tagTxt2 == null) {
        break missingId;
      }

      id = 2131363448;
      AppCompatTextView tagTxt3 = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tagTxt3 == null) {
        break missingId;
      }

      id = 2131363483;
      AppCompatTextView tagTxt4 = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tagTxt4 == null) {
        break missingId;
      }

      id = 2131363517;
      AppCompatTextView tagTxt5 = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tagTxt5 == null) {
        break missingId;
      }

      id = 2131363521;
      AppCompatTextView tagTxt6 = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tagTxt6 == null) {
        break missingId;
      }

      id = 2131363611;
      AppCompatTextView tagTxt7 = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tagTxt7 == null) {
        break missingId;
      }

      id = 2131363632;
      AppCompatTextView tagTxt8 = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tagTxt8 == null) {
        break missingId;
      }

      id = 2131363678;
      ViewPager viewPager = (ViewPager) ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Runs only if all seventeen lookups returned views.
      return new HomeTabsBinding((ConstraintLayout) rootView, appBar, bottomBar, content,
          coordinator, customerTopView, scrollView, senImg, tagIndex, tagTxt1, tagTxt2, tagTxt3,
          tagTxt4, tagTxt5, tagTxt6, tagTxt7, tagTxt8, viewPager);
    }
    // Reached only through a break. getResourceName gives the package:type/entry name of id for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException with the resource name appended, so logs show which layout entry is
    // absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
