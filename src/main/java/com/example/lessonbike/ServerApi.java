/*
 * Builds the full HTTP endpoint URLs the app calls, each as a public static string made by
 * appending a fixed path to a base address chosen once from JVM system properties. All values are
 * computed in declaration order during class initialization, so a property must be set before the
 * class is first used; setting it later leaves the built URLs unchanged. Most endpoints share one
 * base held in a private field, while the three area lookups at the end read a second property of
 * their own. The fields are not final, so any code can reassign one, and reassigning the base
 * alone does not rebuild the others.
 */
package com.example.lessonbike;

/**
 * Declared abstract and holding only static members, so callers read the URLs through the class
 * name rather than through an instance.
 */
public abstract class ServerApi {
	/**
	 * Must stay the first field: static initializers run top to bottom and every URL below reads
	 * this value, so moving it lower would make them concatenate the text "null" instead of the
	 * base. The base needs a trailing slash because paths are appended with no separator; without
	 * it the host and "cmg" would run together.
	 */
	private static String server = System.getProperty("lessonbike.server", "http://203.0.113.10/");

	public static String phonecode = server
			+ "cmg/user/getIdentityCode";// 获取验证码
	/**
	 * Example of the pattern every field follows: with the property set to "B/", this holds
	 * "B/cmg/user/phoneLogin", the base followed by a path with no leading slash.
	 */
	public static String login = server + "cmg/user/phoneLogin";// 用户名登陆
	public static String UserDetail = server + "cmg/user/getUserDetail";// 获取用户信息详情
	public static String getType = server + "cmg/guide/getType";// 加载任务分类
	public static String getList = server + "cmg/guide/getList";// 加载任务列表
	public static String getAds = server + "cmg/home/getAds";
	public static String getUserInfo = server + "cmg/user/getUserInfo";// 获取用户信息
	public static String updateName = server + "cmg/user/updateName";// 更新用户姓名
	public static String updateIntroduction = server
			+ "cmg/user/updateIntroduction";// 更新个人简介
	public static String updateSchool = server + "cmg/user/updateSchool";// 更新学校或单位
	public static String updateCompany = server + "cmg/user/updateCompany";// 更新公司或单位
	/**
	 * Built from the same path as getType, so both fields hold equal strings, but reassigning one
	 * does not change the other.
	 */
	public static String addgetType = server + "cmg/guide/getType";// 加载发布任务分类
	public static String getAuditReward = server + "cmg/guide/getAuditReward";// 考核员奖励金额
	public static String publish = server + "cmg/guide/publish";// 发布任务
	public static String updateHead = server + "cmg/user/updateHead";// 更新用户头像
	public static String verified = server + "cmg/user/verified";// 实名认证
	public static String getInfo = server + "cmg/vip/getInfo";// 加载vip详情
	public static String feedback = server + "cmg/user/feedback";// 用户反馈
	public static String logout = server + "cmg/user/logout";// 注销 退出登录
	public static String getfindList = server + "cmg/employ/getList";// 加载招聘列表
	public static String getvipList = server + "cmg/vip/getList";
	public static String signDetail = server + "cmg/vip/signDetail";
	public static String sign = server + "cmg/vip/sign";
	public static String mesgetList = server + "cmg/message/getList";
	public static String demandList = server + "cmg/my/demandList";
	public static String delDemand = server + "cmg/my/delDemand";
	public static String myJoin = server + "cmg/my/myJoin";
	public static String myPublish = server + "cmg/my/myPublish";
	public static String delMyPublish = server + "cmg/my/delMyPublish";
	public static String auditList = server + "cmg/my/auditList";
	public static String education = server + "cmg/user/education";
	public static String fans = server + "cmg/my/fans";
	public static String attention = server + "cmg/my/attention";
	public static String payAttention = server + "cmg/user/payAttention";
	
