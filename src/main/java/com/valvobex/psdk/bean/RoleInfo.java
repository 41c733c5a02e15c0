/*
 * The game's role as the plug-ins read it; dataType is the report kind (1 create, 2 enter,
 * 3 level up).
 */
package com.valvobex.psdk.bean;

/**
 * Immutable: each field is set only in the constructor, and the plug-ins read it through the
 * getters in submitExtraData and pay.
 */
public class RoleInfo {
    private final int dataType;
    private final String serverId;
    private final String serverName;
    private final String roleId;
    private final String roleName;
    private final int roleLevel;
    private final int vipLevel;
    private final long roleCTime;
    /**
     * Kept as a string rather than a number, so its format is whatever the game passes.
     */
    private final String balance;
    private final String partyName;

    /**
     * Values are stored as given: null strings pass through, and a dataType outside 1 to 3 is not
     * rejected.
     */
    public RoleInfo(int dataType, String serverId, String serverName, String roleId, String roleName,
                    int roleLevel, int vipLevel, long roleCTime, String balance, String partyName) {
        this.dataType = dataType;
        this.serverId = serverId;
        this.serverName = serverName;
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.vipLevel = vipLevel;
        this.roleCTime = roleCTime;
        this.balance = balance;
        this.partyName = partyName;
    }

    /**
     * For example, a role reaching level 20 is reported with dataType 3 and roleLevel 20. One
     * entering the game is reported with dataType 2 and its current level.
     */
    public int getDataType() {
        return dataType;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public long getRoleCTime() {
        return roleCTime;
    }

    public String getBalance() {
        return balance;
    }

    public String getPartyName() {
        return partyName;
    }
}
