// Stand-in for the game-security SDK's chat-text verifier (com.bytedance.gameprotect.ContentVerifier): after init
// it flags a text holding a word of a tiny local word list (1 = clean, 2 = holds a listed word, -1 = no init).
package com.bytedance.gameprotect;

import java.util.Locale;

public class ContentVerifier {
    private static final int CLEAN = 1;
    private static final int BLOCKED = 2;
    private static final ContentVerifier INSTANCE = new ContentVerifier();
    private static final String[] WORDS = {"fuck", "傻逼", "外挂", "赌博"};

    private volatile boolean ready;

    public static ContentVerifier getInstance() {
        return INSTANCE;
    }

    public void init() {
        ready = true;
    }

    public int verifyChatContent(String content) {
        if (!ready) {
            return -1;
        }
        String text = content == null ? "" : content.toLowerCase(Locale.ROOT);
        for (String word : WORDS) {
            if (text.contains(word)) {
                return BLOCKED;
            }
        }
        return CLEAN;
    }
}
