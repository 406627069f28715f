/*
 * Wraps a model news item from the news library with the state the list and detail screens need:
 * layout, scenarios, push info, ad type, cell sizes and click settings. populate copies the id,
 * type and action from the model, pulls the first video url and card fields for certain codes,
 * then resolveLayout turns the model's display code into a LayoutType; createFromData, cloneWithId
 * and subclasses all go through it. Most content getters read the wrapped model and return an
 * empty or zero value while it is null. getDetailPageType and isActionInteractive decide behaviour
 * from the action string, and toJson writes the model back out as a JSONObject.
 */
package com.cm.olympic.news;

import android.text.TextUtils;

import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.report.event2.ReferInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsItem implements Serializable {
    private static final long serialVersionUID = -4650114064423165650L;
    /**
     * Type and action codes. populate, isActionInteractive and getDetailPageType compare them
     * against a lowercased action, so they must stay lowercase to match.
     */
    public static final String CTYPE_01 = "0x01";
    public static final String CTYPE_02 = "0x02";
    public static final String CTYPE_04 = "0x04";
    public static final String CTYPE_16 = "0x16";
    public static final String CTYPE_20 = "0x20";
    public static final String CTYPE_08 = "0x08";
    public static final String CTYPE_100 = "0x100";
    public static final String CTYPE_512 = "0x512";
    public static final String CTYPE_400 = "0x400";
    public static final String CTYPE_800 = "0x800";

    public static final String CTYPE_002F0101 = "0x002f0101";

    public static final String CTYPE_8000 = "0x8000";

    /**
     * Click type codes; getDetailPageType compares clickTypeCode with CODE_2 and CODE_4 as exact
     * strings.
     */
    public static final String CODE_1 = "1";
    public static final String CODE_2 = "2";
    public static final String CODE_3 = "3";
    public static final String CODE_4 = "4";
    /**
     * Compared with the model's ctype by case-sensitive equals in populate, unlike the action
     * codes, which are matched after lowercasing.
     */
    public static final String CTYPE_SPECIAL = "0x20000";
    public static final String CTYPE_80 = "0x80";
    public static final String CTYPE_0001 = "0x0001";

    private boolean flagged;
    public ChannelType channel;
    private boolean visible = false;
    private boolean enabled = true;
    /**
     * The wrapped model item, assigned only in populate. It is null after the bare constructor,
     * which is why most getters below guard against it.
     */
    private com.cmcm.onews.model.NewsItem newsData;
    /**
     * getScenario returns overrideScenario when it is set and defaultScenario otherwise.
     */
    private ONewsScenario defaultScenario, overrideScenario;
    private ReferInfo pushInfo;
    private int displayStyle;
    private String contentType;
    private String action;
    private String extraText;
    private int sourceType;
    private String contentId;
    private String subtitle;
    private LayoutType layoutType;
    /**
     * Only webPage changes the result of getDetailPageType; any other value leads on to the action
     * checks.
     */
    private PageType pageType = PageType.nativePage;
    private long position;
    private String dataSource;
    private String reportInfo;
    private long serverTime = -1;
    private long expireTime;
    private String tagText;
    private long lastReadTime;
    private String sourceTag;
    private int sortIndex;
    private long lastUpdateTime;
    private int bodyImageCount;
    /**
     * Creation time in seconds since the epoch, taken when the object is built; setCreatedTime
     * replaces it with an int.
     */
    private long createdTime = System.currentTimeMillis() / 1000;
    private String extraInfo;
    /**
     * resolveLayout reads this to pick the ad variants of the picture layouts, so it has to be AD
     * before resolveLayout runs. populate already calls resolveLayout, so setting AD later needs
     * another resolveLayout call.
     */
    private AdType adType = AdType.NONE;
    private String pageTitle = "";
    private int pullTime;
    /**
     * resolveLayout sets 2 for a big picture ad and 1 for a small one; otherwise it stays 1.
     */
    private int adStyle = 1;
    public int cardStyle = 1;
    private int cellPadding, cellWidth, cellHeight;
    private long cacheTime = 0;
    public int listIndex = 0;
    public int listOffset = 0;
    /**
     * Transient, so Java serialization skips it and a deserialized item reads false.
     */
    public transient boolean isLocadNewsChannelHead = false;

    public enum AdType {
        NONE, NOAD, AD;
    }
    public enum ChannelType {
        INDEX, RANK, OTHERS, CARD, DUANZI, VIDEO, HOME, LOCALNEWS;
    }
    
    public enum DetailPageType {
        newsDetail, // 新闻类型详情页
        jokeDetail, // 笑话类型
        newsDetailLink, // 新闻类型内页是link，要弹出 网页
        subjectDetail, // 专题类型
        picDetail, // 图集类型
        newsTopicDetail // 子专题类型
    }
    
    public enum ClickType {
        buttonClickType, // 摘要模式按钮点击
        wholeViewClickType // 摘要模式整个view 点击
    }

    /**
     * setClickMode maps 1 to wholeViewClickType and any other int to buttonClickType.
     */
    private ClickType clickMode = ClickType.wholeViewClickType;

    public long sortKey = -2;
    /**
     * setChildren does not set each child's parent, and setParent does not add to any list;
     * callers link both sides themselves.
     */
    private List<NewsItem> children;
    // 点击行为
    private String clickTypeCode;
    // 点击参数
    private String clickParam;
    /**
     * These card fields are filled by populate only for the CTYPE_SPECIAL ctype. getTitle reads
     * the model's title, not this field.
     */
    private String title;
    private String titleBg;
    private String icon;

    private String borderImage;

    private String tag;
    private String clickTitle;
    private int scrollPosition = 0;
    public enum LayoutType {
        TEXT, // 纯文本带描述
        BIG_PICTURE, // 大图
        SMALL_PICTURE, // 小图
        MULTI_PICTURE, // 多图
        SMALL_PICTURE_AD, // 小图广告
        BIG_PICTURE_AD, //大图广告
        MULTILINE_TEXT, // 场景笑话特殊卡片
        MULTI_TEXT_MULTI_PICS, // 多行文字多图
        TABLE, // 专题
        EMPTY, // 空专题
        VIDEO, // 视频
        LAST_SCREEN_TIP, // 最后一屏提示
        LOCALNEWS_TIP, // 本地新闻提示
        TOPIC_BIG_PICTURE, //中插大图
        TOPIC_CARD //子专题卡片
    }
    
    public enum PageType {
        nativePage,
        webPage,
        newsCardList,
        video
    }

    public enum SummaryMode {
        NONE, APPRAISE, SUMMARY;
    }

    /**
     * Sets only the default scenario. The item has no model data until populate runs, so
     * resolveLayout and setRead need populate first.
     */
    public NewsItem(ONewsScenario scenario) {
        defaultScenario = scenario;
    }
    
    
    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Fills target in place and returns the same object. The order matters: resolveLayout at the
     * end reads the model stored on the first line. Subclasses pass their own instance, as
     * ScenarioNewsItem.create does.
     */
    protected static NewsItem populate(com.cmcm.onews.model.NewsItem src,
            NewsItem target) {
        target.newsData = src;
        target.setContentId(src.getContentId());
        target.setContentType(src.getCtype());
        target.setAction(src.getAction());
        
        // action 为 0x100 或 0x800 时，取 bodyvideos 第一项的 url
        if (target.getAction() != null && src.getAction() != null && (src.getAction().toLowerCase().equals(CTYPE_100) || src.getAction().toLowerCase().equals(CTYPE_800))) {
            // Runs only when the action lowercases to 0x100 or 0x800, e.g. "0X800". An empty
            // bodyVideos string skips parsing. Otherwise firstUrl becomes the "url" of the first
            // array element, or an empty string from optString when that key is missing. A
            // JSONException is logged and firstUrl stays unset.
            try {
                JSONArray bodyImageJSon = TextUtils.isEmpty(src.getBodyVideos()) ? null : new JSONArray(src.getBodyVideos());
                if (bodyImageJSon != null && bodyImageJSon.length() > 0) {
                    JSONObject object = (JSONObject)bodyImageJSon.get(0);
                    if (object != null) {
                        target.setFirstUrl(object.optString("url"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // ctype 为 0x20000 时填充标题、图标和点击相关字段
        if (src.getCtype() != null && src.getCtype().equals(CTYPE_SPECIAL)) {
        	// Copied only for an exact CTYPE_SPECIAL ctype; for other types these fields keep
        	// their previous values, which are null on a new item.
        	target.title = src.getTitle();
        	target.titleBg = src.getTitleBg();
        	target.icon = src.getIcon();
        	target.borderImage = src.getBorderImage();
        	target.tag = src.getTag();
        	target.clickTitle = src.getClickTitle();
        	target.clickTypeCode = src.getClickType();
        	target.clickParam = src.getClickParam();
        }
        
        // Must run last, because it parses the display code of the model stored above into the
        // layout type.
        target.resolveLayout();
        return target;
    }
    
    /**
     * Builds a fresh model that carries only the new id and origin's content type and action, so
     * title, body and display come from that new model, not from origin. After populate it copies
     * origin's effective scenario (override or default) as the override, plus its default
     * scenario, card style and position. It also parses origin's content id into the push info.
     */
    public static NewsItem cloneWithId(String contentId,NewsItem origin){
        com.cmcm.onews.model.NewsItem newItem = new com.cmcm.onews.model.NewsItem();
        newItem.setContentId(contentId);
        newItem.setCtype(origin.getContentType());
        newItem.setAction(origin.getAction());
        NewsItem item =new NewsItem(null);
        NewsItem.populate(newItem, item);
        item.setContentId(contentId);
        item.setAction(origin.getAction());
        item.setPushInfo(origin.getContentId());
        item.setOverrideScenario(origin.getScenario());
        item.setDefaultScenario(origin.getDefaultScenario());
        item.setContentType(origin.getContentType());
        item.setCardStyle(origin.getCardStyle());
        item.setPosition(origin.getPosition());
        
        return item;
    }
    /**
     * Usual entry point: wraps data under the given default scenario and runs populate.
     */
    public static NewsItem createFromData(com.cmcm.onews.model.NewsItem data,
            ONewsScenario scenario) {
        return populate(data, new NewsItem(scenario));
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public String getTitleBg() {
        return titleBg;
    }

    public String getIcon() {
        return icon;
    }

    public String getBorderImage() {
        return borderImage;
    }

    public String getTag() {
        return tag;
    }

    public String getClickTitle() {
        return clickTitle;
    }

    public void setClickTypeCode(String clickTypeCode) {
        this.clickTypeCode = clickTypeCode;
    }

    public String getClickTypeCode() {
        return clickTypeCode;
    }

    public void setClickParam(String clickParam) {
        this.clickParam = clickParam;
    }

    public String getClickParam() {
        return clickParam;
    }

    public List<NewsItem> getChildren() {
        return children;
    }

    public void setChildren(List<NewsItem> children) {
        this.children = children;
    }
    
    public ONewsScenario getScenario() {
        if (overrideScenario == null) {
            return this.getDefaultScenario();
        } else {
            return overrideScenario;
        }
    }


    public void setOverrideScenario(ONewsScenario overrideScenario) {
        this.overrideScenario = overrideScenario;
    }

    public ReferInfo getPushInfo() {
        return pushInfo;
    }

    /**
     * Parses the string with ReferInfo.fromString; the other overload stores the object as given.
     */
    public void setPushInfo(String pushInfo) {
        this.pushInfo = ReferInfo.fromString(pushInfo);
    }

    public void setPushInfo(ReferInfo pushInfo) {
        this.pushInfo = pushInfo;
    }

    public com.cmcm.onews.model.NewsItem getNewsData() {
        return newsData;
    }

    public ONewsScenario getDefaultScenario() {
        return defaultScenario;
    }

    public void setDefaultScenario(ONewsScenario defaultScenario) {
        this.defaultScenario = defaultScenario;
    }

    /**
     * False for a null or empty action. Otherwise true when the lowercased action equals one of
     * five codes, so "0X80" counts but "0x20" does not.
     */
    public boolean isActionInteractive() {
        return TextUtils.isEmpty(action) ? false : (action.toLowerCase().equals(CTYPE_04)
                || action.toLowerCase().equals(CTYPE_80)
                || action.toLowerCase().equals(CTYPE_100) 
                || action.toLowerCase().equals(CTYPE_800)  
                || action.toLowerCase().equals(CTYPE_400) 
                );
    }

    public String getNewsDataExtra() {
        if (newsData == null) {
            return "";
        }
        return newsData.getExtra();
    }

    public void setCreatedTime(int time) {
        this.createdTime = time;
    }

    public long getCreatedTime() {
        return createdTime;
    }
    
    public String getBody() {
        if (newsData == null) {
            return "";
        }
        return newsData.getBody();
    }
    
    public String getPubTime() {
        if (newsData == null) {
            return "";
        }
        return newsData.getPubTime();
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getDisplay() {
        if (newsData == null) {
            return "";
        }
        return newsData.getDisplay();
    }

    public String getOriginalUrl() {
        if (newsData == null) {
            return "";
        }
        return newsData.getOriginalUrl();
    }

    public String getUrl() {
        if (newsData == null) {
            return "";
        }
        return newsData.getUrl();
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getFlag() {
        if (newsData == null) {
            return "";
        }
        // Converts the model's int flag to a decimal string, e.g. 3 to "3".
        return Integer.toString(newsData.getFlag());
    }

    public int getStick() {
        return newsData == null ? 0 : newsData.getStick();
    }

    public void setFlagText(int flagText) {
        if (newsData == null) {
            return;
        }
        newsData.setFlagText(flagText);
    }

    public long getStickTtl() {
        return newsData == null ? 0 : newsData.getStickTtl();
    }

    public ArrayList<String> getImageList() {
        if (newsData == null) {
            return new ArrayList<>();
        }
        return newsData.getImageList();
    }

    public ArrayList<String> getKeywordList() {
        if (newsData == null) {
            return new ArrayList<>();
        }
        return newsData.getKeywordList();
    }

    /**
     * Returns null when there is no model, unlike the other list getters here, which return a new
     * empty list; callers must check for null.
     */
    public ArrayList<String> getCategoryList() {
        if (newsData == null) {
            return null;
        }
        return newsData.getCategoryList();
    }

    public String getCpack() {
        if (newsData == null) {
            return "";
        }
        return newsData.getCpack();
    }

    public void setFlagText(String flagText) {
        if (newsData == null) {
            return;
        }
        newsData.setFlagText(flagText);
    }

    public String getCommentCount() {
        if (newsData == null) {
            return "";
        }
        return newsData.getCommentCount();
    }

    public String getShareCount() {
        if (newsData == null) {
            return "";
        }
        return newsData.getShareCount();
    }

    public String getDislikeCount() {
        if (newsData == null) {
            return "";
        }
        return newsData.getDislikeCount();
    }

    /**
     * Parses the model's like count string. Non-numeric text such as "" or "1k" gives 0, and so
     * does a null string, because Integer.valueOf throws NumberFormatException for it.
     */
    public int getLikeCount() {
        if (newsData == null) {
            return 0;
        }
        try {
            return Integer.valueOf(newsData.getLikeCount());
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    public String getClickCount() {
        if (newsData == null) {
            return "";
        }
        return newsData.getClickCount();
    }

    public String getEroticScore() {
        if (newsData == null) {
            return "";
        }
        return newsData.getEroticScore();
    }

    public String getSocialScore() {
        if (newsData == null) {
            return "";
        }
        return newsData.getSocialScore();
    }

    public String getNewsScore() {
        if (newsData == null) {
            return "";
        }
        return newsData.getNewsyScore();
    }

    public String getAuthor() {
        if (newsData == null) {
            return "";
        }
        return newsData.getAuthor();
    }

    public String getSummary() {
        if (newsData == null) {
            return "";
        }
        return newsData.getSummary();
    }

    public String getTitle() {
        if (newsData == null) {
            return "";
        }
        return newsData.getTitle();
    }

    public String getSource() {
        if (newsData == null) {
            return "";
        }
        return newsData.getSource();
    }

    public boolean isRead() {
        if (newsData == null) {
            return false;
        }
        return newsData.isRead();
    }

    public void setRead(boolean read) {
        // No null check, so this needs populate to have run first. The model stores the read state
        // as 1 or 0.
        newsData.setRead(read ? 1 : 0);
    }

    public List<String> getCommentList() {
        if (newsData == null) {
            return new ArrayList<>();
        }
        return newsData.getCommentList();
    }

    public List<String> getBodyImageList() {
        if (newsData == null) {
            return new ArrayList<>();
        }
        return newsData.getBodyImageList();
    }

    public boolean isFlagged() {
        return flagged;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    public int getDisplayStyle() {
        return displayStyle;
    }

    public void setDisplayStyle(int displayStyle) {
        this.displayStyle = displayStyle;
    }

    public void setScrollPosition(int scrollPosition) {
        this.scrollPosition = scrollPosition;
    }

    public int getScrollPosition() {
        return this.scrollPosition;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public long getPosition() {
        return position;
    }

    public void setPosition(long position) {
        this.position = position;
    }

    /**
     * Checks run in order and the first match wins: a joke layout, then a web page, then the
     * action. Action 0x20 gives subjectDetail and 0x200 gives picDetail. For 0x8000, an empty
     * click type or "2" gives newsTopicDetail and "4" gives newsDetail. Every other case, e.g.
     * action 0x8000 with click type "3", ends at the newsDetail default.
     */
    public DetailPageType getDetailPageType() {
        if (isJokeType()) {
            
            return DetailPageType.jokeDetail;
            
        } else if (pageType == PageType.webPage) {
            
            return DetailPageType.newsDetailLink;
            
        } else if (!TextUtils.isEmpty(getAction())) {
            
            if (getAction().toLowerCase().equals(CTYPE_20)) {
                return DetailPageType.subjectDetail;
            } else if (getAction().toLowerCase().equals("0x200")) {
                return DetailPageType.picDetail;
            } else if (getAction().toLowerCase().equals(CTYPE_8000)) {
                if (TextUtils.isEmpty(getClickTypeCode())) {
                    // 没有 clicktype 时默认跳子专题
                    return DetailPageType.newsTopicDetail;
                } else if (getClickTypeCode().equals(CODE_2)) {
                    return DetailPageType.newsTopicDetail;
                } else if (getClickTypeCode().equals(CODE_4)) {
                    return DetailPageType.newsDetail;
                }
            }
        }
        return DetailPageType.newsDetail; // 默认新闻节点
    } 
    
    /**
     * Only resolveLayout writes this, and only to true, for display style 64.
     */
    private boolean jokeType = false;

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public LayoutType getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(LayoutType layoutType) {
        this.layoutType = layoutType;
    }

    public String getDataSource() {
        return dataSource;
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    public PageType getPageType() {
        return pageType;
    }

    public void setPageType(PageType pageType) {
        this.pageType = pageType;
    }

    public boolean isJokeType() {
        return jokeType;
    }

    private long updateTime;
    
    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long timestamp) {
        this.updateTime = timestamp;
    }
    
    public String getReportInfo() {
        return reportInfo;
    }
    
    public void setReportInfo(String info) {
        this.reportInfo = info;
    }
    
    public long getExpireTime() {
        return expireTime;
    }
    
    public void setExpireTime(long time) {
        this.expireTime = time;
    }
    
    public String getTagText() {
        return tagText;
    }
    
    public void setTagText(String tagText) {
        this.tagText = tagText;
    }

    public long getLastReadTime() {
        return lastReadTime;
    }
    
    public void setLastReadTime(long time) {
        lastReadTime = time;
    }
    
    public long getServerTime() {
        return serverTime;
    }
    
    public void setServerTime(long time) {
        this.serverTime = time;
    }
    
    public String getSourceTag() {
        return sourceTag;
    }
    
    public void setSourceTag(String tag) {
        this.sourceTag = tag;
    }

    public int getSortIndex() {
        return sortIndex;
    }
    
    public void setSortIndex(int index) {
        this.sortIndex = index;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long time) {
        lastUpdateTime = time;
    }
    public int getBodyImageCount() {
        return bodyImageCount;
    }

    public void setBodyImageCount(int count) {
        this.bodyImageCount = count;
    }
    
    public String getExtraInfo() {
        return extraInfo;
    }
    
    public void setExtraInfo(String info) {
        this.extraInfo = info;
    }
    
    public AdType getAdType() {
        return adType;
    }
    
    /**
     * Returns the previous ad type so a caller can restore it; setPageTitle below does the same
     * for the title.
     */
    public AdType setAdType(AdType type) {
        AdType oldType = adType;
        adType = type;
        return oldType;
    }
    
    public String getPageTitle() {
        return pageTitle;
    }

    public String setPageTitle(String pageTitle) {
        String oldTitle = this.pageTitle;
        this.pageTitle = pageTitle;
        return oldTitle;
    }

    public long getDuration() {
        return  newsData != null ? newsData.getDuration() : 0;
    }

    public void setPullTime(int pullTime) {
        this.pullTime = pullTime;
    }

    public long getPullTime() {
        return pullTime;
    }

    /**
     * Returns the same value as getContentId.
     */
    public String getNewsId() {
        return contentId;
    }
    public void setAdStyle(int adStyle) {
        this.adStyle = adStyle;
    }

    public int getAdStyle() {
        return adStyle;
    }

    public void setCardStyle(int cardStyle) {
        this.cardStyle = cardStyle;
    }

    public int getCardStyle() {
        return cardStyle;
    }

    public long getCacheTime() {
        return cacheTime;
    }
    public void setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
    } 

    public void setClickMode(int mode) {
        if (mode == 1) 
            clickMode = ClickType.wholeViewClickType;
        else 
            clickMode = ClickType.buttonClickType;      
    }

    public ClickType getClickMode() {
        return clickMode;
    }

    /**
     * Drops the first two characters of the model's display code and parses the rest as hex.
     * "0x08" gives 8 and BIG_PICTURE, "0x40" gives 64, and "0x2000" gives 8192. A null, short or
     * non-hex code is caught and leaves the style at 1, so the layout is TEXT; an unlisted value
     * such as 16 also gives TEXT. The model must be set, since getDisplay is called outside the
     * try.
     */
    public void resolveLayout() {
        String flag = newsData.getDisplay();
        int style = 1;
        try {
            String styleStr = flag.substring(2);
            style = Integer.parseInt(styleStr,16);
        } catch (Exception e){
            
        }
        
        switch (style) {
        case 4:
            this.setLayoutType(LayoutType.MULTI_PICTURE);
            break;
        case 8:
            this.setLayoutType(LayoutType.BIG_PICTURE);
            // The ad variant depends on adType at the time of this call, not when the item is
            // shown.
            if (getAdType() == AdType.AD) {
                this.setLayoutType(LayoutType.BIG_PICTURE_AD);
                this.setAdStyle(2);
            }
            break;
        case 64: // 0x40：多行文本
            this.setLayoutType(LayoutType.MULTILINE_TEXT);
            // Marks the item as a joke, so getDetailPageType returns jokeDetail before any other
            // check.
            this.jokeType = true;
            break;
        case 512:
            this.setLayoutType(LayoutType.TOPIC_BIG_PICTURE);
            break;
        case 8192:
            this.setLayoutType(LayoutType.TOPIC_CARD);
            break;
        case 2:
            this.setLayoutType(LayoutType.SMALL_PICTURE);
            if (getAdType() == AdType.AD) {
                this.setLayoutType(LayoutType.SMALL_PICTURE_AD);
                this.setAdStyle(1);
            }
            break;
        case 1:
        default:
            this.setLayoutType(LayoutType.TEXT);
            break;
        }
    }

    /**
     * Arguments come in width, padding, height order.
     */
    public void setCellSize(int width,int padding,int height) {
        this.cellWidth = width;
        this.cellHeight = height;
        this.cellPadding = padding;
    }

    public int getCellPadding() {
        return cellPadding;
    }

    public int getCellHeight() {
        return cellHeight;
    }

    public int getCellWidth() {
        return cellWidth;
    }

    public String getDisplayTitle() {
        return newsData == null ? "" : newsData.getDisplayTitle();
    }

    private String firstUrl;

    public void setFirstUrl(String firstUrl) {
        this.firstUrl = firstUrl;
    }

    public String getFirstUrl() {
        return firstUrl;
    }

    public String getNewsDataKey() {
        return newsData != null ? newsData.getKey() : null;
    }

    private NewsItem parent;

    public NewsItem getParent() {
        return parent;
    }

    public void setParent(NewsItem parent) {
        this.parent = parent;
    }

    private String remark;

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRemark() {
        return remark;
    }
    
    /**
     * Never returns null: empty input, the literal text "null" and malformed JSON all give an
     * empty array, and the parse error is only logged.
     */
    public JSONArray parseJsonArray(String json) {
        JSONArray array = null;
        if (!TextUtils.isEmpty(json) && !"null".equals(json)) {
            try {
                array = new JSONArray(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return array == null ? new JSONArray() : array;
    }

    /**
     * Same rules as parseJsonArray, but gives an empty JSONObject instead.
     */
    public JSONObject parseJsonObject(String json) {
        JSONObject object = null;
        if (!TextUtils.isEmpty(json) && !"null".equals(json)) {
            try {
                object = new JSONObject(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return object == null ? new JSONObject() : object;
    }
    
    /**
     * Returns null when there is no model. Writes only the model's fields, not wrapper state such
     * as layout, scenarios or ad type. A JSONException is logged and the partly filled object is
     * still returned.
     */
    public JSONObject toJson() {
        NewsItem item = this;
        if (item.getNewsData() == null) return null;
        JSONObject json = new JSONObject();
        try {
            com.cmcm.onews.model.NewsItem newsData = item.getNewsData();
            json.put("contentid", newsData.getContentId());
            json.put("ctype", newsData.getCtype());
            json.put("title", newsData.getTitle());
            json.put("author", newsData.getAuthor());
            json.put("summary", newsData.getSummary());
            json.put("pubtime", newsData.getPubTime());
            json.put("display", newsData.getDisplay());
            json.put("source", newsData.getSource());
            json.put("originalurl", newsData.getOriginalUrl());
            json.put("url", newsData.getUrl());
            json.put("action", newsData.getAction());
            
            json.put("newsyscore", newsData.getNewsyScore());
            json.put("socialscore", newsData.getSocialScore());
            json.put("eroticscore", newsData.getEroticScore());
            json.put("clickcount", newsData.getClickCount());
            json.put("likecount", newsData.getLikeCount());
            json.put("dislikecount", newsData.getDislikeCount());
            json.put("sharecount", newsData.getShareCount());
            json.put("commentcount", newsData.getCommentCount());
            json.put("cpack", newsData.getCpack());
            json.put("body", newsData.getBody());
            json.put("headimage", newsData.getHeadImage());
            
            json.put("x_bookmark", newsData.getBookmark());
            json.put("x_offline", newsData.getOffline());
            json.put("x_stimes", newsData.getStimes());
            json.put("x_ctimes", newsData.getCtimes());
            json.put("x_seq", newsData.getSeq());
            json.put("x_offline", newsData.getOffline());
            
            json.put("bodysize", newsData.getBodySize());
            json.put("isread", newsData.isRead());
            json.put("flag", newsData.getFlag());
            json.put("stick", newsData.getStick());
            json.put("stickttl", newsData.getStickTtl());
            json.put("bodyvideos", newsData.getBodyVideos());
            
            json.put("dtitle", newsData.getDisplayTitle());
            json.put("lastupdatetime", newsData.getLastUpdateTime());
            json.put("cpid", newsData.getCpid());
            json.put("pulltime", newsData.getPullTime());
            json.put("duration", newsData.getDuration());
            json.put("bodyimgcnt", newsData.getBodyImageCount());
            
            json.put("misc", newsData.getMisc());
            json.put("titlebg", newsData.getTitleBg());
            json.put("icon", newsData.getIcon());
            json.put("borderimg", newsData.getBorderImage());
            json.put("tag", newsData.getTag());
            json.put("clicktitle", newsData.getClickTitle());
            json.put("clicktype", newsData.getClickType());
            json.put("clickparam", newsData.getClickParam());
            json.put("cancomment", newsData.getCanComment());
            
            // "info" is always present, as an empty object when it is missing; the array fields
            // below are added only when their text is non-empty.
            json.put("info", parseJsonObject(newsData.getInfo()));
            if (!TextUtils.isEmpty(newsData.getImages())) {
                json.put("images", parseJsonArray(newsData.getImages()));
            }
            if (!TextUtils.isEmpty(newsData.getComments())) {
                json.put("comments", parseJsonArray(newsData.getComments()));
            }
            if (!TextUtils.isEmpty(newsData.getKeywords())) {
                json.put("keywords", parseJsonArray(newsData.getKeywords()));
            }
            if (!TextUtils.isEmpty(newsData.getCategories())) {
                json.put("categories", parseJsonArray(newsData.getCategories()));
            }
            if (!TextUtils.isEmpty(newsData.getBodyImages())) {
                json.put("bodyimages", parseJsonArray(newsData.getBodyImages()));
            }
            if (!TextUtils.isEmpty(newsData.getData())) {
                json.put("data", parseJsonArray(newsData.getData()));
            }
            if (!TextUtils.isEmpty(newsData.getEditorTag())) {
                json.put("editortag", parseJsonArray(newsData.getEditorTag()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
