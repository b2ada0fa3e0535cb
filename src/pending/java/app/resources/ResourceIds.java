/*
 * Holds fixed tables of attribute ids as int arrays named ATTRS_n, plus int constants named
 * ATTRS_n_INDEX_k that give a position inside the array with the same n. The constants and arrays
 * share no state and have no code that runs. They are linked only through their names, so a caller
 * must pair each index constant with its own array. A result that follows the order of ATTRS_n
 * then lines up with ATTRS_n_INDEX_k. No index constant checks its array's length, so keeping each
 * k below the array length depends only on how the values are declared.
 */
package app.resources;

/**
 * Styleable attribute sets. Each {@code ATTRS_n} array lists attribute ids; each
 * {@code ATTRS_n_INDEX_k} constant is the position {@code k} of an attribute within {@code ATTRS_n}.
 */
public final class ResourceIds {
    /**
     * Each index constant's value equals the k in its name, so ATTRS_26[ATTRS_26_INDEX_14] reads
     * position 14. Counting from 0 that is 2130968733, the eighth of the larger ids after the
     * seven smaller ones at positions 0 to 6. Because these are static final ints set from
     * literals, Java treats them as compile-time constants and copies their values into the code
     * that uses them. A changed value only reaches callers after those callers are recompiled.
     */
    public static final int ATTRS_26_INDEX_14 = 14;
    /**
     * ATTRS_72_INDEX_5 and ATTRS_102_INDEX_5 both hold 5 but point into different arrays.
     * ATTRS_72[5] is 2130968726, while ATTRS_102[5] is 2130968828. Passing the wrong array's
     * constant still compiles and reads a valid slot, so the mistake gives a wrong attribute with
     * no exception.
     */
    public static final int ATTRS_72_INDEX_5 = 5;
    /**
     * ATTRS_102 has ten entries, so indices 0 to 9 are in range. This one reads ATTRS_102[3],
     * which is 2130968825.
     */
    public static final int ATTRS_102_INDEX_3 = 3;
    /**
     * ATTRS_115[23] is 2130969467, not 2130969443 + 23 = 2130969466, because the ids in ATTRS_115
     * step from 2130969465 straight to 2130969467. A position can only be found by counting
     * entries in the array, never by subtracting the first id.
     */
    public static final int ATTRS_115_INDEX_23 = 23;
    /**
     * ATTRS_118 lists its ids eight per source line after the first line's eight, so position 32
     * opens the fifth line. ATTRS_118[32] is therefore 2130968958.
     */
    public static final int ATTRS_118_INDEX_32 = 32;
    /**
     * The constants are declared interleaved across arrays rather than grouped by n. Since each is
     * an independent literal, their order in the class has no effect on any value. A new constant
     * can go anywhere, as long as its k fits inside its own array.
     */
    public static final int ATTRS_26_INDEX_15 = 15;
    public static final int ATTRS_67_INDEX_0 = 0;
    public static final int ATTRS_72_INDEX_6 = 6;
    public static final int ATTRS_102_INDEX_4 = 4;
    public static final int ATTRS_115_INDEX_24 = 24;
    public static final int ATTRS_118_INDEX_33 = 33;
    public static final int ATTRS_26_INDEX_16 = 16;
    public static final int ATTRS_72_INDEX_10 = 10;
    public static final int ATTRS_102_INDEX_5 = 5;
    public static final int ATTRS_115_INDEX_25 = 25;
    public static final int ATTRS_118_INDEX_34 = 34;
    /**
     * ATTRS_19 has seven entries, and constants exist for each of positions 0 to 6.
     * ATTRS_19_INDEX_6 reaches the last one, 2130969568.
     */
    public static final int ATTRS_19_INDEX_0 = 0;
    public static final int ATTRS_26_INDEX_17 = 17;
    public static final int ATTRS_68_INDEX_0 = 0;
    public static final int ATTRS_72_INDEX_11 = 11;
    public static final int ATTRS_102_INDEX_6 = 6;
    public static final int ATTRS_118_INDEX_35 = 35;
    public static final int ATTRS_19_INDEX_1 = 1;
    public static final int ATTRS_26_INDEX_18 = 18;
    public static final int ATTRS_68_INDEX_1 = 1;
    public static final int ATTRS_102_INDEX_7 = 7;
    /**
     * ATTRS_116 has sixteen entries, so valid positions run from 0 to 15. ATTRS_116_INDEX_14 reads
     * 2130969474, which sits just before the final entry, 2130969502.
     */
    public static final int ATTRS_116_INDEX_0 = 0;
    public static final int ATTRS_118_INDEX_36 = 36;
    public static final int ATTRS_19_INDEX_2 = 2;
    public static final int ATTRS_26_INDEX_19 = 19;
    /**
     * ATTRS_44 holds two ids, so only 0 and 1 are valid here. Its first id, 2130968664, is also
     * the single entry of ATTRS_46, where ATTRS_46_INDEX_0 reaches it.
     */
    public static final int ATTRS_44_INDEX_0 = 0;
    public static final int ATTRS_68_INDEX_2 = 2;
    public static final int ATTRS_73_INDEX_0 = 0;
    public static final int ATTRS_102_INDEX_8 = 8;
    public static final int ATTRS_116_INDEX_1 = 1;
    public static final int ATTRS_118_INDEX_37 = 37;
    public static final int ATTRS_19_INDEX_3 = 3;
    public static final int ATTRS_26_INDEX_20 = 20;
    public static final int ATTRS_44_INDEX_1 = 1;
    public static final int ATTRS_68_INDEX_3 = 3;
    public static final int ATTRS_73_INDEX_1 = 1;
    public static final int ATTRS_102_INDEX_9 = 9;
    public static final int ATTRS_116_INDEX_2 = 2;
    public static final int ATTRS_118_INDEX_38 = 38;
    public static final int ATTRS_19_INDEX_4 = 4;
    public static final int ATTRS_26_INDEX_21 = 21;
    public static final int ATTRS_68_INDEX_4 = 4;
    public static final int ATTRS_116_INDEX_3 = 3;
    public static final int ATTRS_118_INDEX_39 = 39;
    public static final int ATTRS_19_INDEX_5 = 5;
    public static final int ATTRS_26_INDEX_22 = 22;
    /**
     * ATTRS_45 has seventeen entries. ATTRS_45_INDEX_16 addresses the last position, which holds
     * 2130969564; an index of 17 or more would throw ArrayIndexOutOfBoundsException.
     */
    public static final int ATTRS_45_INDEX_0 = 0;
    public static final int ATTRS_68_INDEX_5 = 5;
    public static final int ATTRS_74_INDEX_0 = 0;
    public static final int ATTRS_116_INDEX_4 = 4;
    public static final int ATTRS_118_INDEX_40 = 40;
    public static final int ATTRS_19_INDEX_6 = 6;
    public static final int ATTRS_26_INDEX_23 = 23;
    public static final int ATTRS_45_INDEX_1 = 1;
    public static final int ATTRS_68_INDEX_6 = 6;
    public static final int ATTRS_74_INDEX_1 = 1;
    public static final int ATTRS_116_INDEX_5 = 5;
    public static final int ATTRS_118_INDEX_41 = 41;
    public static final int ATTRS_26_INDEX_24 = 24;
    public static final int ATTRS_45_INDEX_2 = 2;
    public static final int ATTRS_68_INDEX_7 = 7;
    public static final int ATTRS_116_INDEX_6 = 6;
    public static final int ATTRS_118_INDEX_42 = 42;
    /**
     * ATTRS_20 has nine entries. ATTRS_20_INDEX_1 reads 2130969041, and ATTRS_20_INDEX_8 reads the
     * last entry, 2130969551.
     */
    public static final int ATTRS_20_INDEX_1 = 1;
    public static final int ATTRS_26_INDEX_25 = 25;
    public static final int ATTRS_45_INDEX_3 = 3;
    public static final int ATTRS_68_INDEX_8 = 8;
    public static final int ATTRS_75_INDEX_0 = 0;
    /**
     * ATTRS_106 has eight entries, covered here by ATTRS_106_INDEX_0 through ATTRS_106_INDEX_7.
     * The last of these reads 2130969228.
     */
    public static final int ATTRS_106_INDEX_0 = 0;
    public static final int ATTRS_116_INDEX_7 = 7;
    public static final int ATTRS_118_INDEX_43 = 43;
    public static final int ATTRS_20_INDEX_2 = 2;
    public static final int ATTRS_26_INDEX_26 = 26;
    public static final int ATTRS_45_INDEX_4 = 4;
    public static final int ATTRS_68_INDEX_9 = 9;
    public static final int ATTRS_75_INDEX_1 = 1;
    public static final int ATTRS_106_INDEX_1 = 1;
    public static final int ATTRS_116_INDEX_8 = 8;
    public static final int ATTRS_118_INDEX_44 = 44;
    public static final int ATTRS_20_INDEX_3 = 3;
    public static final int ATTRS_26_INDEX_27 = 27;
    public static final int ATTRS_45_INDEX_5 = 5;
    public static final int ATTRS_68_INDEX_10 = 10;
    public static final int ATTRS_106_INDEX_2 = 2;
    public static final int ATTRS_116_INDEX_9 = 9;
    public static final int ATTRS_118_INDEX_45 = 45;
    public static final int ATTRS_20_INDEX_4 = 4;
    public static final int ATTRS_26_INDEX_28 = 28;
    public static final int ATTRS_45_INDEX_6 = 6;
    public static final int ATTRS_68_INDEX_11 = 11;
    public static final int ATTRS_76_INDEX_0 = 0;
    public static final int ATTRS_106_INDEX_3 = 3;
    public static final int ATTRS_116_INDEX_10 = 10;
    public static final int ATTRS_118_INDEX_46 = 46;
    public static final int ATTRS_20_INDEX_5 = 5;
    public static final int ATTRS_26_INDEX_29 = 29;
    public static final int ATTRS_45_INDEX_7 = 7;
    public static final int ATTRS_68_INDEX_12 = 12;
    public static final int ATTRS_76_INDEX_1 = 1;
    public static final int ATTRS_106_INDEX_4 = 4;
    public static final int ATTRS_116_INDEX_12 = 12;
    public static final int ATTRS_118_INDEX_47 = 47;
    public static final int ATTRS_20_INDEX_6 = 6;
    public static final int ATTRS_26_INDEX_30 = 30;
    public static final int ATTRS_45_INDEX_8 = 8;
    public static final int ATTRS_68_INDEX_13 = 13;
    public static final int ATTRS_76_INDEX_2 = 2;
    public static final int ATTRS_106_INDEX_5 = 5;
    public static final int ATTRS_116_INDEX_14 = 14;
    public static final int ATTRS_118_INDEX_48 = 48;
    public static final int ATTRS_20_INDEX_7 = 7;
    public static final int ATTRS_26_INDEX_31 = 31;
    public static final int ATTRS_45_INDEX_9 = 9;
    public static final int ATTRS_68_INDEX_14 = 14;
    public static final int ATTRS_106_INDEX_6 = 6;
    public static final int ATTRS_118_INDEX_49 = 49;
    public static final int ATTRS_20_INDEX_8 = 8;
    public static final int ATTRS_26_INDEX_32 = 32;
    public static final int ATTRS_45_INDEX_10 = 10;
    public static final int ATTRS_68_INDEX_15 = 15;
    public static final int ATTRS_77_INDEX_0 = 0;
    public static final int ATTRS_106_INDEX_7 = 7;
    /**
     * ATTRS_117 holds exactly one id, 2130969500, so 0 is the only index that can be used with it.
     */
    public static final int ATTRS_117_INDEX_0 = 0;
    public static final int ATTRS_118_INDEX_50 = 50;
    public static final int ATTRS_26_INDEX_33 = 33;
    public static final int ATTRS_45_INDEX_11 = 11;
    public static final int ATTRS_68_INDEX_16 = 16;
    public static final int ATTRS_77_INDEX_1 = 1;
    public static final int ATTRS_118_INDEX_51 = 51;
    public static final int ATTRS_26_INDEX_34 = 34;
    public static final int ATTRS_45_INDEX_12 = 12;
    public static final int ATTRS_68_INDEX_19 = 19;
    public static final int ATTRS_77_INDEX_2 = 2;
    /**
     * ATTRS_118 holds 63 entries: eight on its first source line, eight on each of the next six
     * and seven on the last. Valid positions are therefore 0 to 62, and ATTRS_118_INDEX_62
     * addresses the final id, 2130969430.
     */
    public static final int ATTRS_118_INDEX_0 = 0;
    public static final int ATTRS_118_INDEX_52 = 52;
    public static final int ATTRS_26_INDEX_35 = 35;
    public static final int ATTRS_45_INDEX_15 = 15;
    public static final int ATTRS_68_INDEX_20 = 20;
    public static final int ATTRS_118_INDEX_1 = 1;
    public static final int ATTRS_118_INDEX_55 = 55;
    /**
     * ATTRS_23 has thirteen entries. Position 0 holds the smaller id 16843840, and position 11
     * holds 2130969368.
     */
    public static final int ATTRS_23_INDEX_0 = 0;
    public static final int ATTRS_26_INDEX_36 = 36;
    public static final int ATTRS_45_INDEX_16 = 16;
    public static final int ATTRS_118_INDEX_2 = 2;
    public static final int ATTRS_118_INDEX_56 = 56;
    public static final int ATTRS_23_INDEX_1 = 1;
    /**
     * ATTRS_26[37] is also 2130969368, the same id found at ATTRS_23[11]. One id can sit at a
     * different position in each array that lists it, so its index must always be taken from the
     * array actually being read.
     */
    public static final int ATTRS_26_INDEX_37 = 37;
    public static final int ATTRS_69_INDEX_0 = 0;
    public static final int ATTRS_79_INDEX_0 = 0;
    public static final int ATTRS_118_INDEX_3 = 3;
    public static final int ATTRS_118_INDEX_57 = 57;
    public static final int ATTRS_23_INDEX_2 = 2;
    public static final int ATTRS_26_INDEX_39 = 39;
    public static final int ATTRS_46_INDEX_0 = 0;
    public static final int ATTRS_69_INDEX_1 = 1;
    public static final int ATTRS_118_INDEX_4 = 4;
    public static final int ATTRS_118_INDEX_58 = 58;
    public static final int ATTRS_23_INDEX_3 = 3;
    public static final int ATTRS_26_INDEX_40 = 40;
    public static final int ATTRS_69_INDEX_2 = 2;
    public static final int ATTRS_118_INDEX_5 = 5;
    public static final int ATTRS_118_INDEX_59 = 59;
    public static final int ATTRS_23_INDEX_4 = 4;
    public static final int ATTRS_26_INDEX_41 = 41;
    public static final int ATTRS_47_INDEX_0 = 0;
    public static final int ATTRS_113_INDEX_0 = 0;
    public static final int ATTRS_118_INDEX_6 = 6;
    public static final int ATTRS_118_INDEX_60 = 60;
    public static final int ATTRS_23_INDEX_5 = 5;
    public static final int ATTRS_47_INDEX_1 = 1;
    /**
     * ATTRS_70 has ten entries, and this constant reads its second one, 2130968885.
     * ATTRS_70_INDEX_9 reads the last, 2130969591.
     */
    public static final int ATTRS_70_INDEX_1 = 1;
    public static final int ATTRS_118_INDEX_7 = 7;
    public static final int ATTRS_118_INDEX_61 = 61;
    public static final int ATTRS_23_INDEX_6 = 6;
    /**
     * ATTRS_27 has seven entries, and positions 0 to 6 each have a constant.
     */
    public static final int ATTRS_27_INDEX_0 = 0;
    public static final int ATTRS_70_INDEX_2 = 2;
    public static final int ATTRS_118_INDEX_8 = 8;
    public static final int ATTRS_118_INDEX_62 = 62;
    public static final int ATTRS_23_INDEX_7 = 7;
    public static final int ATTRS_27_INDEX_1 = 1;
    public static final int ATTRS_70_INDEX_3 = 3;
    /**
     * ATTRS_115 has 26 entries. Its constants run from 0 here up to ATTRS_115_INDEX_25, which
     * addresses the last id, 2130969469.
     */
    public static final int ATTRS_115_INDEX_0 = 0;
    public static final int ATTRS_118_INDEX_9 = 9;
    public static final int ATTRS_23_INDEX_8 = 8;
    public static final int ATTRS_27_INDEX_2 = 2;
    public static final int ATTRS_70_INDEX_4 = 4;
    public static final int ATTRS_115_INDEX_1 = 1;
    public static final int ATTRS_118_INDEX_10 = 10;
    /**
     * ATTRS_119 has three entries. Position 0 holds 16842804, the same id that opens ATTRS_16,
     * ATTRS_17, ATTRS_26, ATTRS_77 and ATTRS_121.
     */
    public static final int ATTRS_119_INDEX_0 = 0;
    public static final int ATTRS_23_INDEX_9 = 9;
    public static final int ATTRS_27_INDEX_3 = 3;
    /**
     * ATTRS_50 has three entries, indexed 0 to 2. Its last entry is 2130969020.
     */
    public static final int ATTRS_50_INDEX_0 = 0;
    public static final int ATTRS_70_INDEX_6 = 6;
    public static final int ATTRS_115_INDEX_2 = 2;
    public static final int ATTRS_118_INDEX_11 = 11;
    public static final int ATTRS_119_INDEX_1 = 1;
    public static final int ATTRS_23_INDEX_10 = 10;
    public static final int ATTRS_27_INDEX_4 = 4;
    public static final int ATTRS_50_INDEX_1 = 1;
    public static final int ATTRS_70_INDEX_7 = 7;
    public static final int ATTRS_115_INDEX_3 = 3;
    public static final int ATTRS_118_INDEX_12 = 12;
    public static final int ATTRS_119_INDEX_2 = 2;
    public static final int ATTRS_23_INDEX_11 = 11;
    public static final int ATTRS_27_INDEX_5 = 5;
    public static final int ATTRS_50_INDEX_2 = 2;
    public static final int ATTRS_70_INDEX_8 = 8;
    public static final int ATTRS_115_INDEX_4 = 4;
    public static final int ATTRS_118_INDEX_13 = 13;
    public static final int ATTRS_27_INDEX_6 = 6;
    public static final int ATTRS_70_INDEX_9 = 9;
    public static final int ATTRS_115_INDEX_5 = 5;
    public static final int ATTRS_118_INDEX_14 = 14;
    public static final int ATTRS_115_INDEX_6 = 6;
    public static final int ATTRS_118_INDEX_15 = 15;
    /**
     * ATTRS_25[3] is 2130968707. The first entry of ATTRS_25, 16843071, is also the only entry of
     * ATTRS_3; the two arrays are separate objects that happen to share that id.
     */
    public static final int ATTRS_25_INDEX_3 = 3;
    /**
     * ATTRS_71 has ten entries, and a constant exists for every position 0 to 9. ATTRS_71_INDEX_9
     * reads 2130969100.
     */
    public static final int ATTRS_71_INDEX_0 = 0;
    public static final int ATTRS_115_INDEX_7 = 7;
    public static final int ATTRS_118_INDEX_16 = 16;
    /**
     * ATTRS_11 has eight entries, each with a constant. Its position 3 holds 2130968935, the same
     * id found at ATTRS_1[12].
     */
    public static final int ATTRS_11_INDEX_0 = 0;
    public static final int ATTRS_29_INDEX_0 = 0;
    public static final int ATTRS_71_INDEX_1 = 1;
    public static final int ATTRS_115_INDEX_8 = 8;
    public static final int ATTRS_118_INDEX_17 = 17;
    public static final int ATTRS_11_INDEX_1 = 1;
    /**
     * ATTRS_26 has 42 entries: seven smaller ids at positions 0 to 6, then 35 larger ones. Its
     * highest constant, ATTRS_26_INDEX_41, reads the final id, 2130969503.
     */
    public static final int ATTRS_26_INDEX_0 = 0;
    public static final int ATTRS_29_INDEX_1 = 1;
    public static final int ATTRS_71_INDEX_2 = 2;
    public static final int ATTRS_115_INDEX_9 = 9;
    public static final int ATTRS_118_INDEX_18 = 18;
    public static final int ATTRS_11_INDEX_2 = 2;
    public static final int ATTRS_26_INDEX_1 = 1;
    public static final int ATTRS_71_INDEX_3 = 3;
    public static final int ATTRS_115_INDEX_10 = 10;
    public static final int ATTRS_118_INDEX_19 = 19;
    public static final int ATTRS_11_INDEX_3 = 3;
    public static final int ATTRS_26_INDEX_2 = 2;
    public static final int ATTRS_30_INDEX_0 = 0;
    public static final int ATTRS_71_INDEX_4 = 4;
    public static final int ATTRS_95_INDEX_0 = 0;
    public static final int ATTRS_115_INDEX_11 = 11;
    public static final int ATTRS_118_INDEX_20 = 20;
    public static final int ATTRS_11_INDEX_4 = 4;
    public static final int ATTRS_26_INDEX_3 = 3;
    public static final int ATTRS_30_INDEX_1 = 1;
    public static final int ATTRS_71_INDEX_5 = 5;
    public static final int ATTRS_115_INDEX_12 = 12;
    public static final int ATTRS_118_INDEX_21 = 21;
    public static final int ATTRS_11_INDEX_5 = 5;
    public static final int ATTRS_26_INDEX_4 = 4;
    public static final int ATTRS_30_INDEX_2 = 2;
    public static final int ATTRS_71_INDEX_6 = 6;
    public static final int ATTRS_115_INDEX_13 = 13;
    public static final int ATTRS_118_INDEX_22 = 22;
    public static final int ATTRS_11_INDEX_6 = 6;
    public static final int ATTRS_26_INDEX_5 = 5;
    public static final int ATTRS_71_INDEX_7 = 7;
    public static final int ATTRS_115_INDEX_14 = 14;
    public static final int ATTRS_118_INDEX_23 = 23;
    public static final int ATTRS_11_INDEX_7 = 7;
    public static final int ATTRS_26_INDEX_6 = 6;
    public static final int ATTRS_71_INDEX_8 = 8;
    public static final int ATTRS_115_INDEX_15 = 15;
    public static final int ATTRS_118_INDEX_24 = 24;
    public static final int ATTRS_26_INDEX_7 = 7;
    public static final int ATTRS_71_INDEX_9 = 9;
    public static final int ATTRS_115_INDEX_16 = 16;
    public static final int ATTRS_118_INDEX_25 = 25;
    public static final int ATTRS_26_INDEX_8 = 8;
    /**
     * ATTRS_100 has the single entry 2130968671, so index 0 is its only valid position.
     */
    public static final int ATTRS_100_INDEX_0 = 0;
    public static final int ATTRS_115_INDEX_17 = 17;
    public static final int ATTRS_118_INDEX_26 = 26;
    /**
     * ATTRS_13 holds two ids, 2130969173 and 2130969174, reached by index 0 and index 1.
     */
    public static final int ATTRS_13_INDEX_0 = 0;
    public static final int ATTRS_26_INDEX_9 = 9;
    public static final int ATTRS_63_INDEX_0 = 0;
    /**
     * ATTRS_72 has twelve entries, so valid positions run 0 to 11. ATTRS_72_INDEX_11 reads its
     * last id, 2130969421, which is also the last id of ATTRS_68 and ATTRS_103.
     */
    public static final int ATTRS_72_INDEX_0 = 0;
    public static final int ATTRS_115_INDEX_18 = 18;
    public static final int ATTRS_118_INDEX_27 = 27;
    public static final int ATTRS_13_INDEX_1 = 1;
    public static final int ATTRS_26_INDEX_10 = 10;
    public static final int ATTRS_63_INDEX_1 = 1;
    public static final int ATTRS_72_INDEX_1 = 1;
    public static final int ATTRS_115_INDEX_19 = 19;
    public static final int ATTRS_118_INDEX_28 = 28;
    public static final int ATTRS_26_INDEX_11 = 11;
    public static final int ATTRS_72_INDEX_2 = 2;
    /**
     * ATTRS_102 holds ten consecutive-looking ids from 2130968822 to 2130968832. Because
     * 2130968827 is not among them, ATTRS_102[5] is 2130968828 rather than 2130968827.
     */
    public static final int ATTRS_102_INDEX_0 = 0;
    public static final int ATTRS_115_INDEX_20 = 20;
    public static final int ATTRS_118_INDEX_29 = 29;
    public static final int ATTRS_26_INDEX_12 = 12;
    public static final int ATTRS_72_INDEX_3 = 3;
    public static final int ATTRS_102_INDEX_1 = 1;
    public static final int ATTRS_115_INDEX_21 = 21;
    public static final int ATTRS_118_INDEX_30 = 30;
    public static final int ATTRS_26_INDEX_13 = 13;
    public static final int ATTRS_72_INDEX_4 = 4;
    public static final int ATTRS_102_INDEX_2 = 2;
    public static final int ATTRS_115_INDEX_22 = 22;
    public static final int ATTRS_118_INDEX_31 = 31;
    /**
     * The arrays start here; each is a static final reference to an int array built once when the
     * class is initialized. ATTRS_1 has 29 entries in ascending order, from 2130968646 to
     * 2130969534. Each literal here is below Integer.MAX_VALUE, 2147483647, since a larger int
     * literal would not compile.
     */
    public static final int[] ATTRS_1 = {2130968646, 2130968653, 2130968654, 2130968805, 2130968806, 2130968807, 2130968808, 2130968809,
            2130968810, 2130968882, 2130968906, 2130968907, 2130968935, 2130969036, 2130969043, 2130969049,
            2130969050, 2130969053, 2130969065, 2130969085, 2130969196, 2130969263, 2130969313, 2130969332,
            2130969333, 2130969424, 2130969427, 2130969524, 2130969534};
    /**
     * ATTRS_2 is a one-entry array holding 16842931. That same id also opens ATTRS_40 and
     * ATTRS_62, at index 0 in each.
     */
    public static final int[] ATTRS_2 = {16842931};
    public static final int[] ATTRS_3 = {16843071};
    /**
     * ATTRS_4 has length 0, so any index read from it throws ArrayIndexOutOfBoundsException. A
     * loop over it runs zero times, and a lookup driven by it yields no values.
     */
    public static final int[] ATTRS_4 = new int[0];
    /**
     * ATTRS_5 has six entries and begins with the same two ids as ATTRS_1, 2130968646 and
     * 2130968653. After those two, the contents of the two arrays differ.
     */
    public static final int[] ATTRS_5 = {2130968646, 2130968653, 2130968768, 2130969036, 2130969427, 2130969534};
    public static final int[] ATTRS_6 = {2130968959, 2130969071};
    /**
     * ATTRS_7 mixes one smaller id at position 0 with seven larger ones. Like the other mixed
     * arrays shown, it lists the smaller value first.
     */
    public static final int[] ATTRS_7 = {16842994, 2130968700, 2130968701, 2130969185, 2130969186, 2130969259, 2130969383, 2130969385};
    /**
     * ATTRS_8 has the same six values, in the same order, as ATTRS_109. They are still two array
     * objects, so ATTRS_8 == ATTRS_109 is false while Arrays.equals(ATTRS_8, ATTRS_109) is true.
     */
    public static final int[] ATTRS_8 = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    public static final int[] ATTRS_9 = {16842960, 16843161};
    public static final int[] ATTRS_10 = {16843161, 16843849, 16843850, 16843851};
    public static final int[] ATTRS_11 = {16842964, 16843919, 16844096, 2130968935, 2130968960, 2130969175, 2130969176, 2130969418};
    public static final int[] ATTRS_12 = {2130969412, 2130969413, 2130969415, 2130969416};
    public static final int[] ATTRS_13 = {2130969173, 2130969174};
    public static final int[] ATTRS_14 = {16843033, 2130969403, 2130969522, 2130969523};
    public static final int[] ATTRS_15 = {16843074, 2130969518, 2130969519, 2130969520};
    public static final int[] ATTRS_16 = {16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
    public static final int[] ATTRS_17 = {16842804, 2130968640, 2130968641, 2130968642, 2130968643, 2130968644, 2130968917, 2130968918,
            2130968919, 2130968920, 2130968922, 2130968923, 2130968924, 2130968925, 2130968938, 2130968985,
            2130969009, 2130969018, 2130969109, 2130969178, 2130969474, 2130969502};
    /**
     * ATTRS_18 has 127 entries: two smaller ids, then 125 larger ones in ascending order. To reach
     * an entry by position, count from 0 across its eight-per-line layout, which ends with a final
     * line of seven entries.
     */
    public static final int[] ATTRS_18 = {16842839, 16842926, 2130968576, 2130968577, 2130968578, 2130968579, 2130968580, 2130968581,
            2130968582, 2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968590,
            2130968591, 2130968592, 2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598,
            2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606,
            2130968607, 2130968608, 2130968613, 2130968616, 2130968617, 2130968618, 2130968619, 2130968637,
            2130968676, 2130968693, 2130968694, 2130968695, 2130968696, 2130968697, 2130968702, 2130968703,
            2130968719, 2130968728, 2130968776, 2130968777, 2130968778, 2130968779, 2130968780, 2130968781,
            2130968782, 2130968789, 2130968790, 2130968796, 2130968820, 2130968897, 2130968902, 2130968903,
            2130968908, 2130968910, 2130968927, 2130968928, 2130968931, 2130968932, 2130968934, 2130969049,
            2130969063, 2130969181, 2130969182, 2130969183, 2130969184, 2130969187, 2130969188, 2130969189,
            2130969190, 2130969191, 2130969192, 2130969193, 2130969194, 2130969195, 2130969289, 2130969290,
            2130969291, 2130969312, 2130969314, 2130969337, 2130969339, 2130969340, 2130969341, 2130969357,
            2130969362, 2130969364, 2130969365, 2130969396, 2130969397, 2130969439, 2130969485, 2130969487,
            2130969488, 2130969489, 2130969491, 2130969492, 2130969493, 2130969494, 2130969497, 2130969498,
            2130969536, 2130969537, 2130969538, 2130969539, 2130969569, 2130969579, 2130969580, 2130969581,
            2130969582, 2130969583, 2130969584, 2130969585, 2130969586, 2130969587, 2130969588};
    /**
     * ATTRS_19 lists its seven ids in ascending order, from 2130968647 to 2130969568.
     */
    public static final int[] ATTRS_19 = {2130968647, 2130968657, 2130968659, 2130969051, 2130969230, 2130969269, 2130969568};
    public static final int[] ATTRS_20 = {16843065, 2130969041, 2130969066, 2130969240, 2130969375, 2130969377, 2130969546, 2130969549,
            2130969551};
    public static final int[] ATTRS_21 = {2130968655, 2130968935, 2130968971, 2130968972, 2130968973, 2130968974, 2130968975, 2130969044,
            2130969282, 2130969284, 2130969285};
    public static final int[] ATTRS_22 = {2130968655, 2130968935, 2130969077, 2130969080, 2130969082, 2130969083, 2130969086, 2130969098,
            2130969099, 2130969100, 2130969108, 2130969237};
    /**
     * ATTRS_23 places 16843840 first, followed by twelve larger ids in ascending order.
     */
    public static final int[] ATTRS_23 = {16843840, 2130968655, 2130968666, 2130968667, 2130968668, 2130968669, 2130968670, 2130968672,
            2130968673, 2130968674, 2130969031, 2130969368, 2130969371};
    public static final int[] ATTRS_24 = {2130968623};
    /**
     * ATTRS_25 has thirteen entries: two smaller ids, 16843071 and 16843072, followed by eleven
     * larger ones.
     */
    public static final int[] ATTRS_25 = {16843071, 16843072, 2130968706, 2130968707, 2130968708, 2130968710, 2130968711, 2130968712,
            2130968811, 2130968812, 2130968814, 2130968815, 2130968817};
    /**
     * ATTRS_26 spans six source lines. Its first line carries nine entries, positions 0 to 8, and
     * later lines carry eight each, which is why position 14 falls on the second line.
     */
    public static final int[] ATTRS_26 = {16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968722, 2130968723,
            2130968726, 2130968727, 2130968729, 2130968730, 2130968731, 2130968733, 2130968734, 2130968735,
            2130968736, 2130968737, 2130968738, 2130968739, 2130968744, 2130968745, 2130968746, 2130968748,
            2130968761, 2130968762, 2130968763, 2130968764, 2130968765, 2130968766, 2130968767, 2130968949,
            2130969042, 2130969054, 2130969059, 2130969348, 2130969368, 2130969371, 2130969379, 2130969499,
            2130969503};
    public static final int[] ATTRS_27 = {2130968721, 2130968740, 2130968741, 2130968742, 2130969366, 2130969386, 2130969388};
    public static final int[] ATTRS_28 = {2130969067, 2130969069, 2130969070};
    public static final int[] ATTRS_29 = {2130968757, 2130968760};
    public static final int[] ATTRS_30 = {2130968758, 2130969222, 2130969367};
    public static final int[] ATTRS_31 = {2130968772, 2130968773, 2130968818, 2130968962, 2130968963, 2130968964, 2130968965, 2130968966,
            2130968967, 2130968968, 2130969233, 2130969352, 2130969354, 2130969419, 2130969524, 2130969525,
            2130969535};
    public static final int[] ATTRS_32 = {2130969117, 2130969118};
    public static final int[] ATTRS_33 = {16843173, 16843551, 16844359, 2130968624, 2130969105};
    public static final int[] ATTRS_34 = {16843015, 2130968698, 2130968704, 2130968705};
    /**
     * ATTRS_35 has 109 entries and shares its opening ids with ATTRS_38. ATTRS_38, however,
     * inserts 16843189 and 16843190 after 16843072. That insertion shifts what follows, so
     * 16843551 is ATTRS_35[13] but ATTRS_38[15], and index values cannot be reused between the two
     * arrays.
     */
    public static final int[] ATTRS_35 = {16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
            16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556,
            16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968628, 2130968661,
            2130968662, 2130968663, 2130968714, 2130968801, 2130968916, 2130968989, 2130968990, 2130968991,
            2130968992, 2130968993, 2130968994, 2130968995, 2130968996, 2130968997, 2130968998, 2130968999,
            2130969000, 2130969001, 2130969003, 2130969004, 2130969005, 2130969006, 2130969007, 2130969119,
            2130969120, 2130969121, 2130969122, 2130969123, 2130969124, 2130969125, 2130969126, 2130969127,
            2130969128, 2130969129, 2130969130, 2130969131, 2130969132, 2130969133, 2130969134, 2130969135,
            2130969136, 2130969137, 2130969138, 2130969139, 2130969140, 2130969141, 2130969142, 2130969143,
            2130969144, 2130969145, 2130969146, 2130969147, 2130969148, 2130969149, 2130969150, 2130969151,
            2130969152, 2130969153, 2130969154, 2130969155, 2130969156, 2130969157, 2130969158, 2130969159,
            2130969160, 2130969162, 2130969163, 2130969164, 2130969165, 2130969166, 2130969167, 2130969168,
            2130969169, 2130969253, 2130969254, 2130969297, 2130969305, 2130969555, 2130969557, 2130969570};
    /**
     * ATTRS_36 has 90 entries. It shares a long run of ids from 2130969119 onward with ATTRS_35,
     * ATTRS_38 and ATTRS_60, each at a different position.
     */
    public static final int[] ATTRS_36 = {16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16843039, 16843040,
            16843071, 16843072, 16843699, 16843700, 16843840, 2130968661, 2130968662, 2130968663, 2130968714,
            2130968798, 2130968801, 2130968989, 2130968990, 2130968991, 2130968992, 2130968993, 2130968994,
            2130968995, 2130968996, 2130968997, 2130968998, 2130968999, 2130969000, 2130969001, 2130969003,
            2130969004, 2130969005, 2130969006, 2130969007, 2130969111, 2130969119, 2130969120, 2130969121,
            2130969122, 2130969123, 2130969124, 2130969125, 2130969126, 2130969127, 2130969128, 2130969129,
            2130969130, 2130969131, 2130969132, 2130969133, 2130969134, 2130969135, 2130969136, 2130969137,
            2130969138, 2130969139, 2130969140, 2130969141, 2130969142, 2130969143, 2130969144, 2130969145,
            2130969146, 2130969147, 2130969148, 2130969149, 2130969150, 2130969151, 2130969152, 2130969153,
            2130969154, 2130969155, 2130969156, 2130969157, 2130969158, 2130969159, 2130969160, 2130969162,
            2130969163, 2130969164, 2130969165, 2130969166, 2130969167, 2130969168, 2130969169, 2130969172};
    public static final int[] ATTRS_37 = {2130968803, 2130969310};
    /**
     * ATTRS_38 has 111 entries in ascending order. Its last two ids, 2130969555 and 2130969557,
     * also appear in ATTRS_55, ATTRS_56 and ATTRS_58.
     */
    public static final int[] ATTRS_38 = {16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
            16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554,
            16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840,
            2130968628, 2130968661, 2130968662, 2130968663, 2130968714, 2130968801, 2130968896, 2130968916,
            2130968989, 2130968990, 2130968991, 2130968992, 2130968993, 2130968994, 2130968995, 2130968996,
            2130968997, 2130968998, 2130968999, 2130969000, 2130969001, 2130969003, 2130969004, 2130969005,
            2130969006, 2130969007, 2130969119, 2130969120, 2130969121, 2130969122, 2130969123, 2130969124,
            2130969125, 2130969126, 2130969127, 2130969128, 2130969129, 2130969130, 2130969131, 2130969132,
            2130969133, 2130969134, 2130969135, 2130969136, 2130969137, 2130969138, 2130969139, 2130969140,
            2130969141, 2130969142, 2130969143, 2130969144, 2130969145, 2130969146, 2130969147, 2130969148,
            2130969149, 2130969150, 2130969151, 2130969152, 2130969153, 2130969154, 2130969155, 2130969156,
            2130969157, 2130969158, 2130969159, 2130969160, 2130969162, 2130969163, 2130969164, 2130969165,
            2130969166, 2130969167, 2130969168, 2130969169, 2130969253, 2130969254, 2130969297, 2130969305,
            2130969555, 2130969557};
    public static final int[] ATTRS_39 = {2130969104, 2130969417};
    public static final int[] ATTRS_40 = {16842931, 2130969114, 2130969115, 2130969116, 2130969161, 2130969170, 2130969171};
    public static final int[] ATTRS_41 = {2130968636, 2130968876, 2130968877, 2130968878, 2130968879, 2130968880, 2130968881, 2130968883,
            2130968884};
    public static final int[] ATTRS_42 = {2130968634, 2130968635, 2130968660, 2130968775, 2130968921, 2130969030, 2130969395, 2130969506};
    public static final int[] ATTRS_43 = {2130968771, 2130968935, 2130968969, 2130969042, 2130969379, 2130969384};
    public static final int[] ATTRS_44 = {2130968664, 2130968665};
    /**
     * ATTRS_45 opens with 16842766, the same first id as ATTRS_80, ATTRS_104 and ATTRS_118.
     */
    public static final int[] ATTRS_45 = {16842766, 2130968655, 2130968656, 2130968675, 2130968935, 2130968949, 2130968976, 2130968977,
            2130969042, 2130969052, 2130969232, 2130969330, 2130969348, 2130969368, 2130969371, 2130969379,
            2130969564};
    /**
     * ATTRS_46 has a single entry equal to ATTRS_44[0].
     */
    public static final int[] ATTRS_46 = {2130968664};
    public static final int[] ATTRS_47 = {2130969094, 2130969179};
    public static final int[] ATTRS_48 = {2130969010, 2130969011, 2130969012, 2130969013, 2130969014, 2130969015, 2130969016};
    public static final int[] ATTRS_49 = {16844082, 16844083, 16844095, 16844143, 16844144, 2130969008, 2130969017, 2130969018, 2130969019,
            2130969562};
    public static final int[] ATTRS_50 = {16843017, 16843264, 2130969020};
    public static final int[] ATTRS_51 = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048,
            16844049, 16844050, 16844051};
    public static final int[] ATTRS_52 = {16843173, 16844052};
    public static final int[] ATTRS_53 = {2130968626, 2130968692, 2130968819, 2130968872, 2130969280, 2130969349, 2130969350, 2130969351,
            2130969572};
    public static final int[] ATTRS_54 = {2130969282, 2130969284, 2130969285};
    public static final int[] ATTRS_55 = {16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
            16843560, 16843770, 16843840, 2130968875, 2130969027, 2130969253, 2130969255, 2130969555, 2130969557};
    public static final int[] ATTRS_56 = {16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
            16843840, 2130968875, 2130969027, 2130969253, 2130969255, 2130969555, 2130969557, 2130969574,
            2130969575, 2130969576, 2130969577};
    public static final int[] ATTRS_57 = {2130968875, 2130968916, 2130969027, 2130969102, 2130969255, 2130969297, 2130969299, 2130969300,
            2130969301, 2130969302, 2130969389, 2130969555};
    public static final int[] ATTRS_58 = {16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
            16843840, 2130968875, 2130969027, 2130969253, 2130969255, 2130969555, 2130969557, 2130969573,
            2130969574, 2130969575, 2130969576};
    public static final int[] ATTRS_59 = {2130969027, 2130969255, 2130969256, 2130969257, 2130969271, 2130969273, 2130969274, 2130969559,
            2130969560, 2130969561};
    /**
     * ATTRS_60 has 69 entries: nine smaller ids followed by sixty larger ones.
     */
    public static final int[] ATTRS_60 = {16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702,
            2130968661, 2130968662, 2130968663, 2130968714, 2130968801, 2130969119, 2130969120, 2130969121,
            2130969122, 2130969123, 2130969124, 2130969125, 2130969126, 2130969127, 2130969128, 2130969129,
            2130969130, 2130969131, 2130969132, 2130969133, 2130969134, 2130969135, 2130969136, 2130969137,
            2130969138, 2130969139, 2130969140, 2130969141, 2130969142, 2130969143, 2130969144, 2130969145,
            2130969146, 2130969147, 2130969148, 2130969149, 2130969151, 2130969152, 2130969153, 2130969154,
            2130969155, 2130969156, 2130969157, 2130969158, 2130969159, 2130969160, 2130969162, 2130969163,
            2130969164, 2130969165, 2130969166, 2130969167, 2130969168, 2130969169, 2130969231, 2130969235,
            2130969239, 2130969243};
    public static final int[] ATTRS_61 = {16842927, 16842948, 16843046, 16843047, 16843048, 2130968907, 2130968909, 2130969236, 2130969378};
    public static final int[] ATTRS_62 = {16842931, 16842996, 16842997, 16843137};
    public static final int[] ATTRS_63 = {2130969064, 2130969068};
    public static final int[] ATTRS_64 = {16843436, 16843437};
    public static final int[] ATTRS_65 = {2130968648, 2130968649, 2130968650, 2130968651};
    public static final int[] ATTRS_66 = {2130969199, 2130969200, 2130969201, 2130969202, 2130969203};
    public static final int[] ATTRS_67 = {16843296};
    /**
     * ATTRS_68 has 21 entries, nine on its first source line, eight on the second and four on the
     * last. ATTRS_68_INDEX_20 therefore reads the final id, 2130969421.
     */
    public static final int[] ATTRS_68 = {16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968655, 2130968656, 2130968827,
            2130968935, 2130969053, 2130969055, 2130969056, 2130969057, 2130969060, 2130969061, 2130969348,
            2130969368, 2130969371, 2130969420, 2130969421};
    public static final int[] ATTRS_69 = {2130968720, 2130969366, 2130969388};
    public static final int[] ATTRS_70 = {16843277, 2130968885, 2130968886, 2130968887, 2130968888, 2130969268, 2130969338, 2130969589,
            2130969590, 2130969591};
    public static final int[] ATTRS_71 = {16843191, 16843192, 16843193, 16843194, 2130969078, 2130969087, 2130969088, 2130969095,
            2130969096, 2130969100};
    /**
     * ATTRS_72 has twelve entries. It shares its last two ids, 2130969420 and 2130969421, with
     * ATTRS_68 and ATTRS_103.
     */
    public static final int[] ATTRS_72 = {16843237, 2130968709, 2130968722, 2130968724, 2130968725, 2130968726, 2130969348, 2130969368,
            2130969371, 2130969414, 2130969420, 2130969421};
    /**
     * ATTRS_73 and ATTRS_74 hold the same two ids in the same order but are distinct array
     * objects. The single id in ATTRS_113, 2130969565, matches their second entry.
     */
    public static final int[] ATTRS_73 = {2130968704, 2130969565};
    public static final int[] ATTRS_74 = {2130968704, 2130969565};
    public static final int[] ATTRS_75 = {2130969368, 2130969371};
    public static final int[] ATTRS_76 = {16843958, 16844159, 2130969178};
    public static final int[] ATTRS_77 = {16842804, 16844159, 2130969178};
    public static final int[] ATTRS_78 = {2130968759, 2130969103};
    public static final int[] ATTRS_79 = {2130969262};
    /**
     * ATTRS_80 has six entries, all in the smaller range and in ascending order.
     */
    public static final int[] ATTRS_80 = {16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
    public static final int[] ATTRS_81 = {16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234,
            16843235, 16843236, 16843237, 16843375, 2130968589, 2130968609, 2130968611, 2130968625, 2130968804,
            2130969060, 2130969061, 2130969270, 2130969376, 2130969541};
    public static final int[] ATTRS_82 = {16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969329, 2130969422};
    public static final int[] ATTRS_83 = {2130969244, 2130969245, 2130969246, 2130969247, 2130969248, 2130969249};
    public static final int[] ATTRS_84 = {2130968628, 2130968916, 2130969252, 2130969254, 2130969297, 2130969555};
    public static final int[] ATTRS_85 = {2130969272, 2130969275};
    public static final int[] ATTRS_86 = {2130968632, 2130968874, 2130969111, 2130969250, 2130969253, 2130969380};
    public static final int[] ATTRS_87 = {2130968889, 2130969112};
    public static final int[] ATTRS_88 = {2130969471, 2130969472, 2130969473};
    public static final int[] ATTRS_89 = {16842964, 16842973, 16843039, 2130968935, 2130969035, 2130969077, 2130969079, 2130969081,
            2130969082, 2130969083, 2130969084, 2130969087, 2130969088, 2130969089, 2130969090, 2130969091,
            2130969092, 2130969093, 2130969097, 2130969100, 2130969237, 2130969368, 2130969371};
    public static final int[] ATTRS_90 = {2130968756, 2130969470};
    public static final int[] ATTRS_91 = {2130968913, 2130968914, 2130968915, 2130969177, 2130969227, 2130969234, 2130969258, 2130969266,
            2130969276, 2130969542, 2130969543, 2130969544};
    public static final int[] ATTRS_92 = {16843126, 16843465, 2130969279};
    public static final int[] ATTRS_93 = {2130969411};
    public static final int[] ATTRS_94 = {16842972, 16843551, 2130969150, 2130969253, 2130969570};
    public static final int[] ATTRS_95 = {2130969222};
    public static final int[] ATTRS_96 = {2130969241, 2130969567};
    public static final int[] ATTRS_97 = {2130969281, 2130969287};
    public static final int[] ATTRS_98 = {16842948, 16842987, 16842993, 2130968978, 2130968979, 2130968980, 2130968981, 2130968982,
            2130969113, 2130969347, 2130969394, 2130969404};
    public static final int[] ATTRS_99 = {2130969073};
    public static final int[] ATTRS_100 = {2130968671};
    public static final int[] ATTRS_101 = {16842970, 16843039, 16843296, 16843364, 2130968761, 2130968797, 2130968890, 2130969032,
            2130969062, 2130969110, 2130969334, 2130969335, 2130969355, 2130969356, 2130969423, 2130969431,
            2130969571};
    public static final int[] ATTRS_102 = {2130968822, 2130968823, 2130968824, 2130968825, 2130968826, 2130968828, 2130968829, 2130968830,
            2130968831, 2130968832};
    public static final int[] ATTRS_103 = {2130968811, 2130968812, 2130968813, 2130968814, 2130968815, 2130968816, 2130968817, 2130969368,
            2130969371, 2130969420, 2130969421};
    public static final int[] ATTRS_104 = {16842766, 16842788, 16843078, 16843486, 16843487, 2130969033, 2130969034, 2130969106, 2130969107,
            2130969507, 2130969508, 2130969509, 2130969510, 2130969511, 2130969515, 2130969516, 2130969517,
            2130969521, 2130969546, 2130969547, 2130969548, 2130969550};
    public static final int[] ATTRS_105 = {2130969391, 2130969392, 2130969393};
    public static final int[] ATTRS_106 = {16843039, 2130968610, 2130968630, 2130968652, 2130968655, 2130968656, 2130968935, 2130969228};
    public static final int[] ATTRS_107 = {16842930, 16843126, 16843131, 16843362, 2130969313};
    public static final int[] ATTRS_108 = {16842960, 2130968802};
    /**
     * ATTRS_109 matches ATTRS_8 entry for entry: same six values, same order.
     */
    public static final int[] ATTRS_109 = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    /**
     * ATTRS_110 holds only 16843161. The same id is ATTRS_9[1] and ATTRS_10[0].
     */
    public static final int[] ATTRS_110 = {16843161};
    public static final int[] ATTRS_111 = {2130968891};
    public static final int[] ATTRS_112 = {16843044, 16843045, 16843074, 2130969382, 2130969402, 2130969435, 2130969436, 2130969440,
            2130969512, 2130969513, 2130969514, 2130969545, 2130969552, 2130969553};
    public static final int[] ATTRS_113 = {2130969565};
    public static final int[] ATTRS_114 = {16842754, 16842994, 16843087};
    /**
     * ATTRS_115 lists 26 ids ascending from 2130969443, with one step of two between 2130969465
     * and 2130969467. Positions from 23 on are therefore one less than the id minus 2130969443.
     */
    public static final int[] ATTRS_115 = {2130969443, 2130969444, 2130969445, 2130969446, 2130969447, 2130969448, 2130969449, 2130969450,
            2130969451, 2130969452, 2130969453, 2130969454, 2130969455, 2130969456, 2130969457, 2130969458,
            2130969459, 2130969460, 2130969461, 2130969462, 2130969463, 2130969464, 2130969465, 2130969467,
            2130969468, 2130969469};
    /**
     * ATTRS_116 has twelve smaller ids at positions 0 to 11, then four larger ones at positions 12
     * to 15.
     */
    public static final int[] ATTRS_116 = {16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
            16843108, 16843692, 16844165, 2130969009, 2130969018, 2130969474, 2130969502};
    public static final int[] ATTRS_117 = {2130969500};
    /**
     * ATTRS_118 starts with three smaller ids at positions 0 to 2, followed by sixty larger ones
     * in ascending order.
     */
    public static final int[] ATTRS_118 = {16842766, 16842906, 16843088, 2130968681, 2130968682, 2130968683, 2130968684, 2130968685,
            2130968686, 2130968687, 2130968688, 2130968689, 2130968690, 2130968691, 2130968833, 2130968834,
            2130968835, 2130968836, 2130968837, 2130968838, 2130968941, 2130968942, 2130968943, 2130968944,
            2130968945, 2130968946, 2130968952, 2130968953, 2130968954, 2130968955, 2130968956, 2130968957,
            2130968958, 2130968961, 2130969037, 2130969038, 2130969039, 2130969040, 2130969045, 2130969046,
            2130969047, 2130969048, 2130969292, 2130969293, 2130969294, 2130969295, 2130969296, 2130969307,
            2130969308, 2130969309, 2130969326, 2130969327, 2130969328, 2130969368, 2130969371, 2130969406,
            2130969407, 2130969408, 2130969409, 2130969410, 2130969428, 2130969429, 2130969430};
    /**
     * ATTRS_119 has three entries, matching its three index constants, 0 to 2.
     */
    public static final int[] ATTRS_119 = {16842804, 2130968947, 2130968948};
    public static final int[] ATTRS_120 = {16842927, 16843072, 2130968699, 2130968769, 2130968770, 2130968805, 2130968806, 2130968807,
            2130968808, 2130968809, 2130968810, 2130969196, 2130969197, 2130969229, 2130969237, 2130969260,
            2130969261, 2130969313, 2130969424, 2130969425, 2130969426, 2130969524, 2130969526, 2130969527,
            2130969528, 2130969529, 2130969530, 2130969531, 2130969532, 2130969533};
    public static final int[] ATTRS_121 = {16842804, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968655};
    public static final int[] ATTRS_122 = {16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560,
            16843770, 16843840};
    public static final int[] ATTRS_123 = {16842960, 2130968645, 2130968799, 2130968800, 2130968930, 2130969112, 2130969251, 2130969297,
            2130969405, 2130969554, 2130969556};
    public static final int[] ATTRS_124 = {2130968802, 2130969343, 2130969344, 2130969345, 2130969346};
    public static final int[] ATTRS_125 = {16842752, 16842970, 2130969283, 2130969286, 2130969504};
    public static final int[] ATTRS_126 = {16842964, 2130968655, 2130968656};
    public static final int[] ATTRS_127 = {16842948};
    /**
     * ATTRS_128 has three ids, 16842960, 16842994 and 16842995, in ascending order at positions 0
     * to 2.
     */
    public static final int[] ATTRS_128 = {16842960, 16842994, 16842995};
}
