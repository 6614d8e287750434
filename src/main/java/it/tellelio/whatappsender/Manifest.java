/*
 * Holds the custom C2D_MESSAGE permission name as a constant.
 */
package it.tellelio.whatappsender;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "it.tellelio.whatappsender.permission.C2D_MESSAGE";
    }
}
