/*
 * Shared constants for the SDK: string keys with a jyw_ prefix, a download folder path, two
 * payment addresses, and integer codes grouped as Handler message codes and Fragment identifiers.
 */
package com.bridezo.gamesdk.utils;

public class Constants {

	/**
	 * Key values keep the jyw_ prefix even though the constant names use ELTATOR_, so renaming a
	 * constant does not change the key string it stands for.
	 */
	public static final String ELTATOR_INFO = "jyw_info";
	public static final String ELTATOR_ACCOUNT = "jyw_account";
	public static final String ELTATOR_PASSWORD = "jyw_password";
	/**
	 * 判断是否初次登陆，只要登陆就不再是初次登陆
	 */
	public static final String ELTATOR_IS_LOGIN_FIRST = "jyw_islogin_first";
	/**
	 * 游戏币比例
	 */
	public static final String GAME_COIN_EXCHANGE_RATE = "jyw_exchange_rate";
	/**
	 * 游戏币名称
	 */
	public static final String GAME_COIN_NAME = "jyw_coin_name";
	public static final String GAME_KEY = "jyw_game_key";
	public static final String GAME_ID = "jyw_game_id";
	public static final String GAME_NAME = "jyw_game_name";
	public static final String GAME_RATE_ALIPAY = "jyw_rate_alipay";
	public static final String GAME_RATE_SHENZHOUFU = "jyw_rate_shenzhoufu";
	public static final String GAME_RATE_JCARD = "jyw_rate_jcard";
	public static final String ELTATOR_PAY_PRICE = "jyw_pay_price";
	public static final String ELTATOR_CHANNELID = "jyw_CHANNELID";
	/**
	 * Path fragment with leading and trailing slashes, ready to sit between a base directory and a
	 * file name.
	 */
	public static final String ELTATOR_PATH = "/EltatorDownload/";
	public static final String ELTATOR_RESETPASSWORD_ACCOUNT = "jyw_resetpassword_account";
	public static final String ELTATOR_CALLBACK = "jyw_callback";
	public static final String ELTATOR_PERSONCENTER_RADIOBUTTON_NUMBER = "jyw_personcenter_radiobutton_number";
	public static final String ELTATOR_IMAGE_LENGTH = "jyw_image_length";
	/**
	 * 记录上一次的图像路径
	 */
	public static final String ELTATOR_LAST_IMG_PATH = "jyw_last_img_path";
	/**
	 * 记录是否上传截图
	 */
	public static final String ELTATOR_IS_UPLOAD_SERVER = "jyw_is_upload";
	/**
	 * 记录上次悬浮气泡的状态
	 */
	public static final String ELTATOR_LAST_POP_STUTE = "jyw_last_pop_stute";
	/**
	 * checkboxstute 用于写入文件中判断
	 */
	public static final String ELTATOR_CHECKBOX_STUTE_TEMP = "jyw_checkbox_stute_temp";
	/**
	 * 判断是否是切换账号进入游戏
	 */
	public static final String ELTATOR_IS_RESTART_SWITCH = "jyw_is_restart_switch_account";
	/**
	 * 记录用户是否绑定
	 */
	public static final String ELTATOR_PHONE_BIND = "jyw_phone_bind";
	/**
	 * 暂存用户充值金额
	 */
	public static final String ELTATOR_RECHARGE_NUMBER = "jyw_recharge_number";
	/**
	 * Payment addresses are fixed literals, server_url on the Alipay host and return_url on the
	 * SDK's own pay host, so changing either host means editing these strings.
	 */
	public static final String server_url = "https://msp.alipay.com/x.htm";
	public static final String return_url = "http://pay.example/api_v2/sdk/rsync_alipay.php";

	/*******************
	 * Handler
	 ****************************/
	public final static int HANDLER_SUCCESS = 1;// 成功代码
	/**
	 * Success is 1 and the error codes are negative, which keeps result codes apart from the
	 * message codes of 10000 and above.
	 */
	public final static int HANDLER_ERROR = -10000;//错误代码（未知错误）
	public final static int HANDLER_NET_ERROR = -9999; //网络错误

