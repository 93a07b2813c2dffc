package com.ss.union.game.sdk.feedback;

/**
 * 用户反馈服务
 */
public interface LGSDKFeedbackService {
}
