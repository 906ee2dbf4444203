/*
 * Serializable set of strings describing the player's game role, passed next to the order as an
 * intent extra. The purchase screen reads only roleId, for its log line. Levels are kept as
 * strings rather than numbers, so callers format them as they like.
 */
package com.zalvitec.android.sdk.bean;

import java.io.Serializable;

/** The player's game role. */
public class QGRoleInfo implements Serializable {

    private String roleId;
    private String roleName;
    private String roleLevel;
    private String serverName;
    private String vipLevel;

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }
}
