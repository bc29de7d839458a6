// Stand-in for SoulPermission (com.qw.soul.permission.bean.Permission): one permission handed to the listener.
package com.qw.soul.permission.bean;

public class Permission {
    public final String permissionName;

    public Permission(String permissionName) {
        this.permissionName = permissionName;
    }
}
