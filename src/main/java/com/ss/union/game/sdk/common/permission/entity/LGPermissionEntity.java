package com.ss.union.game.sdk.common.permission.entity;

/**
 * A runtime permission to ask for, and the text that tells the user why.
 */
public class LGPermissionEntity {

    public String permission;
    public String content;

    public LGPermissionEntity() {
    }
}
