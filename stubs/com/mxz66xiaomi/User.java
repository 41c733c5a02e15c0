/*
 * Stand-in for the channel SDK's account calls (sign-in SDK, not served): login signs in at once
 * with an account made for that login, logout always succeeds, and a role report runs the plug-in
 * registered for it.
 */
package com.mxz66xiaomi;

import android.app.Activity;
import android.util.Log;

import com.mxz66xiaomi.entity.GameRoleInfo;
import com.mxz66xiaomi.entity.UserInfo;
import com.mxz66xiaomi.plugin.PluginManager;
import com.mxz66xiaomi.plugin.PluginNode;

import java.util.UUID;

public class User {
    private static final User instance = new User();

    public static User getInstance() {
        return instance;
    }

    public void login(Activity activity) {
        String uid = UUID.randomUUID().toString().substring(0, 8);
        Platform.getInstance().getLoginNotifier().onSuccess(new UserInfo(uid, UUID.randomUUID().toString()));
    }

    public void logout(Activity activity) {
        Platform.getInstance().getLogoutNotifier().onSuccess();
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo roleInfo, boolean isCreate) {
        Log.d("mxz66xiaomi", "role " + (isCreate ? "created" : "reported") + ": " + roleInfo);
        PluginManager.getInstance().callPlugin(PluginNode.SET_GAME_ROLE, activity, roleInfo, isCreate);
    }
}
