/*
 * Gathers constants for remote configuration: string names of config sections and of fields inside
 * them, default texts and a default JSON document, plus numeric defaults, limits and codes. The
 * class has no methods. Every field is static final and set from a literal or constant expression,
 * so Java inlines its value into each class that uses it, and a changed value reaches a caller
 * only when that caller is recompiled. Short field names such as "switch", "time", "limit" and
 * "request" recur under different constants, so such a key only has meaning together with the
 * section it is read from.
 */
package com.cmcm.cmnews.commonlibrary.internal.config;

/**
 * Cube配置表的json key实体
 */

public class ConfigKeys {

  public static final String IMP               = "imp";
  /**
   * A section name. TASK_TAB_SWITCH below and TASK_TAB_SWITCH_ALT further down both hold
   * "task_tab_switch", so either constant reads the same key.
   */
  public static final String TASK_TAB       = "task_tab";
   /** 任务tab切换开关 */
  public static final String TASK_TAB_SWITCH   = "task_tab_switch";
  /** 转盘展示开关 */
  public static final String WHEEL_DISPLAY_SWITCH = "wheel_display_switch";
  /** 下载APP开关 */
  public static final String DOWNLOAD_APP_SWITCH  = "download_app_switch";
  /** 视频开关 */
  public static final String VIDEO_SWITCH          = "video_switch";
  /** 刮刮卡开关 */
  public static final String CUTTER_SWITCH         = "cutter_switch";
  /** 阅读任务开关 */
  public static final String READ_TASK_SWITCH      = "read_task_switch";
  /** 邀请任务开关 */
  public static final String INVITE_TASK_SWITCH    = "invate_task_switch";
  /** 结果页开关 */
  public static final String RESULT_PAGE_SWITCH    = "resultpage_switch";
  /** 我的页面开关 */
  public static final String MY_PAGE_SWITCH        = "mypage_switch";
  /** 邀请码入口 */
  public static final String INVITE_CODE_ENTRY = "invitecode_entry";
  /** 权限引导 */
  public static final String GUIDE_PERMISSION = "guide_permission";
  /** 首页tab切换开关 */
  public static final String FIRST_PAGE_SWITCH = "first_page_switch";
  /** 新闻tab切换开关 */
  public static final String NEWS_TAB_SWITCH = "news_tab_switch";
  /** 任务Tab开关 */
  public static final String TASK_TAB_SWITCH_ALT = "task_tab_switch";
  /** 我的Tab开关 */
  public static final String MY_TAB_SWITCH = "my_tab_switch";

  /** 最大次数 */
  public static final String MAX_TIMES = "max_times";

  /** 推荐列表广告 */
  public static final String RECOMMEND_LIST_AD = "recommend_list_ad";
  /** 开关 */
  public static final String SWITCH                = "switch";
  /** 广告展示间隔 */
  public static final String AD_SHOW_INTERVAL = "ad_show_interval";

                     /**
                      * An int, unlike the string keys around it, so it carries a value (2) rather
                      * than naming a field to look up.
                      */
                     public static final int SHOW_STYLE = 2;

  /** 提现提示文案 */
  public static final String WITHDRAW_TIPS = "withdraw_tips";
  /** 微信提示文案 */
  public static final String WECHAT_TIPS = "wechat_tips";

  /** 推荐列表 */
  public static final String RECOMMEND_LIST            = "recommend_list";
  /**
   * "request" is also the value of REQUEST_ALT and REQUEST_TWO. The three strings are equal, so a
   * lookup through any of them hits the same key, and renaming that key means editing each
   * constant separately.
   */
  public static final String REQUEST                   = "request";
  public static final int MAX_RETRY = 3;

