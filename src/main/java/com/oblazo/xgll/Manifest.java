/*
 * Holds the app's custom permission name as a string constant that code can refer to.
 */
package com.oblazo.xgll;

public final class Manifest {
    public static final class permission {
        public static final String PRIVATE = "com.oblazo.xgll.PRIVATE";
    }
}
