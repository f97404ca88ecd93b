/*
 * Holds the permission string required of push broadcast senders.
 */
package com.pridero.wehkjdsnvknf;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.pridero.wehkjdsnvknf.permission.JPUSH_MESSAGE";
    }
}
