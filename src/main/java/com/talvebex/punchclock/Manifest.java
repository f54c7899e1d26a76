/*
 * Holds one custom permission name as a string constant in a nested permission class.
 */
package com.talvebex.punchclock;

public final class Manifest {

    public static final class permission {
        public static final String TT_PANGOLIN = "com.talvebex.punchclock.openadsdk.permission.TT_PANGOLIN";
    }

}
