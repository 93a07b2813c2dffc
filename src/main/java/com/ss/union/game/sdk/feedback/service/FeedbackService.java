/*
 * Eager singleton for the feedback interface, which declares no methods; the private constructor
 * leaves getInstance() as the only way in.
 */
package com.ss.union.game.sdk.feedback.service;

import com.ss.union.game.sdk.feedback.LGSDKFeedbackService;

public class FeedbackService implements LGSDKFeedbackService {
    private static final FeedbackService INSTANCE = new FeedbackService();

    private FeedbackService() {
    }

    public static FeedbackService getInstance() {
        return INSTANCE;
    }
}