	/**
	 * Handler and Fragment codes share the 10000 range without overlap, with fragments taking
	 * 10009 to 10012. A new code must therefore avoid every value listed here, not only those in
	 * its own group.
	 */
	public final static int HANDLER_FLOATPOSITION = 10000; //移动左右
	public final static int HANDLER_ATTACHTOVIEW = 10001;//气泡显示判断是否显示红点
	public final static int HANDLER_RUNONBACKGROUND = 10002; //程序不可见，悬浮气泡消失
	public final static int HANDLER_POPSHOW_RIGHT = 10003; //显示右侧气泡
	public final static int HANDLER_PERSONCENTER = 10004; //进入个人中心
	public final static int HANDLER_MSG = 10005;//消息中心
	public final static int HANDLER_MSGUPDATA = 10006;//消息中心更新
	public final static int HANDLER_GIFT = 10007;//礼包; 代表礼包中的登录与未登录的更新；
	public final static int HANDLER_DOWNLOAD = 10008;
	public final static int HANDLER_GIFTPOP = 10013;//礼包刷新后的判断;代表礼包中的登录与未登录的更新；
    public final static int HANDLER_MSGUPDATAREFRESH = 10015;//消息更新刷新
    /**
     * This constant is out of numeric order: 10014 sits between 10015 and 10016.
     */
    public final static int HANDLER_AFTERGITGIFT = 10014;//领取礼包更新
    public final static int HANDLER_AFTERGETGIFTREFRESH = 10016;//领取礼包刷新
    public final static int HANDLER_RUNONFOREGROUND = 10017;//悬浮气泡出现在前台
    public final static int HANDLER_ATTACHLEAVEVIEW = 10018;//悬浮气泡退出前台
	/**
	 * 10019 is not assigned, so the sequence skips from 10018 to 10020.
	 */
	public final static int HANDLER_POP_SHOW = 10020;//延时发送吸收消息
	public final static int HANDLER_FLOAT_SMALL = 10021;//小的浮点
	public final static int HANDLER_POSITION_RIGHT = 10022;//靠右边的位置相对于窗口
	public final static int HANDLER_FLOAT_MOVE = 10023;//移动隐藏
	public final static int HANDLER_POPDISMISS = 10024;//消息窗口隐藏
	public final static int HANDLER_POP_HINT = 10025;//隐藏小图标
	public final static int HANDLER_POSITION_LEFT = 10026;//左侧移动
	public final static int HANDLER_POPSHOW_LEFT = 10027; //显示左侧气泡
	public final static int HANDLER_PHONE_ENTER = 10028; //进入手机快捷登录中心
	public final static int HANDLER_GETPHONE_VERIFICATIONCODE = 10029; //获取手机验证码后的操作
	public final static int HANDLER_PHONELOGIN = 10030; //手机快捷登录后的判断
	public final static int HANDLER_GET_RANDOMACCOUNT = 10031; //获取默认用户名
	/**
	 * Although its name lacks the HANDLER_ prefix, this code uses the same numbering as the
	 * Handler codes around it.
	 */
	public final static int REQUEST_SCREENSHORT = 10032; //截图
	public final static int HANDLER_CUSTOMSERVICE =  10033; //客服
    /*******************
     * Fragment
     ****************************/
    public final static int FRAGMENT_HOMEPAGE = 10009;//首页
    /**
     * Fragment identifiers 10009 to 10012 fill the gap between HANDLER_DOWNLOAD at 10008 and
     * HANDLER_GIFTPOP at 10013.
     */
    public final static int FRAGMENT_MSG = 10010;//消息中心
    public final static int FRAGMENT_GIFT = 10011;//礼包
    public final static int FRAGMENT_CUSTOMSERVICE = 10012;//客服
}
