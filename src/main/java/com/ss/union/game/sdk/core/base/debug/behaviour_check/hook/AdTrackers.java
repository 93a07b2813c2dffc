/*
 * Holds the per-ad-type checks that turn lifecycle events into behaviour-check reports. Each load
 * creates a CodeIdHolder whose flag bits record the request, load, show and close steps for that
 * one ad. The trackers set those bits and read them to spot a second show of the same ad. Load
 * requests are throttled per ad type through a static timestamp shared by all loads of that type,
 * and SDK error callbacks are passed straight to BehaviourCheckReporter together with the ad type.
 */
package com.ss.union.game.sdk.core.base.debug.behaviour_check.hook;

import com.ss.union.game.sdk.core.base.debug.behaviour_check.common.BehaviourCheckReporter;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.common.CheckError;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.common.CheckManager;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.common.CheckSource;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.common.FlaggedRecord;

/**
 * 各广告类型的追踪逻辑，把广告的Flag计算及CheckError判断逻辑分离出来
 */
class AdTrackers {

    /**
     * 关联一个广告代码位Id的标志位记录
     */
    static class CodeIdHolder extends FlaggedRecord {
        /**
         * Code id read from the load DTO; set once per load and never changed afterwards.
         */
        final String codeId;

        public CodeIdHolder(String codeId) {
            this.codeId = codeId;
        }

        static CodeIdHolder create(String codeId) {
            return new CodeIdHolder(codeId);
        }
    }

    /**
     * 开屏广告(Splash Ad)
     */
    static class SplashAdTracker {
        /**
         * Type tag attached to every report from this tracker.
         */
        static CheckSource adType = CheckSource.SPLASH_AD;
        /**
         * Time of the last load request that passed the throttle; it starts at zero, so the first
         * request passes.
         */
        static long lastLoadRequestTime;

        static void markLoaded(CodeIdHolder holder) {
            holder.addFlag(FlagConstants.FLAG_LOADED);
        }

        static void markClosed(CodeIdHolder holder) {
            holder.addFlag(FlagConstants.FLAG_CLOSED);
        }

        static void reportLoadError(CodeIdHolder holder, int code, String error) {
            BehaviourCheckReporter.handleAdApiError(adType, code, error);
        }

        static void trackLoadRequest(CodeIdHolder holder) {
            holder.addFlag(FlagConstants.FLAG_LOAD_REQUESTED);
            long now = System.currentTimeMillis();
            // Requests less than 500 ms apart are reported and do not move the timestamp, so the
            // window is measured from the last accepted request: for requests at t, t+300 and
            // t+700 ms, only t+300 is reported, since t+700 is 700 ms after t.
            if (now - lastLoadRequestTime < 500) {
                // Code "1" appears only in the rapid-load reports and "2" only in the
                // repeated-show reports.
                CheckError err = CheckError.create("behavior", "\u5e7f\u544a", "1", "");
                CheckManager.getInstance().reportError(adType, err);
                return;
            }
            lastLoadRequestTime = now;
        }

        static void reportShowError(CodeIdHolder holder, int code, String error) {
            BehaviourCheckReporter.handleAdApiError(adType, code, error);
        }

        static void trackShow(CodeIdHolder holder) {
            // The holder belongs to a single load, so this flags only a second show of the same
            // loaded ad; the bit stays set after the report, so each further show reports again.
            if (holder.hasFlag(FlagConstants.FLAG_SHOWN)) {
                CheckError err = CheckError.create("behavior", "\u5e7f\u544a", "2", "");
                CheckManager.getInstance().reportError(adType, err);
                return;
            }
            holder.addFlag(FlagConstants.FLAG_SHOWN);
        }
    }

    /**
     * 激励视频广告(Reward Video Ad)
     */
    static class RewardVideoAdTracker {
        static CheckSource adType = CheckSource.REWARD_VIDEO_AD;
        /**
         * Kept apart from the other trackers' timestamps, so a splash request and a reward request
         * made close together do not trip each other's throttle.
         */
        static long lastLoadRequestTime;

