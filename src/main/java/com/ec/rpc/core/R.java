package com.ec.rpc.core;

public final class R {
    public static final class string {
        public static final int app_name = 2131558434;
        public static final int hello = 2131558471;
    }

    public static final class layout {
        public static final int main = 2131361880;
    }

    public static final class integer {
        public static final int colorGridColumnWidth = 2131296259;
    }

    public static final class drawable {
        public static final int ic_launcher = 2131099989;
        public static final int icon = 2131100047;
    }
}
