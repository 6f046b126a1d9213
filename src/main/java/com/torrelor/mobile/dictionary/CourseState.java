/*
 * Two course states whose constants override getId and getName: TYPE_OPENED has id 1 and
 * TYPE_CLOSED has id 2.
 */
package com.torrelor.mobile.dictionary;

public enum CourseState implements BaseEnum {
	TYPE_OPENED {
		@Override
		public int getId() {
			return 1;
		}

		@Override
		public String getName() {
			return "开启学习";
		}
	},
	TYPE_CLOSED {
		@Override
		public int getId() {
			return 2;
		}

		@Override
		public String getName() {
			return "已开启";
		}
	};

}
