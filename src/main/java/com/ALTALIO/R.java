package com.ALTALIO;

public final class R {
    public static final class attr {
    }

    public static final class drawable {
        public static final int app_icon = 2130837504;
        public static final int icon = 2130837505;
    }

    public static final class string {
        public static final int Activation_Date = 2130903049;
        public static final int BBAND_VER = 2130903052;
        public static final int ERI_VER = 2130903055;
        public static final int ESN_MEID = 2130903044;
        public static final int HARD_VER = 2130903053;
        public static final int HEXA_MEID = 2130903060;
        public static final int Life_Bytes = 2130903047;
        public static final int Life_Calls = 2130903046;
        public static final int Life_Timers = 2130903045;
        public static final int MOBILE_NUMBER = 2130903050;
        public static final int MSID = 2130903057;
        public static final int PCB_version = 2130903056;
        public static final int PRI_VER = 2130903059;
        public static final int PRL_VER = 2130903054;
        public static final int Reconditioned_Status = 2130903048;
        public static final int SOFT_VER = 2130903051;
        public static final int View = 2130903042;
        public static final int app_name = 2130903040;
        public static final int hRTN = 2130903041;
        public static final int priver = 2130903058;
        public static final int view = 2130903043;
    }
}
