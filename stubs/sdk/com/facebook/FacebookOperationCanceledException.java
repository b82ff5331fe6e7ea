/* Stand-in for the sign-in service's error when the user cancels. */
package com.facebook;

public class FacebookOperationCanceledException extends FacebookException {
}
