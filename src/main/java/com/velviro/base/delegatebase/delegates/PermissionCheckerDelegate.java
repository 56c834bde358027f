/*
 * Layer between BaseDelegate and subclasses; launcherWithCheck has an empty body.
 */
package com.velviro.base.delegatebase.delegates;

public abstract class PermissionCheckerDelegate extends BaseDelegate {

    protected void launcherWithCheck() {
    }
}
