/*
 * Marker implementation of BehaviourMarker with no members of its own.
 */
package com.ss.union.game.sdk.core.base.debug.behaviour_check.init;

public class NoOpBehaviour implements BehaviourMarker {
}
