/*
 * Holds thirty-three public int constants whose values do not follow the order of their names;
 * together they fill the contiguous range 2131361792 to 2131361824 with no gaps and no duplicates.
 */
package unnamed;

public final class LayoutRes {
    /**
     * LAYOUT_01 is not the lowest value: it sits 20 above the range start of 2131361792.
     */
    public static final int LAYOUT_01 = 2131361812;
    public static final int LAYOUT_02 = 2131361814;
    public static final int LAYOUT_03 = 2131361813;
    public static final int LAYOUT_04 = 2131361798;
    public static final int LAYOUT_05 = 2131361820;
    public static final int LAYOUT_06 = 2131361817;
    public static final int LAYOUT_07 = 2131361800;
    /**
     * LAYOUT_08 holds the highest value, offset 32 from the start, so the range spans exactly 33
     * values, one per constant.
     */
    public static final int LAYOUT_08 = 2131361824;
    public static final int LAYOUT_09 = 2131361803;
    public static final int LAYOUT_10 = 2131361823;
    public static final int LAYOUT_11 = 2131361822;
    public static final int LAYOUT_12 = 2131361821;
    /**
     * LAYOUT_13 holds the lowest value of the range, offset 0.
     */
    public static final int LAYOUT_13 = 2131361792;
    public static final int LAYOUT_14 = 2131361801;
    public static final int LAYOUT_15 = 2131361802;
    public static final int LAYOUT_16 = 2131361794;
    public static final int LAYOUT_17 = 2131361793;
    public static final int LAYOUT_18 = 2131361797;
    public static final int LAYOUT_19 = 2131361799;
    public static final int LAYOUT_20 = 2131361796;
    public static final int LAYOUT_21 = 2131361795;
    public static final int LAYOUT_22 = 2131361818;
    public static final int LAYOUT_23 = 2131361816;
    public static final int LAYOUT_24 = 2131361815;
    public static final int LAYOUT_25 = 2131361819;
    /**
     * From LAYOUT_26 to LAYOUT_29 the values fall by one per constant, 2131361809 down to
     * 2131361806.
     */
    public static final int LAYOUT_26 = 2131361809;
    public static final int LAYOUT_27 = 2131361808;
    public static final int LAYOUT_28 = 2131361807;
    public static final int LAYOUT_29 = 2131361806;
    /**
     * LAYOUT_30 and LAYOUT_31 also descend, 2131361811 then 2131361810, and the last two follow
     * with 2131361805 and 2131361804.
     */
    public static final int LAYOUT_30 = 2131361811;
    public static final int LAYOUT_31 = 2131361810;
    public static final int LAYOUT_32 = 2131361805;
    public static final int LAYOUT_33 = 2131361804;
}
