/*
 * Shared constants for the app: string codes for server replies, the network state codes, the
 * three login-type ids, preference key names and the default alarm settings. Every field is
 * static, and all but one are final.
 */
package com.valnora.tfinder.utils;

import com.valnora.mttrackit.enums.DistanceLevel;

public class Constants {//服务器返回值

    /**
     * Server reply codes are Strings, so compare them with equals() rather than ==.
     */
    public static final String UNDEVICE_MACADDRESS_HAS_UNBIND = "";//设备已经被绑定
    public static final String UNDEVICE_MACADDRESS_ERROR = "";//该设备不存在

    public static final String VERIFI_CODE_FAILURE = "";//验证码失效
    public static final String VERIFI_CODE_ERROR = "";//验证码错误
    public static final String VERIFIVATION_CODE_SEND_ERROR = "";//验证码发送频繁

    public static final String EMAIL_REGISTED = "";//邮箱已被注册
    public static final String PHONEREGIST_PHONE_REGISTED = "";//手机号已被注册
    public static final String PASSWORDRESET_PASSWROD_ERROR = "";//密码错误
    public static final String PHONE_NOT_EXIST = "";//手机号不存在
    public static final String ThIRDACCOUNT_NOT_EXIST = "";//第三方账号不存在

    public static final String LOGIN_ACCOUNT_NOT_EXIST = "";//账号不存在
    public static final String LOGIN_PHONENUMBER_NULL = "";//手机号不存在
    public static final String LOGIN_PASSWORD_ERROR = "";//密码错误
    public static final String SESSIONTOKEN_EXPIRED = "";//SESSIONTOKEN已过期
    public static final String SESSIONTOKEN_ERROR = "";//SESSIONTOKEN非法利用
    public static final String LOGOUT_SESSIONTOKEN_NULL = "";//注销SESSIONTOKEN失效

    /**
     * These state codes are Strings too, so a numeric 200 from a parsed reply will not equal them.
     */
    public static final String NET_STATE_OK = "200";
    public static final String NET_STATE_ERROR = "201";


    /**
     * Login type ids: phone is 1, email 2, third-party account 3.
     */
    public static final int lOGINTYPE_PHONE = 1;
    public static final int lOGINTYPE_EMAIL = 2;
    public static final int lOGINTYPE_THIRD = 3;


    /**
     * Key name whose value equals its own field name.
     */
    public static String isFirstStart = "isFirstStart";
    /**
     * Computed once, when the class initializes, from the near level of DistanceLevel.
     */
    public static final int default_DisAlarmDistance = DistanceLevel.PowerLevel_Near.getValue();
    public static final int default_DisAlarmDelay = 1;

    /**
     * Default alarm sound choice and length; the units of these numbers are set by the code that
     * reads them.
     */
    public static final int default_musicType = 1;
    public static final int default_musicTime = 60;

    /**
     * Reminders, both lost alerts and loss mode all start switched on.
     */
    public static final boolean default_isremind = true;
    public static final boolean default_LostDeviceAlert = true;
    public static final boolean default_LostPhoneAlert = true;
    public static final boolean default_lossmode = true;

    /**
     * Key names for the safety-protection and dual-protection settings; each value equals its
     * field name.
     */
    public static final String safetytime="safetytime";//安全保护模式时间戳
    public static final String safetysite="safetysite";//安全保护模式位置
    public static final String safetymodel="safetymodel";//安全保护模式开关
    public static final String  doublemodel="doublemodel";//双防模式开关

    public static final String StatePlatformBindByOthers = "";
    public static final String StatePlatformAlreadyBind = "";
    public static final String StatePlatformAlreadyUnbind = "";
    public static final String DEVICE_HAS_BOUND = "";//绑定申请以发送给物主，待物主确认
    public static final String DEVICE_HAS_BOUNDED = "";//设备已绑定




}
