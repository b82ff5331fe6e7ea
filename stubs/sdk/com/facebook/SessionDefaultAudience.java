/* Stand-in for the sign-in service's audiences of a post. */
package com.facebook;

public enum SessionDefaultAudience {
    EVERYONE
}
