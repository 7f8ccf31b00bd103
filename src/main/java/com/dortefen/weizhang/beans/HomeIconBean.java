/*
 * Models the home icon response in three layers. HomeIconBean holds an int code, a message, the
 * raw text and the parsed PeccancyHeaderOperateIndexBean, which holds a String code and a list of
 * DataBean icons. Each DataBean holds image fields, an ActionBean and a ClientLogBean. DataBean
 * answers every JumpBean getter by reading through its action, returns null when action is null,
 * and always returns null for target parameters.
 */
package com.dortefen.weizhang.beans;

import java.io.Serializable;
import java.util.List;

/**
 * Home service icons from the ad server (type peccancyHeaderOperateIndexTop/Bottom), filled by
 * HomeIconParse. json keeps the raw response text for the local cache.
 */
public class HomeIconBean implements Serializable {

    /**
     * This outer code is an int, separate from the String code inside
     * PeccancyHeaderOperateIndexBean. The two are set independently.
     */
    private int code;
    private String msg;
    private String json;
    /**
     * getBean returns null until setBean is called, and the inner getData returns null until
     * setData is called. A caller walking getBean().getData() therefore needs both checks.
     */
    private PeccancyHeaderOperateIndexBean bean;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public PeccancyHeaderOperateIndexBean getBean() {
        return bean;
    }

    public void setBean(PeccancyHeaderOperateIndexBean bean) {
        this.bean = bean;
    }

    public static class PeccancyHeaderOperateIndexBean implements Serializable {

        private String code;
        /**
         * Null until setData is called. getData returns this same list, in the order it was given.
         */
        private List<DataBean> data;

        public void setCode(String code) {
            this.code = code;
        }

        public List<DataBean> getData() {
            return data;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }

        /**
         * One icon. Its action decides the jump: actiontype is the JumpBean type (webview,
         * native, deeplink ...), url and title the web target, deeplink the native action.
         */
        public static class DataBean implements JumpBean, Serializable {

            private int imageid;
            private String imageurl;
            private int order;
            private String requestid;
            private String title;
            private String content;
            /**
             * When action is null, each JumpBean getter below returns null instead of throwing. A
             * DataBean without an action therefore gives a jump with no type, URL, title or native
             * action.
             */
            private ActionBean action;
            /**
             * A separate ClientLogBean with its own actiontype and pagetype. None of the JumpBean
             * getters read it, so changing it does not change the jump.
             */
            private ClientLogBean logBean;

            public void setImageid(int imageid) {
                this.imageid = imageid;
            }

            public String getImageurl() {
                return imageurl;
            }

            public void setImageurl(String imageurl) {
                this.imageurl = imageurl;
            }

            public void setOrder(int order) {
                this.order = order;
            }

            public String getRequestid() {
                return requestid;
            }

            public void setRequestid(String requestid) {
                this.requestid = requestid;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public ActionBean getAction() {
                return action;
            }

            public void setAction(ActionBean action) {
                this.action = action;
            }

            public ClientLogBean getLogBean() {
                return logBean;
            }

            public void setLogBean(ClientLogBean logBean) {
                this.logBean = logBean;
            }

            /**
             * The native action comes from ActionBean.deeplink, not from any field of DataBean
             * itself.
             */
            @Override
            public String getNativeAction() {
                return action == null ? null : action.getDeeplink();
            }

            /**
             * Always null, so icons carry no target parameters.
             */
            @Override
            public TargetParamsBean getTargetParamsBean() {
                return null;
            }

            /**
             * The target title comes from ActionBean.title. DataBean's own title field, filled by
             * setTitle, is not read here.
             */
            @Override
            public String getTargetTitle() {
                return action == null ? null : action.getTitle();
            }

            /**
             * The URL comes only from the action, so setting imageurl has no effect on the jump
             * target.
             */
            @Override
            public String getTargetUrl() {
                return action == null ? null : action.getUrl();
            }

            /**
             * The type comes from ActionBean.actiontype. The field of the same name in
             * ClientLogBean is not read here.
             */
            @Override
            public String getType() {
                return action == null ? null : action.getActiontype();
            }

            /**
             * Serializable holder of the jump data that DataBean reads. pagetype and name are
             * stored alongside, but no JumpBean getter uses them.
             */
            public static class ActionBean implements Serializable {

                private String actiontype;
                private String pagetype;
                private String deeplink;
                private String url;
                private String name;
                private String title;

                public String getActiontype() {
                    return actiontype;
                }

                public void setActiontype(String actiontype) {
                    this.actiontype = actiontype;
                }

                public void setPagetype(String pagetype) {
                    this.pagetype = pagetype;
                }

                public String getDeeplink() {
                    return deeplink;
                }

                public void setDeeplink(String deeplink) {
                    this.deeplink = deeplink;
                }

                public String getUrl() {
                    return url;
                }

                public void setUrl(String url) {
                    this.url = url;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }
            }

            /**
             * Serializable pair of Strings, both null until set. It is kept apart from ActionBean
             * even though both have fields with these names.
             */
            public static class ClientLogBean implements Serializable {

                private String actiontype;
                private String pagetype;

                public String getActiontype() {
                    return actiontype;
                }

                public void setActiontype(String actiontype) {
                    this.actiontype = actiontype;
                }

                public String getPagetype() {
                    return pagetype;
                }

                public void setPagetype(String pagetype) {
                    this.pagetype = pagetype;
                }
            }
        }
    }
}
