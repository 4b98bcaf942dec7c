/*
 * Holds the JPush message permission name as a string constant.
 */
package com.brinoto.manage;

public final class Manifest {

    public static final class permission {

        public static final String JPUSH_MESSAGE = "com.brinoto.manage.permission.JPUSH_MESSAGE";
    }
}
