/*
 * Stand-in for Huawei's AppGallery install-referrer listener (com.huawei.hms:ads-installreferrer);
 * see InstallReferrerClient.
 */
package com.huawei.hms.ads.installreferrer.api;

public interface InstallReferrerStateListener {
    void onInstallReferrerSetupFinished(int responseCode);

    void onInstallReferrerServiceDisconnected();
}
