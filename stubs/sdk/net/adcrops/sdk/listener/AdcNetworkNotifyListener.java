/* Stand-in for the ad SDK's network listener. */
package net.adcrops.sdk.listener;

public interface AdcNetworkNotifyListener {
    void onAdcRequestNotReachableStatusError();
}
