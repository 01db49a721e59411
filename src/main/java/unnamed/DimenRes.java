/*
 * Holds ten public int constants whose values run consecutively, one apart, in declaration order,
 * so DIMEN_10 equals DIMEN_01 plus 9.
 */
package unnamed;

public final class DimenRes {
    public static final int DIMEN_01 = 2131034112;
    public static final int DIMEN_02 = 2131034113;
    public static final int DIMEN_03 = 2131034114;
    public static final int DIMEN_04 = 2131034115;
    public static final int DIMEN_05 = 2131034116;
    public static final int DIMEN_06 = 2131034117;
    public static final int DIMEN_07 = 2131034118;
    public static final int DIMEN_08 = 2131034119;
    public static final int DIMEN_09 = 2131034120;
    public static final int DIMEN_10 = 2131034121;
}
