package com.ss.union.game.sdk.pay.callback;

/**
 * Pay with the SDK account ({@code LGPayManager.getPayService()}). Each argument is named after the key
 * it is signed under in the order JSON.
 */
public interface ILGPayService {

    void tryPay(String orderNo, String subject, long totalAmount, String notifyUrl, String productId, String body,
                long tradeTime, int validTime, String customCallbackInfo, LGPayCallback callback);

    /**
     * @param orderInfo the order JSON the game built and signed (see {@link #generateSign})
     */
    void tryPay(String orderInfo, LGPayCallback callback);

    /**
     * The signed order JSON for {@link #tryPay(String, LGPayCallback)}; appId and outArgs are not used.
     */
    String generateSign(String appId, String orderNo, String subject, String totalAmount, String notifyUrl,
                        String productId, String body, long tradeTime, int validTime, String customCallbackInfo,
                        String outArgs);

    void queryPaySupport(long amount, LGPaySupportCallback callback);
}
