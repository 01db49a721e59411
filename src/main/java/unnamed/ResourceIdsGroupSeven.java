/*
 * Holds seventy-five int constants whose names give their own values in hex. Together they cover
 * every value from 0x7F030000 to 0x7F03004A exactly once, though the declarations run 1A–33, then
 * 00, then 34–4A, then 01–19. Only the third byte, 03, sets this block apart from the sibling
 * constant classes, whose third bytes are 01, 04, 06, 07 and 08, so no value here equals one
 * there.
 */
package unnamed;

/**
 * As static final ints with literal initializers, these are compile-time constants. Code that
 * reads them holds a copied value, so an edit here needs the reading classes recompiled.
 */
public final class ResourceIdsGroupSeven {
	/**
	 * Worked example: 0x7F030000 is 2130903040 and 0x1A is 26, so 0x7F03001A is 2130903066, as
	 * written.
	 */
	public static final int RES_7F03001A = 2130903066;
	public static final int RES_7F03001B = 2130903067;
	public static final int RES_7F03001C = 2130903068;
	public static final int RES_7F03001D = 2130903069;
	public static final int RES_7F03001E = 2130903070;
	public static final int RES_7F03001F = 2130903071;
	public static final int RES_7F030020 = 2130903072;
	public static final int RES_7F030021 = 2130903073;
	public static final int RES_7F030022 = 2130903074;
	public static final int RES_7F030023 = 2130903075;
	public static final int RES_7F030024 = 2130903076;
	public static final int RES_7F030025 = 2130903077;
	public static final int RES_7F030026 = 2130903078;
	public static final int RES_7F030027 = 2130903079;
	public static final int RES_7F030028 = 2130903080;
	public static final int RES_7F030029 = 2130903081;
	public static final int RES_7F03002A = 2130903082;
	public static final int RES_7F03002B = 2130903083;
	public static final int RES_7F03002C = 2130903084;
	public static final int RES_7F03002D = 2130903085;
	public static final int RES_7F03002E = 2130903086;
	public static final int RES_7F03002F = 2130903087;
	public static final int RES_7F030030 = 2130903088;
	public static final int RES_7F030031 = 2130903089;
	public static final int RES_7F030032 = 2130903090;
	public static final int RES_7F030033 = 2130903091;
	/**
	 * The lowest value in the block, 0x7F030000. Placing it mid-list changes nothing, since
	 * literal constants do not depend on declaration order.
	 */
	public static final int RES_7F030000 = 2130903040;
	/**
	 * From here the numbers resume at 0x34 = 52, giving 2130903040 + 52 = 2130903092.
	 */
	public static final int RES_7F030034 = 2130903092;
	public static final int RES_7F030035 = 2130903093;
	public static final int RES_7F030036 = 2130903094;
	public static final int RES_7F030037 = 2130903095;
	public static final int RES_7F030038 = 2130903096;
	public static final int RES_7F030039 = 2130903097;
	public static final int RES_7F03003A = 2130903098;
	public static final int RES_7F03003B = 2130903099;
	public static final int RES_7F03003C = 2130903100;
	public static final int RES_7F03003D = 2130903101;
	public static final int RES_7F03003E = 2130903102;
	public static final int RES_7F03003F = 2130903103;
	public static final int RES_7F030040 = 2130903104;
	public static final int RES_7F030041 = 2130903105;
	public static final int RES_7F030042 = 2130903106;
	public static final int RES_7F030043 = 2130903107;
	public static final int RES_7F030044 = 2130903108;
	public static final int RES_7F030045 = 2130903109;
	public static final int RES_7F030046 = 2130903110;
	public static final int RES_7F030047 = 2130903111;
	public static final int RES_7F030048 = 2130903112;
	public static final int RES_7F030049 = 2130903113;
	/**
	 * The highest value, 0x4A = 74 above the base, so 2130903114. A value added under the same
	 * naming rule would be 0x7F03004B, that is 2130903115.
	 */
	public static final int RES_7F03004A = 2130903114;
	/**
	 * The run 01 through 19 fills the gap left between 00 and 1A at the top of the class.
	 */
	public static final int RES_7F030001 = 2130903041;
	public static final int RES_7F030002 = 2130903042;
	public static final int RES_7F030003 = 2130903043;
	public static final int RES_7F030004 = 2130903044;
	public static final int RES_7F030005 = 2130903045;
	public static final int RES_7F030006 = 2130903046;
	public static final int RES_7F030007 = 2130903047;
	public static final int RES_7F030008 = 2130903048;
	public static final int RES_7F030009 = 2130903049;
	public static final int RES_7F03000A = 2130903050;
	public static final int RES_7F03000B = 2130903051;
	public static final int RES_7F03000C = 2130903052;
	public static final int RES_7F03000D = 2130903053;
	public static final int RES_7F03000E = 2130903054;
	public static final int RES_7F03000F = 2130903055;
	public static final int RES_7F030010 = 2130903056;
	public static final int RES_7F030011 = 2130903057;
	public static final int RES_7F030012 = 2130903058;
	public static final int RES_7F030013 = 2130903059;
	public static final int RES_7F030014 = 2130903060;
	public static final int RES_7F030015 = 2130903061;
	public static final int RES_7F030016 = 2130903062;
	public static final int RES_7F030017 = 2130903063;
	public static final int RES_7F030018 = 2130903064;
	public static final int RES_7F030019 = 2130903065;
}
