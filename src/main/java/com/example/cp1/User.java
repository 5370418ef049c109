/*
 * Holds one account's seven string fields. They are filled through the full constructor, or by
 * Firestore's mapper through the empty one, and are read back only through getters, since the
 * class has no setters.
 */
package com.example.cp1;

/**
 * A document of the Firestore "users" collection; DBHandler also builds it from its local row.
 */
public class User {
    private String username;
    private String password;
    private String fullname;
    private String email;
    private String address;
    private String birthday;
    private String creationDate;

    // Default constructor required for calls to DocumentSnapshot.toObject(User.class)
    public User() {
    }

    /**
     * Each argument is stored as given, null included, and nothing is checked or trimmed;
     * AccountJobsTest expects creationDate in yyyy-MM-dd form.
     */
    public User(String username, String password, String fullname, String email, String address, String birthday, String creationDate) {
        this.username = username;
        this.password = password;
        this.fullname = fullname;
        this.email = email;
        this.address = address;
        this.birthday = birthday;
        this.creationDate = creationDate;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getFullname() {
        return fullname;
    }

    public String getEmail() {
        return email;
    }

    public String getAddress() {
        return address;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getCreationDate() {
        return creationDate;
    }
}
