/*
 * Three user levels with ids 0, 1 and 2, plus getValue, which maps an id back to a display name.
 */
package com.torrelor.mobile.dictionary;

public enum UserLevel implements BaseEnum {
	/**
	 * 普通用户
	 */
	LEVEL_NORMAL {
		@Override
		public int getId() {
			return 0;
		}

		@Override
		public String getName() {
			return "普通";
		}
	},
	/**
	 * VIP用户
	 */
	LEVEL_VIP {
		@Override
		public int getId() {
			return 1;
		}

		@Override
		public String getName() {
			return "VIP";
		}
	},
	/**
	 * 企业用户
	 */
	LEVEL_VIP_ENTERPRISE {
		@Override
		public int getId() {
			return 2;
		}

		@Override
		public String getName() {
			return "企业VIP";
		}
	};

	/**
	 * Switches on the same ids the constants return, so getValue(2) gives
	 * LEVEL_VIP_ENTERPRISE.getName(); any key outside 0 to 2 falls through to the empty string.
	 */
	public static String getValue(int key){
		String value = "";
		switch (key) {
			case 0:
				value = LEVEL_NORMAL.getName();
				break;
			case 1:
				value = LEVEL_VIP.getName();
				break;
			case 2:
				value = LEVEL_VIP_ENTERPRISE.getName();
				break;
			default:
				break;
		}
		return value;
	}
}
