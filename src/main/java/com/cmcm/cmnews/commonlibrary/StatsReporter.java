/*
 * Facade over the Infoc reporting events. The static methods drive InfocManager's lifecycle: init
 * with the Application, start and stop against a context, and flush on release. Each instance
 * method builds one event object, copies its arguments into it and sends it. Parameter names often
 * differ from the event setters they feed, so the mapping inside each method, not the parameter
 * name, decides which field gets which value. The two flush methods instead call a static report
 * on VideoRewardEvent or VideoEvent2.
 */
package com.cmcm.cmnews.commonlibrary;

import android.app.Application;
import android.content.Context;

import com.cmcm.cmnews.commonlibrary.internal.infoc.ActiveSourceEvent;
import com.cmcm.cmnews.commonlibrary.internal.infoc.AdEvent;
import com.cmcm.cmnews.commonlibrary.internal.infoc.ChannelEvent;
import com.cmcm.cmnews.commonlibrary.internal.infoc.CommentEvent;
import com.cmcm.cmnews.commonlibrary.internal.infoc.DownloadEvent;
import com.cmcm.cmnews.commonlibrary.internal.infoc.ExposureEvent;
import com.cmcm.cmnews.commonlibrary.internal.infoc.InfocManager;
import com.cmcm.cmnews.commonlibrary.internal.infoc.InviteShareEvent;
import com.cmcm.cmnews.commonlibrary.internal.infoc.InviteTaskActionEvent;
import com.cmcm.cmnews.commonlibrary.internal.infoc.LoginEvent;
import com.cmcm.cmnews.commonlibrary.internal.infoc.MineActionEvent;
import com.cmcm.cmnews.commonlibrary.internal.infoc.NetworkEvent;
import com.cmcm.cmnews.commonlibrary.internal.infoc.NewGuideRedEvent;
import com.cmcm.cmnews.commonlibrary.internal.infoc.NewsAdEvent;
import com.cmcm.cmnews.commonlibrary.internal.infoc.NewsContentEvent;
import com.cmcm.cmnews.commonlibrary.internal.infoc.NewsHomeListEvent;
import com.cmcm.cmnews.commonlibrary.internal.infoc.NewsListRefreshEvent;
import com.cmcm.cmnews.commonlibrary.internal.infoc.NewsMainDataEvent;
import com.cmcm.cmnews.commonlibrary.internal.infoc.NewsRecommendListEvent;
import com.cmcm.cmnews.commonlibrary.internal.infoc.NewsRequestEvent;
import com.cmcm.cmnews.commonlibrary.internal.infoc.NewsTabActionEvent;
import com.cmcm.cmnews.commonlibrary.internal.infoc.NovelEvent;
import com.cmcm.cmnews.commonlibrary.internal.infoc.NovelGuideTipEvent;
import com.cmcm.cmnews.commonlibrary.internal.infoc.PageViewEvent;
import com.cmcm.cmnews.commonlibrary.internal.infoc.PushEvent;
import com.cmcm.cmnews.commonlibrary.internal.infoc.RefreshEvent;
import com.cmcm.cmnews.commonlibrary.internal.infoc.ReportEvent;
import com.cmcm.cmnews.commonlibrary.internal.infoc.ScrollEvent;
import com.cmcm.cmnews.commonlibrary.internal.infoc.SearchEvent;
import com.cmcm.cmnews.commonlibrary.internal.infoc.ShareResultEvent;
import com.cmcm.cmnews.commonlibrary.internal.infoc.TaskErrorEvent;
import com.cmcm.cmnews.commonlibrary.internal.infoc.TaskEvent;
import com.cmcm.cmnews.commonlibrary.internal.infoc.ThemeEvent;
import com.cmcm.cmnews.commonlibrary.internal.infoc.VideoEvent;
import com.cmcm.cmnews.commonlibrary.internal.infoc.VideoEvent2;
import com.cmcm.cmnews.commonlibrary.internal.infoc.VideoRewardEvent;
import com.cmcm.cmnews.commonlibrary.internal.infoc.YellowTipEvent;

/**
 * 功能:  数据上报
 */
public class StatsReporter {

    /**
     * Loaded on the first getInstance call, giving one lazily created StatsReporter; the class has
     * no instance fields, so the instance carries no state.
     */
    static class InstanceHolder {
        static StatsReporter INSTANCE = new StatsReporter();
    }

    public static StatsReporter getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static void init(Application application) {
        InfocManager.init(application);
    }

    /**
     * Only calls flush on InfocManager; it does not stop it.
     */
    public static void release() {
        InfocManager.flush();
    }

