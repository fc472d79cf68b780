package com.google.firebase.t;

public final class f_2 {
    public static String a() {
        try {
            // Any NoClassDefFoundError from resolving or reading h.g_2.h_4 is caught here, so a
            // missing class makes this return null instead of failing the caller.
            return h.g_2.h_4.toString();
        } catch (NoClassDefFoundError unused) {
            // Callers must handle null as "value not available".
            return null;
        }
    }
}
