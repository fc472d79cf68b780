// Stand-in for the androidx data binding runtime (databinding-runtime is not served here): the
// part of ViewDataBinding that the app's binding classes call. Views are found by their
// "layout/..._0" and "binding_N" tags or by the ids the binding lists, bound LiveData are observed
// with the lifecycle owner, and pending bindings run on the main thread.
package androidx.databinding;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.OnLifecycleEvent;

public abstract class ViewDataBinding extends BaseObservable {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final View root;
    private final LiveData<?>[] liveData;
    private final Observer<?>[] observers;
    private LifecycleOwner lifecycleOwner;
    private boolean rebindPending;
    private final Runnable rebind = () -> {
        rebindPending = false;
        if (lifecycleOwner != null
                && !lifecycleOwner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            lifecycleOwner.getLifecycle().addObserver(new StartListener(this));
            return;
        }
        executePendingBindings();
    };

    /**
     * The bindingComponent argument is dropped here, whereas the library's ViewDataBinding keeps
     * it for its bindings to use.
     */
    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        this.root = root;
        this.liveData = new LiveData<?>[localFieldCount];
        this.observers = new Observer<?>[localFieldCount];
    }

    /** Fills slot N with the root ("layout/..._N"), each "binding_N" view, or a listed id. */
    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root,
            int numBindings, IncludedLayouts includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        // The includes argument is ignored, so included layouts get no binding objects, unlike in
        // the library, which fills those slots with the included layouts' bindings.
        mapBindings(root, bindings, viewsWithIds, true);
        return bindings;
    }

    private static void mapBindings(View view, Object[] bindings, SparseIntArray viewsWithIds, boolean isRoot) {
        Object tag = view.getTag();
        int index = -1;
        if (tag instanceof String && isRoot && ((String) tag).startsWith("layout")) {
            String text = (String) tag;
            index = Integer.parseInt(text.substring(text.lastIndexOf('_') + 1));
        } else if (tag instanceof String && ((String) tag).startsWith("binding_")) {
            index = Integer.parseInt(((String) tag).substring("binding_".length()));
        } else if (viewsWithIds != null && view.getId() != View.NO_ID) {
            index = viewsWithIds.get(view.getId(), -1);
        }
        if (index >= 0 && index < bindings.length && bindings[index] == null) {
            bindings[index] = view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                mapBindings(group.getChildAt(i), bindings, viewsWithIds, false);
            }
        }
    }

    /** Nothing here looks a binding up from its view, so the root is not tagged. */
    protected void setRootTag(View view) {
    }

    protected void requestRebind() {
        if (!rebindPending) {
            rebindPending = true;
            // Rebinds go to a main-thread Handler, whereas the library schedules them with a
            // Choreographer frame callback on current API levels.
            MAIN.post(rebind);
        }
    }

    public void executePendingBindings() {
        // Unlike the library, this has no guard against re-entrant calls, sends no
        // OnRebindCallback notifications, and does not hand off to a containing binding.
        if (hasPendingBindings()) {
            executeBindings();
        }
    }

    public abstract boolean hasPendingBindings();

    protected abstract void executeBindings();

    protected abstract boolean onFieldChange(int localFieldId, Object object, int fieldId);

    /** Observes the LiveData of a bound field; a change marks the field and rebinds. */
    protected boolean updateLiveDataRegistration(int localFieldId, LiveData<?> observable) {
        if (liveData[localFieldId] == observable) {
            return false;
        }
        unregister(localFieldId);
        if (observable != null) {
            liveData[localFieldId] = observable;
            Observer<Object> observer = value -> {
                if (onFieldChange(localFieldId, observable, 0)) {
                    requestRebind();
                }
            };
            observers[localFieldId] = observer;
            if (lifecycleOwner != null) {
                ((LiveData<Object>) observable).observe(lifecycleOwner, observer);
            }
        }
        return true;
    }

    private void unregister(int localFieldId) {
        if (liveData[localFieldId] != null) {
            ((LiveData<Object>) liveData[localFieldId]).removeObserver((Observer<Object>) observers[localFieldId]);
            liveData[localFieldId] = null;
            observers[localFieldId] = null;
        }
    }

    public void setLifecycleOwner(LifecycleOwner owner) {
        lifecycleOwner = owner;
        for (int i = 0; i < liveData.length; i++) {
            if (liveData[i] != null) {
                ((LiveData<Object>) liveData[i]).removeObserver((Observer<Object>) observers[i]);
                if (owner != null) {
                    ((LiveData<Object>) liveData[i]).observe(owner, (Observer<Object>) observers[i]);
                }
            }
        }
    }

    public LifecycleOwner getLifecycleOwner() {
        return lifecycleOwner;
    }

    public View getRoot() {
        return root;
    }

    protected static class IncludedLayouts {
    }

    private static final class StartListener implements LifecycleObserver {
        private final ViewDataBinding binding;

        StartListener(ViewDataBinding binding) {
            this.binding = binding;
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        public void onStart() {
            if (binding.lifecycleOwner != null) {
                binding.lifecycleOwner.getLifecycle().removeObserver(this);
            }
            binding.executePendingBindings();
        }
    }
}
