/*
 * Holds six int constants, 0x7F040000 through 0x7F040005, whose decimal values match the hex in
 * their names, counting up by one from 2130968576.
 */
package unnamed;

public final class ResourceIdsGroupOne {
	public static final int RES_7F040000 = 2130968576;
	public static final int RES_7F040001 = 2130968577;
	public static final int RES_7F040002 = 2130968578;
	public static final int RES_7F040003 = 2130968579;
	public static final int RES_7F040004 = 2130968580;
	public static final int RES_7F040005 = 2130968581;
}
