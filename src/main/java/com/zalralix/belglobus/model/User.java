/*
 * Read-only holder for a user's id, name, email and photo URL. The two-argument constructor leaves
 * email and photoUrl null.
 */
package com.zalralix.belglobus.model;

/**
 * The signed-in user.
 */
public class User {
    private String id;
    private String name;
    private String email;
    private String photoUrl;

    public User(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public User(String id, String name, String email, String photoUrl) {
        this(id, name);
        this.email = email;
        this.photoUrl = photoUrl;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    @Override
    public String toString() {
        // Null fields print as "null"; for example, new User("u1", "n") gives "u1; n; null; null".
        return id + "; " + name + "; " + email + "; " + photoUrl;
    }
}
