/*
 * Lists the relative paths of the shop backend, one constant per server action. All of them point
 * at one index.php script and pick the action through act and op query parameters. The paths hold
 * no scheme or host, and the default base addresses in UrlConst end in a slash, so a base followed
 * by a constant gives a full address. The note beside each constant gives the expected request
 * style (get, post or postform), and nothing else in the shown code records which method a path
 * expects.
 */
package com.sydetia.app.business;

/**
 * The class holds only constants and no state. HOME alone has no query string, while every other
 * constant already contains ?act=..., so extra GET parameters join HOME with ? and every other
 * path with &. For example, CART_LIST with a page value becomes old/index.php?act=cart&curpage=2.
 */
public class BusinessType {

	// 首页(get)
	public final static String HOME = "old/index.php";
	// 版本更新(postform)
	public static final String UPDATE = "old/index.php?act=version";
	// 登录(post)
	public static final String LOGIN = "old/index.php?act=login";
	
	// qq登录(post)
	public static final String LOGIN_BY_QQ = "old/index.php?act=login&op=qqLogin";
	// 微信登录(post)
	public static final String LOGIN_BY_WECHAT = "old/index.php?act=login&op=weixinLogin";
	// 微博登录(post)
	public static final String LOGIN_BY_WEIBO = "old/index.php?act=login&op=sinaWbLogin";

    // 手机验证码(postform)
    public static final String PHONECODE = "old/index.php?act=login&op=mobile_sms";
	// 注册(postform)
	public static final String REGISTER = "old/index.php?act=login&op=register";
	// 验证手机
	public static final String OFPHONE = "old/index.php?act=login&op=check_mobile";
	// 商品分类(get)
	public static final String CLASSIY_LIST = "old/index.php?act=category";
	// 商品列表(post)
	public static final String GOODS_LIST = "old/index.php?act=search";
	// 搜索提示(get)
	public static final String SEARCH_TIP = "old/index.php?act=search&op=ajaxtip";
	// 商品详情基本信息(get)
	public static final String GOODS_DETAILS = "old/index.php?act=goods";
	// 商品详情评价(get)
	public static final String GOODS_COMMENT = "old/index.php?act=goods&op=getGoodsEvaluation";
	// 商品详情商品规格(post)
	public static final String GOODS_SPEC = "old/index.php?act=goods&op=getGoodsSpec";
	// 商品详情图文详情(post)
	public static final String GOODS_TUWEN = "old/index.php?act=goods&op=getGoodsTuwen";
	// 购物车添加商品(post)
	public static final String ADD_GOODS_TO_CART = "old/index.php?act=cart&op=addCart";
	// 购物车列表(get)
	public static final String CART_LIST = "old/index.php?act=cart";
	// 购物车删除商品(post)
	public static final String DELETE_GOODS_FROM_CART = "old/index.php?act=cart&op=del";
	// 购物车批量更新(postform)
	public static final String UPDATE_GOODS_OF_CART="old/index.php?act=cart&op=updateCartBat";
	// 第一步购物流程_确认提交订单(postform)
	public static final String STEP_FRIST_PAY = "old/index.php?act=buy&op=buy_step1";
	// 第二步购物流程
	public static final String STEP_SECOND_PAY = "old/index.php?act=buy&op=buy_step2";
	// 付款操作
	public static final String PAY = "old/index.php?act=buy&op=pay";
	// 购物车清空(get)
	public static final String CLEAR_CART = "old/index.php?act=cart&op=clearCart";
	// 个人订单信息
	public static final String ORDER_INFO = "old/index.php?act=member";
	// 个人订单列表(postform)
	public static final String GOODS_MEMBER_ORDER = "old/index.php?act=member_order";
	// 订单评价(postform)
	public static final String ORDER_EVALUATION = "old/index.php?act=member_evaluate&op=add";
	// 订单详情(postform)
	public static final String ORDER_DETAILS = "old/index.php?act=member_order&op=show_order";
	// 跟踪退货订单
	public static final String ORDER_DELIVER = "old/index.php?act=member_order&op=search_deliver";
	// 修改订单状态(取消订单、确认订单、锁定订单)
	public static final String ORDER_STATE = "old/index.php?act=member_order&op=changeOrderState";
	
	// 大牌馆品牌列表（get）
	public final static String BRAND_LIST = "old/index.php? act=index.php&op=flagship_store";
	// 首页商品列表（get）
	public final static String HOMEGOODS_LIST = "old/index.php? act=index.php&op=drop_down_goods";
	// 跟踪退货订单
	public static final String ORDER_LOGISTICS = "old/index.php?act=member_order&op=search_deliver";
	// 收货地址(get)
	public static final String RECEIVING_ADDRESS_LIST = "old/index.php?act=member&op=address_list";
	// 修改收货地址(postform)
	public static final String EDIT_RECEIVING_ADDRESS = "old/index.php?act=member&op=address_edit";
	// 获取地址信息(get)
	public static final String AREA_LIST = "old/index.php?act=member&op=area_list";
	// 设置默认收货地址(post)
	public static final String ADDRESS_SET_DEFULT = "old/index.php?act=member&op=address_set_default";
	// 删除收货地址
	public static final String DELETE_RECEIVING_ADDRESS = "old/index.php?act=member&op=address_del";
}
