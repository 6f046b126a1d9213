package com.torrelor.mobile.course.bean;

import com.torrelor.mobile.framework.base.BaseBean;

import java.util.List;

/**
 * 邀请结果（spread-victory）：total 为邀请到的好友数，data.money 为返利金额
 */
public class InviteBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String money;
        private List<ItemsBean> items;

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public List<ItemsBean> getItems() {
            return items;
        }

        public void setItems(List<ItemsBean> items) {
            this.items = items;
        }

        /**
         * 一位受邀好友：昵称和注册时间
         */
        public static class ItemsBean {
            private String nickname;
            private String createTime;

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public String getCreateTime() {
                return createTime;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }
        }
    }
}
