/*
 * Identifies which scanned ad network a result came from.
 */
package com.ss.union.game.sdk.core.adn.model;

public enum AdnType {
    // 穿山甲
    Pangle,

    // 广点通
    GDT
}
