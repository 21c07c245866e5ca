/*
 * Stand-in for Play Core's update types (outside code, not served here): the store stand-in in
 * appupdate/ reports no update, so neither type is ever offered.
 */
package com.google.android.play.core.install.model;

public final class AppUpdateType {
    public static final int FLEXIBLE = 0;
    public static final int IMMEDIATE = 1;

    private AppUpdateType() {
    }
}
