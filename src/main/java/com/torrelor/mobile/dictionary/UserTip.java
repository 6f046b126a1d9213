/*
 * Tip visibility flag with TIP_SHOW as id 1 and TIP_UNSHOW as id 0; getValue turns an id into its
 * name.
 */
package com.torrelor.mobile.dictionary;

public enum UserTip implements BaseEnum {
	TIP_SHOW {
		@Override
		public int getId() {
			return 1;
		}

		@Override
		public String getName() {
			return "显示";
		}
	},
	/**
	 * tip不显示
	 */
	TIP_UNSHOW {
		@Override
		public int getId() {
			return 0;
		}

		@Override
		public String getName() {
			return "不显示";
		}
	};

	/**
	 * Keys other than 0 and 1 return the empty string.
	 */
	public static String getValue(int key) {
		String value = "";
		switch (key) {
			case 0:
				value = TIP_UNSHOW.getName();
				break;
			case 1:
				value = TIP_SHOW.getName();
				break;
			default:
				break;
		}
		return value;
	}
}
