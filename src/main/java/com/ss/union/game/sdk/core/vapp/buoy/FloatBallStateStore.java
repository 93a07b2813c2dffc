/*
 * Stores the float ball's window x and y as ints in SPUtils, one key per axis.
 */
package com.ss.union.game.sdk.core.vapp.buoy;

import com.ss.union.game.sdk.common.ui.floatview.IFloatViewState;
import com.ss.union.game.sdk.common.util.SPUtils;

/**
 * 悬浮球x,y坐标存储
 *
 */
class FloatBallStateStore implements IFloatViewState {
	private static final String KEY_X = "key_float_ball_x";
	private static final String KEY_Y = "key_float_ball_y";
	/**
	 * Both getters return this when nothing is stored. FloatBallView treats a y of -1 as off
	 * screen.
	 */
	public static final int DEFAULT_POSITION = -1;

	@Override
	public void saveX(int x) {
		SPUtils.getInstance().put(KEY_X, x);
	}

	@Override
	public void saveY(int y) {
		SPUtils.getInstance().put(KEY_Y, y);
	}

	@Override
	public int getX() {
		return SPUtils.getInstance().getInt(KEY_X, DEFAULT_POSITION);
	}

	@Override
	public int getY() {
		return SPUtils.getInstance().getInt(KEY_Y, DEFAULT_POSITION);
	}
}
