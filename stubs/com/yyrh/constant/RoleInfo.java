/*
 * Part of the stand-in for the yyrh channel SDK, whose services cannot be had here: the role that
 * SDKEntry.upLoadRoleInfo reports. It only holds the fields and lists them for the log.
 */
package com.yyrh.constant;

public class RoleInfo {
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String gender;
    private String serverId;
    private String serverName;
    private String hasGold;
    private String vipLevel;
    private String rolePower;
    private String partyId;
    private String partyName;
    private String roleCreateTime;
    private String reincarnationCount;
    private String charge;
    private String profession;

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setHasGold(String hasGold) {
        this.hasGold = hasGold;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public void setRolePower(String rolePower) {
        this.rolePower = rolePower;
    }

    public void setPartyId(String partyId) {
        this.partyId = partyId;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public void setRoleCreateTime(String roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public void setReincarnationCount(String reincarnationCount) {
        this.reincarnationCount = reincarnationCount;
    }

    public void setCharge(String charge) {
        this.charge = charge;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    @Override
    public String toString() {
        return "roleId=" + roleId + ", roleName=" + roleName + ", roleLevel=" + roleLevel
                + ", gender=" + gender + ", serverId=" + serverId + ", serverName=" + serverName
                + ", hasGold=" + hasGold + ", vipLevel=" + vipLevel + ", rolePower=" + rolePower
                + ", partyId=" + partyId + ", partyName=" + partyName
                + ", roleCreateTime=" + roleCreateTime + ", reincarnationCount=" + reincarnationCount
                + ", charge=" + charge + ", profession=" + profession;
    }
}
