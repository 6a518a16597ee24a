/*
 * Stand-in for the publisher SDK (com.fungame.superlib), which is not served by any registry:
 * only what the game calls. See FunPackSdk.
 */
package com.fungame.superlib.common;

public class GameRoleInfo {
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String serverName;
    private int serverId;
    private int roleGender;
    private String power;
    private int roleCreateTime;
    private int roleLevelUpTime;
    private String roleProfessionId;
    private String roleProfessionName;

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public void setRoleGender(int roleGender) {
        this.roleGender = roleGender;
    }

    public void setPower(String power) {
        this.power = power;
    }

    public void setRoleCreateTime(int roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public void setRoleLevelUpTime(int roleLevelUpTime) {
        this.roleLevelUpTime = roleLevelUpTime;
    }

    public void setRoleProfessionId(String roleProfessionId) {
        this.roleProfessionId = roleProfessionId;
    }

    public void setRoleProfessionName(String roleProfessionName) {
        this.roleProfessionName = roleProfessionName;
    }

    @Override
    public String toString() {
        return "GameRoleInfo{roleId=" + roleId + ", roleName=" + roleName + ", roleLevel=" + roleLevel
                + ", serverName=" + serverName + ", serverId=" + serverId + ", roleGender=" + roleGender
                + ", power=" + power + ", roleCreateTime=" + roleCreateTime + ", roleLevelUpTime=" + roleLevelUpTime
                + ", roleProfessionId=" + roleProfessionId + ", roleProfessionName=" + roleProfessionName + "}";
    }
}
