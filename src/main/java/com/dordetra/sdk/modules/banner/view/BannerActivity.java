/*
 * Detail screen for a Banner passed in the launching intent under the key "Banner". onCreate
 * inflates the layout, creates the presenter and calls initData. initData binds the views, reads
 * pixel sizes into static fields, loads the header image, and appends three icon, title and
 * description groups to descriptionLayout. Resume and pause are reported to Baidu Mobile
 * Statistics, and pause is also forwarded to the presenter. showEmptyLayout tears the screen down
 * and swaps in an empty-state layout.
 */
package com.dordetra.sdk.modules.banner.view;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dordetra.sdk.BaseActivity;
import com.dordetra.sdk.R;
import com.dordetra.sdk.bean.Banner;
import com.dordetra.sdk.modules.banner.presenter.BannerPresenter;

public class BannerActivity extends BaseActivity<BannerPresenter> implements View.OnClickListener {

    /** 页面呈现 */
    public FrameLayout contentLayout;
    /** 标题图 */
    public ImageView bannerImage;
    /** 描述 */
    public LinearLayout descriptionLayout;
    /** 返回 */
    public ImageView backButton;
    /** 书架 */
    public ImageView shelfButton;

    BannerPresenter presenter;

    private Banner banner;

    private String[] titles = new String[3];
    private String[] descriptions = new String[3];
    private int[] titleIcons = {R.drawable.icon_banner_title_first, R.drawable.icon_banner_title_second,
            R.drawable.icon_banner_title_third};

    /**
     * Static, so every instance of this activity shares them; initData reloads them from resources
     * on each creation, before any group is built.
     */
    private static float descriptionTextSize = 0;
    private static float titleTextSize = 0;
    private static int descriptionMargin = 0;
    private static int imageMargin = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_activity_banner);

        // Created before initData, so onPause and showEmptyLayout find a presenter once onCreate
        // has run.
        presenter = new BannerPresenter(this);

        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();

        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        StatService.onPause(this);

        presenter.onPause();
    }

    @Override
    public void initData() {

        Intent intent = getIntent();
        if (intent != null) {
            // A missing intent or extra leaves banner null, and the screen then shows only the
            // inflated layout with no groups.
            banner = (Banner) intent.getSerializableExtra("Banner");
        }

        backButton = findViewById(R.id.banner_back);
        shelfButton = findViewById(R.id.banner_shelf);
        contentLayout = findViewById(R.id.banner_content);
        bannerImage = findViewById(R.id.banner_image);
        descriptionLayout = findViewById(R.id.banner_description);

        backButton.setOnClickListener(this);
        shelfButton.setOnClickListener(this);

        Resources resources = getResources();
        // getDimensionPixelSize rounds to whole pixels. The views later apply these sizes with
        // COMPLEX_UNIT_PX, so no further scaling happens.
        descriptionTextSize = resources.getDimensionPixelSize(R.dimen.text_size_30);
        titleTextSize = resources.getDimensionPixelSize(R.dimen.text_size_34);
        imageMargin = resources.getDimensionPixelOffset(R.dimen.width_32);
        descriptionMargin = resources.getDimensionPixelOffset(R.dimen.width_28);

        if (null != banner) {

            if (!TextUtils.isEmpty(banner.image_banner)) {
                // Caches both the source and the transformed image on disk but skips the memory
                // cache, so each load decodes from disk or network. The default icon shows while
                // loading and on failure, and the image is center-cropped to the view.
                Glide.with(this)
                        .load(banner.image_banner)
                        .apply(new RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .skipMemoryCache(true)
                                .placeholder(R.drawable.icon_banner_default)
                                .error(R.drawable.icon_banner_default).centerCrop())
                        .into(bannerImage);
            } else {
                // A null or empty image URL skips Glide and shows the default icon directly.
                bannerImage.setImageResource(R.drawable.icon_banner_default);
            }

            // The arrays must be filled before addBannerItem, which reads them by index.
            titles[0] = banner.title1;
            titles[1] = banner.title2;
            titles[2] = banner.title3;

            descriptions[0] = banner.description1;
            descriptions[1] = banner.description2;
            descriptions[2] = banner.description3;

            addBannerItem(0);
            addBannerItem(1);
            addBannerItem(2);
        }
    }

    @Override
    public void showEmptyLayout() {
        // Detaches the presenter before the views are cleared, so it no longer holds this
        // activity.
        if (presenter != null) {
            presenter.detach();
        }
        if (descriptionLayout != null) {
            descriptionLayout.removeAllViews();
        }
        if (contentLayout != null) {
            contentLayout.removeAllViews();
        }
        try {
            // Replaces the whole view hierarchy. If the empty layout is not found, the stack trace
            // is printed and the cleared original layout stays.
            setContentView(R.layout.layout_view_empty);
        } catch (Resources.NotFoundException exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {

        // The back button closes this screen.
        if (v.getId() == R.id.banner_back) {

            finish();

        } else if (v.getId() == R.id.banner_shelf) {

        }
    }

    /** 添加第 index 组的标题图、标题和描述 */
    private void addBannerItem(int index) {
        //图片
        ImageView bannerIcon = new ImageView(this);
        // index must be 0, 1 or 2, the length of titleIcons, titles and descriptions; any other
        // value throws ArrayIndexOutOfBoundsException.
        bannerIcon.setImageResource(titleIcons[index]);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.bottomMargin = imageMargin;
        layoutParams.topMargin = imageMargin;
        descriptionLayout.addView(bannerIcon, layoutParams);

        //标题
        TextView bannerTitle = new TextView(this);
        bannerTitle.setText(titles[index]);
        // Titles are kept on one line, so longer titles are cut off rather than wrapped.
        bannerTitle.setSingleLine(true);
        bannerTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        bannerTitle.setTextColor(Color.parseColor("#191919"));
        descriptionLayout.addView(bannerTitle);

        //描述
        TextView bannerDescription = new TextView(this);
        bannerDescription.setText(descriptions[index]);
        // Adds 14dp of extra line spacing, converted to pixels with the screen density, and a
        // multiplier of 1; at density 2.0 that is 28px.
        bannerDescription.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
                getResources().getDisplayMetrics()), 1);
        bannerDescription.setTextSize(TypedValue.COMPLEX_UNIT_PX, descriptionTextSize);
        bannerDescription.setTextColor(Color.parseColor("#191919"));
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.topMargin = descriptionMargin;
        descriptionLayout.addView(bannerDescription, layoutParams);
    }
}