  /** 新用户引导开关 */
  public static final String NEW_USER_GUIDE_SWITCH="switch";
  /** 新用户引导cube配置  */
  public static final String NEW_USER_GUIDE_V2="new_user_guide_v2";
  /** 获取数据字段*/
  public static final String DATA ="data";
  /**
   * Built from literal pieces joined with +, so it remains a single compile-time constant. The
   * text is a JSON object: a numeric title_reward of 20, three content/reward pairs (lottery
   * 20000, game 30000, video 50000), and news_reward 20000 with three news_content lines. The
   * tabs, newlines and blank lines only format the text, and a JSON parser skips that whitespace.
   */
  public static final String TASK_GUIDE_CONTENT =
      "{\n" +
      "\t\"title_reward\": 20,\n"+
          "\n"+
      "\t\"lottery_content\": \"1.玩转盘赚金币\",\n"+
      "\t\"lottery_reward\": 20000,\n"+
      "\t\"game_content\": \"2.玩游戏赚金币\",\n"+
      "\t\"game_reward\": 30000,\n"+
      "\t\"video_content\": \"3.看视频赚金币\",\n"+
      "\t\"video_reward\": 50000,\n"+
          "\n"+
      "\t\"news_reward\": 20000,\n"+
      "\t\"news_content1\": \"1.点击任意一篇新闻阅读正文\",\n"+
      "\t\"news_content2\": \"2.完整阅读正文即可获得金币红包\",\n"+
      "\t\"news_content3\": \"3.点击红包获得金币\"\n"+
      "}"; ;
  /** 底tab设置  */
  public static final String MAIN_SETTING="main_setting";

  public static final String MAIN_SHOW="main_show";
  public static final int PAGE_TYPE_NEWS = 0;
  public static final int PAGE_TYPE_TASK = 0;
  /**
   * From here the page type codes count up by one: mine 1, novel 2, video 3.
   */
  public static final int PAGE_TYPE_MINE = 1;
  public static final int PAGE_TYPE_NOVEL = 2;
  public static final int PAGE_TYPE_VIDEO = 3;
  /** 底tab 内容 */
  public static final String MAIN_PAGE_CONTENT = "main_page_content";
  /** 新闻tab标题文案 */
  public static final String TAB_NEWS = "tab_news";
  /** 任务tab标题文案 */
  public static final String TAB_TASK = "tab_task";
  /** 我的tab标题文案 */
  public static final String TAB_MINE = "tab_mine";
  /** 免费小说 */
  public static final String TAB_NOVEL = "tab_novel";
  /** 文案默认值1 看点 */
  public static final String TAB_TITLE_1 = "看点";
  /** 文案默认值2 赚钱 */
  public static final String TAB_TITLE_2 = "赚钱";
  /** 文案默认值3 我的 */
  public static final String TAB_TITLE_3 = "我的";
  /** 文案默认值4 免费小说*/
  public static final String TAB_TITLE_4 = "免费小说";

  /** 任务变现秘籍 */
  public static final String TASK_PROFIT_CONFIG = "cmnewscn_task_profit_esoterica";

  /** 是否开启 */
  public static final String ICON_SWITCH = "switch";

  /** 配置的图片  */
  public static final String ICON_PICH = "icon_pich";

  /** 配置的图标文案 */
  public static final String ICON_TEXT = "icon_text";

  /** 配置的H5页面 */
  public static final String H5_PAGE = "h5_page";

  /** 免费小说设置 */
  public static final String NOVEL_SETTING = "novel_setting";

  /**
   * Equal in value to REQUEST, so a map or JSON lookup with either name finds the same entry.
   */
  public static final String REQUEST_ALT = "request";

  public static final int MAX_LIST_SIZE=10;

  /** 离开时长奖励 */
  public static final String LEAVE_TIME_REWARD="leavetime_reward";

  /** 离开时长奖励-开关 */
  public static final String LEAVE_TIME_SWITCH="switch";

  /** 阅读时长奖励 */
  public static final String READ_TIME_REWARD="readtime_reward";

  /** 阅读时长奖励-开关 */
  public static final String READ_TIME_SWITCH="switch";

  /** 时间 */
  public static final String TIME="time";

  /** 金币 */
  public static final String COINS="coins";

  /** 离开时长默认值(秒) */
  public static final int LEAVE_TIME_SECONDS = 15 * 60;
  /** 阅读时长默认值 */
  public static final int READ_TIME_LIMIT=3000;

  /** 奖励弹窗 */
  public static final String REWARD_BOMB="reward_bomb";

