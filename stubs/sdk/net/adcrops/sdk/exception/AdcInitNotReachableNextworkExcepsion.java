/* Stand-in for the ad SDK's exception for a network that can't be reached. */
package net.adcrops.sdk.exception;

public class AdcInitNotReachableNextworkExcepsion extends Exception {
}
