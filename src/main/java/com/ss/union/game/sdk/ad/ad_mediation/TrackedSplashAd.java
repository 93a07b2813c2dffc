/*
 * Wraps a splash ad so that showing and destroying it are also reported to AdShowTracker under the
 * ad's code ID, and so that interaction callbacks go through a SplashInteractionCallbackWrapper
 * built around the wrapped ad. A null wrapped ad turns every call into a no-op, with getPreEcpm
 * returning an empty string.
 */
package com.ss.union.game.sdk.ad.ad_mediation;

import android.app.Activity;

import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdSplashAd;
import com.ss.union.game.sdk.ad.track.AdShowTracker;
import com.ss.union.game.sdk.ad.wrapper.SplashInteractionCallbackWrapper;

class TrackedSplashAd implements LGMediationAdSplashAd {
    private String codeId;
    LGMediationAdSplashAd splashAd;

    public TrackedSplashAd(String codeId, LGMediationAdSplashAd splashAd) {
        this.codeId = codeId;
        this.splashAd = splashAd;
    }

    @Override
    public void showAd(Activity activity) {
        if (splashAd == null) {
            return;
        }
        splashAd.showAd(activity);
        // The tracker is told only after the wrapped ad's showAd has returned.
        AdShowTracker.onShow(codeId);
    }

    @Override
    public void setInteractionCallback(InteractionCallback interactionCallback) {
        // A null callback is ignored rather than forwarded, so the wrapped ad's callback is left
        // untouched.
        if (splashAd == null || interactionCallback == null) {
            return;
        }
        SplashInteractionCallbackWrapper wrapper = new SplashInteractionCallbackWrapper(splashAd);
        splashAd.setInteractionCallback((InteractionCallback) wrapper.wrapper(interactionCallback));
    }

    @Override
    public void destroy() {
        if (splashAd == null) {
            return;
        }
        splashAd.destroy();
        // Destruction is tracked under the same code ID used for the show event.
        AdShowTracker.onDestroy(codeId);
    }

    @Override
    public String getPreEcpm() {
        if (splashAd == null) {
            return "";
        }
        return splashAd.getPreEcpm();
    }
}