    /**
     * Counterpart of detachContext: this calls InfocManager.start and that calls stop, each with
     * the context passed in.
     */
    public static void attachContext(Context context) {
        InfocManager.start(context);
    }

    public static void detachContext(Context context) {
        InfocManager.stop(context);
    }

    public void reportToggle(byte source, boolean isNew) {
        // isNew is encoded as byte 1 for true and 0 for false.
        new ActiveSourceEvent().setSource(source).setIsNew(
            (byte)(isNew ? 1 : 0)).send();
    }

    public void reportCodeLevel(int codeHashCode, byte position, byte level) {
        // Arguments arrive as code, position, level and are set as code, level, position.
        new ScrollEvent().setCode(codeHashCode).setLevel(level).setPosition(position).send();
    }

    public void reportNamedFlag(String typeCode, byte operation) {
        new NewsTabActionEvent()
            .setOperation(operation)
            .setTypeId(typeCode)
            .send();
    }

    /**
     * columnType goes to itemShow, featureType to itemClick and operation to item.
     */
    public void reportNamedRange(String typeCode, int columnType, int featureType, byte operation) {
        new NewsMainDataEvent()
            .setTypeId(typeCode)
            .setItemShow(columnType)
            .setItemClick(featureType)
            .setItem(operation)
            .send();
    }

    public void reportFlag(byte flag) {
        new YellowTipEvent()
            .setYellowTip(flag)
            .send();
    }

    public void reportTriple(byte first, byte second, byte third) {
        // first is the refresh field, second the item and third the news count.
        new NewsListRefreshEvent()
            .setItem(second)
            .setNewsNum(third)
            .setRefresh(first)
            .send();
    }

    public void reportTextPair(byte messageCategory, String commentAction, String orderNumber, byte platformType) {
        // messageCategory becomes the action, commentAction the title, orderNumber the source and
        // platformType the read time.
        new NewsContentEvent().setAction(messageCategory)
            .setReadTime(platformType)
            .setSource(orderNumber)
            .setTitle(commentAction)
            .send();
    }

    public void reportText(byte recordType, String contentProviderId, String providerId) {
        // recordType is the reason, contentProviderId the error code and providerId the type id.
        new NewsRequestEvent().setReason(recordType)
            .setErrorCode(contentProviderId)
            .setTypeId(providerId)
            .send();
    }

    public void reportByteText(byte recordType, byte itemType, String feedbackText) {
        // recordType is the operation, itemType the item and feedbackText the tab id.
        new NewsAdEvent().setItem(itemType).setOperation(recordType).setTabId(feedbackText).send();
    }

    public void reportResetFlag(byte type) {
        // State is always 0; only the type varies between calls.
        new DownloadEvent().setState(0).setType(type).send();
    }

    public void reportTripleCode(byte recordType, byte contentType, byte contentId) {
        new ThemeEvent().setRecordType(recordType).setContentType(contentType).setContentId(contentId).send();
    }

    public void reportByteInt(byte opType, byte channelType, int code) {
        new CommentEvent().setOpType(opType).setChannelType(channelType).setCode(code).send();
    }

    public void reportIntValue(byte type, int viewType) {
        new LoginEvent().setType(type).setViewType(viewType).send();
    }

    public void reportTextValue(byte type, String value) {
        // type becomes the action and value the message.
        new TaskErrorEvent().setAction(type).setMessage(value).send();
    }

    public void reportFiveFields(byte recordType, byte itemViewType, int margin, int padding, byte providerId) {
        // margin is sent as daysGold and padding as goldNum; recordType is the operation,
        // itemViewType the item and providerId the landing.
        new MineActionEvent().setItem(itemViewType)
                .setOperation(recordType)
                .setGoldNum(padding)
                .setDaysGold(margin)
                .setLanding(providerId)
                .send();
    }

    public void reportIntRange(byte op, int padding, int margin) {
        // padding is the friend count and margin the gold count.
        new InviteTaskActionEvent().setFriendNum(padding).setGoldNum(margin).setOperation(op).send();
    }

    public void reportTextFlag(byte flag, String notificationId) {
        new RefreshEvent().setFlag(flag).setNotificationId(notificationId).send();
    }

    public void reportBytePair(byte cacheType, byte sourceInfoBean) {
        // The arguments cross over: sourceInfoBean is the operation and cacheType the source.
        new InviteShareEvent().setOperation(sourceInfoBean).setSource(cacheType).send();
    }

    public void reportIntPair(int first, int second) {
        // first is the type and second the value.
        new AdEvent().setValue(second).setType(first).send();
    }

    public void reportTripleAlt(byte first, byte second, byte third) {
        // first is the action, second the type and third the state.
        new VideoEvent().setType(second).setAction(first).setState(third).send();
    }