  /** 奖励弹窗-时间 */
  public static final String TIME_ALT="time";

  /** 奖励弹窗-开关 */
  public static final String REWARD_BOMB_SWITCH="switch";

  /** 奖励弹窗-限制 */
  public static final String REWARD_BOMB_LIMIT="limit";

  /** 首页列表广告 */
  public static final String HOME_LIST_AD="hom_list_ad";

  /** 新手保护开关 */
  public static final String NEW_USER_PROTECT_SWITCH="switch";

  /** 新手保护 */
  public static final String NEW_USER_PROTECT="new_user_protect";

  /** 广告展示间隔 */
  public static final String AD_SHOW_INTERVAL_ALT="ad_show_interval";

  /** 广告展示 */
  public static final int AD_SHOW_COUNT=2;

  /** 广告展示 */
  public static final int AD_SHOW_MODE=0;

  /** 版本提示  */
  public static final String UPDATE_TIPS="update_tips";

  /**  新用户 */
  public static final String NEW_USER="new_user";

  /** 间隔时间 */
  public static final String INTERVAL_TIME="interval_time";

  /** 时间间隔 一天 */
  public static final int INTERVAL_HOURS=24;
  /** 时间间隔 三天 */
  public static final int INTERVAL_HOURS_LONG=72;

  /** 签到任务 */
  public static final String SIGN_TASK="sign_task";

  /** 状态开启 */
  public static final int STATUS_ON = 1;
  /**
   * 30 * 1000 is folded to 30000 at compile time. ANIMATION_DURATION_ALT below has the same value,
   * but it is a separate constant, so changing one leaves the other at 30000.
   */
  public static final int ANIMATION_DURATION=30*1000;

  public static final int ANIMATION_DURATION_ALT=30*1000;

  /** 任务转盘广告轮换配置 */
  public static final String TASK_WHEEL_AD_TURN="task_wheel_ad_turn";

  /** 视频开关  */
  public static final String VIDEO_SWITCH_ALT = "video_switch";

  /** 视频间隔时间  */
  public static final String VIDEO_INTERVAL = "video_interval";

  /** 视频预加载 */
  public static final String VIDEO_LOAD = "video_load";

  /** 是否显示移动网络提示 */
  public static final String MOBILE_NETWORK_PROMPT = "mobile_network_prompt";

  /** 视频配置 */
  public static final String VIDEO="video";

  /** 红包进度 */
  public static final String RED_PACKET_PROGRESS="red_packet_progress";
  /**
   * 3 * 60 folds to 180, just as LEAVE_TIME_SECONDS folds to 900 and SCHEDULE_INTERVAL_SECONDS to
   * 1800. Only the last of these is declared long.
   */
  public static final int RED_PACKET_SECONDS=3*60;

  /**总开关*/
  public static final String ALL_SWITCH = "all_switch";
  /**悬浮窗开关*/
  public static final String POP_SWITCH = "pop_switch";
  /** 滚动提示开关*/
  public static final String TOAST_SWITCH = "toast_switch";
  /**tab旁提示开关*/
  public static final String TAB_TIPS = "tab_tips";
  /**悬浮窗标题*/
  public static final String POP_TITLE = "pop_title";
  /** 弹窗次数*/
  public static final String POP_TIMES = "pop_times";
  /** 间隔*/
  public static final String INTERVAL = "interval";
  /** 第一步文案*/
  public static final String POP_ONE = "pop_one";
  /** 第二步文案*/
  public static final String POP_TWO = "pop_two";
  /** 阅读文案*/
  public static final String POP_READ_REWARD_TEXT = "阅读20章获得金币奖励";
  /** 新手最大引导次数*/
  public static final int POP_MAX_COUNT = 3;
  /** 新手引导成功获取金币*/
  public static final int POP_COIN_REWARD = 20;
  /** 新手引导步骤一文案*/
  public static final String POP_STEP_ONE_TEXT = "1.前往赚钱页面领取";
  /** 新手引导步骤二文案*/
  public static final String POP_STEP_TWO_TEXT = "2.打开红包，赚取金币";

