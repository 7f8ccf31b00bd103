package com.bj58.android.basenetwork;

public final class R {

	public static final class color {

		public static final int color_999999 = 0x7f040043;

		public static final int color_ff5959 = 0x7f04004b;
	}

	public static final class id {

		public static final int statusbar = 0x7f07056f;
	}

	public static final class string {
		public static final int download_fail = 0x7f0b0094;
		public static final int no_network = 0x7f0b017a;
		public static final int app_name = 0x7f0b002f;
	}
}
