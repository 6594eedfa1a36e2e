// Stand-in for Firebase Realtime Database's DatabaseReference: a path in the stand-in database.
package com.google.firebase.database;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, path + "/" + pathString);
    }

    public void setValue(Object value) {
        synchronized (database) {
            database.values.put(path, value);
        }
    }

    public void removeValue() {
        synchronized (database) {
            database.values.remove(path);
        }
    }
}
