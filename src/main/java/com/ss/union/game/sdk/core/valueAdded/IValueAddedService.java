package com.ss.union.game.sdk.core.valueAdded;

/**
 * 增值服务API
 */
public interface IValueAddedService {

    /**
     * 敏感词检测
     *
     * @param msg 需要检测的敏感词
     * @return 1 不含有敏感词 -1 sdk未初始化 其他值 含有敏感词
     */
    public int verifySensitiveWords(String msg);
}
