/*
 * Selection flag with SELECTED as id 1 and UN_SELECTED as id 0; getValue turns an id into its
 * name.
 */
package com.torrelor.mobile.dictionary;

public enum UserSelected implements BaseEnum {
	SELECTED {
		@Override
		public int getId() {
			return 1;
		}

		@Override
		public String getName() {
			return "已选课";
		}
	},
	/**
	 * 未选课
	 */
	UN_SELECTED {
		@Override
		public int getId() {
			return 0;
		}

		@Override
		public String getName() {
			return "未选课";
		}
	};

	/**
	 * Keys other than 0 and 1 return the empty string.
	 */
	public static String getValue(int key) {
		String value = "";
		switch (key) {
			case 0:
				value = UN_SELECTED.getName();
				break;
			case 1:
				value = SELECTED.getName();
				break;
			default:
				break;
		}
		return value;
	}
}
