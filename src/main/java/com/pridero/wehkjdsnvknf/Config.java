/*
 * Holds the app's settings as static fields: server URLs, the package name, on/off feature
 * switches, menu and sliding-menu slots, title-bar style and button events, guide-page images, and
 * the user agent and injected-script values. Every field except GUIDE_IMAGES is non-final. That
 * means any code in the process can reassign a setting at run time, and every reader sees the
 * change.
 */
package com.pridero.wehkjdsnvknf;

public class Config
{	
	/**
	 * The three builder-host URLs here and at APP_CHECK_VERSION_URL all use plain http. Changing
	 * the host means editing each one.
	 */
	public static String WXPAY_UNIFIED_ORDER_URL = "http://app.builder.example/wxpay/wxpay.php";
	public static String REQUEST_BASE_URL = "http://app.builder.example/permissions.php";
	public static String PACKAGE_NAME = "com.pridero.wehkjdsnvknf"; //包名（应用ID，或者这样说，一个应用市场的唯一标识）
	public static String MOBILE_PHONE_URL = "http://app20.mobile.example"; //手机版地址
	/**
	 * Each SUPPER_ flag is a plain boolean switch. Nothing in this class ties one flag to another:
	 * where a comment says a flag needs another one on, that rule lives in whatever code reads the
	 * flags.
	 */
	public static boolean SUPPER_PROGRESS_BAR = true; //是否开启页面等待
	public static boolean SUPPER_UPLOAD = false; //开启文件上传功能
	public static boolean SUPPER_UPLOAD_FROM_SELETE = true; //是否从文件管理器加载文件(需要开启了文件上传功能)
	public static boolean SUPPER_UPLOAD_FROM_CAMERA = true; //是否从相机加载文件(需要开启了文件上传功能)
	public static boolean SUPPER_DOWNLOAD = false; //开启文件下载功能
	public static boolean SUPPER_GEOLOCATION = false; //是否可以获取地理位置信息
	public static boolean SUPPER_VIDEOFULLVIEW = false; //全屏播放支持
	public static boolean SUPPER_ACCEPTSSL = true; //接受所有的https证书
	public static boolean SUPPER_SHARE = false; //开启分享
	public static boolean SUPPER_WXPAY = false; //开启微信支付
	public static boolean SUPPER_ADVANCE_SHARE = false; //开启高级分享
	public static boolean SUPPER_CACHE = true; //开启缓存功能
	public static boolean SUPPER_PHONECALL = true; //是否支持span（链接）形式的电话功能
	public static boolean SUPPER_QQCALL = true; //是否支持span（链接）形式的QQ功能
	public static boolean SUPPER_SAVEFORMDATA = false; //是否保存账号密码(开启后能保存大多数类型的表单数据)
	public static boolean SUPPER_GUIDE_PAGE = false; //是否启用应用引导页
	public static boolean SUPPER_GUIDE_INDICATOR = true; //是否启用应用引导页的指示点（引导页被关闭，这个也会被关闭）
	public static boolean SUPPER_JPUSH = true; //是否启用极光推
	public static boolean SUPPER_UMENG = false; //是否启用友盟统计
	public static boolean SUPPER_SENSOR = true; //是否启用重力感应器
	public static boolean SUPPER_INSTALL_SHORTCUT = false; //是否启用添加桌面快捷方式
	public static boolean SUPPER_AUTOWIDEVIEWPORT = true; //自适应屏幕
	public static boolean SUPPER_ZOOM = false; //是否支持缩放
	public static boolean SUPPER_SLIDINGMENU = false; //滑动菜单标识
	public static boolean SUPPER_TO_LEFT_MENU = false; //是否把标题菜单放到左边
	public static boolean SUPPER_PULL_TO_REFRESH = false; //是否支持下拉刷新页面
	public static boolean SUPPER_VERSION_UPDATE = true; // 是否开启检查版本更新
	public static boolean SUPPER_TITLE_NAVIGATION = true; // 是否开启标题栏，包含安卓系统自发性标题栏和自定义标题栏
	public static boolean SUPPER_MENU_LAYER = false; // 是否开启标题栏链接弹框
	
	public static String USER_CALLBACK_NAME = "NOT_USER_CALLBACK"; // Android给Web页面调用的函数方法
	