	/**
	 * Counterpart of payAttention above; both live under cmg/user, while the fans and attention
	 * lists sit under cmg/my.
	 */
	public static String cancelAttention = server + "cmg/user/cancelAttention";
	public static String moneyRecord = server + "cmg/money/moneyRecord";// 资金使用记录
	public static String feeRate = server + "cmg/money/feeRate";
	public static String getCode = server + "cmg/money/getCode";
	/**
	 * Unlike the other money calls around it, withdrawal is routed under the cmg/alipay path.
	 */
	public static String withdraw = server + "cmg/alipay/withdraw";
	public static String bill = server + "cmg/money/bill";// 账单
	public static String joinVip = server + "cmg/vip/joinVip";// 申请加入

	public static String projectJoin = server + "cmg/message/projectJoin";// 项目申请
	/**
	 * The suffix keeps it apart from auditList, which points at cmg/my/auditList rather than
	 * cmg/message/auditList.
	 */
	public static String auditList1 = server + "cmg/message/auditList";// 我的审核
	public static String lectureJoin = server + "cmg/message/lectureJoin";// 加入讲师团申请加入
	public static String read = server + "cmg/message/read";// 消息已读
	public static String delete = server + "cmg/message/delete";// 删除消息

	public static String report = server + "cmg/employ/report";// 举报
	public static String zwpublish = server + "cmg/employ/publish";// 发布招聘
	public static String getDetail = server + "cmg/employ/getDetail";// 招聘详情
	public static String xiangmupublish = server + "cmg/project/publish";// 创建项目
	public static String xiangmDetail = server + "cmg/project/getDetail";// 项目详情

	public static String join = server + "cmg/project/join";// 申请加入项目
	public static String getEvaluates = server + "cmg/guide/getEvaluates";
	public static String projectgetEvaluates = server
			+ "cmg/project/getEvaluates";
	public static String lecturegetEvaluates = server
			+ "cmg/lecture/getEvaluates";
	public static String audit = server + "cmg/guide/audit";// 审核
	public static String evaluateDZ = server + "cmg/discuss/evaluateDZ";// 热点评论点赞
	public static String guideevaluateDZ = server + "cmg/guide/evaluateDZ";// 任务评论点赞
	public static String projectevaluateDZ = server + "cmg/project/evaluateDZ";
	public static String lectureevaluateDZ = server + "cmg/lecture/evaluateDZ";
	public static String receive = server + "cmg/guide/receive";// 接单
	/**
	 * Shares its label with cancelOrder further down but targets cmg/user/cancel, not
	 * cmg/store/cancelOrder.
	 */
	public static String cancel = server + "cmg/user/cancel";// 取消订单
	public static String evaluate = server + "cmg/guide/evaluate";// 评价
	/**
	 * Holds the same string as evaluate on the line above.
	 */
	public static String evaluatewe = server + "cmg/guide/evaluate";
	public static String projectevaluate = server + "cmg/project/evaluate";
	public static String lectureevaluate = server + "cmg/lecture/evaluate";

	public static String getDemandInfoList = server
			+ "cmg/guide/getDemandInfoList";// 加载问答列表
	public static String answer = server + "cmg/guide/answer";// 问答提交回答
	/**
	 * Reads cmg/guide/getDetail, whereas getDetail holds cmg/employ/getDetail; the suffix is what
	 * keeps the two field names distinct.
	 */
	public static String getDetailsy = server + "cmg/guide/getDetail";// 已完成任务详情

	public static String jiagpublish = server + "cmg/lecture/publish";
	public static String jiaggetDetail = server + "cmg/lecture/getDetail";
	public static String jiagjoin = server + "cmg/lecture/join";

	public static String tlpublish = server + "cmg/discuss/publish";// 创建新讨论
	public static String yuangetDetail = server + "cmg/discuss/getDetail";// 发布群
																			// 详情
	public static String yuanggetEvaluates = server
			+ "cmg/discuss/getEvaluates";
	public static String yuangevaluate = server + "cmg/discuss/evaluate";

	public static String createOrder = server + "cmg/alipay/createOrder";// 支付宝订单接口
	public static String systemMessage = server + "cmg/user/systemMessage";// 系统通知