  /** 领钱任务栏切换动画配置 */
  public static final String TASK_TAB_ANIMATION= "task_tab_animation";
  /**
   * 动画切换次数
   */
  public static final String ANIMATION_TIMES = "animation_times";
  /**
   * 优先级
   */
  public static final String PRIORITY_LEVEL = "priority_level";
  /** 领钱任务栏动画轮换任务类型 */
  public static final String REWARD_LOTTERY = "reward_lottery";
  /**
   * The reward_* names carry a prefix that the entries of TASK_TYPE_LIST below lack (reward_video
   * against video, for example), so the two sets do not match by string equality.
   */
  public static final String REWARD_DOWNLOAD = "reward_download";
  public static final String REWARD_VIDEO = "reward_video";
  public static final String REWARD_GAME = "reward_game";
  public static final String REWARD_NOVEL = "reward_novel";
  /**
   * A single comma-separated string of five names with no spaces. Splitting on "," yields video,
   * novels, cutter, wheel_display and download_app, in that order.
   */
  public static final String TASK_TYPE_LIST = "video,novels,cutter,wheel_display,download_app";

  /**
   * 低收益
   */
  public static final int REWARD_LEVEL_LOW = 15000 ;
  /**
   * 一般收益
   */
  public static final int REWARD_LEVEL_MID =  20000;
  /**
   * 高收益
   */
  public static final int REWARD_LEVEL_HIGH = 25000;

  /**
   * 当钱页面动画播放空闲状态
   */
  public static final int STATE_IDLE = 0;
  /**
   * 领钱任务栏关闭
   */
  public static final int STATE_OFF = 0;
  /**
   * 引导版领钱<br>
   */
  public static final String GUIDE = "guide";
  /**
   * 新人配置
   */
  public static final String NEWER_SWITCH = "newer_switch";
  /**
   * 我的配置开关
   */
  public static final String MY_SWITCH = "my_switch";
  /**黄色提示语控制key*/
  public static final String YELLOW_TIPS = "yellow_tips";
  /**
   * 开关Key
   */
  public static final String GUIDE_SWITCH = "switch";
  /**
   * 阈值key
   */
  public static final String GUIDE_LIMIT = "limit";
  /**
   * 提示消失时间
   */
  public static final String DISAPPEAR_TIME = "disappear_time";
  /**
   * 阅读提示
   */
  public static final String READING_TIPS ="reading_tips";
  /**
   * 认真阅读开关
   */
  public static final String CAREFULLY_SWITCH = "carefully_switch";
  /**
   * 认真阅读阈值
   */
  public static final String CAREFULLY_LIMIT = "carefully_limit";
  /**
   * 认真阅读文案
   */
  public static final String CAREFULLY_WRITING = "carefully_writing";
  /**
   * 文案内容
   */
  public static final String CAREFULLY_TIPS = "认真阅读才能获得金币哦";
  /**
   * 快速阅读开关
   */
  public static final String QUICKLY_SWITCH = "quickly_switch";
  /**
   * 快速阅读阈值
   */
  public static final String QUICKLY_LIMIT = "quickly_limit";
  /**
   * 快速阅读时间
   */
  public static final String QUICKLY_TIME = "quickly_time";
  /**
   * 快速阅读文案
   */
  public static final String QUICKLY_WRITING = "quickly_writing";
  /**
   * 文案内容
   */
  public static final String QUICKLY_TIPS = "快去阅读下一篇新闻赚金币哦";

  /**调度规则*/
  public static final String SCHEDULE_RULE = "schedule_rule";
  /**调度-时间间隔*/
  public static final String SCHEDULE_TIME = "time";
  /** 默认调度时间间隔(秒)*/
  public static final long SCHEDULE_INTERVAL_SECONDS = 30 * 60;

  /**
   * Holds the same "recommend_list" as RECOMMEND_LIST, and REQUEST_TWO below repeats "request".
   * Being equal strings, they address the same keys as their earlier counterparts, and changing
   * only one of a pair splits them apart.
   */
  public static final String RECOMMEND_LIST_ALT            = "recommend_list";
  public static final String REQUEST_TWO                   = "request";
}
