/*
 * Holds the app's cloud-to-device message permission name as a constant.
 */
package ir.sylerio.game;

public final class Manifest {
     public static final class permission {
        public static final String C2D_MESSAGE = "ir.sylerio.game.permission.C2D_MESSAGE";
    }
}
