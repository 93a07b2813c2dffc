// Stand-in for the account SDK's monitor hook (the SDK passes none).
package com.bytedance.sdk.account;

public interface IMonitor {
}
