package com.sydetia.app.business;

/**
 * 网络请求返回错误代码码常量
 *
 */
public class ResponseCode {
	//成功请求
	public static final int SUCCEED_RESPONSE = 200;
	//未提供正确的登陆信息
	public static final int ERROR_USER_NO_LOGIN = 190;
	//不存在用户名
	public static final int ERROR_USERNAME_EXISTS = 183;
	//不存在手机号
	public static final int ERROR_PHONE_NUMBER_EXISTS = 184;
	//不存在的邮箱
	public static final int ERROR_EMAIL_EXISTS = 185;
	//不支持此登录方式
	public static final int ERROR_NONSUPPORT_ORTHER_LOGIN = 188;
	//安全验证码有误
	public static final int ERROR_SECURITY_CODE = 191;
	//顾客注册失败
	public static final int ERROR_REGISTER = 195;
    //登录账号密码不匹配
    public static final int ERROR_USERNAME_OR_PASSWORD = 198;
    //系统发生异常(常见问题是KEY不存在)
    public static final int MISSING_PARAMETER = 199;
	//操作失败
	public static final int FAIL_OPERATION = 201;
	//账号被禁用
	public static final int DISABLED_ACCOUNTS = 203;
	//系统生成密钥失败
	public static final int FAIL_SYSTEM_MAKE_TOKEN = 210;
	//没有找到模块信息，可能是未开启模块
	public static final int  NULL_MODULE_INFORMATION = 211;
	//没有找到商品分类
	public static final int NULL_SUBCLASS = 220;
	//没有找到商品
	public static final int NULL_GOODS = 230;
	//没有获取到该商品的规格参数
	public static final int NULL_RCONFORM_GOODS = 231;
	//没有添加这些订单
	public static final int NULL_ORDER = 250;
	//店铺不存在
	public static final int NULL_MERCHANT = 260;
	//注册失败
	public static final int FAIL_REGISTER = 205;
}
