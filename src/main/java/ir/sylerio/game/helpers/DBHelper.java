/*
 * Declares an empty helper class with no fields or methods.
 */
package ir.sylerio.game.helpers;

public class DBHelper {
}
