/*
 * Holds a user's id, name, phone, registration flag and token, all set once through the
 * constructor and read through getters only.
 */
package net.renmerix.android.model;

import com.google.gson.annotations.SerializedName;

/**
 * User model.
 */
public class User {

    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String fullName;

    @SerializedName("phone")
    private String phone;

    @SerializedName("is_registered")
    private Boolean isRegistered;

    /**
     * Has no SerializedName, so Gson matches it by the field name itself.
     */
    private String token;

    public User(int uid, String fullName, String phone, Boolean isRegistered, String token) {
        this.id = uid;
        this.fullName = fullName;
        this.phone = phone;
        this.isRegistered = isRegistered;
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public int getId() {
        return id;
    }

    public String getFullName() {
        return fullName;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * Boxed, so it can be null when the JSON lacks is_registered.
     */
    public Boolean isRegistered() {
        return isRegistered;
    }
}
