/*
 * Holds seven int constants, 0x7F070000 through 0x7F070006. Entries 00 and 01 are declared last,
 * which leaves their values unchanged.
 */
package unnamed;

public final class ResourceIdsGroupTwo {
	public static final int RES_7F070002 = 2131165186;
	public static final int RES_7F070003 = 2131165187;
	public static final int RES_7F070004 = 2131165188;
	public static final int RES_7F070005 = 2131165189;
	public static final int RES_7F070006 = 2131165190;
	public static final int RES_7F070000 = 2131165184;
	public static final int RES_7F070001 = 2131165185;
}
