/*
 * Collects the string keys the business layer shares, grouped by purpose in nested classes.
 * Preference names stored values, Tag labels results, SearchTip and Params name request fields,
 * and Data holds further keys such as the user token key. Params wraps every request-field class
 * down to ShoppingCart, even though the indentation suggests otherwise, while SearchTip and Data
 * sit directly under K. Simple names repeat (Pay, Order and ShoppingCart appear under both Tag and
 * Params, and Preference also exists in M), so references must be qualified, as in K.Params.Pay.
 * Many literals also repeat across classes, for example token and order_id.
 */
package com.sydetia.app.business;

/**
 *  这里存放的是为处理业务所需要用到的一些常量
 */
public final class K {

	/** xml 保存数据的key值 */
	public final static class Preference {

		// 是否第一次运行程序
		public final static String bIsFirstLauncher = "isFirstLauncher";
		// 记录上次获取商品分类的时间
		public final static String lLastGetGoodsClassifyTime = "lastGetGoodsClassifyTime";
		// 商品分类数据
		public final static String sGoodsClassify = "goodsClassify";
		//收货地址数据
		public final static String jaReceivingAddress = "receivingAddress";
		//购物车信息---xml格式单独保存
		public final static String sShoppingCartList = "shoppingCartList";
		// 用户数据
		public final static String joUserInfo = "userInfo";
		// 配送订单
		public final static String jaOrderDeliver = "orderDeliver";
		//获取所有地区数据
		public final static String jaAddressdata = "addressdata";
	}
	/** 传递数据的Tag 控制 */
	public final static class Tag {

		// 执行失败
		public final static String sFail = "fail";
		/** 商品相关数据Tag */
		public final static class Goods {

			// 商品分类
			public final static String sClassify = "classify";
			// 商品列表
			public final static String sGoodslist = "goodslist";
			// 商品详情
			public final static String sGoodsdetails = "goodsdetails";
		}
		/** 购物车相关 Tag */
		public final static class ShoppingCart {
            // 购物车数据列表
            public final static String sShoppingCartList = "shoppingCartList";
			// 购物车添加;直接修改数量,返回按钮返回购物车界面
			public final static String sShoppingCartAdd = "shoppingCartAdd";
			//购物车修改;结算按钮,返回完成刷新购物车界面
			public final static String sShoppingCartAddf = "shoppingCartAddf";
			// 购物车删除
			public final static String sShoppingCartDel = "shoppingCartDel";
			//购物车修改;更新一条数据
			public final static String sShoppingCartUpdate = "shoppingCartUpdate";
			// 购物车清空
			public final static String sShoppingCartClear = "shoppingCartClear";
		}

		// 收货地址相关
		public final static class ReceivingAddress {
			//地址列表数据
			public final static String sReceivingAddressList = "receivingAddressList";
			//地址信息;修改、添加地址界面获取数据
			public final static String sReceivingAddressData = "receivingAddressData";
			//添加地址
			public final static String sReceivingAddressAdd = "receivingAddressAdd";
			//修改地址
			public final static String sReceivingAddressUpdate = "receivingAddressUpdate";
			//删除地址
			public final static String sReceivingAddressDelete = "receivingAddressDelete";
			//设置默认地址
			public final static String sReceivingAddressDefult = "receivingAddressDefult";
		}

		/**
		 * 用户登录信息相关
		 */
		public final static class User {
			// 授权完成
			public final static String sAuthComplete = "authComplete";
			// 授权取消
			public final static String sAuthCancel = "authCancel";
			// 授权失败
			public final static String sAuthFail = "authFail";
			// 登录成功
			public final static String sSucceedLogin = "succeedLogin";
		}
		/**
		 * 订单相关
		 */
		public final static class Order{
			//订单列表
			public final static String sOrderList = "orderList";
			//订单添加
			public final static String sOrderAdd = "orderAdd";
			//订单删除
			public final static String sOrderDelete = "orderDelete";
			//订单修改
			public final static String sOrderUpdate = "orderUpdate";
			//跟踪退货订单
			public final static String sOrderDeliver = "orderDeliver";
		}

