// Stand-in for Firebase Realtime Database (firebase-database is not served here): a path in the shared tree.
// Listeners hear about every write at, above or below their path, on the main thread.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class DatabaseReference {
    private static final Map<String, Object> ROOT = new LinkedHashMap<>();
    private static final List<Object[]> LISTENERS = new ArrayList<>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final List<String> path;

    DatabaseReference(List<String> path) {
        this.path = new ArrayList<>(path);
    }

    public DatabaseReference child(String name) {
        DatabaseReference child = new DatabaseReference(path);
        child.path.add(name);
        return child;
    }

    public Task<Void> updateChildren(Map<String, Object> update) {
        synchronized (ROOT) {
            Map<String, Object> node = node(path, true);
            for (Map.Entry<String, Object> entry : update.entrySet()) {
                // Each key is taken as one child name here; real updateChildren reads a slash in a
                // key as a deeper path.
                node.put(entry.getKey(), stored(entry.getValue()));
            }
        }
        changed();
        return Tasks.forResult(null);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        synchronized (ROOT) {
            LISTENERS.add(new Object[]{path, listener});
        }
        deliver(listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        synchronized (ROOT) {
            LISTENERS.removeIf(entry -> entry[1] == listener);
        }
    }

    /** The value now stored at this path, copied. */
    Object read() {
        synchronized (ROOT) {
            Map<String, Object> parent = node(path.subList(0, path.size() - 1), false);
            return parent == null ? null : copy(parent.get(path.get(path.size() - 1)));
        }
    }

    private void deliver(ValueEventListener listener) {
        MAIN.post(() -> {
            synchronized (ROOT) {
                boolean attached = false;
                for (Object[] entry : LISTENERS) {
                    attached |= entry[1] == listener;
                }
                if (!attached) {
                    return;
                }
            }
            listener.onDataChange(new DataSnapshot(read()));
        });
    }

    private void changed() {
        List<Object[]> affected = new ArrayList<>();
        synchronized (ROOT) {
            for (Object[] entry : LISTENERS) {
                List<String> other = (List<String>) entry[0];
                int common = Math.min(other.size(), path.size());
                // A listener is told here even when its own value stayed the same; real Firebase
                // raises a value event only when that value changed.
                if (other.subList(0, common).equals(path.subList(0, common))) {
                    affected.add(entry);
                }
            }
        }
        for (Object[] entry : affected) {
            new DatabaseReference((List<String>) entry[0]).deliver((ValueEventListener) entry[1]);
        }
    }

    private static Map<String, Object> node(List<String> path, boolean create) {
        Map<String, Object> node = ROOT;
        for (String name : path) {
            Object next = node.get(name);
            if (!(next instanceof Map)) {
                if (!create) {
                    return null;
                }
                next = new LinkedHashMap<String, Object>();
                node.put(name, next);
            }
            node = (Map<String, Object>) next;
        }
        return node;
    }

    private static Object stored(Object value) {
        if (ServerValue.TIMESTAMP.equals(value)) {
            return System.currentTimeMillis();
        }
        if (value instanceof Integer) {
            return ((Integer) value).longValue();
        }
        return copy(value);
    }

    private static Object copy(Object value) {
        if (value instanceof Map) {
            Map<String, Object> copy = new LinkedHashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                copy.put(String.valueOf(entry.getKey()), stored(entry.getValue()));
            }
            return copy;
        }
        if (value instanceof List) {
            List<Object> copy = new ArrayList<>();
            for (Object item : (List<?>) value) {
                copy.add(stored(item));
            }
            return copy;
        }
        // Any other object is kept as the same instance; real Firebase turns custom objects into
        // maps of their properties.
        return value;
    }
}
