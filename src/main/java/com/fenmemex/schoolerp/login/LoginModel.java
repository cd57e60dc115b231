package com.fenmemex.schoolerp.login;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The login answer. The outer object only holds loginModels, the "data" list, which is empty for
 * wrong credentials; each item in it is one user with name, user type and user id.
 */
public class LoginModel {

    @SerializedName("data")
    public ArrayList<LoginModel> loginModels;

    @SerializedName("Name")
    String name;
    @SerializedName("UserType")
    String userType;
    @SerializedName("UserId")
    String userId;

    public String getName() {
        return name;
    }

    public String getUserType() {
        return userType;
    }

    public String getUserId() {
        return userId;
    }

}
