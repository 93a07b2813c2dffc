/*
 * Shows a fixed drop target with a delete icon, pinned to the bottom center of the screen. Sliding
 * is turned off and no position is stored. Callers switch its look with showDeleteNormal and
 * showDeleteHighlight.
 */
package com.ss.union.game.sdk.core.vapp.buoy;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.ss.union.game.sdk.common.ui.floatview.BaseFloatView;
import com.ss.union.game.sdk.common.ui.floatview.FloatIntent;
import com.ss.union.game.sdk.common.ui.floatview.IFloatViewState;
import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.common.util.ResourceUtils;

class HideTipsFloatView extends BaseFloatView {
	private ImageView deleteIcon;
	private View hideTipsRoot;

	public HideTipsFloatView() {
	}

	@Override
	protected void attachIntent(FloatIntent intent) {
		super.attachIntent(intent);
		// Turns off sliding so the target stays where it was placed.
		setSlideEnabled(false);
	}

	@Override
	protected void setContent() {
		Context context = GlobalApplicationUtils.getContext();
		hideTipsRoot = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutIdByName
				("lg_v_floatball_hide_tips"), mRoot, false);
		//这个时候把mRoot设置进去就好
		deleteIcon = (ImageView) hideTipsRoot.findViewById(ResourceUtils.getIdByName("lg_float_ball_delete_iv"));
		// The root is added after deleteIcon is found, then starts in its normal look.
		mRoot.addView(hideTipsRoot);
		showDeleteNormal();
	}

	@Override
	protected void onWindowLayoutParamsCreated() {
		super.onWindowLayoutParamsCreated();
		// With this gravity, x and y are offsets from the bottom center, so 0,0 sits flush against
		// it.
		wlp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		wlp.x = 0;
		wlp.y = 0;
	}

	protected void showDeleteHighlight() {
		try {
			// A failure setting the background is ignored so the icon can still change. A drawable
			// id of 0 leaves the current icon in place.
			hideTipsRoot.setBackground(createRoundedBackground(Color.parseColor("#CCEF2F39"), dp2px(8)));
		} catch (Exception ignored) {
		}
		int drawableId = ResourceUtils.getDrawableIdByName("lg_v_float_ball_delete_open");
		if (drawableId == 0) {
			return;
		}
		deleteIcon.setImageResource(drawableId);
	}

	protected void showDeleteNormal() {
		try {
			hideTipsRoot.setBackground(createRoundedBackground(Color.parseColor("#99000000"), dp2px(8)));
		} catch (Exception ignored) {
		}
		int drawableId = ResourceUtils.getDrawableIdByName("lg_v_float_ball_delete_close");
		if (drawableId == 0) {
			return;
		}
		deleteIcon.setImageResource(drawableId);
	}

	/**
	 * Builds a solid fill with the same radius on every corner.
	 */
	public static GradientDrawable createRoundedBackground(int color, float cornerRadiusPx) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(color);
		drawable.setCornerRadius(cornerRadiusPx);
		return drawable;
	}

	@Override
	protected IFloatViewState createFloatViewStateManager() {
		// Null, so this view keeps no saved position.
		return null;
	}
}