	/**
	 * Sits under cmg/guide next to publish and audit, even though its label ties it to the payment
	 * flow.
	 */
	public static String alipayPublish = server + "cmg/guide/alipayPublish";// 支付宝支付后需要调用发布
	public static String alipayAudit = server + "cmg/guide/alipayAudit";// 支付宝审核调用接口

	public static String createVipOrder = server + "cmg/alipay/createVipOrder";// 开通vip
	public static String sendMessage = server + "cmg/lecture/sendMessage";// 约课

	public static String storegetList = server + "cmg/store/getList";// 商城首页
	public static String storegetDetail = server + "cmg/store/getDetail";// 商品详情
	public static String storegetEvaluates = server + "cmg/store/getEvaluates";// 商品评价
	public static String storeggetAddressList = server + "cmg/store/getAddressList";// 收货地址列表
	public static String storegaddAddress = server + "cmg/store/addAddress";// 添加收货地址
	public static String storegdeleteAddress = server + "cmg/store/deleteAddress";// 删除收货地址
	public static String storeggetOrder = server + "cmg/store/getOrder";// 商品下单页数据
	/**
	 * The third order-creation call under cmg/alipay, alongside createOrder and createVipOrder,
	 * each for a different kind of purchase.
	 */
	public static String createGoodsOrder = server + "cmg/alipay/createGoodsOrder";// 商品下单支付宝下单

	public static String getOrderList = server + "cmg/store/getOrderList";// 订单列表

	public static String deleteOrder = server + "cmg/store/deleteOrder";// 删除订单
	public static String cancelOrder = server + "cmg/store/cancelOrder";// 取消订单
	public static String orderContact = server + "cmg/store/orderContact";// 订单联系
	public static String getOrderDetail = server + "cmg/store/getOrderDetail";// 订单详情

	/**
	 * These field names end in an extra "l" that the paths do not have; refer to them as spelled
	 * here.
	 */
	public static String publishLetterl = server + "cmg/letter/publishLetter";// 发布家书
	public static String getLetterListl = server + "cmg/letter/getLetterList";// 家书列表
	public static String getLetterContent = server + "cmg/letter/getLetterContent";// 家书详情

	public static String storeVisible = server + "cmg/store/storeVisible";// 屏蔽商品接口

	public static String goodsEvaluate = server + "cmg/store/goodsEvaluate";// 商品评价接口

	/**
	 * The board group repeats the guide pattern of list, detail, evaluate and evaluateDZ, but
	 * under cmg/board.
	 */
	public static String boardgetList = server + "cmg/board/getList";// 加载帖子列表
	public static String boardpublish = server + "cmg/board/publish";// 发布帖子
	public static String boardgetDetail = server + "cmg/board/getDetail";// 帖子详情
	public static String boardevaluateDZ = server + "cmg/board/evaluateDZ";// 评论点赞
	public static String boardgetEvaluates = server + "cmg/board/getEvaluates";// 加载评论列表
	public static String boardevaluate = server + "cmg/board/evaluate";// 评论此帖子
	public static String boardgetRewardList = server + "cmg/board/getRewardList";// 帖子赏礼列表
	public static String boardboardDZ = server + "cmg/board/boardDZ";// 帖子点赞
	public static String boardreward = server + "cmg/board/reward";// 赏礼
	
	/**
	 * Uses its own property instead of the shared base, so area lookups can point at a separate
	 * host, and its paths start with "app/" rather than "cmg/"; the same trailing-slash rule
	 * applies. The property is read anew for each of the three fields, so they agree only if it is
	 * not changed while the class initializes.
	 */
	public static String getAreaList = System.getProperty("lessonbike.areaServer", "https://area-service.example/") + "app/Address/getAreaList";
	public static String getProvinceList = System.getProperty("lessonbike.areaServer", "https://area-service.example/") + "app/Address/getProvinceList";
	public static String getCityList = System.getProperty("lessonbike.areaServer", "https://area-service.example/") + "app/Address/getCityList";

}
