// Stand-in for the mapper the data-binding compiler generates: DataBindingUtil and
// ViewDataBinding.inflateInternal ask it for the binding class of an inflated layout.
package androidx.databinding;

import android.util.SparseArray;
import android.view.View;

public class DataBinderMapperImpl extends MergedDataBinderMapper {

    DataBinderMapperImpl() {
        addMapper(new AppMapper());
    }

    /** The app's data-bound layouts, by layout id, and their binding implementations. */
    static class AppMapper extends DataBinderMapper {
        private static final SparseArray<String> BINDINGS = new SparseArray<>();
        // BR ids: 0 is every property, 1 the "viewModel" variable.
        private static final String[] BR = {"_all", "viewModel"};

        static {
            BINDINGS.put(2131558462, "app.binding.ContactFragmentBindingImpl");
        }

        @Override
        public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
            String name = BINDINGS.get(layoutId);
            if (name == null) return null;
            try {
                return (ViewDataBinding) Class.forName(name)
                        .getConstructor(DataBindingComponent.class, View.class)
                        .newInstance(component, view);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create " + name, e);
            }
        }

        @Override
        public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
            // No data-bound layout of the app has a <merge> root.
            return null;
        }

        @Override
        public int getLayoutId(String tag) {
            return 0;
        }

        @Override
        public String convertBrIdToString(int id) {
            return id >= 0 && id < BR.length ? BR[id] : null;
        }
    }
}
