/* Stand-in for the ad SDK's conversion watchdog: the stand-in network records no conversions. */
package net.adcrops.sdk;

public class AdcConversionSendWatchdog {
    public static void start() {
    }

    public static void stop() {
    }
}
