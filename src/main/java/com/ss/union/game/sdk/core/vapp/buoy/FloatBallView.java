/*
 * Drives the SDK's draggable float ball window and its ad-voucher mode on top of the base float
 * view's touch, attach and detach handling. When layout params are created it restores the saved
 * position. On tap, press and release it snaps the window into the current edge bounds, and it
 * schedules edge half-hiding through mUiHandler. enterAdVolumeMode changes the mode, and with it
 * the bounds from getLeftBoundX and getRightBoundX; it also opens the sector panel and wires the
 * toggle, use and icon click handlers. exitAdVolumeMode reverses the offsets and returns to
 * NORMAL. The mode, red-dot and pending-hide flags are shared by click handlers, sector callbacks
 * and delayed runnables.
 */
package com.ss.union.game.sdk.core.vapp.buoy;

import android.animation.Animator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.ss.union.game.sdk.common.ui.floatview.BaseFloatView;
import com.ss.union.game.sdk.common.ui.floatview.FloatIntent;
import com.ss.union.game.sdk.common.ui.floatview.IConfigurationChangedListener;
import com.ss.union.game.sdk.common.ui.floatview.IFloatViewState;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.common.util.ToastUtils;
import com.ss.union.game.sdk.core.browser.BrowserFragment;
import com.ss.union.game.sdk.core.glide.Glide;
import com.ss.union.game.sdk.core.init.config.GameOptionConfig;
import com.ss.union.game.sdk.core.vapp.VAppEvents;
import com.ss.union.game.sdk.core.vapp.VAppUtils;
import com.ss.union.game.sdk.core.vapp.VLog;
import com.ss.union.game.sdk.core.vapp.buoy.sector.SectorFrameLayout;
import com.ss.union.game.sdk.core.vapp.callback.LGAdVolumeRewardCallBack;

public class FloatBallView extends BaseFloatView implements IConfigurationChangedListener {
	//退出广告模式时x方向的偏移 dp
	private static final int adOffsetX = 56;
	//广告模式y方向的偏移 dp
	private static final int adOffsetY = 58;
	/**
	 * This is the last configuration seen. attachIntent sets it from the activity, and
	 * onConfigurationChanged replaces it when the orientation differs.
	 */
	private Configuration lastConfiguration;

	/**
	 * For each drag it receives onCreate on down, onShow on every move and onDestroy on up. It is
	 * nulled in onDestroyed.
	 */
	private FloatLifecycle<FloatBallView> dragHandler;

	/**
	 * The ad modes change the edge bounds and what a tap does. isAdVolumeMode is true for both
	 * non-NORMAL values.
	 */
	enum FloatBallMode {
		NORMAL,//普通模式
		AD_EXPAND_MODE,//广告券模式，展开，程序自己收缩
		AD_COLLAPSE_MODE//广告券模式，收缩
	}

	private LGAdVolumeRewardCallBack rewardCallback;

	private SectorFrameLayout sectorLayout = null;
	private ImageView adVolumeStateIcon = null;//广告券开关的icon
	private View adVolumeUseView = null;
	private ImageView adVolumeVappIcon = null;//广告券里面的vapp icon
	private ImageView ballIcon = null;
	// 配置信息
	private boolean autoRotateEnabled = false;

	/**
	 * onViewCreated posts this first half-hide. It nulls itself after running, so onDown only
	 * cancels it while it is still pending.
	 */
	private Runnable hideHalfRunnable = new Runnable() {
		@Override
		public void run() {
			hideHalf(0);
			hideHalfRunnable = null;
		}
	};

	/**
	 * Stays NORMAL until enterAdVolumeMode. The sector callbacks then move it between the two ad
	 * values, and exitAdVolumeMode resets it.
	 */
	private FloatBallMode mode = FloatBallMode.NORMAL;
	private boolean pendingHalfHide = false;//是否是收缩引导，且没有立即隐藏的状态
	private boolean redDotVisible = true;//是否要显示小红点
	/**
	 * setContent loads it from VAppUtils, and each enterAdVolumeMode bumps it and saves it.
	 */
	private int adVolumeCount = 0;//广告券个数
	//广告券提示浮窗
	private View adTipsView = null;

