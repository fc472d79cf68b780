package com.google.firebase.t;

import android.content.Context;

import com.google.firebase.components.n_2;
import com.google.firebase.components.u;

public class h_2 {

    /**
     * Extracts a version string from a target object; b uses it with the Context taken from the
     * container.
     */
    public interface a<T> {
        String a(T target);
    }

    /**
     * The version is fixed when this is called; libraryName and version are passed unchanged to
     * g_2.a, and the component is built for g_2.class.
     */
    public static n_2<?> a(String libraryName, String version) {
        return n_2
                .h(g_2.a(libraryName, version), g_2.class);
    }

    /**
     * Unlike a, the version is not known up front: Context is declared through u.i, and the
     * extractor runs on it only when the factory runs, not when b is called.
     */
    public static n_2<?> b(
            String libraryName, a<Context> versionExtractor) {
        return n_2
                .i(g_2.class)
                .b(u.i(Context.class))
                .f(container -> g_2.a(libraryName, versionExtractor.a(container.a(Context.class))))
                .d();
    }
}
