/*
 * Forwards every banner call to a wrapped banner ad. A null ad turns each call into a no-op and
 * makes getPreEcpm return an empty string. The only extra work is in setInteractionCallback, which
 * passes the caller's callback through a BannerInteractionWrapper built on the same ad before
 * registering it.
 */
package com.ss.union.game.sdk.ad.ad_mediation;

import android.app.Activity;
import android.view.ViewGroup;

import com.ss.union.game.sdk.ad.interaction.BannerInteractionWrapper;
import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdBannerAd;

/**
 * banner广告代理
 */
class BannerAdWrapper implements LGMediationAdBannerAd {
    private LGMediationAdBannerAd ad;

    BannerAdWrapper(LGMediationAdBannerAd ad) {
        this.ad = ad;
    }

    @Override
    public void show(Activity activity, int gravity, int intervalInSeconds) {
        if (ad == null) {
            return;
        }

        ad.show(activity, gravity, intervalInSeconds);
    }

    @Override
    public void show(ViewGroup container) {
        if (ad == null) {
            return;
        }

        ad.show(container);
    }

    @Override
    public void remove() {
        if (ad == null) {
            return;
        }

        ad.remove();
    }

    @Override
    public void setInteractionCallback(InteractionCallback callback) {
        // A null callback returns early without calling the ad, so any callback registered earlier
        // stays in place.
        if (ad == null || callback == null) {
            return;
        }

        BannerInteractionWrapper wrapper = new BannerInteractionWrapper(ad);
        callback = (InteractionCallback) wrapper.wrapper(callback);
        ad.setInteractionCallback(callback);
    }

    @Override
    public String getPreEcpm() {
        if (ad == null) {
            return "";
        }

        return ad.getPreEcpm();
    }
}
