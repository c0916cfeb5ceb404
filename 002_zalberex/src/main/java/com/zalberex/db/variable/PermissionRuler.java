/*
 * Holds a permission configuration record: a list of permission names, a list of role names and
 * one integer per role, all under fixed Jackson keys. The constructor passes "PermissionRuler" to
 * SystemConfigBase. It then fills both lists and the four integers with built-in defaults, so a
 * new object serializes as a complete record.
 */
package com.zalberex.db.variable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;
import java.util.List;

/**
 * The role names added in the constructor are the same strings as the last four keys here.
 */
@JsonPropertyOrder({"_id", "Timestamp", "ConfigType", "PermissionList", "RoleList", "ROLE_ADMIN", "ROLE_OPERATOR", "ROLE_OSADM", "ROLE_USER"})
public class PermissionRuler extends SystemConfigBase
{
    @JsonProperty("PermissionList")
    private List<String> permissionList;

    @JsonProperty("RoleList")
    private List<String> roleList;

    @JsonProperty("ROLE_ADMIN")
    private int roleAdmin;

    @JsonProperty("ROLE_OPERATOR")
    private int roleOperator;

    @JsonProperty("ROLE_OSADM")
    private int roleOsadm;

    @JsonProperty("ROLE_USER")
    private int roleUser;

    public PermissionRuler()
    {
        super("PermissionRuler");
        permissionList = new ArrayList<>();
        roleList = new ArrayList<>();
        // These defaults are written in hex, but as JSON ints they appear in decimal: 0xFF as 255,
        // 0xCE as 206, 0x06 as 6 and 0x40 as 64.
        roleAdmin = 0xFF;
        roleOperator = 0xCE;
        roleOsadm = 0x06;
        roleUser = 0x40;

        // Nine permission names in a fixed order; the list is an ArrayList, so serialization keeps
        // that order.
        this.permissionList.add("User Account Management");
        this.permissionList.add("Remote Control Access");
        this.permissionList.add("Virtual Media Access");
        this.permissionList.add("Power Control Access");
        this.permissionList.add("Logs (Modify/Delete)");
        this.permissionList.add("Configuration");
        this.permissionList.add("Get Information");
        this.permissionList.add("Diagnosis (Use diagnostic tools)");
        this.permissionList.add("Delete Node");

        this.roleList.add("ROLE_ADMIN");
        this.roleList.add("ROLE_OPERATOR");
        this.roleList.add("ROLE_OSADM");
        this.roleList.add("ROLE_USER");
    }

    @JsonProperty("PermissionList")
    public List<String> getPermissionList()
    {
        // Returns the live list, so a caller adding to it changes this record; the same holds for
        // getRoleList.
        return permissionList;
    }

    public void setPermissionList(List<String> permissionList)
    {
        this.permissionList = permissionList;
    }

    @JsonProperty("RoleList")
    public List<String> getRoleList()
    {
        return roleList;
    }

    public void setRoleList(List<String> roleList)
    {
        this.roleList = roleList;
    }

    @JsonProperty("ROLE_ADMIN")
    public int getRoleAdmin()
    {
        return roleAdmin;
    }

    public void setRoleAdmin(int roleAdmin)
    {
        this.roleAdmin = roleAdmin;
    }

    @JsonProperty("ROLE_OPERATOR")
    public int getRoleOperator()
    {
        return roleOperator;
    }

    public void setRoleOperator(int roleOperator)
    {
        this.roleOperator = roleOperator;
    }

    @JsonProperty("ROLE_OSADM")
    public int getRoleOsadm()
    {
        return roleOsadm;
    }

    public void setRoleOsadm(int roleOsadm)
    {
        this.roleOsadm = roleOsadm;
    }

    @JsonProperty("ROLE_USER")
    public int getRoleUser()
    {
        return roleUser;
    }

    public void setRoleUser(int roleUser)
    {
        this.roleUser = roleUser;
    }
}
