package com.ss.union.game.sdk.core.base.debug.behaviour_check.init;

/**
 * 行为标记
 */
@SuppressWarnings("all")
interface BehaviourMarker {
}
