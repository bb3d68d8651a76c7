/*
 * Supplies the active SdkChannel: whatever Init last stored or, until Init runs, a newly built
 * YyrhSdkManager on every GetInstance call.
 */
package com.zenrotix.n3d.sdk;

import com.zenrotix.util.SdkChannel;
import com.zenrotix.n3d.sdk.yyxxmix.YyrhSdkManager;

public class SdkProxyManager {
    static SdkChannel manager = null;
    public static SdkChannel GetInstance(){
        if (manager != null){
            return manager;
        }
        return new YyrhSdkManager();
    }
    public static void Init(SdkChannel channel){
        manager = channel;
    }
}
