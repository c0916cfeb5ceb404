/*
 * Plain holder for one user account entry; every field starts null.
 */
package com.zalberex.variable;

public class UserListInfo {
    public String Enabled;
    public String Username;
    public String Password;
    public String Privilege;
    public String Type;
}
