/*
 * A user-center user as the server's user JSON gives it; DBHelper stores the same fields.
 */
package com.valvobex.center.bean;

import org.json.JSONObject;

public class UserBean {

    private final String uid;
    private final String account;
    private final String token;
    /**
     * age is the only non-final field, so it alone can change after construction, through setAge.
     */
    private int age;
    private final String avatar;
    private final String nickname;

    /**
     * DBHelper.getLastLoginUser passes its cursor columns here by position, uid through nickname,
     * so reordering these parameters would swap the stored values.
     */
    public UserBean(String uid, String account, String token, int age, String avatar, String nickname) {
        this.uid = uid;
        this.account = account;
        this.token = token;
        this.age = age;
        this.avatar = avatar;
        this.nickname = nickname;
    }

    /**
     * optString and optInt turn a missing key into "" or 0 instead of throwing; for example
     * {"uid":"7"} gives uid "7", age 0 and every other field empty.
     */
    public UserBean(JSONObject user) {
        this(user.optString("uid"), user.optString("account"), user.optString("token"), user.optInt("age"),
                user.optString("avatar"), user.optString("nickname"));
    }

    public String getUid() {
        return uid;
    }

    public String getAccount() {
        return account;
    }

    public String getToken() {
        return token;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }
}