	/**
	 * Zero menu rows while each MENU_LINKn_URL still holds its "NOT_LINKn_URL" text.
	 */
	public static int MENU_LINES = 0; // 菜单栏行数
	public static String MENU_LINK0_URL = "NOT_LINK0_URL"; //菜单栏链接 0
	public static String MENU_LINK1_URL = "NOT_LINK1_URL"; //菜单栏链接 1
	public static String MENU_LINK2_URL = "NOT_LINK2_URL"; //菜单栏链接 2
	public static String MENU_LINK3_URL = "NOT_LINK3_URL"; //菜单栏链接 3
	public static String MENU_LINK4_URL = "NOT_LINK4_URL"; //菜单栏链接 4
	
	public static String APP_CHECK_VERSION_URL = "http://app.builder.example/upver.php"; // 版本更新的地址
	public static String APP_SHARE_IMAGE_URL = "http://res.builder.example/android_chykdegbkraplzvx-share.png"; // 分享的截图，分享必须开启
	
	/**
	 * 2000 ms, which is two seconds.
	 */
	public static int SHOW_TIME_MIN = 2000; //闪出时限(毫秒)
	
	/**
	 * Counts zero guide pages while GUIDE_IMAGES lists five drawables. The two values are not kept
	 * in step by this class, so both need changing together.
	 */
	public static int GUIDE_PAGE_COUNTS = 0; //应用引导页数量
	
	//灵活功能接口(自定义另一种功能)
	public static String SLIDING_LINK0_EVENT = "NOT_EVENT_LINK0";
	public static String SLIDING_LINK1_EVENT = "NOT_EVENT_LINK1";
	public static String SLIDING_LINK2_EVENT = "NOT_EVENT_LINK2";
	public static String SLIDING_LINK3_EVENT = "NOT_EVENT_LINK3";
	public static String SLIDING_LINK4_EVENT = "NOT_EVENT_LINK4";
	public static String SLIDING_LINK5_EVENT = "NOT_EVENT_LINK5";
	public static String SLIDING_LINK6_EVENT = "NOT_EVENT_LINK6";
	public static String SLIDING_LINK7_EVENT = "NOT_EVENT_LINK7";
	public static String SLIDING_LINK8_EVENT = "NOT_EVENT_LINK8";
	public static String SLIDING_LINK9_EVENT = "NOT_EVENT_LINK9";
	
	// 引导页图片
	public static final int[] GUIDE_IMAGES = new int[]{
		R.drawable.guide1,
		R.drawable.guide2,
		R.drawable.guide3,
		R.drawable.guide4,
		R.drawable.guide5
	};
	
	/**
	 * An int index with no bounds kept here.
	 */
	public static int SHARE_AREA_INDEX = 0;
	
	/**
	 * 自定义标题栏的导航风格
	 * 1 代表左上角向左侧方向展开
	 * 2 代表右上角向左侧方向展开
	 * 3 左右两边各一个按钮
	 * 4 代表右上角向右侧方向展开
	 * 5 代表左上角向右侧方向展开
	 */
	public static int TITLE_NAVIGATION_STYLE = 3; //（左右两边各一个按钮）
	/** 标题左箭头按钮点击自定义动作 - EVENT#GoBack（返回上一页）
	 *  EVENT#GoHome（返回主页）
	 *  EVENT#ShowMessage#hello world!（弹出消息提示，tips为要弹出的内容）
	 *  JAVASCRIPT_FUNNCTION#aaa#bbb#ccc#ddd(调用JS指定的函数,webNavEvent，会自动传递一个参数的事件名字)
	 */
	public static String TITLE_LEFT_BUTTON_EVENT = "EVENT#GoBack";
	/**
	 * Uses the same '#'-separated event format described for the left button.
	 */
	public static String TITLE_RIGHT_BUTTON_EVENT = "EVENT#GoHome"; //右按钮响应动作
	/** 标题本身点击自定义动作 - EVENT#GoBack（返回上一页）
	 *  EVENT#GoHome（返回主页）
	 *  EVENT#ShowMessage#hello world!（弹出消息提示，tips为要弹出的内容）
	 *  JAVASCRIPT_FUNNCTION#aaa#bbb#ccc#ddd(调用JS指定的函数,webNavEvent，会自动传递一个参数的事件名字)
	 */
	public static String TITLE_BAR_CLICK_EVENT = null; //(非null为开启标题栏自定义事件)
	
	/**
	 * Null here, and SUPPER_WXPAY above is false.
	 */
	public static String WX_APP_ID = null;
	/**
	 * A fixed user-agent string, "ASO8".
	 */
	public static String USER_AGENT = "ASO8";
	/**
	 * Like the menu links, holds a "NOT_" text rather than a script.
	 */
	public static String INSTER_JAVASCRIPT = "NOT_INSTER_JAVASCRIPT";
}
