/*
 * Integer status codes grouped by feature into numeric ranges: 1xx phone login, 2xx registration,
 * 3xx generic errors, 4xx password recovery, 5xx order evaluation, 6xx to 8xx user messages,
 * addresses, favourites and security settings, 900 G豆, 1102 lottery and 1200 coupons. Single- and
 * double-digit values cover the generic results and verification-code outcomes. No two constants
 * share a value.
 */
package com.telleria.shopping;

/**
 * Each field is a public static final int compile-time constant, so classes that use one get its
 * value inlined and must be recompiled if it changes.
 */
public class StateCode {

    /** 0:没有 1:成功 -1:失败 */
    public static final int NOTHING = 0;
    /**
     * SUCCESS and FAIL are 1 and -1. The first verification-code pairs follow the same sign rule:
     * 88 and -88 for sending, 77 and -77 for checking.
     */
    public static final int SUCCESS = 1;
    public static final int FAIL = -1;
    /**
     * 99 lies outside every feature range, so it cannot collide with them.
     */
    public static final int NO_EXIST = 99;
    // 验证码短信发送成功
    public static final int VALICODE_SEND_SUCCESS = 88;
    // 验证码短信发送失败
    public static final int VALICODE_SEND_FAIL = -88;
    // 验证码验证成功
    public static final int VALICODE_RIGHT = 77;
    // 验证码验证失败
    public static final int VALICODE_LOSE = -77;
    // 验证码错误
    public static final int VALICODE_WRONG = 78;
    /**
     * 78 and 79 are positive like the success code 77, so testing the sign alone cannot tell
     * verification success from these two failures.
     */
    public static final int VALICODE_NOT_INVALID = 79;// 验证码错误失效

    /** 手机登陆100-199 */
    // 登陆成功
    public static final int LOGIN_OK = 100;
    // 登陆失败用户名找不到
    public static final int LOGIN_NOT_FOUND = 101;
    // 登陆失败账户失效
    public static final int LOGIN_ACCOUNT_OFF = 102;
    // 登陆失败密码不对
    public static final int LOGIN_PWD_ERROR = 103;
    // 验证码错误
    public static final int LOGIN_CODE_ERROR = 104;
    // 验证码为空
    public static final int LOGIN_CODE_NULL = 105;

    /** 手机注册200-299 */
    // 注册成功
    public static final int REG_OK = 200;
    // 注册电话号码已存在
    public static final int REG_TEL_EXIST = 201;
    // 注册未发送验证码
    public static final int REG_SMS_FAIL = 202;
    // 邀请人不存在
    public static final int REG_INVITER_NOT_FOUND = 203;
    // 登陆用户名已存在
    public static final int REG_LOGIN_EXIST = 204;

    /** 错误码300-399 */
    // 未知错误
    public static final int ERROR_ONKNOWN = 300;
    // 没有参数
    public static final int ERROR_NO_PARAMS = 301;
    // 参数错误
    public static final int ERROR_PARAM_WRONG = 302;

    /** 忘记密码400-499 */
    // 手机号码不存在
    public static final int FORGOT_TEL_NOT_FOUND = 401;
    // 输入的手机号码与登陆的手机号不一致
    public static final int FORGOT_TEL_AND_LOGIN_UNLIKENESS = 402;
    // 手机号码没有绑定
    public static final int FORGOT_TEL_NOT_BINDING = 403;
    /**
     * Email counterparts of 401 to 403, each offset by three: 404 mirrors 401, 405 mirrors 402 and
     * 406 mirrors 403.
     */
    public static final int FORGOT_EMAIL_NOT_FOUND = 404;
    public static final int FORGOT_EMAIL_AND_LOGIN_UNLIKENESS = 405;
    public static final int FORGOT_EMAIL_NOT_BINDING = 406;
    /**
     * 407/408 and 409/410 pair consecutive values, with success on the lower code and failure on
     * the next one.
     */
    public static final int FORGOT_UPDATE_PWD_SUC = 407;
    public static final int FORGOT_UPDATE_PWD_FAIL = 408;
    public static final int FORGOT_UPDATE_TEL_OK = 409;
    public static final int FORGOT_UPDATE_TEL_FAIL = 410;

    /** 抵扣券 */
    public static final int COUPON_ADD_OK = 1200;

    /** 商家订单评价500-599 */
    // 商家评论成功
    public static final int ORDER_EVALUATE_ADD_OK = 500;
    // 商家评论失败
    public static final int ORDER_EVALUATE_ADD_FAIL = 501;

    /** 抽奖 */
    // 抽奖成功
    public static final int LOTTERY_JOIN_OK = 1102;

    /** G豆 */
    // G豆添加成功
    public static final int PHONE_USER_GCOOD_ADD_OK = 900;

    /** 用戶添加信息600-699 */
    // 用戶添加信息成功
    public static final int PHONE_USER_ADD_MESSAGE_OK = 600;
    // 用戶添加信息失败
    public static final int PHONE_USER_ADD_MESSAGE_FAIL = 601;

    /** 用戶添加地址700-799 */
    // 用戶地址添加信息成功
    public static final int PHONE_USER_ADD_ADDRESS_OK = 700;
    // 用戶地址添加信息失败
    public static final int PHONE_USER_ADD_ADDRESS_FAIL = 701;
    // 用戶地址修改信息成功
    public static final int PHONE_USER_UPDATE_ADDRESS_OK = 702;
    // 用戶地址修改信息失败
    public static final int PHONE_USER_UPDATE_ADDRESS_FAIL = 703;
    // 用戶地址删除成功
    public static final int PHONE_USER_DELETE_ADDRESS_OK = 704;
    // 用戶地址删除失败
    public static final int PHONE_USER_DELETE_ADDRESS_FAIL = 705;
    // 默认地址设置成功
    public static final int PHONE_USER_DEFAULT_ADDRESS_OK = 706;
    // 默认地址设置失败
    public static final int PHONE_USER_DEFAULT_ADDRESS_FAIL = 707;

    /** 用戶添加收藏信息800-899 */
    // 用戶添加收藏成功
    public static final int PHONE_USER_ADD_FAVORITE_OK = 800;
    // 用戶添加收藏失败
    public static final int PHONE_USER_ADD_FAVORITE_FAIL = 801;
    // 用戶取消收藏失败
    public static final int PHONE_USER_CANCEL_FAVORITE_FAIL = 802;
    // 用戶取消收藏成功
    public static final int PHONE_USER_CANCEL_FAVORITE_OK = 803;

    // 用戶修改支付密码成功
    public static final int PHONE_USER_UPDATE_PAY_PWD_OK = 806;
    // 用戶修改支付密码失败
    public static final int PHONE_USER_UPDATE_PAY_PWD_FAIL = 807;

    // 用戶添加支付密码成功
    public static final int PHONE_USER_ADD_PAY_PWD_OK = 808;
    // 用戶添加支付密码失败
    public static final int PHONE_USER_ADD_PAY_PWD_FAUL = 809;

    // 用戶密保问题设置成功
    public static final int PHONE_USER_ADD_PAY_QUESTION_OK = 810;

}
