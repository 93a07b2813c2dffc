// Stand-in for a mediation ad SDK ad: a show posts the show callback, then reward verify for a reward
// video, then close, to the main thread; a banner adds a plain view to its container.
package com.bytedance.msdk.api.v2.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.msdk.api.TTAdConstant;

public class GMAd {

    public interface Listener {
        void onAdShow();

        void onRewardVerify(boolean rewardVerify, float rewardAmount, String rewardName);

        void onAdClose();
    }

    private final int type;
    private final GMAdSlot slot;
    private Listener listener;
    private View bannerView;
    private boolean shown;
    private boolean destroyed;

    GMAd(int type, GMAdSlot slot) {
        this.type = type;
        this.slot = slot;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public boolean isReady() {
        return !shown && !destroyed;
    }

    /**
     * The real ad gives its bid price here; this stub always answers "0".
     */
    public String getPreEcpm() {
        return "0";
    }

    public void show(Activity activity) {
        shown = true;
        final Listener shownTo = listener;
        if (shownTo == null) {
            return;
        }
        // a real ad SDK answers a show later, on the main thread
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Nothing is drawn. The real SDK shows a full-screen ad and calls onAdClose only
                // when the user closes it, but this stub fires all the callbacks together.
                shownTo.onAdShow();
                if (type == GMAdLoader.TYPE_REWARD_VIDEO) {
                    shownTo.onRewardVerify(true, slot.rewardAmount, slot.rewardName);
                }
                shownTo.onAdClose();
            }
        });
    }

    public void show(Activity activity, TTAdConstant.GroMoreRitScenes scenes, String customScenes) {
        show(activity);
    }

    public void showBanner(ViewGroup container, int gravity) {
        remove();
        bannerView = new View(container.getContext());
        container.addView(bannerView, new FrameLayout.LayoutParams(
                slot.width > 0 ? slot.width : ViewGroup.LayoutParams.MATCH_PARENT,
                slot.height > 0 ? slot.height : ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
        shown = true;
        if (listener != null) {
            listener.onAdShow();
        }
    }

    public void remove() {
        if (bannerView != null && bannerView.getParent() instanceof ViewGroup) {
            ((ViewGroup) bannerView.getParent()).removeView(bannerView);
        }
        bannerView = null;
    }

    public void destroy() {
        remove();
        destroyed = true;
    }
}
