/*
 * Pairs a cached guest user with whether its token is still valid.
 */
package com.ss.union.game.sdk.core.base.account.model;

/**
 * 上次登录的用户记录（游客信息缓存）
 */
public class VisitorUser {
    public User user;
    public boolean tokenValid;
}