	@Override
	protected void attachIntent(FloatIntent intent) {
		super.attachIntent(intent);
		lastConfiguration = intent.activity.getResources().getConfiguration();
		BuoyManager.getInstance().setFloatView(this);
		dragHandler = new BuoyController(mAct);
		// Registers for configuration callbacks; onDestroyed removes the registration.
		mRoot.registerUIChangedListener(this);
		loadAutoRotateConfig();
	}

	private void loadAutoRotateConfig() {
		// 默认不自动旋转
		autoRotateEnabled = ResourceUtils.getBoolean("lg_dan_juan_float_ball_auto_orientation_rotate", false);
	}

	@Override
	protected void onWindowLayoutParamsCreated() {
		super.onWindowLayoutParamsCreated();
		// Restores x,y first, then clears fullscreen and keeps the window laid out in screen.
		restoreSavedPosition();
		updateLayoutFlags();
	}

	@Override
	protected IFloatViewState createFloatViewStateManager() {
		return new FloatBallStateStore();
	}

	private boolean isOnScreenY(int y) {
		// The check is strict, so 0 and the stored default -1 both count as off screen.
		return y > 0 &&
				y < mScreenHeight;
	}

	private void restoreSavedPosition() {
		int defaultX = -1, defaultY = -1;
		int mSaveLastX = defaultX, mSaveLastY = defaultY;
		if (mFloatViewState != null) {
			mSaveLastX = mFloatViewState.getX();
			mSaveLastY = mFloatViewState.getY();
		}

		VLog.d(getTag(), "restoreXYState mSaveLastX: " + mSaveLastX + ",mSaveLastY: " + mSaveLastY);
		// Example: nothing saved gives y = -1, so this branch is skipped. The intent's x,y are
		// used instead if both lie strictly inside the screen.
		if (isOnScreenY(mSaveLastY)) {
			wlp.x = mSaveLastX;
			wlp.y = mSaveLastY;
			// Snaps to the side that holds the ball's center. Example at density 3 with a 1080px
			// screen and a 150px root: the threshold is 465, so a saved x of 500 goes to the right
			// edge 1080 - 150 - 24 = 906.
			if (wlp.x > mScreenWidth / 2 - mRoot.getMeasuredWidth() / 2) {
				wlp.x = getRightEdgeX();
			} else {
				wlp.x = getLeftEdgeX();
			}

			// 限定在可以显示的范围内
			wlp.x = Math.min(getRightEdgeX(), wlp.x);
			wlp.x = Math.max(getLeftEdgeX(), wlp.x);
		} else {
			// If neither the saved nor the intent position is on screen, wlp keeps the values the
			// base class set.
			if (mFloatIntent != null) {
				boolean isOnScreenX = mFloatIntent.x > 0 && mFloatIntent
						.x < getScreenWidth(mAct);
				boolean isOnScreenY = mFloatIntent.y > 0 && mFloatIntent
						.y < getScreenHeight(mAct);
				if (isOnScreenX && isOnScreenY) {
					wlp.x = mFloatIntent.x;
					wlp.y = mFloatIntent.y;
				}
			}
		}
	}

	protected int getRightEdgeX() {
		// This is the normal right resting x: an 8dp gap after the measured root width.
		return mScreenWidth - mRoot.getMeasuredWidth() - dp2px(8);
	}

	protected int getLeftEdgeX() {
		return dp2px(8);
	}

	@Override
	protected void setContent() {
		// 加载布局,添加到mRoot
		View contentLayer = LayoutInflater.from(mAct).inflate(ResourceUtils
				.getLayoutIdByName("lg_v_floatball_layout"), mRoot, false);
		// The layout is inflated with attachToRoot false and then added by hand, so bindViews can
		// find each child through mRoot.
		mRoot.addView(contentLayer);
		bindViews();
		initAdVolumeCount();
	}