		/**
		 * Tag.Pay labels payment steps and is a different class from K.Params.Pay, which holds
		 * request field names.
		 */
		public final static class Pay{
            /**
             * sStepPaySecond below holds "stepPay", not a value following its field name, so tags
             * must be matched through these constants rather than literals built from the names.
             */
            public final static String sPay = "pay";
			//去付款 第一步
			public final static String sStepPayFrist = "stepPayFrist";
			//去付款  第二步
			public final static String sStepPaySecond = "stepPay";

		}
	}
	//————————————搜索相关Key————————————//
	/**
	 * 搜索草纲
	 */
	public final static class SearchTip{
		/**
		 * SearchTip lies directly under K, outside Params, and its keyword literal equals
		 * Params.SearchGoodsList.skeyword, so both send the same field name.
		 */
		public final static String skeyword="keyword";//线索
	}

	/** 请求参数的key值 */
	public final static class Params {
	//————————————商品列表相关Key————————————//
	//商品列表
	public final static class SearchGoodsList{
		/**
		 * A keyword search sends keyword, may narrow it with cate_id, orders it through key and
		 * order, and picks the page with curpage.
		 */
		public final static String skeyword = "keyword";//关键字
		public final static String ikey = "key";// 销量，浏览量、价格降序
		public final static String iorder = "order"; // 降序、升序
		/**
		 * The same curpage literal is used by GoodsList.iCurpage, GoodsComment.icurpage and
		 * OrderGoods.icurpage, so every paged request shares one page field name.
		 */
		public final static String icurpage = "curpage";// 第几页
		public final static String icate_id = "cate_id";//分类ID

	}
	//—————————————第一步购物流程;提交确认订单________________//
	public final static class Pay{
		/**
		 * Params.Pay names the fields of both checkout steps, and all of them except pay_sn match
		 * the field names in PaySecondParamsEntity one for one, so the two should be kept in step
		 * when either changes.
		 */
		public final static String sAddressID = "address_id";
		public final static String sCartID = "cart_id";
		/**
		 * The same token literal is used by every other token key in Params, such as Order.sToken
		 * and ShoppingCart.sToken.
		 */
		public final static String sToken = "token";
		public final static String sVatHash = "vat_hash"; //发票信息
		public final static String sIfCart = "ifcart"; //是否从购物车购物

		//第二步购物流程参数
		public final static String sAllowOffpay = "allow_offpay";
		public final static String sOffpayHash  = "offpay_hash";
		public final static String sPayName = "pay_name";
		public final static String sPayMessage = "pay_message";
		/**
		 * pay_sn is the only key here with no matching field in PaySecondParamsEntity.
		 */
		public final static String sPaySN = "pay_sn";//支付sn，官方下订单后获得
	}
    //————————————商品详情相关Key————————————//
    //商品基本属性
    public final static class GoodsDetails{
        public final static String igoods_id = "goods_id";//商品id

    }

    //图文描述
    public final static class GoodsGraphic{
        /**
         * goods_commonid is a different key from goods_id in GoodsDetails and GoodsComment, and
         * the two are not interchangeable.
         */
        public final static String igoods_commonid = "goods_commonid";//商品id
    }
	//————————————商品列表相关Key————————————//
	public final static class GoodsList {

		/**
		 * GoodsList keeps page and curpage as two separate keys.
		 */
		public final static String iPage = "page";
		/**
		 * act and op are the same names that select the action inside every BusinessType path,
		 * listed here as standalone field names.
		 */
		public final static String sAct = "act";
		public final static String sOp = "op";
		public final static String iOrder = "order";
		public final static String iCurpage = "curpage";
	}
	//————————————收货地址相关Key————————————//
	public final static class ReceiviingAddress{
		/**
		 * Field names for saving a receiving address: recipient name, two phone fields, the
		 * address text, area_id and the user token.
		 */
		public final static String sTrueName = "true_name";
		public final static String sMobPhone = "mob_phone";
		public final static String sTelPhone = "tel_phone";
		public final static String sAddress = "address";
		public final static String sAreaID = "area_id";
		/**
		 * address_id is the same literal as Params.Pay.sAddressID.
		 */
		public final static String sAddress_id = "address_id";
		public final static String sToken = "token";
	}
    //————————————注册相关Key————————————//
    public final static class RegisterList{
        /**
         * client also appears in LandList, so registration and login send the same client field
         * name.
         */
        public final static String sClient = "client";
        public final static String smobile = "mobile";
        public final static String sPassword = "password";
        public final static String sPasswordcon = "password_confirm";
        public final static String sEmail="email";
        public final static String sSmscode = "smscode";
        public final static String sSess_id = "sess_id";
    }

