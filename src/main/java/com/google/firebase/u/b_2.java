package com.google.firebase.u;

import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.components.n_2;
import com.google.firebase.components.r;

import java.util.ArrayList;
import java.util.List;

/**
 * Rebuilds a registrar's component list so that creating each named component is traced under its
 * name.
 */
public class b_2 implements r {
    @Override
    public List<n_2<?>> a(ComponentRegistrar registrar) {
        // The output keeps the registrar's order, one entry per input component; an empty
        // registrar gives an empty list.
        List<n_2<?>> components = new ArrayList<>();
        for (n_2<?> component : registrar.getComponents()) {
            final String name = component.e();
            // Components whose name is null are added unchanged and are not traced.
            if (name != null) {
                // Wraps the factory so that component creation is traced under its name.
                final n_2 original = component;
                component = original.p(container -> {
                    // The finally block ensures c_2.a() follows every c_2.b(name), even when the
                    // call into original throws, so the two calls stay paired.
                    try {
                        c_2.b(name);
                        return original.d().a(container);
                    } finally {
                        c_2.a();
                    }
                });
            }
            components.add(component);
        }

        return components;
    }
}
