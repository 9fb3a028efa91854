/*
 * Holds the paying role's seven values as text for VivoSign, which copies each one into vivo's pay
 * info under its own name.
 */
package com.prilelor.vivo.util;

/**
 * The paying role, as vivo's pay info carries it.
 */
public class RoleInfoBean {
    /**
     * Every field is a string, so the caller formats numbers itself, for example level 12 as "12".
     */
    final String balance, vipLevel, roleLevel, party, roleId, roleName, serverName;

    public RoleInfoBean(String balance, String vipLevel, String roleLevel, String party, String roleId,
                        String roleName, String serverName) {
        this.balance = balance;
        this.vipLevel = vipLevel;
        this.roleLevel = roleLevel;
        this.party = party;
        this.roleId = roleId;
        this.roleName = roleName;
        this.serverName = serverName;
    }
}
