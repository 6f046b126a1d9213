/*
 * Three-level response tree for task lists: TaskBean.data holds a TaskDataBean, whose data list
 * holds TaskCategoryBean groups, each with a title, a subtitle and a list of TaskItemBean entries.
 * Every level uses public fields with no accessors, so code that fills them writes the fields
 * directly and readers must handle null at each level.
 */
package com.torrelor.mobile.person.bean;

import com.torrelor.mobile.framework.base.BaseBean;

import java.util.ArrayList;

public class TaskBean extends BaseBean {

    public TaskDataBean data;

    @Override
    public String toString() {
        return "TaskBean{" +
                "data=" + data +
                '}';
    }

    /**
     * Static nested, so it can be created without a TaskBean instance; its toString recurses into
     * each category and item.
     */
    public static class TaskDataBean {

        public ArrayList<TaskCategoryBean> data;

        @Override
        public String toString() {
            return "TaskDataBean{" +
                    "data=" + data +
                    '}';
        }

        public static class TaskCategoryBean {

            public String subTitle;
            public String title;
            public ArrayList<TaskItemBean> items;

            @Override
            public String toString() {
                return "TaskCategoryBean{" +
                        "subTitle='" + subTitle + '\'' +
                        ", title='" + title + '\'' +
                        ", items=" + items +
                        '}';
            }

            /**
             * Each item keeps all its values, including flag and status, as raw strings with no
             * parsing or checks here.
             */
            public static class TaskItemBean {

                public String code;
                public String content;
                public String imgUrl;
                public String integralInfor;
                public String taskFlag;
                public String taskStatus;
                public String title;

                @Override
                public String toString() {
                    // Null fields print as the word null inside quotes, for example code='null'.
                    return "TaskItemBean{" +
                            "code='" + code + '\'' +
                            ", content='" + content + '\'' +
                            ", imgUrl='" + imgUrl + '\'' +
                            ", integralInfor='" + integralInfor + '\'' +
                            ", taskFlag='" + taskFlag + '\'' +
                            ", taskStatus='" + taskStatus + '\'' +
                            ", title='" + title + '\'' +
                            '}';
                }
            }
        }
    }
}
