// Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database), which is not
// served here. Holds the node's JSON value; getValue converts it with Gson.
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

public class DataSnapshot {
    private final JsonElement value;

    DataSnapshot(JsonElement value) {
        this.value = value;
    }

    public <T> T getValue(Class<T> valueType) {
        // Gson maps by Java field name and ignores Firebase's @PropertyName, which the SDK's
        // getValue honours.
        return new Gson().fromJson(value, valueType);
    }
}
