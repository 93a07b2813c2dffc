package com.ss.union.game.sdk.core.vapp;

import android.app.Activity;

/**
 * 绑定页面的基类
 */
public class BindBaseActivity extends Activity {
}
