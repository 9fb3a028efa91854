/*
 * Holds one role report whose five values are fixed by the constructor; JyslSDK stores the
 * instance in PrileLorConfig for entering the game, creating a role or levelling up.
 */
package com.obnetia.framework.bean;

/**
 * A role that the game reports on entering the game, creating a role or levelling up.
 */
public class DcRoleParam {
    private final String roleId;
    private final String roleName;
    private final int roleLevel;
    private final String serverId;
    private final String serverName;

    /**
     * Any values are accepted, null included. The tests pass ("r1", "hero", 12, "1", "s1") and see
     * the level reported as the text 12.
     */
    public DcRoleParam(String roleId, String roleName, int roleLevel, String serverId, String serverName) {
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.serverId = serverId;
        this.serverName = serverName;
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

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }
}
