/*
 * Generic registration hook through which a module hands its implementation of T to a router.
 */
package com.ss.union.game.sdk.core.router.base.in;

public interface IBaseRouter<T> {
    void register(T router);
}
