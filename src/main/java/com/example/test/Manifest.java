/*
 * Declares the app's C2D_MESSAGE permission name as a string constant.
 */
package com.example.test;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.example.test.permission.C2D_MESSAGE";
    }
}
