/*
 * Holds string keys as public static fields, each set to the lowercase form of its own field name,
 * for other code to pass as from-codes and recharge parameter names; nothing here calls
 * StatisticsManager. The fields are not final, so an assignment anywhere changes the value that
 * every later reader sees, and readers get the current value at run time rather than a copy fixed
 * when they were compiled.
 */
package analytics;

/**
 * Operate-from codes of the recharge and reader entries, and the source of the current recharge; each call is recorded through StatisticsManager.
 */
public class AppConfig {

    public static String FROM_PARTS_1_3 = "from_parts_1_3";
    public static String FROM_PARTS_4_6_7 = "from_parts_4_6_7";
    public static String FROM_PART_2 = "from_part_2";
    public static String FROM_PART_5 = "from_part_5";
    public static String OPERATE_FROM_E = "operate_from_e";
    public static String OPERATE_FROM_F = "operate_from_f";
    public static String OPERATE_FROM_G = "operate_from_g";
    public static String OPERATE_FROM_H = "operate_from_h";
    public static String OPERATE_FROM_I = "operate_from_i";
    public static String OPERATE_FROM_J = "operate_from_j";
    public static String OPERATE_FROM_K = "operate_from_k";
    public static String OPERATE_FROM_L = "operate_from_l";
    public static String OPERATE_FROM_M = "operate_from_m";
    public static String OPERATE_FROM_N = "operate_from_n";
    public static String OPERATE_FROM_O = "operate_from_o";
    public static String OPERATE_FROM_P = "operate_from_p";
    public static String OPERATE_FROM_PARTS_1_3 = "operate_from_parts_1_3";
    public static String OPERATE_FROM_PARTS_4_6_7 = "operate_from_parts_4_6_7";
    public static String OPERATE_FROM_PART_2 = "operate_from_part_2";
    public static String OPERATE_FROM_PART_5 = "operate_from_part_5";
    public static String OPERATE_FROM_Q = "operate_from_q";
    public static String OPERATE_FROM_R = "operate_from_r";
    /**
     * Unlike the constants above, these four have camel-case field names but all-lowercase values,
     * e.g. rechargeFrom holds "rechargefrom".
     */
    public static String rechargeFrom = "rechargefrom";
    public static String rechargeParams = "rechargeparams";
    public static String rechargeSource = "rechargesource";
    public static String webSource = "websource";
}
