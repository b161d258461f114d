/*
 * Holds typed references to the children of a layout whose root is a FrameLayout, so callers reach
 * them without doing their own lookups. The inflate methods build the view tree from a layout
 * resource and pass it to bind. bind can also take a tree that was inflated elsewhere. It finds
 * each of sixteen required children by id, casts each one to its declared type and hands them all
 * to the private constructor. A missing child stops binding with a NullPointerException that names
 * the first id not found, and getRoot returns the root.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FormDetailBinding implements ViewBinding {
  /**
   * Root of the bound tree, reachable only through getRoot. It is typed as FrameLayout because
   * bind casts the passed view to that class.
   */
  private final FrameLayout rootView;

  public final TextView address;

  public final TextView cancelTask;

  /**
   * The only editable child in this binding; the other single views are TextViews, and two
   * children are RecyclerViews.
   */
  public final EditText content;

  public final TextView catTxt;

  public final RecyclerView classicsRecyclerView;

  public final TextView confirmTask;

  public final TextView countTxt;

  public final TextView createTimeTxt;

  public final TextView deliveryTimeTxt;

  public final TextView freightPriceTxt;

  public final TextView keyTxt;

  public final TextView orderTimeTxt;

  public final TextView orderTxt;

  public final TextView overallTv;

  public final RecyclerView recyclerView;

  public final TextView sendName;

  /**
   * Private, so every instance comes from bind and holds no null views. The arguments are stored
   * unchanged in final fields, so the references never change for the life of the binding.
   */
  private FormDetailBinding(FrameLayout rootView, TextView address, TextView cancelTask,
      EditText content, TextView catTxt, RecyclerView classicsRecyclerView, TextView confirmTask,
      TextView countTxt, TextView createTimeTxt, TextView deliveryTimeTxt, TextView freightPriceTxt,
      TextView keyTxt, TextView orderTimeTxt, TextView orderTxt, TextView overallTv,
      RecyclerView recyclerView, TextView sendName) {
    this.rootView = rootView;
    this.address = address;
    this.cancelTask = cancelTask;
    this.content = content;
    this.catTxt = catTxt;
    this.classicsRecyclerView = classicsRecyclerView;
    this.confirmTask = confirmTask;
    this.countTxt = countTxt;
    this.createTimeTxt = createTimeTxt;
    this.deliveryTimeTxt = deliveryTimeTxt;
    this.freightPriceTxt = freightPriceTxt;
    this.keyTxt = keyTxt;
    this.orderTimeTxt = orderTimeTxt;
    this.orderTxt = orderTxt;
    this.overallTv = overallTv;
    this.recyclerView = recyclerView;
    this.sendName = sendName;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching. With a null parent the inflater has no
   * container to build the root's layout parameters against.
   */
  public static FormDetailBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FormDetailBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is always false here, so attaching is done by hand below and only when asked. A
    // given parent still shapes the root's layout parameters.
    View root = inflater.inflate(2131558457, parent, false);
    if (attachToParent) {
      // If attachToParent is true and parent is null, this call throws a NullPointerException
      // before bind runs.
      parent.addView(root);
    }
    // Binding runs after any attach, so a missing child is reported only after the root has
    // already been added to parent.
    return bind(root);
  }

  /**
   * Works on any tree whose root is a FrameLayout holding these ids. A root of another class ends
   * in a ClassCastException at the constructor call, and a child of the wrong class fails at its
   * own cast.
   */
  public static FormDetailBinding bind(View rootView) {
    // Each required child is looked up in turn; a missing one breaks out to the error below.
    int id;
    // id always holds the last id tried, so after a break it names the child that was not found.
    // Example: if address and cancelTask are found but content is not, the break leaves id at
    // 2131362179 and only that id is reported.
    missingId: {
      id = 2131362138;
      // findChildViewById returns null when no view with this id lies under rootView. The cast
      // passes null through unchanged, and the check below catches it.
      TextView address = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (address == null) {
        break missingId;
      }

      id = 2131362139;
      TextView cancelTask = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (cancelTask == null) {
        break missingId;
      }

      id = 2131362179;
      EditText content = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = 2131362182;
      TextView catTxt = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (catTxt == null) {
        break missingId;
      }

      id = 2131362382;
      RecyclerView classicsRecyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (classicsRecyclerView == null) {
        break missingId;
      }

      id = 2131362500;
      TextView confirmTask = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (confirmTask == null) {
        break missingId;
      }

      id = 2131362503;
      TextView countTxt = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (countTxt == null) {
        break missingId;
      }

      id = 2131362898;
      TextView createTimeTxt = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (createTimeTxt == null) {
        break missingId;
      }

      id = 2131362944;
      TextView deliveryTimeTxt = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (deliveryTimeTxt == null) {
        break missingId;
      }

      id = 2131362945;
      TextView freightPriceTxt = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (freightPriceTxt == null) {
        break missingId;
      }

      id = 2131363120;
      TextView keyTxt = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (keyTxt == null) {
        break missingId;
      }

      id = 2131363201;
      TextView orderTimeTxt = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (orderTimeTxt == null) {
        break missingId;
      }

      id = 2131363202;
      TextView orderTxt = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (orderTxt == null) {
        break missingId;
      }

      id = 2131363611;
      TextView overallTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (overallTv == null) {
        break missingId;
      }

      id = 2131363635;
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = 2131363636;
      TextView sendName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (sendName == null) {
        break missingId;
      }

      // Reached only when all sixteen lookups succeeded, so no argument is null.
      return new FormDetailBinding((FrameLayout) rootView, address, cancelTask, content, catTxt,
          classicsRecyclerView, confirmTask, countTxt, createTimeTxt, deliveryTimeTxt,
          freightPriceTxt, keyTxt, orderTimeTxt, orderTxt, overallTv, recyclerView, sendName);
    }
    // Runs only after a break. getResourceName turns the numeric id into its package:type/entry
    // name so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    // The error is a NullPointerException carrying the fixed prefix followed by that name, and no
    // partial binding is returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
