/*
 * Binds the single required NestedWebView child of an already inflated tree rooted in a
 * LinearLayout. bind looks the child up by id and throws a NullPointerException naming that id if
 * it is absent.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import com.zendelia.rxk.widget.NestedWebView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class WebViewBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final NestedWebView webView;

  /**
   * Private; bind creates instances only after the web view was found.
   */
  private WebViewBinding(LinearLayout rootView, NestedWebView webView) {
    this.rootView = rootView;
    this.webView = webView;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static WebViewBinding bind(View rootView) {
    // The required child is looked up; if it is missing, this breaks out to the error below.
    int id;
    missingId: {
      id = 2131363699;
      NestedWebView webView = (NestedWebView) ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new WebViewBinding((LinearLayout) rootView, webView);
    }
    // Only reached when no view matched 2131363699; its resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