    //————————————登陆相关Key————————————//
    public final static class LandList{
        /**
         * Login sends client, username and password, and the password literal equals
         * RegisterList.sPassword.
         */
        public final static String sClient="client";
        public final static String sUsername="username";
        public final static String sPassword="password";
    }

    //————————————手机号是否存在Key————————————//
    public final static class ofPhone{
        /**
         * ofPhone and PhoneCode each hold only mobile, with the same literal.
         */
        public final static String smobile = "mobile";
    }

    //————————————手机验证码Key————————————//
    public final static class PhoneCode{
        public final static String smobile = "mobile";
    }

	//————————————商品评论相关Key————————————//
	public final static class GoodsComment{
		/**
		 * goods_id here equals GoodsDetails.igoods_id.
		 */
		public final static String igoods_id = "goods_id";//商品id
		public final static String icurpage = "curpage";//页码
		public final static String itype = "type";//评价类型
	}

	//————————————订单相关Key————————————//
	public final static class Order{
		/**
		 * Order, OrderDetails, OrderStart and OrderLogistics all carry token and order_id, and
		 * OrderStart adds state_type, which OrderGoods also uses.
		 */
		public final static String sToken = "token";//用户token
		public final static String sOrderID = "order_id";//订单id
	}

    //---------------------------订单状态---------------------//
    //订单状态---------订单信息需要的参数
    public final static class OrderInfo{
        /**
         * OrderInfo needs only the token.
         */
        public final static String Stoken = "token";
    }

    //订单列表---------订单信息需要的参数
    public final static class OrderGoods{
        public final static String Stoken = "token";
        public final static String Sstate_type = "state_type";
        public final static String icurpage = "curpage";
    }

    //订单详情---------订单信息需要的参数
    public final static class OrderDetails{
        public final static String Sorder_id = "order_id";
        public final static String Stoken = "token";
    }

    //订单所需参数
    public final static class OrderStart{
        public final static String Stoken = "token";
        public final static String Sstate_type = "state_type";
        public final static String Sorder_id = "order_id";
    }

    //物流接口
    public final static class OrderLogistics{
        public final static String Stoken = "token";
        public final static String Sorder_id = "order_id";
    }

    /**
     * Evaluation adds three store_ credit fields, anony and goods to the usual token and order_id.
     */
    public final static class Evaluation{
        public final static String sToken = "token";
        public final static String sorder_id = "order_id";
        public final static String sstore_deliverycredit = "store_deliverycredit";
        public final static String sstore_desccredit = "store_desccredit";
        public final static String sstore_servicecredit = "store_servicecredit";
        public final static String sanony = "anony";
        public final static String sgoods = "goods";
    }

    //购物车参数
    public final static class ShoppingCart{
        /**
         * goods_id here is the same literal as GoodsDetails.igoods_id.
         */
        public final static String iQuantity = "quantity";
        public final static String sCartID = "cart_id";
        public final static String sGoodsID = "goods_id";
        public final static String sToken = "token";
    }
	}

    /**
     * Data sits directly under K, outside Params. sUserToken stores the literal "sUserToken",
     * unlike the other keys here, whose values drop the leading letter.
     */
    public final static class Data{
        //用户Token 保存
        public final static String sUserToken = "sUserToken";
        //商品分类ID保存
        public final static String sGoodsClassifyID = "goodsClassifyID";
        //商品分类关键字
        public final static String sGoodsClassiKeyword = "goodsClassiKeyword";
        //商品分类位置
        public final static String sGoodsClassiposition = "goodsClassiposition";

    }
}
