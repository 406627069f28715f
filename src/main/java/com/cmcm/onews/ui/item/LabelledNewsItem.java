/*
 * Supplies the shared behaviour of labelled news rows built on a model NewsItem and a scenario:
 * null-tolerant accessors over the model, label choice, text and layout styling, and identity
 * checks between rows. A ChannelVideoInfo attachment takes precedence over the model for title and
 * image. Binding drives reporting: onBound sends a detail report only on an item's first bind and
 * a list action report on every bind. Colours are resolved once at construction, so the SDK's app
 * context must already be available.
 */
package com.cmcm.onews.ui.item;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcm.onews.model.Flags;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.report2.ListActionReport;
import com.cmcm.onews.report2.NewsActionReport;
import com.cmcm.onews.sdk.ONewsSdk;
import com.cmcm.onews.sdk.R;
import com.cmcm.onews.ui.wave.NewsItemRootLayout;
import com.cmcm.onews.theme.ThemeUtils;
import com.cmcm.onews.util.ChannelConfig;
import com.cmcm.onews.util.TimeParser;
import com.cmcm.onews.util.TimeUtils;
import com.cmcm.onews.util.ViewUtils;
import com.cmcm.toupai.protocol.model.ChannelVideoInfo;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.List;

public abstract class LabelledNewsItem extends ScenarioNewsItem {
    protected int bigGrayColor = 0;
    protected int titleBlackColor = 0;
    protected int titleLightBlackColor = 0;
    /**
     * Starts at 3 and becomes 1 on the item's first bind in onBound.
     */
    public int labelType = 3;

    private boolean selected = false;

    public LabelledNewsItem(com.cmcm.onews.model.NewsItem model, ONewsScenario scenario) {
        super(model, scenario);
        // Runs during construction and reads resources through ONewsSdk's app context, so that
        // context must be set before any item is created.
        initColors();
    }

    protected void initColors() {
        Resources resources = ONewsSdk.INSTANCE.getAppContext().getResources();
        bigGrayColor = resources.getColor(R.color.onews_sdk_font_big_gray);
        titleBlackColor = resources.getColor(R.color.onews_sdk_font_title_black);
        titleLightBlackColor = resources.getColor(R.color.onews_sdk_font_title_light_black);
    }

    @Override
    public String getSource() {
        if(getModel()!=null){
            return getModel().getSource();
        }else{
            return "";
        }
    }

    protected String getFormattedTime() {
        String timeStr = "";
        if(getModel()!=null){
            timeStr = getModel().getPubTime();
        }

        // A missing model or an empty publish time gives an empty string instead of a relative
        // time.
        if (TextUtils.isEmpty(timeStr)) {
            return "";
        } else {
            long timeMillis = TimeParser.toMillis(timeStr, System.currentTimeMillis());
            return TimeUtils.getRelativeTime(timeMillis);
        }
    }

    @Override
    public String getTitle2() {
        com.cmcm.onews.model.NewsItem model = getModel();
        if (model == null) {
            return "";
        }
        Object tag = model.getAttachment();
        // A video attachment's title wins over the model's own title.
        if (tag != null && tag instanceof ChannelVideoInfo) {
            return ((ChannelVideoInfo) tag).getTitle();
        } else {
            return getModel().getTitle();
        }
    }

    @Override
    public String getId() {
        if(getModel()!=null){
            return getModel().getContentId();
        }else{
            return "";
        }
    }

    @Override
    public String getUrl() {
        if(getModel()!=null){
            // Returns the model's ctype string, not a link; isSameNews compares these values.
            return getModel().getCtype();
        }else{
            return "";
        }
    }

    @Override
    public boolean isTopped() {
        com.cmcm.onews.model.NewsItem model = getModel();
        if (model == null) {
            return false;
        }
        // The top flag counts only while the current time in epoch seconds has not passed
        // stickTtl, e.g. stick 1 with stickTtl 1000 stays topped through second 1000 and lapses at
        // 1001.
        return getModel().getStick() == 1
                && System.currentTimeMillis() / 1000 <= getModel().getStickTtl();
    }

    @Override
    public void setLiked(boolean isLiked) {
        // Only clearing is handled: passing true leaves the model's like flag as it is.
        if (!isLiked) {
            if(getModel()!=null){
                getModel().setLikeFlag(0);
            }
        }
    }

    @Override
    public boolean isSpecialType() {
        return Flags.formatHex(256).equals(getModel().getAction());
    }

    @Override
    public boolean isInterstitial() {
        return false;
    }

