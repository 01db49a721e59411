/*
 * Holds one int constant, 0x7F010000, written in decimal as 2130771968.
 */
package unnamed;

public final class ResourceIdsGroupThree {
	public static final int RES_7F010000 = 2130771968;
}
