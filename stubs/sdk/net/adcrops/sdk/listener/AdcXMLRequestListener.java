/* Stand-in for the ad SDK's listener of the ad list request. */
package net.adcrops.sdk.listener;

public interface AdcXMLRequestListener {
    void onAdcXMLRequestError(Exception e);

    void onAdcXMLRequestSucceful();

    void onAdcXMLRequestTimeout(Exception e);
}
