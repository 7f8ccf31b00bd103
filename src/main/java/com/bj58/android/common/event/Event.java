/*
 * Groups the event payload classes posted on the bus; each nested class is its own event type, and
 * subscribers tell events apart by class.
 */
package com.bj58.android.common.event;

/**
 * EventBus 上传递的事件
 */
public class Event {

    public static class City {
        private String name;

        public String getName() {
            return name;
        }
    }

    /**
     * 当前城市改变
     */
    public static class CityChanged {
        private City city;

        public City getCity() {
            return city;
        }
    }

    /**
     * 首页列表滚动: hide 为 0 时标题栏用绿色样式, type 区分首页的哪一栏
     */
    public static class ScrollChange {
        private int hide;
        /**
         * Starts at -1, so a ScrollChange posted without setType reports -1 rather than a real
         * column value.
         */
        private int type = -1;

        public int getHide() {
            return hide;
        }

        public void setHide(int hide) {
            this.hide = hide;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    /**
     * Carries no data: receiving an instance of this class is the whole notice.
     */
    public static class UserLoginStatusChange {
    }

    public static class UserLogoutStatusChange {
    }
}