	protected void bindViews() {
		sectorLayout = (SectorFrameLayout) mRoot.findViewById(ResourceUtils.getIdByName(
				"lg_v_sector_layout"));
		adVolumeStateIcon = (ImageView) mRoot.findViewById(ResourceUtils.getIdByName("lg_iv_ad_volume_state"));
		View sectorMainView = mRoot.findViewById(ResourceUtils.getIdByName("lg_v_sector_main_menu"));
		sectorLayout.setMainView(sectorMainView);
		// 初始化图标icon
		ballIcon = ((ImageView) mRoot.findViewById(ResourceUtils.getIdByName(
				"lg_iv_ball")));
		adVolumeUseView = mRoot.findViewById(ResourceUtils.getIdByName(
				"lg_iv_ad_volume_use"));
		adVolumeVappIcon = (ImageView) mRoot.findViewById(ResourceUtils.getIdByName("lg_iv_ad_volume_vapp"));

		// 设置图标的点击事件
		ballIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				wlp.alpha = 1f;
				// A tap while x is outside the current bounds only pulls the ball back and re-arms
				// the hide. The link opens only on a tap made in bounds.
				if (isBeyondBounds()) {
					snapToBounds();
					hideHalfAfterDelayTime();
				} else {
					VAppEvents.onFloatBallClicked();
					openFloatBallUrl();
				}
			}
		});

		// 加载配置中的图标
		loadFloatBallIcon(ballIcon);
	}

	protected void initAdVolumeCount() {
		adVolumeCount = loadAdVolumeCount();
	}

	// 打开悬浮球配置的链接
	private void openFloatBallUrl() {
		try {
			// Throwables from opening the browser are printed and swallowed, so a failure there
			// stays inside the click.
			BrowserFragment.show(GameOptionConfig.GameOption.VApp.floatBallClickUrl(), "", true);
		}
		catch (Throwable throwable) {
			throwable.printStackTrace();
		}
	}

	@Override
	protected void onViewCreated() {
		super.onViewCreated();
		//开始延迟收起悬浮球，边缘半隐藏
		mUiHandler.postDelayed(hideHalfRunnable,
				getDefaultHideDelayTime());
	}

	@Override
	public void onDown(int x, int y) {
		VLog.d(getTag(), "onDown   x: " + wlp.x + ",y: " + wlp.y);
		// Cancels the first half-hide if it has not run yet, so it cannot fire during a drag.
		if (hideHalfRunnable != null) {
			mUiHandler.removeCallbacks(hideHalfRunnable);
		}
		wlp.alpha = 1f;
		// Pulls an out-of-bounds ball back before the base class records where the touch started.
		snapToBounds();
		super.onDown(x, y);
		dragHandler.onCreate(this);
	}

	@Override
	public void onMove(int xDistancePx,
					   int yDistancePx, int currentX, int currentY) {
		VLog.d(getTag(), "onMove   x: " + wlp.x + ",y: " + wlp.y);
		super.onMove(xDistancePx, yDistancePx, currentX, currentY);
		// Clearing FLAG_LAYOUT_NO_LIMITS during a drag keeps the window inside the screen; onUp
		// sets the flag again.
		wlp.flags &= ~WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
		dragHandler.onShow(this);
	}

	private int getRightBoundX() {
		// In ad mode the right bound sits 106dp from the right edge. Example at density 3: 1080 -
		// 318 = 762px.
		return isAdVolumeMode() ? mScreenWidth - dp2px(106)
				: mScreenWidth - mRoot.getWidth() - dp2px(8);
	}

	private int getLeftBoundX() {
		if (isAdVolumeMode()) {
			// The value is negative, so in ad mode the panel rests 48dp past the left edge.
			return -dp2px(48);
		}
		return dp2px(8);
	}

	private boolean isBeyondBounds() {
		return wlp.x < getLeftBoundX() || wlp.x > getRightBoundX();
	}

	/**
	 * Clamps x into the current bounds and pushes a window update only when x actually changed.
	 */
	private void snapToBounds() {
		boolean hasChanged = false;
		if (wlp.x < getLeftBoundX()) { // 超出左边界：吸附到左边界
			wlp.x = getLeftBoundX();
			hasChanged = true;
		} else if (wlp.x > getRightBoundX()) { // 超出右边界：吸附到右边界
			wlp.x = getRightBoundX();
			hasChanged = true;
		}
		if (hasChanged) {
			updateView();
		}
	}

	private void updateLayoutFlags() {
		wlp.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
		wlp.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
	}

	@Override
	public void onUp(int x, int y) {
		super.onUp(x, y);
		VLog.d(getTag(), "onUp   x: " + wlp.x + ",y: " + wlp.y);
		// Sets NO_LIMITS again so the window may extend past the screen, which the negative
		// ad-mode left bound needs.
		wlp.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
		updateLayoutFlags();
		// The side is chosen by the window's left x against half the width, not by its center.
		// When the animation ends, the red dots are updated for that side and the delayed hide is
		// re-armed.
		if (wlp.x > mScreenWidth / 2) {
			//右侧
			animateX(getRightBoundX()).addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {

				}

				@Override
				public void onAnimationEnd(Animator animation) {
					updateRedDots();
					hideHalfAfterDelayTime();
				}

				@Override
				public void onAnimationCancel(Animator animation) {

				}

				@Override
				public void onAnimationRepeat(Animator animation) {

				}
			});
		} else {
			animateX(getLeftBoundX()).addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {

				}

				@Override
				public void onAnimationEnd(Animator animation) {
					updateRedDots();
					hideHalfAfterDelayTime();
				}

				@Override
				public void onAnimationCancel(Animator animation) {

				}

				@Override
				public void onAnimationRepeat(Animator animation) {

				}
			});
		}
		// Closes the drag started in onDown. It runs right away, before the edge animation
		// finishes.
		dragHandler.onDestroy(this);
	}

	private void updateDirection() {
		// Gives the sector the isOnRightSide result, the same half-width test the red dots use.
		if (isOnRightSide()) {
			sectorLayout.setDirectionRight(true);
		} else {
			sectorLayout.setDirectionRight(false);
		}
	}

	private boolean isOnRightSide() {
		return wlp.x > mScreenWidth / 2;
	}

	private void refreshSectorLayout() {
		sectorLayout.toggle();
	}

	private void showSectorMenu() {
		sectorLayout.setVisibility(View.VISIBLE);
		ballIcon.setVisibility(View.GONE);
		sectorLayout.toggle();
	}

	// 图标icon设置
	private void loadFloatBallIcon(ImageView imageView) {
		String iconUrl = GameOptionConfig.GameOption.VApp.floatBallIcon();
		// An empty URL leaves the layout's own image. Otherwise the bundled background shows while
		// the icon loads and if loading fails.
		if (!TextUtils.isEmpty(iconUrl)) {
			Glide.with(mAct)
					.load(iconUrl)
					.placeholder(ResourceUtils.getDrawableIdByName("lg_v_float_ball_bg"))
					.error(ResourceUtils.getDrawableIdByName("lg_v_float_ball_bg"))
					.centerInside()
					.into(imageView);
		}
	}

	private int getAdBallXStart() {
		return mScreenWidth - dp2px(103);
	}

	private int getAdBallXEnd() {
		return mScreenWidth - dp2px(103);
	}

	private boolean hasAdVolumeRemaining() {
		// True while the count is at most 2. Because enterAdVolumeMode increments first, stored
		// counts 0 and 1 open expanded, and from a stored 2 onward entries start collapsed.
		return adVolumeCount <= 2;
	}

	//更新小红点的显示逻辑
	private void updateRedDots() {
		View leftRed = sectorLayout.findViewById(ResourceUtils.getIdByName("lg_red_dot_left"));
		View rightRed = sectorLayout.findViewById(ResourceUtils.getIdByName("lg_red_dot_right"));
		// With red dots off, both are hidden. Otherwise only one shows: the left dot for a ball on
		// the right, the right dot for a ball on the left.
		if (!redDotVisible) {
			leftRed.setVisibility(View.GONE);
			rightRed.setVisibility(View.GONE);
			return;
		}
		if (isOnRightSide()) {
			leftRed.setVisibility(View.VISIBLE);
			rightRed.setVisibility(View.GONE);
		} else {
			leftRed.setVisibility(View.GONE);
			rightRed.setVisibility(View.VISIBLE);
		}
	}

	private void incrementAdVolumeCount() {
		adVolumeCount++;
		// Saves the new total through VAppUtils, and setContent reloads it for a later view.
		VAppUtils.saveDailyAdCount(adVolumeCount);
	}

	private int loadAdVolumeCount() {
		return VAppUtils.getDailyAdCount();
	}

	public void enterAdVolumeMode() {
		wlp.alpha = 1f;
		incrementAdVolumeCount();
		updateDirection();
		releaseAnimator();
		// Drops every pending runnable, including the first half-hide and any earlier collapse or
		// exit timer.
		mUiHandler.removeCallbacksAndMessages(null);
		mode = FloatBallMode.AD_EXPAND_MODE;
		ballIcon.setVisibility(View.GONE);
		sectorLayout.setVisibility(View.VISIBLE);
		adVolumeStateIcon.setImageResource(ResourceUtils.getDrawableIdByName(
				"lg_v_float_ad_mode_volume_open"));
		// Example: a stored count of 2 becomes 3 and this check fails. The view is then detached
		// and later re-added collapsed, with its red dot shown.
		if (hasAdVolumeRemaining()) {
			mode = FloatBallMode.AD_EXPAND_MODE;
			redDotVisible = false;
			sectorLayout.toggle();
		} else {
			mode = FloatBallMode.AD_COLLAPSE_MODE;
			detachView();
			sectorLayout.setBackground(null);
			redDotVisible = true;
		}
		updateRedDots();
		//扇形展开回调，收缩回调
		sectorLayout.setOnSectorListener(new SectorFrameLayout.OnSectorListener() {
			// These two flags make expand and collapse alternate, so a repeat of the same callback
			// is ignored.
			private boolean canCollapse = true;
			private boolean canExpand = true;

			@Override
			public void onExpanded() {
				if (!canExpand) {
					//快速移动，暴力点击
					return;
				}
				showAdUseTips();
				mode = FloatBallMode.AD_EXPAND_MODE;
				// Dragging is off while the panel is expanded; onCollapsed and
				// restoreSectorCollapse turn it back on.
				mRoot.setSlideEnabled(false);
				canExpand = false;
				canCollapse = true;
				adVolumeStateIcon.setImageResource(ResourceUtils.getDrawableIdByName(
						"lg_v_float_ad_mode_volume_close"));
				sectorLayout.setBackgroundResource(ResourceUtils.getDrawableIdByName("lg_v_float_ad_mode_bg"));
				releaseAnimator();
				// Removing before posting keeps a single auto-collapse timer, running 3 seconds
				// from the latest expansion.
				mUiHandler.removeCallbacks(autoCollapseRunnable);
				//3s后收缩
				mUiHandler.postDelayed(autoCollapseRunnable, 3000);
			}

			@Override
			public void onCollapsed() {
				if (!canCollapse) {
					//快速移动，暴力点击
					return;
				}
				mode = FloatBallMode.AD_COLLAPSE_MODE;
				mRoot.setSlideEnabled(true);
				canExpand = true;
				canCollapse = false;
				adVolumeStateIcon.setImageResource(ResourceUtils.getDrawableIdByName(
						"lg_v_float_ad_mode_volume_open"));
				sectorLayout.setBackground(null);
				// autoCollapseRunnable sets this flag. An automatic collapse hides at once; a
				// manual collapse waits the usual delay.
				if (pendingHalfHide) {
					//需要立即隐藏
					hideHalf(0);
				} else {
					hideHalfAfterDelayTime();
				}
				pendingHalfHide = false;
			}
		});
		//广告券开关的监听
		adVolumeStateIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//广告模式才能操作
				if (!isAdVolumeMode()) {
					return;
				}
				wlp.alpha = 1f;
				//超出边界了
				if (isBeyondBounds()) {
					snapToBounds();
					hideHalfAfterDelayTime();
				} else {
					dismissAdUseTips();
					redDotVisible = false;
					updateRedDots();
					pendingHalfHide = false;
					// Clears every pending timer, including the auto-collapse, before the manual
					// toggle.
					mUiHandler.removeCallbacksAndMessages(null);
					snapToBounds();
					//更新扇形方向
					updateDirection();
					sectorLayout.setBackgroundResource(ResourceUtils.getDrawableIdByName("lg_v_float_ad_mode_bg"));
					sectorLayout.toggle();
					if (mode == FloatBallMode.AD_EXPAND_MODE) {
						//点击关闭广告券面板开关时打点
						VAppEvents.onCloseFloatingBallClicked();
					}
				}
			}
		});
		// Moves the ball to the ad bound on its current side and lifts it by adOffsetY;
		// exitAdVolumeMode adds that lift back.
		wlp.x = (wlp.x > mScreenWidth / 2 ? getRightBoundX() :
				getLeftBoundX());
		wlp.y = wlp.y - dp2px(adOffsetY);
		// When the root is not attached, for instance after the detachView above, it is re-added
		// after 100ms. 3 seconds later it either auto-collapses or drops the red dot and
		// half-hides.
		if (mRoot.isAttachedToWindow()) {
			updateView();
		} else {
			//延迟
			mUiHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					attachView();
					if (mode == FloatBallMode.AD_EXPAND_MODE) {
						//展示状态的话 3s后收缩
						mUiHandler.postDelayed(autoCollapseRunnable, 3000);
					} else {
						//3s后隐藏小红点并半隐藏
						mUiHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								redDotVisible = false;
								updateRedDots();
								hideHalf(0);
							}
						}, 3000);
					}
				}
			}, 100);
		}

		// 去使用按钮的监听逻辑
		adVolumeUseView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A successful reward clears the callback, and so does exitAdVolumeMode, so each
				// callback's onReward runs at most once.
				if (rewardCallback == null) {
					VLog.d(getTag(),
							"该广告卷已经消耗了，不做处理");
					return;
				}
				VAppEvents.onAdFreeClicked();
				VAppUtils.requestConsumeVTool(new VAppUtils.ConsumeCallback() {
					@Override
					public void onSuccess(String toolId) {
						if (rewardCallback != null) {
							VLog.d(getTag(),
									"回调cp广告卷消耗成功，cp需要在此回调发放奖励");
							rewardCallback.onReward();
							rewardCallback = null;
						}
					}

					@Override
					public void onFailure(int err, String msg) {
						// A failure leaves rewardCallback set, so the use button can be tapped
						// again.
						VLog.e(getTag(), "消耗广告卷失败:err=" + err + ",msg=" + msg);
						ToastUtils.getInstance().toast("消耗广告卷失败：" + msg);
					}
				});
			}
		});
		loadFloatBallIcon(adVolumeVappIcon);
		adVolumeVappIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				VAppEvents.onFloatBallAdClicked();
				openFloatBallUrl();
			}
		});
	}

	/**
	 * Fires 3 seconds after an expansion. It sets pendingHalfHide so that onCollapsed hides the
	 * ball immediately.
	 */
	private Runnable autoCollapseRunnable = new Runnable() {
		@Override
		public void run() {
			dismissAdUseTips();
			pendingHalfHide = true;
			//收起后，隐藏小红点
			redDotVisible = false;
			updateRedDots();
			//主动去吸边吧，因为正在点击
			snapToBounds();
			//更新方向，可能用户滑动过屏幕，所以每次收缩的时候，重新计算
			updateDirection();
			//收缩展开
			sectorLayout.toggle();
		}
	};

	@Override
	public void onDestroyed() {
		// Unhooks the listener and removes the tips window before the base teardown, then clears
		// the manager's reference and the drag handler.
		mRoot.unRegisterUIChangedListener(this);
		dismissAdUseTips();
		super.onDestroyed();
		BuoyManager.getInstance().clearFloatView();
		dragHandler = null;
	}

	private boolean isAdVolumeMode() {
		return mode == FloatBallMode.AD_COLLAPSE_MODE || mode == FloatBallMode.AD_EXPAND_MODE;
	}

	private void showAdUseTips() {
		try {
			// Removes any earlier tips window before adding a new one.
			dismissAdUseTips();
			int layoutRes = ResourceUtils.getLayoutIdByName("lg_v_floatball_ad_use_tips");
			adTipsView = LayoutInflater.from(mAct).inflate(layoutRes, null);
			// 获取广告券布局对象，判断是否是在右侧，好设置不同的背景颜色哇
			View adTipsContentView = adTipsView.findViewById(ResourceUtils.getIdByName("lg_v_use_ad_tips_ll"));
			if (isOnRightSide()) {
				// 右侧
				adTipsContentView.setBackgroundResource(ResourceUtils.getDrawableIdByName(
						"lg_v_ad_use_tips_bg_right"));
				adTipsContentView.setPadding(0, 0, 0, 0);
			}

			// Example at density 3, with the use button on the right side, 120px wide and located
			// at screen (900, 600). x = 900 + 120 - 540 = 480, and y = 600 - 144 - 15 = 441.
			int width = dp2px(180);
			int height = dp2px(48);
			int[] location = new int[2];
			adVolumeUseView.getLocationOnScreen(location);
			int screenX = location[0];
			int screenY = location[1];
			int finalX;
			if (isOnRightSide()) {
				finalX = screenX + adVolumeUseView.getWidth() - width;
			} else {
				finalX = screenX;
			}
			int finalY = screenY - height;
			WindowManager.LayoutParams params = new WindowManager.LayoutParams();
			params.x = finalX;
			params.y = finalY - dp2px(5);
			params.gravity = Gravity.TOP | Gravity.START;
			params.width = width;
			params.height = height;
			params.format = PixelFormat.RGBA_8888;
			// The tips go in their own application window, and that window is never focusable.
			params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
			params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
					| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
			params.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
			WindowManager wm = (WindowManager) mAct.getSystemService(Context.WINDOW_SERVICE);
			if (wm != null) {
				wm.addView(adTipsView, params);
			}
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}
	}

	private void dismissAdUseTips() {
		try {
			WindowManager wm = (WindowManager) mAct.getSystemService(Context.WINDOW_SERVICE);
			if (wm != null && adTipsView != null) {
				wm.removeView(adTipsView);
				adTipsView = null;
			}
		} catch (Throwable throwable) {
		}
	}

	public void tryShowAdVolume(Context context, LGAdVolumeRewardCallBack callBack) {
		VLog.d(getTag(), "tryShowAdVolumeInRewardVideoScene ");
		// A second request during ad mode is ignored, and the first callback is kept.
		if (isAdVolumeMode()) {
			VLog.d(getTag(), "已经是广告模式了");
			return;
		}
		rewardCallback = callBack;
		enterAdVolumeMode();
	}

	private void restoreSectorCollapse() {
		mRoot.setSlideEnabled(true);
		sectorLayout.reset();
	}

	/**
	 * 退出广告券模式，恢复普通悬浮球
	 */
	public void exitAdVolumeMode() {
		if (!isAdVolumeMode()) {
			return;
		}
		dismissAdUseTips();
		// Stops the animation, collapses the sector and clears every timer before mode goes back
		// to NORMAL.
		releaseAnimator();
		restoreSectorCollapse();
		mUiHandler.removeCallbacksAndMessages(null);
		mode = FloatBallMode.NORMAL;
		sectorLayout.setVisibility(View.GONE);
		ballIcon.setVisibility(View.GONE);
		// Undoes the entry lift. Example at density 3 for x: the left ad bound -144px plus 168px
		// gives 24px, which is the normal left bound.
		wlp.x = wlp.x + dp2px(adOffsetX);
		wlp.y = wlp.y + dp2px(adOffsetY);
		// The window is detached, re-added 100ms later with the ball icon visible, and half-hidden
		// 3 seconds after that.
		detachView();
		mUiHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				ballIcon.setVisibility(View.VISIBLE);
				attachView();
				//3s后隐藏悬浮球
				mUiHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						hideHalf(0);
					}
				}, 3000);
			}
		}, 100);
		rewardCallback = null;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Does nothing unless the auto-rotate resource was true.
		if (!autoRotateEnabled) {
			VLog.d("悬浮球不会自动旋转，返回");
			return;
		} else {
			VLog.d("悬浮球开始自动旋转");
		}
		// 延迟200毫秒，等待新的屏幕尺寸生效
		mUiHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// 更新屏幕尺寸
				mScreenWidth = getScreenWidth(mAct);
				mScreenHeight = getScreenHeight(mAct);

				// 靠右
				if (isAdVolumeMode()) {
					// Uses the same right edges as getRightBoundX for each mode, but computed from
					// the freshly read width.
					wlp.x = mScreenWidth - dp2px(106);
				} else {
					wlp.x = mScreenWidth - mRoot.getMeasuredWidth() - dp2px(8);
				}
				// 垂直方向放在屏幕三分之一处
				wlp.y = mScreenHeight / 3 - mRoot.getMeasuredHeight() / 2;
				// y is one third of the way down minus half the root height, e.g. 1920 / 3 - 150 /
				// 2 = 565. NO_LIMITS is set again, as after a drag.
				wlp.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;

				updateView();
				//开始延迟收起悬浮球，边缘半隐藏
				hideHalfAfterDelayTime();
			}
		}, 200);

		if (lastConfiguration.orientation == newConfig.orientation) {
			return;
		}
		lastConfiguration = newConfig;
	}
}
