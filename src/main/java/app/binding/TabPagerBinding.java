/*
 * Binds ten required children of a layout rooted in a ConstraintLayout, among them an app bar, a
 * coordinator, three image views, an indicator, a title text and a ViewPager. inflate builds the
 * tree from a layout resource and hands it to bind. bind looks up each id in a fixed order, casts
 * it and passes everything to the private constructor. The first child not found ends the call
 * with a NullPointerException naming its id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.zendelia.rxk.widget.CustomerTopView;

import net.lucode.hackware.magicindicator.MagicIndicator;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class TabPagerBinding implements ViewBinding {
  /**
   * Root returned by getRoot, filled by casting the view passed to bind.
   */
  private final ConstraintLayout rootView;

  public final AppBarLayout appBar;

  public final ConstraintLayout content;

  public final CoordinatorLayout coordinator;

  public final CustomerTopView customerTopView;

  /**
   * headerImg, setImg and setImg2 are all AppCompatImageViews bound to three distinct ids.
   */
  public final AppCompatImageView headerImg;

  public final MagicIndicator indicator;

  public final AppCompatImageView setImg;

  public final AppCompatImageView setImg2;

  public final AppCompatTextView titleTxt;

  public final ViewPager viewPager;

  /**
   * Private; bind is the only caller, and only after all ten views were found.
   */
  private TabPagerBinding(ConstraintLayout rootView, AppBarLayout appBar, ConstraintLayout content,
      CoordinatorLayout coordinator, CustomerTopView customerTopView,
      AppCompatImageView headerImg, MagicIndicator indicator, AppCompatImageView setImg,
      AppCompatImageView setImg2, AppCompatTextView titleTxt, ViewPager viewPager) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.content = content;
    this.coordinator = coordinator;
    this.customerTopView = customerTopView;
    this.headerImg = headerImg;
    this.indicator = indicator;
    this.setImg = setImg;
    this.setImg2 = setImg2;
    this.titleTxt = titleTxt;
    this.viewPager = viewPager;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with no parent and no attach, so the root's layout parameters have no container to
   * be built against.
   */
  public static TabPagerBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static TabPagerBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false regardless of the argument; attaching is done by hand below.
    View root = inflater.inflate(2131558458, parent, false);
    // With attachToParent true and parent null, addView throws a NullPointerException before bind
    // runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Seven of these lookup ids are the same as in HomeTabsBinding: 2131361902, 2131362056,
   * 2131362104, 2131362144, 2131362595, 2131362770 and 2131363678.
   */
  public static TabPagerBinding bind(View rootView) {
    // Each required child is looked up in turn; a missing one breaks out to the error below.
    int id;
    // id tracks the last id tried. For example, if every view before setImg is found but
    // 2131363391 is not, the message names that id's resource.
    missingId: {
      id = 2131361902;
      AppBarLayout appBar = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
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

      id = 2131362595;
      AppCompatImageView headerImg = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (headerImg == null) {
        break missingId;
      }

      id = 2131362770;
      MagicIndicator indicator = (MagicIndicator) ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      id = 2131363391;
      AppCompatImageView setImg = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (setImg == null) {
        break missingId;
      }

      id = 2131363560;
      AppCompatImageView setImg2 = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (setImg2 == null) {
        break missingId;
      }

      id = 2131363611;
      AppCompatTextView titleTxt = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (titleTxt == null) {
        break missingId;
      }

      id = 2131363678;
      ViewPager viewPager = (ViewPager) ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. A root that is not a ConstraintLayout throws
      // ClassCastException at this cast.
      return new TabPagerBinding((ConstraintLayout) rootView, appBar, content, coordinator,
          customerTopView, headerImg, indicator, setImg, setImg2, titleTxt, viewPager);
    }
    // Only reached through a break; converts the id to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
