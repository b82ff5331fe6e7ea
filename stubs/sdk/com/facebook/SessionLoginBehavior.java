/* Stand-in for the sign-in service's ways of logging in. */
package com.facebook;

public enum SessionLoginBehavior {
    SSO_WITH_FALLBACK
}
