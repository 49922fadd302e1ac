package app.dump;

import enums.EnumSupport;

public abstract class IndexMap {
    // Switch case number for each of the nine ordinals
    public static final int[] caseByOrdinal;

    static {
        int[] cases = new int[EnumSupport.values(9).length];
        cases[0] = 1;
        cases[1] = 2;
        // Ordinal 6 maps to case 3, so ordinals 2 through 5 each shift up by one.
        cases[6] = 3;
        cases[2] = 4;
        cases[3] = 5;
        cases[4] = 6;
        cases[5] = 7;
        cases[7] = 8;
        cases[8] = 9;
        caseByOrdinal = cases;
    }
}
