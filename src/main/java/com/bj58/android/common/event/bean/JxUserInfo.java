package com.bj58.android.common.event.bean;

import android.text.TextUtils;
import android.util.Base64;

import com.bj58.android.common.utils.L;
import com.google.gson.annotations.SerializedName;

public class JxUserInfo {


    private static final String TAG = "LoginUserInfo";
    private String usercode;              //用户信息
    private int usertype = -1;                //用户类型，-1不知道用户类型
    private String userJxid;              //电话用户id
    private String userJxname;            //电话用户名
    private String username;              //用户认证手机号码
    private String pincode;

    private String face;                  //头像
    private String name;                  //姓名
    private String phone;                 //电话
    private long jlid;
    private String nickname;                //摇一摇昵称
    private int age;                       //摇一摇年龄
    private String sex;                     //摇一摇性别

    private String imeiJxid;              //imei注册的id
    private String imeiJxname;            //imei注册的用户名

    private ImeiBindResultBean imeiBindResult;      //imei绑定结果

    private String wxUnionid; //微信unionid

    private long expireTime;//失效时间
    private long loginTime;//登陆时间


    private VipStateBean vipState;

    private int isfabu = -1;

    public static class ImeiBindResultBean {
        private int status;
        @SerializedName("msg")
        private String msgX;
        private String servicePhone;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getMsgX() {
            return msgX;
        }

        public void setMsgX(String msgX) {
            this.msgX = msgX;
        }

        public String getServicePhone() {
            return servicePhone;
        }

        public void setServicePhone(String servicePhone) {
            this.servicePhone = servicePhone;
        }
    }

    public String getWxUnionid() {
        return wxUnionid;
    }

    public String getFace() {
        return face;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }


    public int getAge() {
        return age;
    }

    public String getSex() {
        return sex;
    }


    public long getJlid() {
        return jlid;
    }

    public void setJlid(long jlid) {
        this.jlid = jlid;
    }


    public String getNickname() {
        return nickname;
    }


    public ImeiBindResultBean getImeiBindResult() {
        return imeiBindResult;
    }

    public void setImeiBindResult(ImeiBindResultBean imeiBindResult) {
        this.imeiBindResult = imeiBindResult;
    }


    public long getLastLoginTime() {
        if (loginTime == 0) {
            spliteData();
        }
        return loginTime;
    }


    private static final char SYMBOL = 1;

    // usercode is Base64 of "realUserCode\u0001loginTime\u0001expireTime"
    private void spliteData() {
        if (TextUtils.isEmpty(usercode)) return;
        String userString = new String(Base64.decode(usercode.getBytes(), Base64.DEFAULT));
        if (TextUtils.isEmpty(userString)) return;

        String strSpited[] = userString.split(SYMBOL + "");

        if (strSpited != null && strSpited.length > 0) {
            for (int i = 0; i < strSpited.length; i++) {
                switch (i) {
                    case 0:
                        realUserCode = strSpited[0];
                        break;
                    case 1:
                        loginTime = Long.valueOf(strSpited[1]);
                        break;
                    case 2:
                        expireTime = Long.valueOf(strSpited[2]);
                        break;
                }
            }
        }

        L.i(TAG, "USERCODE = " + (TextUtils.isEmpty(realUserCode) ? realUserCode : "***"));
        L.i(TAG, "loginTime = " + loginTime);
        L.i(TAG, "expireTime = " + expireTime);
    }

    public VipStateBean getVipState() {
        return vipState;
    }

    public void setVipState(VipStateBean vipState) {
        this.vipState = vipState;
    }

    public static class VipStateBean {

        private int vipstatus;
        private String begintime;
        private String endtime;
        private boolean isexpert;

        public int getVipstatus() {
            return vipstatus;
        }

        public void setVipstatus(int vipstatus) {
            this.vipstatus = vipstatus;
        }

        public String getBegintime() {
            return begintime;
        }

        public void setBegintime(String begintime) {
            this.begintime = begintime;
        }

        public String getEndtime() {
            return endtime;
        }

        public void setEndtime(String endtime) {
            this.endtime = endtime;
        }

        public boolean isIsexpert() {
            return isexpert;
        }

        public void setIsexpert(boolean isexpert) {
            this.isexpert = isexpert;
        }
    }

    public long getExpireTime() {
        if (expireTime == 0) {
            spliteData();
        }
        return expireTime;
    }

    public String getRealUserCode() {
        if (TextUtils.isEmpty(realUserCode)) {
            spliteData();
        }
        return realUserCode;
    }

    private String realUserCode;

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }


    public void setAge(int age) {
        this.age = age;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getImeiJxid() {
        return imeiJxid;
    }

    public void setImeiJxid(String imeiJxid) {
        this.imeiJxid = imeiJxid;
    }

    public String getImeiJxname() {
        return imeiJxname;
    }

    public void setImeiJxname(String imeiJxname) {
        this.imeiJxname = imeiJxname;
    }

    public void setIsfabu(int isfabu) {
        this.isfabu = isfabu;
    }

    public int getIsfabu() {
        return isfabu;
    }

    public String getUsercode() {
        return usercode;
    }

    public int getUsertype() {
        return usertype;
    }

    public String getUserJxid() {
        return userJxid;
    }

    public String getUserJxname() {
        return userJxname;
    }

    public String getUsername() {
        return username;
    }

    public String getPincode() {
        return pincode;
    }

    public void setUsercode(String usercode) {
        this.usercode = usercode;
    }

    public void setUsertype(int usertype) {
        this.usertype = usertype;
    }

    public void setUserJxid(String userJxid) {
        this.userJxid = userJxid;
    }

    public void setUserJxname(String userJxname) {
        this.userJxname = userJxname;
    }

    public void setUsername(String username) {
        this.username = username;
    }

}
