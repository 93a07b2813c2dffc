/*
 * Manual-chain step, run after CoreInit, that reads the local config and then sets up the DNS and
 * TNC helpers with the global context and the id from AppIdManager.sdkDemoAid().
 */
package com.ss.union.game.sdk.core.base.init.step;

import com.ss.union.game.sdk.common.download.GameDownloadManager;
import com.ss.union.game.sdk.common.net.dns.VDNSUtils;
import com.ss.union.game.sdk.common.net.tnc.VTncUtils;
import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.common.util.flow.FlowItem;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.core.base.config.LocalConfigManager;

public class CoreBaseAfterPermissionInitStep extends FlowItem {
    @Override
    public void doIt() {
        LocalConfigManager.readLocalConfig();
        // Both helpers get the same context and id from global accessors, so this step needs no
        // constructor arguments.
        VDNSUtils.init(GlobalApplicationUtils.getContext(), AppIdManager.sdkDemoAid());
        VTncUtils.init(GlobalApplicationUtils.getContext(), AppIdManager.sdkDemoAid());
        // The download manager is given the Application object rather than a plain Context.
        GameDownloadManager.init(GlobalApplicationUtils.getApplication());
        finish();
    }

    @Override
    public String toString() {
        return "CoreBaseAfterPermissionInit";
    }
}
