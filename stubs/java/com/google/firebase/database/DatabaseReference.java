// Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database), which is not
// served here. A read uses the database's REST form, GET <database url>/<path>.json, with the url
// from the system property firebase.database.url; callbacks come on the main thread.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;

public class DatabaseReference {
    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                String url = System.getProperty("firebase.database.url");
                if (url == null) {
                    throw new IOException("firebase.database.url is not set");
                }
                HttpURLConnection connection = (HttpURLConnection) new URL(url + "/" + path + ".json").openConnection();
                try {
                    int code = connection.getResponseCode();
                    // Any status outside 200 to 299, including a rules denial, reaches onCancelled
                    // with a DatabaseError that carries no code or message, whereas the SDK's
                    // error has getCode and getMessage.
                    if (code < 200 || code > 299) {
                        throw new IOException("HTTP " + code);
                    }
                    try (Reader body = new InputStreamReader(connection.getInputStream(), "UTF-8")) {
                        JsonElement value = new Gson().fromJson(body, JsonElement.class);
                        main.post(() -> listener.onDataChange(new DataSnapshot(value)));
                    }
                } finally {
                    connection.disconnect();
                }
            } catch (Exception e) {
                main.post(() -> listener.onCancelled(new DatabaseError()));
            }
        }).start();
    }
}
