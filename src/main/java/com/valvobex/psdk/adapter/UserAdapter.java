/*
 * Base of a channel's user plug-in: login keeps the callback that the channel's login result is
 * handed to; the rest of IUser is the channel's.
 */
package com.valvobex.psdk.adapter;

import com.valvobex.psdk.plugin.IUser;

public abstract class UserAdapter implements IUser {
    protected IUser.LoginCallBack loginCallBack;

    @Override
    public void login(IUser.LoginCallBack callback) {
        loginCallBack = callback;
    }
}