    protected void applyTextStyle(TextView textView) {
        if(textView==null)
            return;
        // CN builds use normal weight with 1dp extra line spacing; other builds use bold with no
        // extra spacing.
        if (ONewsSdk.INSTANCE.isCNVersion()) {
            textView.setTypeface(null, Typeface.NORMAL);
            textView.setLineSpacing(ViewUtils.dp(1), 1.0F);
        } else {
            textView.setTypeface(null, Typeface.BOLD);
            textView.setLineSpacing(0, 1.0F);
        }
    }


    @Override
    public String getImageUrl() {

        if(getModel()==null){
            return "";
        }

        Object tag = getModel().getAttachment();
        // A video attachment yields its first image, or an empty string when its list is null or
        // empty.
        if (tag != null && tag instanceof ChannelVideoInfo) {
            ChannelVideoInfo videoInfo = (ChannelVideoInfo) tag;
            List<String> images = videoInfo.getImages();
            if (images != null && images.size() > 0) {
                return (String) videoInfo.getImages().get(0);
            } else {
                return "";
            }
        } else {
            String images = getModel().getImages();
            if (TextUtils.isEmpty(images)) {
                return "";
            }

            JSONArray imageList = null;
            // Model images are stored as a JSON array string; the first element is used, and an
            // empty array or malformed JSON falls through to an empty string.
            try {
                imageList = new JSONArray(images);
                if (imageList.length() > 0) {
                    return imageList.get(0).toString();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return "";
        }
    }

    @Override
    public boolean isHot() {
        com.cmcm.onews.model.NewsItem model = getModel();
        if (model == null) {
            return false;
        }
        // Flag 2 marks hot and flag 1 marks new, so a single flag value cannot make an item both.
        return getModel().getFlag() == 2;
    }

    @Override
    public boolean isNew() {
        com.cmcm.onews.model.NewsItem model = getModel();
        if (model == null) {
            return false;
        }
        // The new label applies only at position 10 or earlier, e.g. position 11 with flag 1 is
        // not new.
        return getModel().getFlag() == 1 && position <= 10;
    }

    @Override
    public void clearNewFlag(boolean keepIt) {
        com.cmcm.onews.model.NewsItem model = getModel();
        if (model == null) {
            return;
        }
        // keepIt skips clearing; otherwise only flag 1 is reset to 0, so a hot flag of 2 is left
        // untouched.
        if (keepIt) {
            return;
        }

        if (getModel().getFlag() == 1) {
            getModel().setFlag(0);
        }
    }

    /**
     * The row's background, the same with or without the big image.
     */
    protected void applyContainerStyle(NewsItemRootLayout container, boolean fresh) {
        if (container != null) {
            container.setBackgroundDrawable(ThemeUtils.getDrawable2(R.drawable.onews__sdk_item_bg));
        }
    }

    protected void applyLabel(TextView labelView, TextView titleView) {
        if(labelView==null)
            return;
        // The order sets precedence: topped beats hot and hot beats new, so a row shows at most
        // one label.
        if (isTopped()) {
            labelView.setVisibility(View.VISIBLE);
            labelView.setBackgroundResource(R.drawable.onews_item_label_top);
            labelView.setText(R.string.onews_sdk_item_label_top);
            labelView.setTextColor(Color.parseColor("#FF1976D2"));
            applyLabelMargin(titleView, true);
        } else if (isHot()) {
            labelView.setVisibility(View.VISIBLE);
            labelView.setBackgroundResource(R.drawable.onews_item_label_hot);
            labelView.setText(R.string.onews_sdk_item_label_hot);
            labelView.setTextColor(Color.parseColor("#FFDC6C6C"));
            applyLabelMargin(titleView, true);
        } else if (isNew()) {
            labelView.setVisibility(View.VISIBLE);
            labelView.setBackgroundResource(R.drawable.onews_item_label_new);
            labelView.setText(R.string.onews_sdk_item_label_new);
            labelView.setTextColor(Color.parseColor("#FF78A800"));
            applyLabelMargin(titleView, true);
        } else {
            // Without a label the title margin is reset before the label view is hidden.
            applyLabelMargin(titleView, false);
            labelView.setVisibility(View.GONE);
        }
    }

    private void applyLabelMargin(TextView titleView, boolean hasLabel) {
        // BigIconItem titles sit 6dp from a label or 12dp without one, and RightIconItem titles
        // sit 6dp or 0; other subclasses keep their margins.
        if (this instanceof BigIconItem) {
            ViewUtils.setMargins(titleView, hasLabel ? ViewUtils.dp(6) : ViewUtils.dp(12), -3, -3, -3);
        } else if (this instanceof RightIconItem) {
            ViewUtils.setMargins(titleView, hasLabel ? ViewUtils.dp(6) : 0, -3, -3, -3);
        }
    }

    protected void applyLayoutSize(RelativeLayout rl, boolean hasImage) {
        if(rl==null){
            return;
        }
        int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // With an image the box spans the screen less 6dp on each side and keeps a height-to-width
        // ratio of about 0.5575, the same as 194/348; e.g. a 1044 px width gives roughly 582 px of
        // height. Without an image both sides wrap content.
        if (hasImage) {
            int padding = ViewUtils.dp(6);
            width = ViewUtils.screenWidth() - padding * 2;
            height = (int) (width * 0.5574713F);
        }
        ViewUtils.setLayoutSize(rl, width, height);
    }

    private static final int DEFAULT_IMAGE_WIDTH = 348;
    private static final int DEFAULT_IMAGE_HEIGHT = 194;

    public static boolean isSameNews(LabelledNewsItem d1, LabelledNewsItem d2) {

        // Null on either side never counts as a match.
        if(d1 == null || d2 == null){
            return false;
        }

        // items of this content type are never treated as the same news
        if (d1.getUrl().equals(d2.getUrl()) &&
                ("0x1000000".equals(d1.getUrl()) || "0x1000000".equals(d2.getUrl()))) {
            return false;
        }
        // Otherwise rows match only when both the content id and the scenario hex value are equal.
        return d1.getId().equals(d2.getId())
                && d1.getScenario().getHexValue().equals(d2.getScenario().getHexValue());
    }

    public static boolean isSameNewsAs(com.cmcm.onews.model.NewsItem d1, ONewsScenario scenario, LabelledNewsItem d2) {
        // All arguments must be non-null here, unlike isSameNews; a raw model is matched against a
        // row by content id and scenario hex value.
        return d1.getContentId().equals(d2.getId())
                && scenario.getHexValue().equals(d2.getScenario().getHexValue());
    }

    public static boolean isSameNewsId(LabelledNewsItem d1, ONewsScenario scenario, String dissNewsId) {
        // Matches a row against a bare id string within the given scenario, again by id and
        // scenario hex value.
        return d1.getId().equals(dissNewsId)
                && scenario.getHexValue().equals(d1.getScenario().getHexValue());
    }

    @Override
    public void onBound() {
        // exposed guards the one-time work, so a rebound row does not send its detail report
        // again.
        if (!this.exposed) {
            exposed = true;
            setLabelType(1);
            reportDetail(true);
        }
        // A list action report of type 2 goes out on every bind, first or not.
        reportAction(2);
    }

    public void setLabelType(int i) {
        this.labelType = i;
    }

    @Override
    public void reportDetail(boolean click) {
        // Nothing is sent until the row has some stay time and a scenario.
        if (getStayTime() > 0 && getScenario() != null) {
            NewsActionReport report = new NewsActionReport();
            report.setListId(getScenario().getByte1());
            report.setPos(position);
            report.setTextOnly(ChannelConfig.getInstance(ONewsSdk.INSTANCE.getAppContext()).isEnabled() ? 1 : 2);
            // Stay time is turned into whole seconds by integer division, e.g. 2500 ms becomes 2.
            report.setViewTime((int) (getStayTime() / 1000));
            report.setNewsId(getId());
            report.setClick(click ? 1 : 3);
            // Scenarios whose byte2 is 4 report source 5; all others report source 1.
            if (getScenario() != null && getScenario().getByte2() == 4) {
                report.setSource(5);
            } else {
                report.setSource(1);
            }
            // The ctype and action strings are reduced to their last 'x'-separated number by
            // parseLastDimension.
            report.setCType(parseLastDimension(getModel().getCtype()));
            report.setFeature(parseLastDimension(getModel().getAction()));
            report.send();
        }
    }

    private void reportAction(int type) {
        ListActionReport report = new ListActionReport();
        report.setListId(getScenario().getByte1());
        report.setAction(type);
        report.send();
    }

    /**
     * Splits on 'x' and parses the final piece as decimal, e.g. "0x20" splits into "0" and "20"
     * and yields 20; null or empty input gives 0.
     */
    private int parseLastDimension(String str) {

        if (TextUtils.isEmpty(str)) {
            return 0;
        }
        String[] parts = str.split("x");
        if (parts == null || parts.length == 0) {
            return 0;
        }
        return Integer.parseInt(parts[parts.length - 1]);
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
