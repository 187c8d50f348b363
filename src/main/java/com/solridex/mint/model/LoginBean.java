/*
 * Login response carrying the signed-in user's profile, including id, name, portrait, mobile,
 * token, binding flags, agency, VIP level, sex and VIP expiry.
 */
package com.solridex.mint.model;

public class LoginBean extends BaseBean {

    public LoginParamsBean data;

    public class LoginParamsBean {
        /**
         * id
         */
        public String id;
        /**
         * name
         */
        public String name;
        /**
         * portraitUrl
         */
        public String portraitUrl;
        /**
         * mobile
         */
        public String mobile;
        /**
         * agencyCode  agency为1时展示
         */
        public String agencyCode;
        public String token;
        /**
         * The binding states are ints rather than booleans, and each defaults to 0 when missing.
         */
        public int isQqBinding;
        public int isWeiXinBinding;
        public int isMobileBinding;
        public int agency;
        /**
         * vip
         */
        public int vip;
        //性别 0保密 1 男 2女
        public int sex;
        //vip到期时间
        public String vipTime;
        public String moneyPicUrl;

    }
}