    public void reportChannelCode(int channelId, int code) {
        // Translates caller channel ids to the event's channel codes: 100 stays 100, -1 becomes 5,
        // -2 becomes 6, 12 to 15 become 1 to 4, and 58 becomes 7. For example,
        // reportChannelCode(13, 200) sends channel 2 with code 200. Any other id matches no case
        // and sends nothing.
        switch (channelId) {
            case 100:
                new ChannelEvent().setChannel(100).setCode(code).send();
                break;
            case -1:
                new ChannelEvent().setChannel(5).setCode(code).send();
                break;
            case -2:
                new ChannelEvent().setChannel(6).setCode(code).send();
                break;
            case 12:
                new ChannelEvent().setChannel(1).setCode(code).send();
                break;
            case 13:
                new ChannelEvent().setChannel(2).setCode(code).send();
                break;
            case 14:
                new ChannelEvent().setChannel(3).setCode(code).send();
                break;
            case 15:
                new ChannelEvent().setChannel(4).setCode(code).send();
                break;
            case 58:
                new ChannelEvent().setChannel(7).setCode(code).send();
                break;
        }
    }

    public void reportInt(int code) {
        // Same SearchEvent type as reportString, but only the code is set and the keyword stays
        // unset; reportString does the reverse.
        new SearchEvent().setCode(code).send();
    }

    public void reportString(String keyword) {
        new SearchEvent().setKeyword(keyword).send();
    }

    public void reportStringRange(String tab, int contentId, int contentType) {
        // contentId goes to itemShow and contentType to itemClick.
        new NewsHomeListEvent().setTypeId(tab).setItemShow(contentId).setItemClick(contentType).send();
    }

    public void reportIntPairAlt(int first, int second) {
        // first is itemShow and second itemClick.
        new NewsRecommendListEvent().setItemClick(second).setItemShow(first).send();
    }

    public void reportByteRange3(byte flag, int value, int start, int end) {
        new NetworkEvent().setStart(start).setValue(value).setEnd(end).setFlag(flag).send();
    }

    public void reportComplex(String cacheKey, int inviteDate, int errCode, int result, int label, String bodyType) {
        new ShareResultEvent().setCacheKey(cacheKey).setErrCode(errCode).setResult(result).setBodyType(bodyType).setLabel(label).setInviteDate(inviteDate).send();
    }

    public void reportIntPairB(int operation, int coins) {
        new NewGuideRedEvent().setOperation(operation).setCoins(coins).send();
    }

    public void reportBytePairAlt(byte showType, byte itemType) {
        new ReportEvent().setShowType(showType).setItemType(itemType).send();
    }

    public void reportIntTriple(int idLow, int id, int ntype) {
        new PushEvent().setIdLow(idLow).setId(id).setNType(ntype).send();
    }

    public void reportIntPairC(int url, int description) {
        new PageViewEvent().setDescription(description).setUrl(url).send();
    }

    public void reportStringPairInts(String type, String action, int first, int second, int third, int fourth) {
        // type is the novel id and action the novel name; the four ints are read chapter count,
        // read time, should-ad count and error, in that order.
        new NovelEvent().setNovelId(type)
            .setNovelName(action)
            .setReadChapterCount(first)
            .setReadTime(second)
            .setShouldAdCount(third)
            .setError(fourth)
            .send();
    }

    public void reportByteByteInt(byte pageLabel, byte restFlag, int resetCount) {
        new ExposureEvent().setPageLabel(pageLabel).setRestFlag(restFlag).setResetCount(resetCount).send();
    }

    public void reportByteAlt(byte type) {
        new NovelGuideTipEvent().setItem(type).send();
    }

    public void flushIntTriple(int first, int second, int third) {
        // Reports through VideoRewardEvent's static report instead of building and sending an
        // event here; flushIntPair does the same through VideoEvent2.
        VideoRewardEvent.report(first, second, third);
    }

    public void flushIntPair(int coin, int isCurrentSucc) {
        VideoEvent2.report(coin, isCurrentSucc);
    }

    public void reportTaskClick(int item) {
        // The three task methods share TaskEvent and differ only in the action constant and the
        // one or two fields they set.
        new TaskEvent().setAction(TaskEvent.ACTION_CLICK).setItem(item).send();
    }

    public void reportTaskDuration(String duration) {
        new TaskEvent().setAction(TaskEvent.ACTION_DURATION).setDuration(duration).send();
    }

    public void reportNewsTaskStatus(byte status, int taskId) {
        // status is stored in the item field, alongside the task id.
        new TaskEvent().setAction(TaskEvent.ACTION_NEWS_STATUS).setItem(status).setTaskId(taskId).send();
    }
}
