/*
 * Holds three int constants, 0x7F060000 through 0x7F060002, each named by its own value.
 */
package unnamed;

public final class ResourceIdsGroupEight {
	public static final int RES_7F060000 = 2131099648;
	public static final int RES_7F060001 = 2131099649;
	public static final int RES_7F060002 = 2131099650;
}
