// Stand-in for the interface the data-binding compiler generates for the app. The app's layouts
// use no instance binding adapters, so it declares no getters.
package androidx.databinding;

public interface DataBindingComponent {
}
