package com.ss.union.game.sdk.core.base.callback;

import java.util.HashMap;
import java.util.Map;

/**
 * Result codes and their messages; subclasses fill the map.
 */
public class GameSDKResult {
    protected Map<Integer, String> map = new HashMap<>();
}
