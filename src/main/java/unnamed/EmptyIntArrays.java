/*
 * Provides one shared zero-length int array, so callers needing an empty array can reuse it
 * instead of allocating one.
 */
package unnamed;

final public class EmptyIntArrays {
    public static final int[] EMPTY = new int[0];
}