        static void markLoaded(CodeIdHolder holder) {
            holder.addFlag(FlagConstants.FLAG_LOADED);
        }

        static void markClosed(CodeIdHolder holder) {
            holder.addFlag(FlagConstants.FLAG_CLOSED);
        }

        static void reportLoadError(CodeIdHolder holder, int code, String error) {
            BehaviourCheckReporter.handleAdApiError(adType, code, error);
        }

        static void reportShowError(CodeIdHolder holder, int code, String error) {
            BehaviourCheckReporter.handleAdApiError(adType, code, error);
        }

        static void trackLoadRequest(CodeIdHolder holder) {
            holder.addFlag(FlagConstants.FLAG_LOAD_REQUESTED);
            long now = System.currentTimeMillis();
            if (now - lastLoadRequestTime < 500) {
                CheckError err = CheckError.create("behavior", "\u5e7f\u544a", "1", "");
                CheckManager.getInstance().reportError(adType, err);
                return;
            }
            lastLoadRequestTime = now;
        }

        static void trackShow(CodeIdHolder holder) {
            if (holder.hasFlag(FlagConstants.FLAG_SHOWN)) {
                CheckError err = CheckError.create("behavior", "\u5e7f\u544a", "2", "");
                CheckManager.getInstance().reportError(adType, err);
                return;
            }
            holder.addFlag(FlagConstants.FLAG_SHOWN);
        }
    }

    /**
     * 横幅广告(Banner Ad)，不记录标志位
     */
    static class BannerAdTracker {
        static CheckSource adType = CheckSource.BANNER_AD;

        /**
         * The banner methods have the same signatures as the other trackers but leave the holder
         * untouched, so banners are neither throttled nor checked for repeated shows.
         */
        static void markLoadRequested(CodeIdHolder holder) {
        }

        static void markShown(CodeIdHolder holder) {
        }

        static void markClosed(CodeIdHolder holder) {
        }

        static void reportLoadError(CodeIdHolder holder, int code, String error) {
            BehaviourCheckReporter.handleAdApiError(adType, code, error);
        }

        static void reportShowError(CodeIdHolder holder, int code, String error) {
            BehaviourCheckReporter.handleAdApiError(adType, code, error);
        }

        static void markLoaded(CodeIdHolder holder) {
        }
    }

    /**
     * 全屏视频广告(Full-Screen Video Ad)
     */
    static class FullScreenAdTracker {
        static CheckSource adType = CheckSource.FULL_SCREEN_AD;
        static long lastLoadRequestTime;

        static void markLoaded(CodeIdHolder holder) {
            holder.addFlag(FlagConstants.FLAG_LOADED);
        }

        static void reportLoadError(CodeIdHolder holder, int code, String error) {
            BehaviourCheckReporter.handleAdApiError(adType, code, error);
        }

        static void trackLoadRequest(CodeIdHolder holder) {
            holder.addFlag(FlagConstants.FLAG_LOAD_REQUESTED);
            long now = System.currentTimeMillis();
            if (now - lastLoadRequestTime < 500) {
                CheckError err = CheckError.create("behavior", "\u5e7f\u544a", "1", "");
                CheckManager.getInstance().reportError(adType, err);
                return;
            }
            lastLoadRequestTime = now;
        }

        /**
         * Called from the proxied ad's show method; the first show sets the bit, and any later
         * show of the same proxy is reported.
         */
        static void trackShow(CodeIdHolder holder) {
            if (holder.hasFlag(FlagConstants.FLAG_SHOWN)) {
                CheckError err = CheckError.create("behavior", "\u5e7f\u544a", "2", "");
                CheckManager.getInstance().reportError(adType, err);
                return;
            }
            holder.addFlag(FlagConstants.FLAG_SHOWN);
        }

        static void markClosed(CodeIdHolder holder) {
            holder.addFlag(FlagConstants.FLAG_CLOSED);
        }

        static void reportShowError(CodeIdHolder holder, int code, String error) {
            BehaviourCheckReporter.handleAdApiError(adType, code, error);
        }
    }
}
