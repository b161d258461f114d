/*
 * Holds a static table of int arrays and a set of int constants that name positions inside some of
 * those arrays; the class has no methods and no instance state. For every ATTRS_n_k present, its
 * value is k and k is a valid index into ATTRS_n, so ATTRS_n[ATTRS_n_k] reads the value at
 * position k counted from 0. The int constants are compile-time constants that callers compile in
 * directly. The arrays are filled once by the static initializer when the class is first
 * initialized and are then shared by every reader. Reading an ATTRS_n_k alone does not initialize
 * the class, because its value is inlined at the point of use.
 */
package app.resources.ids;

/**
 * Styleable attribute sets. Each {@code ATTRS_n_k} constant is the position
 * of an attribute within the set {@code ATTRS_n}.
 */
public final class ResourceIds {
    /**
     * ATTRS_11 holds eight values, so these eight constants, 0 through 7, name every slot. Worked
     * example: ATTRS_11[ATTRS_11_3] is ATTRS_11[3], the fourth value, 2130968989. Each number is
     * copied into callers at compile time, so changing one here does not reach callers that were
     * already compiled until they are rebuilt.
     */
    public static final int ATTRS_11_0 = 0;
    public static final int ATTRS_11_1 = 1;
    public static final int ATTRS_11_2 = 2;
    public static final int ATTRS_11_3 = 3;
    public static final int ATTRS_11_4 = 4;
    public static final int ATTRS_11_5 = 5;
    public static final int ATTRS_11_6 = 6;
    public static final int ATTRS_11_7 = 7;
    /**
     * ATTRS_13 has two values, so 0 and 1 cover it; ATTRS_13[ATTRS_13_1] is 2130969250.
     */
    public static final int ATTRS_13_0 = 0;
    public static final int ATTRS_13_1 = 1;
    /**
     * Seven constants for the seven values of ATTRS_19. ATTRS_19_6 = 6 selects its last value,
     * 2130970272, and an index of 7 would throw ArrayIndexOutOfBoundsException.
     */
    public static final int ATTRS_19_0 = 0;
    public static final int ATTRS_19_1 = 1;
    public static final int ATTRS_19_2 = 2;
    public static final int ATTRS_19_3 = 3;
    public static final int ATTRS_19_4 = 4;
    public static final int ATTRS_19_5 = 5;
    public static final int ATTRS_19_6 = 6;
    /**
     * Positions in ATTRS_20 start at 1. The array has nine values, indices 0 to 8, and slot 0,
     * which holds 16843065, has no named constant. ATTRS_20[ATTRS_20_8] is the last value,
     * 2130970246.
     */
    public static final int ATTRS_20_1 = 1;
    public static final int ATTRS_20_2 = 2;
    public static final int ATTRS_20_3 = 3;
    public static final int ATTRS_20_4 = 4;
    public static final int ATTRS_20_5 = 5;
    public static final int ATTRS_20_6 = 6;
    public static final int ATTRS_20_7 = 7;
    public static final int ATTRS_20_8 = 8;
    /**
     * ATTRS_21 holds eleven values, covered by 0 through 10. One number can sit at different
     * positions in different sets: ATTRS_21[ATTRS_21_1] is 2130968989, which is also ATTRS_11[3]
     * and ATTRS_22[1]. A position constant therefore only gives the intended value when used with
     * its own ATTRS_n.
     */
    public static final int ATTRS_21_0 = 0;
    public static final int ATTRS_21_1 = 1;
    public static final int ATTRS_21_2 = 2;
    public static final int ATTRS_21_3 = 3;
    public static final int ATTRS_21_4 = 4;
    public static final int ATTRS_21_5 = 5;
    public static final int ATTRS_21_6 = 6;
    public static final int ATTRS_21_7 = 7;
    public static final int ATTRS_21_8 = 8;
    public static final int ATTRS_21_9 = 9;
    public static final int ATTRS_21_10 = 10;
    /**
     * Twelve constants for the twelve values of ATTRS_22; ATTRS_22_11 selects its last value,
     * 2130969330.
     */
    public static final int ATTRS_22_0 = 0;
    public static final int ATTRS_22_1 = 1;
    public static final int ATTRS_22_2 = 2;
    public static final int ATTRS_22_3 = 3;
    public static final int ATTRS_22_4 = 4;
    public static final int ATTRS_22_5 = 5;
    public static final int ATTRS_22_6 = 6;
    public static final int ATTRS_22_7 = 7;
    public static final int ATTRS_22_8 = 8;
    public static final int ATTRS_22_9 = 9;
    public static final int ATTRS_22_10 = 10;
    public static final int ATTRS_22_11 = 11;
    /**
     * ATTRS_23 holds thirteen values, but the constants stop at 11, so the last slot, index 12
     * with 2130969957, has no name. ATTRS_23[ATTRS_23_0] is 16843840.
     */
    public static final int ATTRS_23_0 = 0;
    public static final int ATTRS_23_1 = 1;
    public static final int ATTRS_23_2 = 2;
    public static final int ATTRS_23_3 = 3;
    public static final int ATTRS_23_4 = 4;
    public static final int ATTRS_23_5 = 5;
    public static final int ATTRS_23_6 = 6;
    public static final int ATTRS_23_7 = 7;
    public static final int ATTRS_23_8 = 8;
    public static final int ATTRS_23_9 = 9;
    public static final int ATTRS_23_10 = 10;
    public static final int ATTRS_23_11 = 11;
    /**
     * The single named position for ATTRS_25, a thirteen-value array. ATTRS_25[3] counts past
     * 16843071, 16843072 and 2130968743 and lands on 2130968744.
     */
    public static final int ATTRS_25_3 = 3;
    /**
     * ATTRS_26 holds 42 values, indices 0 to 41, and has constants for all of them except 2 and
     * 38. ATTRS_26_1 = 1 is followed directly by ATTRS_26_3 = 3, and the skipped slot 2 holds
     * 16842904.
     */
    public static final int ATTRS_26_0 = 0;
    public static final int ATTRS_26_1 = 1;
    public static final int ATTRS_26_3 = 3;
    public static final int ATTRS_26_4 = 4;
    public static final int ATTRS_26_5 = 5;
    public static final int ATTRS_26_6 = 6;
    public static final int ATTRS_26_7 = 7;
    public static final int ATTRS_26_8 = 8;
    public static final int ATTRS_26_9 = 9;
    public static final int ATTRS_26_10 = 10;
    public static final int ATTRS_26_11 = 11;
    public static final int ATTRS_26_12 = 12;
    public static final int ATTRS_26_13 = 13;
    public static final int ATTRS_26_14 = 14;
    public static final int ATTRS_26_15 = 15;
    public static final int ATTRS_26_16 = 16;
    public static final int ATTRS_26_17 = 17;
    public static final int ATTRS_26_18 = 18;
    public static final int ATTRS_26_19 = 19;
    public static final int ATTRS_26_20 = 20;
    public static final int ATTRS_26_21 = 21;
    public static final int ATTRS_26_22 = 22;
    public static final int ATTRS_26_23 = 23;
    public static final int ATTRS_26_24 = 24;
    public static final int ATTRS_26_25 = 25;
    public static final int ATTRS_26_26 = 26;
    public static final int ATTRS_26_27 = 27;
    public static final int ATTRS_26_28 = 28;
    public static final int ATTRS_26_29 = 29;
    public static final int ATTRS_26_30 = 30;
    public static final int ATTRS_26_31 = 31;
    public static final int ATTRS_26_32 = 32;
    public static final int ATTRS_26_33 = 33;
    public static final int ATTRS_26_34 = 34;
    public static final int ATTRS_26_35 = 35;
    public static final int ATTRS_26_36 = 36;
    public static final int ATTRS_26_37 = 37;
    /**
     * The jump from 37 to 39 skips slot 38, which holds 2130969957. ATTRS_26_41 = 41 names the
     * final value, 2130970182. Values and positions must stay in step, so adding or dropping an
     * element before index 41 means renumbering every constant after it.
     */
    public static final int ATTRS_26_39 = 39;
    public static final int ATTRS_26_40 = 40;
    public static final int ATTRS_26_41 = 41;
    /**
     * ATTRS_27 has seven values, and each is named here from 0 to 6.
     */
    public static final int ATTRS_27_0 = 0;
    public static final int ATTRS_27_1 = 1;
    public static final int ATTRS_27_2 = 2;
    public static final int ATTRS_27_3 = 3;
    public static final int ATTRS_27_4 = 4;
    public static final int ATTRS_27_5 = 5;
    public static final int ATTRS_27_6 = 6;
    /**
     * Three positions, covering all of ATTRS_28.
     */
    public static final int ATTRS_28_0 = 0;
    public static final int ATTRS_28_1 = 1;
    public static final int ATTRS_28_2 = 2;
    /**
     * Both slots of ATTRS_29: ATTRS_29[0] is 2130968819 and ATTRS_29[1] is 2130968822.
     */
    public static final int ATTRS_29_0 = 0;
    public static final int ATTRS_29_1 = 1;
    /**
     * All three slots of ATTRS_30.
     */
    public static final int ATTRS_30_0 = 0;
    public static final int ATTRS_30_1 = 1;
    public static final int ATTRS_30_2 = 2;
    /**
     * Seventeen constants covering every slot of ATTRS_31, 0 to 16. Example: ATTRS_31[ATTRS_31_14]
     * is 2130970212, and ATTRS_31_16 gives the last value, 2130970226.
     */
    public static final int ATTRS_31_0 = 0;
    public static final int ATTRS_31_1 = 1;
    public static final int ATTRS_31_2 = 2;
    public static final int ATTRS_31_3 = 3;
    public static final int ATTRS_31_4 = 4;
    public static final int ATTRS_31_5 = 5;
    public static final int ATTRS_31_6 = 6;
    public static final int ATTRS_31_7 = 7;
    public static final int ATTRS_31_8 = 8;
    public static final int ATTRS_31_9 = 9;
    public static final int ATTRS_31_10 = 10;
    public static final int ATTRS_31_11 = 11;
    public static final int ATTRS_31_12 = 12;
    public static final int ATTRS_31_13 = 13;
    public static final int ATTRS_31_14 = 14;
    public static final int ATTRS_31_15 = 15;
    public static final int ATTRS_31_16 = 16;
    /**
     * Both slots of ATTRS_32.
     */
    public static final int ATTRS_32_0 = 0;
    public static final int ATTRS_32_1 = 1;
    /**
     * ATTRS_43 has six values. Slot 1, holding 2130968989, has no named constant, so the sequence
     * here runs 0, 2, 3, 4, 5.
     */
    public static final int ATTRS_43_0 = 0;
    public static final int ATTRS_43_2 = 2;
    public static final int ATTRS_43_3 = 3;
    public static final int ATTRS_43_4 = 4;
    public static final int ATTRS_43_5 = 5;
    /**
     * Both slots of ATTRS_44, whose first value, 2130968685, is also the single value of ATTRS_46.
     */
    public static final int ATTRS_44_0 = 0;
    public static final int ATTRS_44_1 = 1;
    /**
     * ATTRS_45 holds seventeen values. Constants cover 0 to 12 and then 15 and 16; slots 13 and
     * 14, holding 2130969954 and 2130969957, are unnamed. ATTRS_45[ATTRS_45_4] is 2130968989.
     */
    public static final int ATTRS_45_0 = 0;
    public static final int ATTRS_45_1 = 1;
    public static final int ATTRS_45_2 = 2;
    public static final int ATTRS_45_3 = 3;
    public static final int ATTRS_45_4 = 4;
    public static final int ATTRS_45_5 = 5;
    public static final int ATTRS_45_6 = 6;
    public static final int ATTRS_45_7 = 7;
    public static final int ATTRS_45_8 = 8;
    public static final int ATTRS_45_9 = 9;
    public static final int ATTRS_45_10 = 10;
    public static final int ATTRS_45_11 = 11;
    public static final int ATTRS_45_12 = 12;
    /**
     * After the gap, 15 and 16 name the last two slots; ATTRS_45[16] is 2130970262.
     */
    public static final int ATTRS_45_15 = 15;
    public static final int ATTRS_45_16 = 16;
    /**
     * ATTRS_46 has one value, so 0 is its only valid index.
     */
    public static final int ATTRS_46_0 = 0;
    /**
     * Both slots of ATTRS_47.
     */
    public static final int ATTRS_47_0 = 0;
    public static final int ATTRS_47_1 = 1;
    /**
     * All three slots of ATTRS_50; index 0 holds 16843017.
     */
    public static final int ATTRS_50_0 = 0;
    public static final int ATTRS_50_1 = 1;
    public static final int ATTRS_50_2 = 2;
    /**
     * ATTRS_54 holds 2130969401, 2130969403 and 2130969404, the values found at positions 8, 9 and
     * 10 of ATTRS_21. ATTRS_54_0 therefore reads 2130969401 from ATTRS_54, but applied to ATTRS_21
     * it would read 2130968674.
     */
    public static final int ATTRS_54_0 = 0;
    public static final int ATTRS_54_1 = 1;
    public static final int ATTRS_54_2 = 2;
    /**
     * Both slots of ATTRS_63.
     */
    public static final int ATTRS_63_0 = 0;
    public static final int ATTRS_63_1 = 1;
    /**
     * All four slots of ATTRS_65, 0 to 3.
     */
    public static final int ATTRS_65_0 = 0;
    public static final int ATTRS_65_1 = 1;
    public static final int ATTRS_65_2 = 2;
    public static final int ATTRS_65_3 = 3;
    /**
     * ATTRS_67 has one value, 16843296, at index 0.
     */
    public static final int ATTRS_67_0 = 0;
    /**
     * ATTRS_68 holds 21 values. Constants cover 0 to 16 and then 19 and 20; slots 17 and 18,
     * holding 2130969954 and 2130969957, are unnamed. ATTRS_68[ATTRS_68_9] is 2130968989.
     */
    public static final int ATTRS_68_0 = 0;
    public static final int ATTRS_68_1 = 1;
    public static final int ATTRS_68_2 = 2;
    public static final int ATTRS_68_3 = 3;
    public static final int ATTRS_68_4 = 4;
    public static final int ATTRS_68_5 = 5;
    public static final int ATTRS_68_6 = 6;
    public static final int ATTRS_68_7 = 7;
    public static final int ATTRS_68_8 = 8;
    public static final int ATTRS_68_9 = 9;
    public static final int ATTRS_68_10 = 10;
    public static final int ATTRS_68_11 = 11;
    public static final int ATTRS_68_12 = 12;
    public static final int ATTRS_68_13 = 13;
    public static final int ATTRS_68_14 = 14;
    public static final int ATTRS_68_15 = 15;
    public static final int ATTRS_68_16 = 16;
    /**
     * Resumes after the unnamed slots 17 and 18; ATTRS_68_20 names the last value, 2130970091.
     */
    public static final int ATTRS_68_19 = 19;
    public static final int ATTRS_68_20 = 20;
    /**
     * All three slots of ATTRS_69.
     */
    public static final int ATTRS_69_0 = 0;
    public static final int ATTRS_69_1 = 1;
    public static final int ATTRS_69_2 = 2;
    /**
     * ATTRS_70 holds ten values, indices 0 to 9. Named positions are 1 to 4 and 6 to 9; slot 0,
     * with 16843277, and slot 5, with 2130969381, are unnamed.
     */
    public static final int ATTRS_70_1 = 1;
    public static final int ATTRS_70_2 = 2;
    public static final int ATTRS_70_3 = 3;
    public static final int ATTRS_70_4 = 4;
    /**
     * Skips 5, whose slot holds 2130969381; ATTRS_70[6] is 2130969889.
     */
    public static final int ATTRS_70_6 = 6;
    public static final int ATTRS_70_7 = 7;
    public static final int ATTRS_70_8 = 8;
    public static final int ATTRS_70_9 = 9;
    /**
     * Ten constants for the ten values of ATTRS_71. Its first four values, 16843191 to 16843194,
     * also occupy indices 1 to 4 of ATTRS_68, one position higher.
     */
    public static final int ATTRS_71_0 = 0;
    public static final int ATTRS_71_1 = 1;
    public static final int ATTRS_71_2 = 2;
    public static final int ATTRS_71_3 = 3;
    public static final int ATTRS_71_4 = 4;
    public static final int ATTRS_71_5 = 5;
    public static final int ATTRS_71_6 = 6;
    public static final int ATTRS_71_7 = 7;
    public static final int ATTRS_71_8 = 8;
    public static final int ATTRS_71_9 = 9;
    /**
     * ATTRS_72 holds twelve values. Positions 0 to 6, 10 and 11 are named, leaving 7, 8 and 9,
     * which hold 2130969954, 2130969957 and 2130970084, without constants.
     */
    public static final int ATTRS_72_0 = 0;
    public static final int ATTRS_72_1 = 1;
    public static final int ATTRS_72_2 = 2;
    public static final int ATTRS_72_3 = 3;
    public static final int ATTRS_72_4 = 4;
    public static final int ATTRS_72_5 = 5;
    public static final int ATTRS_72_6 = 6;
    /**
     * ATTRS_72[10] is 2130970090, and ATTRS_72[11], the last, is 2130970091.
     */
    public static final int ATTRS_72_10 = 10;
    public static final int ATTRS_72_11 = 11;
    /**
     * Both slots of ATTRS_73. ATTRS_74 holds the same two values in the same order, so index 0 or
     * 1 reads the same number from either array.
     */
    public static final int ATTRS_73_0 = 0;
    public static final int ATTRS_73_1 = 1;
    /**
     * Both slots of ATTRS_74.
     */
    public static final int ATTRS_74_0 = 0;
    public static final int ATTRS_74_1 = 1;
    /**
     * Both slots of ATTRS_75: 2130969954 at 0 and 2130969957 at 1.
     */
    public static final int ATTRS_75_0 = 0;
    public static final int ATTRS_75_1 = 1;
    /**
     * All three slots of ATTRS_76.
     */
    public static final int ATTRS_76_0 = 0;
    public static final int ATTRS_76_1 = 1;
    public static final int ATTRS_76_2 = 2;
    /**
     * All three slots of ATTRS_77. Only its first value, 16842804, differs from ATTRS_76, so
     * positions 1 and 2 read the same numbers in both.
     */
    public static final int ATTRS_77_0 = 0;
    public static final int ATTRS_77_1 = 1;
    public static final int ATTRS_77_2 = 2;
    /**
     * ATTRS_79 has one value, at index 0.
     */
    public static final int ATTRS_79_0 = 0;
    /**
     * ATTRS_89 holds 23 values. Constants name 0 to 20, leaving the last two slots, 21 and 22,
     * unnamed. ATTRS_89[ATTRS_89_3] is 2130968989 and ATTRS_89[ATTRS_89_20] is 2130969330.
     */
    public static final int ATTRS_89_0 = 0;
    public static final int ATTRS_89_1 = 1;
    public static final int ATTRS_89_2 = 2;
    public static final int ATTRS_89_3 = 3;
    public static final int ATTRS_89_4 = 4;
    public static final int ATTRS_89_5 = 5;
    public static final int ATTRS_89_6 = 6;
    public static final int ATTRS_89_7 = 7;
    public static final int ATTRS_89_8 = 8;
    public static final int ATTRS_89_9 = 9;
    public static final int ATTRS_89_10 = 10;
    public static final int ATTRS_89_11 = 11;
    public static final int ATTRS_89_12 = 12;
    public static final int ATTRS_89_13 = 13;
    public static final int ATTRS_89_14 = 14;
    public static final int ATTRS_89_15 = 15;
    public static final int ATTRS_89_16 = 16;
    public static final int ATTRS_89_17 = 17;
    public static final int ATTRS_89_18 = 18;
    public static final int ATTRS_89_19 = 19;
    public static final int ATTRS_89_20 = 20;
    /**
     * ATTRS_95 has one value, 2130969308, which is also ATTRS_30[1].
     */
    public static final int ATTRS_95_0 = 0;
    /**
     * Both slots of ATTRS_96.
     */
    public static final int ATTRS_96_0 = 0;
    public static final int ATTRS_96_1 = 1;
    /**
     * The single slot of ATTRS_99.
     */
    public static final int ATTRS_99_0 = 0;
    /**
     * The single slot of ATTRS_100.
     */
    public static final int ATTRS_100_0 = 0;
    /**
     * Ten constants for the ten values of ATTRS_102. Its values run from 2130968889 to 2130968899
     * but skip 2130968894, so from index 5 on a position is not the value minus the first value:
     * ATTRS_102[5] is 2130968895.
     */
    public static final int ATTRS_102_0 = 0;
    public static final int ATTRS_102_1 = 1;
    public static final int ATTRS_102_2 = 2;
    public static final int ATTRS_102_3 = 3;
    public static final int ATTRS_102_4 = 4;
    public static final int ATTRS_102_5 = 5;
    public static final int ATTRS_102_6 = 6;
    public static final int ATTRS_102_7 = 7;
    public static final int ATTRS_102_8 = 8;
    public static final int ATTRS_102_9 = 9;
    /**
     * ATTRS_103 holds eleven values. Positions 0 to 6, 9 and 10 are named; slots 7 and 8, holding
     * 2130969954 and 2130969957, are not. ATTRS_103[ATTRS_103_6] is 2130968883.
     */
    public static final int ATTRS_103_0 = 0;
    public static final int ATTRS_103_1 = 1;
    public static final int ATTRS_103_2 = 2;
    public static final int ATTRS_103_3 = 3;
    public static final int ATTRS_103_4 = 4;
    public static final int ATTRS_103_5 = 5;
    public static final int ATTRS_103_6 = 6;
    /**
     * ATTRS_103[9] is 2130970090, and ATTRS_103[10], the last, is 2130970091.
     */
    public static final int ATTRS_103_9 = 9;
    public static final int ATTRS_103_10 = 10;
    /**
     * ATTRS_104 holds 22 values. Slot 1, holding 16842788, is unnamed, so the constants run 0 and
     * then 2 to 21; ATTRS_104[ATTRS_104_21] is the last value, 2130970245.
     */
    public static final int ATTRS_104_0 = 0;
    public static final int ATTRS_104_2 = 2;
    public static final int ATTRS_104_3 = 3;
    public static final int ATTRS_104_4 = 4;
    public static final int ATTRS_104_5 = 5;
    public static final int ATTRS_104_6 = 6;
    public static final int ATTRS_104_7 = 7;
    public static final int ATTRS_104_8 = 8;
    public static final int ATTRS_104_9 = 9;
    public static final int ATTRS_104_10 = 10;
    public static final int ATTRS_104_11 = 11;
    public static final int ATTRS_104_12 = 12;
    public static final int ATTRS_104_13 = 13;
    public static final int ATTRS_104_14 = 14;
    public static final int ATTRS_104_15 = 15;
    public static final int ATTRS_104_16 = 16;
    public static final int ATTRS_104_17 = 17;
    public static final int ATTRS_104_18 = 18;
    public static final int ATTRS_104_19 = 19;
    public static final int ATTRS_104_20 = 20;
    public static final int ATTRS_104_21 = 21;
    /**
     * All eight slots of ATTRS_106, 0 to 7; ATTRS_106[6] is 2130968989.
     */
    public static final int ATTRS_106_0 = 0;
    public static final int ATTRS_106_1 = 1;
    public static final int ATTRS_106_2 = 2;
    public static final int ATTRS_106_3 = 3;
    public static final int ATTRS_106_4 = 4;
    public static final int ATTRS_106_5 = 5;
    public static final int ATTRS_106_6 = 6;
    public static final int ATTRS_106_7 = 7;
    /**
     * The single slot of ATTRS_113, 2130970263, which is also ATTRS_73[1] and ATTRS_74[1].
     */
    public static final int ATTRS_113_0 = 0;
    /**
     * All three slots of ATTRS_114.
     */
    public static final int ATTRS_114_0 = 0;
    public static final int ATTRS_114_1 = 1;
    public static final int ATTRS_114_2 = 2;
    /**
     * Twenty-six constants, one for every slot of ATTRS_115. The values rise by one from
     * 2130970108, but 2130970131 is absent, so past that point a value's position cannot be found
     * by subtraction: ATTRS_115[22] is 2130970130 and ATTRS_115[23] is 2130970132.
     */
    public static final int ATTRS_115_0 = 0;
    public static final int ATTRS_115_1 = 1;
    public static final int ATTRS_115_2 = 2;
    public static final int ATTRS_115_3 = 3;
    public static final int ATTRS_115_4 = 4;
    public static final int ATTRS_115_5 = 5;
    public static final int ATTRS_115_6 = 6;
    public static final int ATTRS_115_7 = 7;
    public static final int ATTRS_115_8 = 8;
    public static final int ATTRS_115_9 = 9;
    public static final int ATTRS_115_10 = 10;
    public static final int ATTRS_115_11 = 11;
    public static final int ATTRS_115_12 = 12;
    public static final int ATTRS_115_13 = 13;
    public static final int ATTRS_115_14 = 14;
    public static final int ATTRS_115_15 = 15;
    public static final int ATTRS_115_16 = 16;
    public static final int ATTRS_115_17 = 17;
    public static final int ATTRS_115_18 = 18;
    public static final int ATTRS_115_19 = 19;
    public static final int ATTRS_115_20 = 20;
    public static final int ATTRS_115_21 = 21;
    public static final int ATTRS_115_22 = 22;
    public static final int ATTRS_115_23 = 23;
    public static final int ATTRS_115_24 = 24;
    public static final int ATTRS_115_25 = 25;
    /**
     * ATTRS_116 holds sixteen values. Named positions are 0 to 10, 12 and 14; slots 11, 13 and 15
     * have no constant. ATTRS_116[ATTRS_116_12] is 2130969064.
     */
    public static final int ATTRS_116_0 = 0;
    public static final int ATTRS_116_1 = 1;
    public static final int ATTRS_116_2 = 2;
    public static final int ATTRS_116_3 = 3;
    public static final int ATTRS_116_4 = 4;
    public static final int ATTRS_116_5 = 5;
    public static final int ATTRS_116_6 = 6;
    public static final int ATTRS_116_7 = 7;
    public static final int ATTRS_116_8 = 8;
    public static final int ATTRS_116_9 = 9;
    public static final int ATTRS_116_10 = 10;
    /**
     * Index 11, holding 16844165, is skipped before this one.
     */
    public static final int ATTRS_116_12 = 12;
    /**
     * Slot 13, holding 2130969073, is skipped before this one. ATTRS_116[14] is 2130970141, and
     * the final slot 15, holding 2130970176, has no constant.
     */
    public static final int ATTRS_116_14 = 14;
    /**
     * The single slot of ATTRS_117.
     */
    public static final int ATTRS_117_0 = 0;
    /**
     * ATTRS_118 holds 63 values, indices 0 to 62, and carries the most position constants of any
     * set here. All slots are named except 53 and 54, which hold 2130969954 and 2130969957, the
     * same pair left unnamed in ATTRS_45, ATTRS_68, ATTRS_72, ATTRS_89 and ATTRS_103.
     */
    public static final int ATTRS_118_0 = 0;
    public static final int ATTRS_118_1 = 1;
    public static final int ATTRS_118_2 = 2;
    public static final int ATTRS_118_3 = 3;
    public static final int ATTRS_118_4 = 4;
    public static final int ATTRS_118_5 = 5;
    public static final int ATTRS_118_6 = 6;
    public static final int ATTRS_118_7 = 7;
    public static final int ATTRS_118_8 = 8;
    public static final int ATTRS_118_9 = 9;
    public static final int ATTRS_118_10 = 10;
    public static final int ATTRS_118_11 = 11;
    public static final int ATTRS_118_12 = 12;
    public static final int ATTRS_118_13 = 13;
    public static final int ATTRS_118_14 = 14;
    public static final int ATTRS_118_15 = 15;
    public static final int ATTRS_118_16 = 16;
    public static final int ATTRS_118_17 = 17;
    public static final int ATTRS_118_18 = 18;
    public static final int ATTRS_118_19 = 19;
    public static final int ATTRS_118_20 = 20;
    public static final int ATTRS_118_21 = 21;
    public static final int ATTRS_118_22 = 22;
    public static final int ATTRS_118_23 = 23;
    public static final int ATTRS_118_24 = 24;
    public static final int ATTRS_118_25 = 25;
    public static final int ATTRS_118_26 = 26;
    public static final int ATTRS_118_27 = 27;
    public static final int ATTRS_118_28 = 28;
    public static final int ATTRS_118_29 = 29;
    public static final int ATTRS_118_30 = 30;
    public static final int ATTRS_118_31 = 31;
    public static final int ATTRS_118_32 = 32;
    public static final int ATTRS_118_33 = 33;
    /**
     * An example from the middle of the set: ATTRS_118[ATTRS_118_34] is 2130969091.
     */
    public static final int ATTRS_118_34 = 34;
    public static final int ATTRS_118_35 = 35;
    public static final int ATTRS_118_36 = 36;
    public static final int ATTRS_118_37 = 37;
    public static final int ATTRS_118_38 = 38;
    public static final int ATTRS_118_39 = 39;
    public static final int ATTRS_118_40 = 40;
    public static final int ATTRS_118_41 = 41;
    public static final int ATTRS_118_42 = 42;
    public static final int ATTRS_118_43 = 43;
    public static final int ATTRS_118_44 = 44;
    public static final int ATTRS_118_45 = 45;
    public static final int ATTRS_118_46 = 46;
    public static final int ATTRS_118_47 = 47;
    public static final int ATTRS_118_48 = 48;
    public static final int ATTRS_118_49 = 49;
    public static final int ATTRS_118_50 = 50;
    public static final int ATTRS_118_51 = 51;
    public static final int ATTRS_118_52 = 52;
    /**
     * Resumes after the unnamed slots 53 and 54; ATTRS_118[55] is 2130970076.
     */
    public static final int ATTRS_118_55 = 55;
    public static final int ATTRS_118_56 = 56;
    public static final int ATTRS_118_57 = 57;
    public static final int ATTRS_118_58 = 58;
    public static final int ATTRS_118_59 = 59;
    public static final int ATTRS_118_60 = 60;
    public static final int ATTRS_118_61 = 61;
    /**
     * The last slot, ATTRS_118[62], holds 2130970101; an index of 63 or higher would throw
     * ArrayIndexOutOfBoundsException.
     */
    public static final int ATTRS_118_62 = 62;
    /**
     * All three slots of ATTRS_119.
     */
    public static final int ATTRS_119_0 = 0;
    public static final int ATTRS_119_1 = 1;
    public static final int ATTRS_119_2 = 2;
    /**
     * Seven constants for the seven values of ATTRS_121; ATTRS_121[ATTRS_121_6] is 2130968674.
     */
    public static final int ATTRS_121_0 = 0;
    public static final int ATTRS_121_1 = 1;
    public static final int ATTRS_121_2 = 2;
    public static final int ATTRS_121_3 = 3;
    public static final int ATTRS_121_4 = 4;
    public static final int ATTRS_121_5 = 5;
    public static final int ATTRS_121_6 = 6;
    /**
     * Blank finals: Java requires each of these 128 arrays to be assigned exactly once in the
     * static block below, so deleting or duplicating an assignment there fails to compile. The
     * final modifier fixes only the reference, so an element written through it changes the shared
     * table for every reader.
     */
    public static final int[] ATTRS_1;
    public static final int[] ATTRS_2;
    public static final int[] ATTRS_3;
    /**
     * ATTRS_4 is assigned an empty array below.
     */
    public static final int[] ATTRS_4;
    public static final int[] ATTRS_5;
    public static final int[] ATTRS_6;
    public static final int[] ATTRS_7;
    /**
     * ATTRS_8 and ATTRS_109 are filled with identical contents below.
     */
    public static final int[] ATTRS_8;
    public static final int[] ATTRS_9;
    public static final int[] ATTRS_10;
    public static final int[] ATTRS_11;
    public static final int[] ATTRS_12;
    public static final int[] ATTRS_13;
    public static final int[] ATTRS_14;
    public static final int[] ATTRS_15;
    public static final int[] ATTRS_16;
    public static final int[] ATTRS_17;
    public static final int[] ATTRS_18;
    public static final int[] ATTRS_19;
    public static final int[] ATTRS_20;
    public static final int[] ATTRS_21;
    public static final int[] ATTRS_22;
    public static final int[] ATTRS_23;
    public static final int[] ATTRS_24;
    public static final int[] ATTRS_25;
    public static final int[] ATTRS_26;
    public static final int[] ATTRS_27;
    public static final int[] ATTRS_28;
    public static final int[] ATTRS_29;
    public static final int[] ATTRS_30;
    public static final int[] ATTRS_31;
    public static final int[] ATTRS_32;
    public static final int[] ATTRS_33;
    public static final int[] ATTRS_34;
    public static final int[] ATTRS_35;
    public static final int[] ATTRS_36;
    public static final int[] ATTRS_37;
    public static final int[] ATTRS_38;
    public static final int[] ATTRS_39;
    public static final int[] ATTRS_40;
    public static final int[] ATTRS_41;
    public static final int[] ATTRS_42;
    public static final int[] ATTRS_43;
    public static final int[] ATTRS_44;
    public static final int[] ATTRS_45;
    public static final int[] ATTRS_46;
    public static final int[] ATTRS_47;
    public static final int[] ATTRS_48;
    public static final int[] ATTRS_49;
    public static final int[] ATTRS_50;
    public static final int[] ATTRS_51;
    public static final int[] ATTRS_52;
    public static final int[] ATTRS_53;
    public static final int[] ATTRS_54;
    public static final int[] ATTRS_55;
    public static final int[] ATTRS_56;
    public static final int[] ATTRS_57;
    public static final int[] ATTRS_58;
    public static final int[] ATTRS_59;
    public static final int[] ATTRS_60;
    public static final int[] ATTRS_61;
    public static final int[] ATTRS_62;
    public static final int[] ATTRS_63;
    public static final int[] ATTRS_64;
    public static final int[] ATTRS_65;
    public static final int[] ATTRS_66;
    public static final int[] ATTRS_67;
    public static final int[] ATTRS_68;
    public static final int[] ATTRS_69;
    public static final int[] ATTRS_70;
    public static final int[] ATTRS_71;
    public static final int[] ATTRS_72;
    public static final int[] ATTRS_73;
    public static final int[] ATTRS_74;
    public static final int[] ATTRS_75;
    public static final int[] ATTRS_76;
    public static final int[] ATTRS_77;
    public static final int[] ATTRS_78;
    public static final int[] ATTRS_79;
    public static final int[] ATTRS_80;
    public static final int[] ATTRS_81;
    public static final int[] ATTRS_82;
    public static final int[] ATTRS_83;
    public static final int[] ATTRS_84;
    public static final int[] ATTRS_85;
    public static final int[] ATTRS_86;
    public static final int[] ATTRS_87;
    public static final int[] ATTRS_88;
    public static final int[] ATTRS_89;
    public static final int[] ATTRS_90;
    public static final int[] ATTRS_91;
    public static final int[] ATTRS_92;
    public static final int[] ATTRS_93;
    public static final int[] ATTRS_94;
    public static final int[] ATTRS_95;
    public static final int[] ATTRS_96;
    public static final int[] ATTRS_97;
    public static final int[] ATTRS_98;
    public static final int[] ATTRS_99;
    public static final int[] ATTRS_100;
    public static final int[] ATTRS_101;
    public static final int[] ATTRS_102;
    public static final int[] ATTRS_103;
    public static final int[] ATTRS_104;
    public static final int[] ATTRS_105;
    public static final int[] ATTRS_106;
    public static final int[] ATTRS_107;
    public static final int[] ATTRS_108;
    public static final int[] ATTRS_109;
    public static final int[] ATTRS_110;
    public static final int[] ATTRS_111;
    public static final int[] ATTRS_112;
    public static final int[] ATTRS_113;
    public static final int[] ATTRS_114;
    public static final int[] ATTRS_115;
    public static final int[] ATTRS_116;
    public static final int[] ATTRS_117;
    public static final int[] ATTRS_118;
    public static final int[] ATTRS_119;
    public static final int[] ATTRS_120;
    public static final int[] ATTRS_121;
    public static final int[] ATTRS_122;
    public static final int[] ATTRS_123;
    public static final int[] ATTRS_124;
    public static final int[] ATTRS_125;
    public static final int[] ATTRS_126;
    public static final int[] ATTRS_127;
    public static final int[] ATTRS_128;
    static {
        // Runs once, when the class is initialized, before any array is read. Every array here
        // lists its values in strictly ascending order with no repeats; the 29 values of ATTRS_1
        // climb from 2130968664 to 2130970223. Adding a value at its sorted place shifts the
        // positions of every value after it, and with them any ATTRS_n_k for that set, so those
        // constants have to be adjusted along with the array.
        ATTRS_1 = new int[]{2130968664, 2130968672, 2130968673, 2130968871, 2130968872, 2130968873, 2130968874, 2130968875,
                2130968876, 2130968931, 2130968955, 2130968956, 2130968989, 2130969090, 2130969097, 2130969106,
                2130969107, 2130969112, 2130969129, 2130969153, 2130969282, 2130969377, 2130969449, 2130969458,
                2130969459, 2130970095, 2130970098, 2130970212, 2130970223};
        // ATTRS_2 holds a single value; 16842931 also begins ATTRS_40 and ATTRS_62.
        ATTRS_2 = new int[]{16842931};
        // ATTRS_3 holds one value, 16843071, which is also ATTRS_25[0].
        ATTRS_3 = new int[]{16843071};
        // ATTRS_4 has length 0: any index throws ArrayIndexOutOfBoundsException, a loop over it
        // runs zero times, and no ATTRS_4_k constant exists.
        ATTRS_4 = new int[0];
        // Six values; the first two, 2130968664 and 2130968672, are also the first two of ATTRS_1.
        ATTRS_5 = new int[]{2130968664, 2130968672, 2130968831, 2130969090, 2130970098, 2130970223};
        ATTRS_6 = new int[]{2130969014, 2130969135};
        ATTRS_7 = new int[]{16842994, 2130968730, 2130968731, 2130969270, 2130969271, 2130969372, 2130969969, 2130969982};
        // ATTRS_8 and ATTRS_109 hold the same six values in the same order but are separate
        // objects: == between them is false, Arrays.equals is true, and a write to one is not seen
        // through the other.
        ATTRS_8 = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
        ATTRS_9 = new int[]{16842960, 16843161};
        ATTRS_10 = new int[]{16843161, 16843849, 16843850, 16843851};
        // Eight values, matched one to one by ATTRS_11_0 through ATTRS_11_7 above.
        ATTRS_11 = new int[]{16842964, 16843919, 16844096, 2130968989, 2130969015, 2130969258, 2130969259, 2130970088};
        ATTRS_12 = new int[]{2130970082, 2130970083, 2130970085, 2130970086};
        ATTRS_13 = new int[]{2130969249, 2130969250};
        ATTRS_14 = new int[]{16843033, 2130970004, 2130970210, 2130970211};
        ATTRS_15 = new int[]{16843074, 2130970204, 2130970205, 2130970206};
        ATTRS_16 = new int[]{16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
        ATTRS_17 = new int[]{16842804, 2130968657, 2130968658, 2130968659, 2130968660, 2130968661, 2130968970, 2130968971,
                2130968972, 2130968973, 2130968975, 2130968976, 2130968977, 2130968978, 2130968994, 2130969038,
                2130969064, 2130969073, 2130969177, 2130969262, 2130970141, 2130970176};
        // ATTRS_18 is one of the largest arrays in the table, and no ATTRS_18_k constants name its
        // positions.
        ATTRS_18 = new int[]{16842839, 16842926, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600,
                2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968609,
                2130968610, 2130968611, 2130968612, 2130968613, 2130968614, 2130968615, 2130968616, 2130968617,
                2130968618, 2130968619, 2130968620, 2130968621, 2130968622, 2130968623, 2130968624, 2130968625,
                2130968626, 2130968627, 2130968631, 2130968634, 2130968635, 2130968636, 2130968637, 2130968656,
                2130968703, 2130968723, 2130968724, 2130968725, 2130968726, 2130968727, 2130968732, 2130968733,
                2130968769, 2130968778, 2130968839, 2130968840, 2130968841, 2130968842, 2130968843, 2130968844,
                2130968845, 2130968852, 2130968853, 2130968859, 2130968886, 2130968952, 2130968953, 2130968954,
                2130968957, 2130968959, 2130968981, 2130968982, 2130968984, 2130968985, 2130968986, 2130969106,
                2130969123, 2130969266, 2130969267, 2130969268, 2130969269, 2130969272, 2130969273, 2130969274,
                2130969275, 2130969276, 2130969277, 2130969278, 2130969279, 2130969280, 2130969408, 2130969409,
                2130969410, 2130969448, 2130969450, 2130969888, 2130969891, 2130969892, 2130969893, 2130969936,
                2130969937, 2130969939, 2130969940, 2130969993, 2130969994, 2130970106, 2130970152, 2130970154,
                2130970155, 2130970156, 2130970158, 2130970159, 2130970160, 2130970161, 2130970170, 2130970171,
                2130970227, 2130970228, 2130970229, 2130970230, 2130970275, 2130970307, 2130970308, 2130970309,
                2130970310, 2130970311, 2130970312, 2130970313, 2130970314, 2130970315, 2130970316};
        ATTRS_19 = new int[]{2130968665, 2130968676, 2130968678, 2130969108, 2130969316, 2130969383, 2130970272};
        // Nine values; slot 0, holding 16843065, is the only one without an ATTRS_20_k name.
        ATTRS_20 = new int[]{16843065, 2130969095, 2130969130, 2130969335, 2130969960, 2130969962, 2130970241, 2130970244,
                2130970246};
        ATTRS_21 = new int[]{2130968674, 2130968989, 2130969026, 2130969027, 2130969028, 2130969029, 2130969030, 2130969098,
                2130969401, 2130969403, 2130969404};
        ATTRS_22 = new int[]{2130968674, 2130968989, 2130969145, 2130969148, 2130969150, 2130969151, 2130969154, 2130969166,
                2130969167, 2130969168, 2130969176, 2130969330};
        ATTRS_23 = new int[]{16843840, 2130968674, 2130968687, 2130968688, 2130968689, 2130968690, 2130968691, 2130968693,
                2130968694, 2130968695, 2130969081, 2130969954, 2130969957};
        ATTRS_24 = new int[]{2130968638};
        // Thirteen values, of which only index 3 is named, by ATTRS_25_3.
        ATTRS_25 = new int[]{16843071, 16843072, 2130968743, 2130968744, 2130968745, 2130968747, 2130968748, 2130968749,
                2130968877, 2130968878, 2130968880, 2130968881, 2130968883};
        // Forty-two values, indices 0 to 41, in step with ATTRS_26_0 through ATTRS_26_41 above
        // apart from the unnamed slots 2 and 38.
        ATTRS_26 = new int[]{16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968772, 2130968773,
                2130968776, 2130968777, 2130968779, 2130968780, 2130968781, 2130968783, 2130968784, 2130968785,
                2130968786, 2130968787, 2130968788, 2130968789, 2130968794, 2130968795, 2130968796, 2130968798,
                2130968824, 2130968825, 2130968826, 2130968827, 2130968828, 2130968829, 2130968830, 2130969004,
                2130969096, 2130969113, 2130969117, 2130969911, 2130969954, 2130969957, 2130969965, 2130970172,
                2130970182};
        ATTRS_27 = new int[]{2130968771, 2130968790, 2130968791, 2130968792, 2130969947, 2130969983, 2130969984};
        ATTRS_28 = new int[]{2130969131, 2130969133, 2130969134};
        ATTRS_29 = new int[]{2130968819, 2130968822};
        ATTRS_30 = new int[]{2130968820, 2130969308, 2130969948};
        // Seventeen values, one for each ATTRS_31_k from 0 to 16.
        ATTRS_31 = new int[]{2130968835, 2130968836, 2130968884, 2130969017, 2130969018, 2130969019, 2130969020, 2130969021,
                2130969022, 2130969023, 2130969320, 2130969922, 2130969924, 2130970089, 2130970212, 2130970214,
                2130970226};
        ATTRS_32 = new int[]{2130969186, 2130969187};
        ATTRS_33 = new int[]{16843173, 16843551, 16844359, 2130968639, 2130969173};
        ATTRS_34 = new int[]{16843015, 2130968728, 2130968734, 2130968735};
        // ATTRS_35, ATTRS_36, ATTRS_38 and ATTRS_60 share long runs such as 2130969188 onward but
        // differ in their other members, so one value sits at different indices in each:
        // 2130969188 is at index 55 here but at index 16 of ATTRS_60. None of the four has
        // ATTRS_n_k constants.
        ATTRS_35 = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
                16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556,
                16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968642, 2130968643,
                2130968682, 2130968683, 2130968684, 2130968765, 2130968865, 2130968866, 2130968969, 2130969044,
                2130969045, 2130969046, 2130969047, 2130969048, 2130969049, 2130969050, 2130969051, 2130969052,
                2130969053, 2130969054, 2130969055, 2130969056, 2130969058, 2130969059, 2130969060, 2130969061,
                2130969062, 2130969086, 2130969188, 2130969189, 2130969190, 2130969191, 2130969192, 2130969193,
                2130969194, 2130969195, 2130969196, 2130969197, 2130969198, 2130969199, 2130969200, 2130969201,
                2130969202, 2130969203, 2130969204, 2130969205, 2130969206, 2130969207, 2130969208, 2130969209,
                2130969210, 2130969211, 2130969212, 2130969213, 2130969214, 2130969215, 2130969216, 2130969217,
                2130969218, 2130969219, 2130969220, 2130969221, 2130969222, 2130969223, 2130969224, 2130969225,
                2130969226, 2130969227, 2130969228, 2130969229, 2130969230, 2130969231, 2130969232, 2130969233,
                2130969235, 2130969236, 2130969238, 2130969239, 2130969240, 2130969241, 2130969242, 2130969243,
                2130969244, 2130969247, 2130969253, 2130969366, 2130969367, 2130969419, 2130969427, 2130969442,
                2130969881, 2130969882, 2130969883, 2130970249, 2130970251, 2130970253, 2130970281};
        ATTRS_36 = new int[]{16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996, 16842997,
                16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843699,
                16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130968682, 2130968683, 2130968684,
                2130968765, 2130968803, 2130968804, 2130968805, 2130968806, 2130968807, 2130968862, 2130968865,
                2130968866, 2130969044, 2130969045, 2130969046, 2130969047, 2130969048, 2130969049, 2130969050,
                2130969051, 2130969052, 2130969053, 2130969054, 2130969055, 2130969056, 2130969058, 2130969059,
                2130969060, 2130969061, 2130969062, 2130969086, 2130969180, 2130969188, 2130969189, 2130969190,
                2130969191, 2130969192, 2130969193, 2130969194, 2130969195, 2130969196, 2130969197, 2130969198,
                2130969199, 2130969200, 2130969201, 2130969202, 2130969203, 2130969204, 2130969205, 2130969206,
                2130969207, 2130969208, 2130969209, 2130969210, 2130969211, 2130969212, 2130969213, 2130969214,
                2130969215, 2130969216, 2130969217, 2130969218, 2130969219, 2130969220, 2130969221, 2130969222,
                2130969223, 2130969224, 2130969225, 2130969226, 2130969227, 2130969228, 2130969229, 2130969230,
                2130969231, 2130969232, 2130969233, 2130969235, 2130969236, 2130969238, 2130969239, 2130969240,
                2130969241, 2130969242, 2130969243, 2130969244, 2130969247, 2130969248, 2130969253};
        ATTRS_37 = new int[]{2130968868, 2130969434};
        ATTRS_38 = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
                16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554,
                16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840,
                2130968642, 2130968643, 2130968682, 2130968683, 2130968684, 2130968765, 2130968861, 2130968865,
                2130968866, 2130968950, 2130968969, 2130969044, 2130969045, 2130969046, 2130969047, 2130969048,
                2130969049, 2130969050, 2130969051, 2130969052, 2130969053, 2130969054, 2130969055, 2130969056,
                2130969058, 2130969059, 2130969060, 2130969061, 2130969062, 2130969086, 2130969188, 2130969189,
                2130969190, 2130969191, 2130969192, 2130969193, 2130969194, 2130969195, 2130969196, 2130969197,
                2130969198, 2130969199, 2130969200, 2130969201, 2130969202, 2130969203, 2130969204, 2130969205,
                2130969207, 2130969208, 2130969209, 2130969210, 2130969211, 2130969212, 2130969213, 2130969214,
                2130969215, 2130969216, 2130969217, 2130969218, 2130969219, 2130969220, 2130969221, 2130969222,
                2130969223, 2130969224, 2130969225, 2130969226, 2130969227, 2130969228, 2130969230, 2130969231,
                2130969232, 2130969233, 2130969235, 2130969236, 2130969238, 2130969239, 2130969240, 2130969241,
                2130969242, 2130969243, 2130969244, 2130969247, 2130969253, 2130969366, 2130969367, 2130969419,
                2130969427, 2130969442, 2130969883, 2130970251, 2130970253};
        ATTRS_39 = new int[]{2130969172, 2130970087};
        ATTRS_40 = new int[]{16842931, 2130969183, 2130969184, 2130969185, 2130969234, 2130969245, 2130969246};
        ATTRS_41 = new int[]{2130968654, 2130968925, 2130968926, 2130968927, 2130968928, 2130968929, 2130968930, 2130968932,
                2130968933, 2130968934, 2130969331};
        ATTRS_42 = new int[]{2130968651, 2130968652, 2130968679, 2130968838, 2130968974, 2130969080, 2130969992, 2130970192};
        ATTRS_43 = new int[]{2130968834, 2130968989, 2130969024, 2130969096, 2130969965, 2130969980};
        ATTRS_44 = new int[]{2130968685, 2130968686};
        // Seventeen values; 2130968989 sits at index 4 here, the position that ATTRS_45_4 names.
        ATTRS_45 = new int[]{16842766, 2130968674, 2130968675, 2130968701, 2130968989, 2130969004, 2130969031, 2130969032,
                2130969096, 2130969111, 2130969318, 2130969456, 2130969911, 2130969954, 2130969957, 2130969965,
                2130970262};
        ATTRS_46 = new int[]{2130968685};
        ATTRS_47 = new int[]{2130969162, 2130969263};
        ATTRS_48 = new int[]{2130969065, 2130969066, 2130969067, 2130969068, 2130969069, 2130969070, 2130969071};
        ATTRS_49 = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130969063, 2130969072, 2130969073, 2130969074,
                2130970258};
        ATTRS_50 = new int[]{16843017, 16843264, 2130969075};
        ATTRS_51 = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048,
                16844049, 16844050, 16844051};
        ATTRS_52 = new int[]{16843173, 16844052};
        ATTRS_53 = new int[]{2130968641, 2130968697, 2130968721, 2130968885, 2130968908, 2130969124, 2130969125, 2130969126,
                2130969127, 2130969396, 2130969913, 2130969914, 2130969915, 2130970283};
        ATTRS_54 = new int[]{2130969401, 2130969403, 2130969404};
        ATTRS_55 = new int[]{16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
                16843560, 16843770, 16843840, 2130968923, 2130969076, 2130969366, 2130969368, 2130970249, 2130970251,
                2130970253};
        ATTRS_56 = new int[]{16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
                16843840, 2130968923, 2130969076, 2130969366, 2130969368, 2130970251, 2130970253, 2130970285,
                2130970286, 2130970287, 2130970288, 2130970289};
        ATTRS_57 = new int[]{2130968923, 2130968969, 2130969076, 2130969170, 2130969368, 2130969419, 2130969422, 2130969423,
                2130969424, 2130969425, 2130969985, 2130970251};
        ATTRS_58 = new int[]{16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
                16843840, 2130968923, 2130969076, 2130969366, 2130969368, 2130970251, 2130970253, 2130970284,
                2130970285, 2130970286, 2130970287, 2130970288};
        ATTRS_59 = new int[]{2130969076, 2130969368, 2130969369, 2130969370, 2130969386, 2130969388, 2130969389, 2130970255,
                2130970256, 2130970257, 2130970277, 2130970278, 2130970279};
        ATTRS_60 = new int[]{16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702,
                2130968682, 2130968683, 2130968684, 2130968765, 2130968865, 2130968866, 2130969086, 2130969188,
                2130969189, 2130969190, 2130969191, 2130969192, 2130969193, 2130969194, 2130969195, 2130969196,
                2130969197, 2130969198, 2130969199, 2130969200, 2130969201, 2130969202, 2130969203, 2130969204,
                2130969205, 2130969206, 2130969207, 2130969208, 2130969209, 2130969210, 2130969211, 2130969212,
                2130969213, 2130969214, 2130969215, 2130969216, 2130969217, 2130969218, 2130969219, 2130969220,
                2130969221, 2130969223, 2130969224, 2130969225, 2130969226, 2130969227, 2130969228, 2130969229,
                2130969230, 2130969231, 2130969232, 2130969233, 2130969235, 2130969236, 2130969238, 2130969239,
                2130969240, 2130969241, 2130969242, 2130969243, 2130969244, 2130969247, 2130969253, 2130969317,
                2130969323, 2130969334, 2130969338};
        ATTRS_61 = new int[]{16842927, 16842948, 16843046, 16843047, 16843048, 2130968956, 2130968958, 2130969329, 2130969963};
        ATTRS_62 = new int[]{16842931, 16842996, 16842997, 16843137};
        ATTRS_63 = new int[]{2130969128, 2130969132};
        ATTRS_64 = new int[]{16843436, 16843437};
        ATTRS_65 = new int[]{2130968666, 2130968667, 2130968668, 2130968669};
        ATTRS_66 = new int[]{2130969285, 2130969286, 2130969287, 2130969288, 2130969289};
        ATTRS_67 = new int[]{16843296};
        ATTRS_68 = new int[]{16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968674, 2130968675, 2130968894,
                2130968989, 2130969112, 2130969114, 2130969115, 2130969116, 2130969118, 2130969119, 2130969911,
                2130969954, 2130969957, 2130970090, 2130970091};
        ATTRS_69 = new int[]{2130968770, 2130969947, 2130969984};
        ATTRS_70 = new int[]{16843277, 2130968937, 2130968938, 2130968939, 2130968940, 2130969381, 2130969889, 2130970323,
                2130970324, 2130970325};
        ATTRS_71 = new int[]{16843191, 16843192, 16843193, 16843194, 2130969146, 2130969155, 2130969156, 2130969163,
                2130969164, 2130969168};
        ATTRS_72 = new int[]{16843237, 2130968746, 2130968772, 2130968774, 2130968775, 2130968776, 2130969911, 2130969954,
                2130969957, 2130970084, 2130970090, 2130970091};
        // ATTRS_73 and ATTRS_74 are built from the same literal values but are two distinct
        // arrays, in the same way as ATTRS_8 and ATTRS_109.
        ATTRS_73 = new int[]{2130968734, 2130970263};
        ATTRS_74 = new int[]{2130968734, 2130970263};
        ATTRS_75 = new int[]{2130969954, 2130969957};
        ATTRS_76 = new int[]{16843958, 16844159, 2130969262};
        ATTRS_77 = new int[]{16842804, 16844159, 2130969262};
        ATTRS_78 = new int[]{2130968821, 2130969171};
        ATTRS_79 = new int[]{2130969376};
        ATTRS_80 = new int[]{16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
        ATTRS_81 = new int[]{16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234,
                16843235, 16843236, 16843237, 16843375, 2130968608, 2130968628, 2130968630, 2130968640, 2130968870,
                2130969118, 2130969119, 2130969385, 2130969961, 2130970232};
        ATTRS_82 = new int[]{16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969455, 2130970093};
        ATTRS_83 = new int[]{2130969343, 2130969344, 2130969345, 2130969346, 2130969347, 2130969348};
        ATTRS_84 = new int[]{2130968642, 2130968643, 2130968969, 2130969365, 2130969367, 2130969419, 2130969881, 2130969882,
                2130969883, 2130970251};
        ATTRS_85 = new int[]{2130969387, 2130969390};
        ATTRS_86 = new int[]{2130968647, 2130968917, 2130969180, 2130969355, 2130969366, 2130969966};
        ATTRS_87 = new int[]{2130968942, 2130969181};
        ATTRS_88 = new int[]{2130970137, 2130970138, 2130970139};
        ATTRS_89 = new int[]{16842964, 16842973, 16843039, 2130968989, 2130969089, 2130969145, 2130969147, 2130969149,
                2130969150, 2130969151, 2130969152, 2130969155, 2130969156, 2130969157, 2130969158, 2130969159,
                2130969160, 2130969161, 2130969165, 2130969168, 2130969330, 2130969954, 2130969957};
        ATTRS_90 = new int[]{2130968817, 2130970135};
        ATTRS_91 = new int[]{2130968655, 2130968966, 2130968967, 2130968968, 2130969260, 2130969313, 2130969322, 2130969371,
                2130969379, 2130969392, 2130969912, 2130969998, 2130969999, 2130970000, 2130970001, 2130970002,
                2130970236, 2130970237, 2130970238};
        ATTRS_92 = new int[]{16843126, 16843465, 2130969395};
        ATTRS_93 = new int[]{2130970081};
        ATTRS_94 = new int[]{16842972, 16843551, 2130969222, 2130969366, 2130970281};
        ATTRS_95 = new int[]{2130969308};
        ATTRS_96 = new int[]{2130969336, 2130970270};
        ATTRS_97 = new int[]{2130969400, 2130969406};
        ATTRS_98 = new int[]{16842948, 16842987, 16842993, 2130969033, 2130969034, 2130969035, 2130969036, 2130969037,
                2130969182, 2130969906, 2130969991, 2130970073};
        ATTRS_99 = new int[]{2130969136};
        ATTRS_100 = new int[]{2130968692};
        ATTRS_101 = new int[]{16842970, 16843039, 16843296, 16843364, 2130968824, 2130968860, 2130968944, 2130969083,
                2130969120, 2130969179, 2130969884, 2130969885, 2130969934, 2130969935, 2130970094, 2130970102,
                2130970282};
        ATTRS_102 = new int[]{2130968889, 2130968890, 2130968891, 2130968892, 2130968893, 2130968895, 2130968896, 2130968897,
                2130968898, 2130968899};
        ATTRS_103 = new int[]{2130968877, 2130968878, 2130968879, 2130968880, 2130968881, 2130968882, 2130968883, 2130969954,
                2130969957, 2130970090, 2130970091};
        ATTRS_104 = new int[]{16842766, 16842788, 16843078, 16843486, 16843487, 2130969087, 2130969088, 2130969174, 2130969175,
                2130970193, 2130970194, 2130970195, 2130970196, 2130970197, 2130970201, 2130970202, 2130970203,
                2130970207, 2130970241, 2130970242, 2130970243, 2130970245};
        ATTRS_105 = new int[]{2130969987, 2130969988, 2130969989};
        ATTRS_106 = new int[]{16843039, 2130968629, 2130968644, 2130968670, 2130968674, 2130968675, 2130968989, 2130969314};
        ATTRS_107 = new int[]{16842930, 16843126, 16843131, 16843362, 2130969449};
        ATTRS_108 = new int[]{16842960, 2130968867};
        // The same six values as ATTRS_8, in the same order.
        ATTRS_109 = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
        ATTRS_110 = new int[]{16843161};
        ATTRS_111 = new int[]{2130968945};
        ATTRS_112 = new int[]{16843044, 16843045, 16843074, 2130969968, 2130969996, 2130970104, 2130970105, 2130970107,
                2130970198, 2130970199, 2130970200, 2130970240, 2130970247, 2130970248};
        ATTRS_113 = new int[]{2130970263};
        ATTRS_114 = new int[]{16842754, 16842994, 16843087};
        ATTRS_115 = new int[]{2130970108, 2130970109, 2130970110, 2130970111, 2130970112, 2130970113, 2130970114, 2130970115,
                2130970116, 2130970117, 2130970118, 2130970119, 2130970120, 2130970121, 2130970122, 2130970123,
                2130970124, 2130970125, 2130970126, 2130970127, 2130970128, 2130970129, 2130970130, 2130970132,
                2130970133, 2130970134};
        ATTRS_116 = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
                16843108, 16843692, 16844165, 2130969064, 2130969073, 2130970141, 2130970176};
        ATTRS_117 = new int[]{2130970174};
        // Sixty-three values, the set with the most ATTRS_n_k constants. Its indices 53 and 54
        // hold the pair 2130969954 and 2130969957, which ATTRS_75 holds at 0 and 1.
        ATTRS_118 = new int[]{16842766, 16842906, 16843088, 2130968710, 2130968711, 2130968712, 2130968713, 2130968714,
                2130968715, 2130968716, 2130968717, 2130968718, 2130968719, 2130968720, 2130968902, 2130968903,
                2130968904, 2130968905, 2130968906, 2130968907, 2130968996, 2130968997, 2130968998, 2130968999,
                2130969000, 2130969001, 2130969006, 2130969007, 2130969008, 2130969009, 2130969010, 2130969011,
                2130969012, 2130969016, 2130969091, 2130969092, 2130969093, 2130969094, 2130969102, 2130969103,
                2130969104, 2130969105, 2130969414, 2130969415, 2130969416, 2130969417, 2130969418, 2130969431,
                2130969432, 2130969433, 2130969452, 2130969453, 2130969454, 2130969954, 2130969957, 2130970076,
                2130970077, 2130970078, 2130970079, 2130970080, 2130970099, 2130970100, 2130970101};
        ATTRS_119 = new int[]{16842804, 2130969002, 2130969003};
        ATTRS_120 = new int[]{16842927, 16843072, 2130968729, 2130968832, 2130968833, 2130968871, 2130968872, 2130968873,
                2130968874, 2130968875, 2130968876, 2130969282, 2130969283, 2130969315, 2130969330, 2130969374,
                2130969375, 2130969449, 2130970095, 2130970096, 2130970097, 2130970212, 2130970215, 2130970216,
                2130970217, 2130970218, 2130970219, 2130970220, 2130970221, 2130970222};
        ATTRS_121 = new int[]{16842804, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968674};
        ATTRS_122 = new int[]{16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560,
                16843770, 16843840, 2130970249};
        ATTRS_123 = new int[]{16842960, 2130968662, 2130968863, 2130968864, 2130968983, 2130969181, 2130969364, 2130969419,
                2130970074, 2130970250, 2130970252};
        ATTRS_124 = new int[]{2130968867, 2130969899, 2130969900, 2130969901, 2130969902};
        ATTRS_125 = new int[]{16842752, 16842970, 2130969402, 2130969405, 2130970189};
        ATTRS_126 = new int[]{16842964, 2130968674, 2130968675};
        ATTRS_127 = new int[]{16842948};
        // The last assignment of the block. After it, each of ATTRS_1 to ATTRS_128 refers to a
        // fully built array, and the class finishes initializing.
        ATTRS_128 = new int[]{16842960, 16842994, 16842995};
    }
}
