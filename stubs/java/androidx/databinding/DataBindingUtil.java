// Stand-in for the androidx data binding runtime: inflates a layout and creates its binding
// through the app's DataBinderMapperImpl (in the app's package, as the generated code names it).
package androidx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class DataBindingUtil {
    private static DataBinderMapper mapper;

    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId,
            ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(layoutId, parent, attachToParent);
        if (attachToParent) {
            view = parent.getChildAt(parent.getChildCount() - 1);
        }
        return (T) mapper(inflater).getDataBinder(null, view, layoutId);
    }

    private static DataBinderMapper mapper(LayoutInflater inflater) {
        if (mapper == null) {
            String name = inflater.getContext().getApplicationContext().getPackageName() + ".DataBinderMapperImpl";
            try {
                // Only the app's own mapper is loaded, and its collectDependencies are never
                // consulted. The library instead merges in the mappers of dependent modules.
                mapper = (DataBinderMapper) Class.forName(name).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("no binding mapper " + name, e);
            }
        }
        return mapper;
    }
}
