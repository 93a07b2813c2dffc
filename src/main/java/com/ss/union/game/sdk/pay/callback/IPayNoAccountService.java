package com.ss.union.game.sdk.pay.callback;

/**
 * Pay without an SDK account ({@code PayNoAccountManager.getPayNoAccountService()}), for the game's own user id.
 * Each argument is named after the key it is signed under in the order JSON.
 */
public interface IPayNoAccountService {

    void tryPayNoAccount(String cpUserId, String orderNo, String subject, long totalAmount, String notifyUrl,
                         String productId, String body, long tradeTime, int validTime, String customCallbackInfo,
                         LGPayCallback callback);

    /**
     * @param jsonParams the order JSON the game built and signed (see {@link #generateSignNoAccount})
     */
    void tryPayNoAccount(String jsonParams, LGPayCallback callback);

    /**
     * The signed order JSON for {@link #tryPayNoAccount(String, LGPayCallback)}; appId and payKey are not used
     * (the key is the game's lg_pay_key).
     */
    String generateSignNoAccount(String appId, String cpUserId, String orderNo, String totalAmount, String subject,
                                 String productId, String notifyUrl, long tradeTime, int validTime,
                                 String customCallbackInfo, String payKey);
}
