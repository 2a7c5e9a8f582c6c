package io.trtc.tuikit.atomicxcore;

public final class R {

    private R() {}

    public static final class attr {
        public static int viewType = 0x7f030548;

        private attr() {}
    }

    public static final class id {
        public static int playView = 0x7f08024c;
        public static int pushView = 0x7f08025e;

        private id() {}
    }

    public static final class styleable {
        public static int[] LiveCoreView = new int[] {
                0x7f030548,
        };
        public static int LiveCoreView_viewType = 0;

        private styleable() {}
    }

}
