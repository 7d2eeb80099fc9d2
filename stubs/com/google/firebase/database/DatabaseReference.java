// Stand-in for the Firebase Realtime Database client and server: it serves the local JSON file
// database.json (stubs/, on the class path) instead of a remote database.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class DatabaseReference {

    private final String path;

    private final List<ValueEventListener> listeners = new ArrayList<ValueEventListener>();

    DatabaseReference(String path) {
        this.path = path;
    }

    /**
     * Reads the node once and answers on the main thread, later, as the real client does, unless
     * the listener has been removed by then.
     */
    public ValueEventListener addValueEventListener(final ValueEventListener listener) {
        listeners.add(listener);
        Object node;
        DatabaseError error = null;
        try {
            // Reads and parses the file right now on the calling thread, unlike Firebase, which
            // loads in the background; only the answer waits for the main looper.
            node = read();
        } catch (Exception e) {
            node = null;
            error = new DatabaseError("Cannot read " + FirebaseDatabase.FILE + ": " + e);
        }
        final Object value = node;
        final DatabaseError failure = error;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!listeners.contains(listener)) {
                    return;
                }
                if (failure != null) {
                    listener.onCancelled(failure);
                } else {
                    listener.onDataChange(new DataSnapshot(value));
                }
            }
        });
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        listeners.remove(listener);
    }

    private Object read() throws Exception {
        InputStream in = DatabaseReference.class.getResourceAsStream(FirebaseDatabase.FILE);
        if (in == null) {
            throw new IllegalStateException("not on the class path");
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        Object node = new JSONObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
        for (String segment : path.split("/")) {
            if (!segment.isEmpty()) {
                node = node instanceof JSONObject ? ((JSONObject) node).opt(segment) : null;
            }
        }
        return node;
    }
}
