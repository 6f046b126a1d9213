/*
 * Shows industries as a horizontal cover-flow carousel of cards, each with a local background
 * drawable, a lesson count and a total duration. getData asks DiscoverTask for the industry list.
 * A response with code 200 is parsed into SpecailIndustry and passed to the adapter, which then
 * shows one card per item, up to the eight drawables it holds. Card sizes come from the static
 * screenWidth and screenHeight. These are filled in onCreate after the adapter is attached, but
 * the adapter reports zero cards until setData, so no card is built before then. Selecting a card
 * updates the page number, and tapping one opens CareerDetailActivity with that item and its
 * position.
 */
package com.torrelor.mobile.discover.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.collection.GrowingIO;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.torrelor.mobile.R;
import com.torrelor.mobile.discover.bean.SpecailIndustry;
import com.torrelor.mobile.framework.base.BaseBean;
import com.torrelor.mobile.framework.base.BaseFragmentActivity;
import com.torrelor.mobile.framework.http.HttpRequestCallBack;
import com.torrelor.mobile.login.db.UserDB;
import com.torrelor.mobile.task.DiscoverTask;
import com.torrelor.mobile.util.AppUtil;
import com.torrelor.mobile.util.GATrackerUtil;
import com.torrelor.mobile.util.NetworkUtil;
import com.torrelor.mobile.util.TimeUtil;
import com.torrelor.mobile.widget.coverflow.FancyCoverFlow;
import com.torrelor.mobile.widget.coverflow.FancyCoverFlowAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

@ContentView(R.layout.activity_industry_special)
public class SpecailIndustry1Activity extends BaseFragmentActivity {
    @ViewInject(R.id.iv_left)
    private ImageView iv_left;
    @ViewInject(R.id.tv_name)
    private TextView tv_name;// 标题
    private DiscoverTask discoverTask;
    private Context mContext;
    /**
     * Null until the first successful response; the card click handler reads items from it by
     * position.
     */
    private SpecailIndustry specailIndustry;

    @ViewInject(R.id.page_line1)
    private View page_line1;
    @ViewInject(R.id.page_line2)
    private View page_line2;
    @ViewInject(R.id.page_num)
    private TextView page_num;
    @ViewInject(R.id.page_total)
    private TextView page_total;
    private ViewGroupExampleAdapter adapter;
    @ViewInject(R.id.rl_nonet)
    private RelativeLayout rl_nonet;
    @ViewInject(R.id.pager_layout)
    private RelativeLayout pager_layout;

    @ViewInject(R.id.ll_pageNum)
    private LinearLayout pageNunLayout;


    /**
     * Static screen size in pixels, shared with the static CustomViewGroup, which reads it when
     * each card is built.
     */
    private static final int TOTAL_COUNT = 3;
    private static int screenWidth, screenHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        // The page name is the class's full name, as returned by getClass().getName().
        GrowingIO.getInstance().setPageName(this, getClass().getName());
        initView(this);
        getDisplayMetrics(this);
        mContext = this;
        // Loads data once on creation; the no-network layout's click handler is the only other
        // caller.
        getData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        GATrackerUtil.getInstance();
        // On every resume the analytics helper gets the user stored in UserDB and is sent the
        // screen name "特色行业".
        GATrackerUtil.setUserInfo(new UserDB(this).query());
        GATrackerUtil.getInstance().send("特色行业");
    }

    private void initView(Context context) {
        discoverTask = new DiscoverTask(context);
        iv_left.setVisibility(View.VISIBLE);
        iv_left.setOnClickListener(this);
        rl_nonet.setOnClickListener(this);

        tv_name.setText("特色行业");
        int[] resourceImage = new int[]{
                R.color.trade_bg1, R.color.trade_bg2, R.color.trade_bg3, R.color.trade_bg4, R.color.trade_bg5, R.color.trade_bg6, R.color.trade_bg7
        };
        // specailIndustry is still null at this point, so the adapter starts with no data and a
        // count of 0.
        adapter = new ViewGroupExampleAdapter(context, specailIndustry);
        FancyCoverFlow fancyCoverFlow = (FancyCoverFlow) findViewById(R.id.fancyCoverFlow);
        // A rotation of 0 keeps the cards flat, and the spacing of 50 sets the gap the cover flow
        // puts between neighbouring cards.
        fancyCoverFlow.setMaxRotation(0);
        fancyCoverFlow.setSpacing(50);
        fancyCoverFlow.setAdapter(adapter);

        fancyCoverFlow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            @Instrumented
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemSelected(this, parent, view, position, id);
                // The number is zero-padded by prefixing "0": position 0 shows "01" and position 7
                // shows "08".
                page_num.setText("0" + (position + 1));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        fancyCoverFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);

                Intent intent = new Intent(mContext, CareerDetailActivity.class);

                Bundle bundle = new Bundle();
                // Cards are numbered in the same order as the server items, so the card position
                // picks the item directly.
                SpecailIndustry.DataBean.ItemsBean itemsBean = specailIndustry.getData().getItems().get(position);
                bundle.putSerializable("industry", itemsBean);
                intent.putExtras(bundle);
                // The position is sent as well as the item, so the detail screen knows which card
                // was tapped.
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });


    }

    private void getData() {
        // Offline, the no-network layout replaces the carousel and page counter, but the request
        // below is still sent.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            rl_nonet.setVisibility(View.VISIBLE);
            pager_layout.setVisibility(View.GONE);
            pageNunLayout.setVisibility(View.GONE);
        }
        discoverTask.getSpecialIndustry(new HttpRequestCallBack() {
            @Override
            public void onStartCallBack() {
                AppUtil.showProgressDialog(mContext);
            }

            @Override
            public void onLoadingCallBack(long total, long current, boolean isUploading) {
            }

            @Override
            public void onSuccessCallBack(String result) {
                AppUtil.dismissProgressDialog();
                BaseBean baseBean = JSON.parseObject(result, BaseBean.class);
                // Only a response whose code is 200 reaches the adapter; any other response leaves
                // the current cards as they are.
                if (baseBean != null && baseBean.getCode() == 200) {
                    specailIndustry = JSON.parseObject(result, SpecailIndustry.class);
                    adapter.setData(specailIndustry);
                }
            }

            @Override
            public void onFailureCallBack(HttpException error, String msg) {
                // On failure only the progress dialog is closed; the views are left as they were.
                AppUtil.dismissProgressDialog();
            }

        });
    }

    /**
     * Colours both divider lines, the page number and the total with one of seven text colours,
     * indexed by position, and shows the page number padded as in the selection listener. The
     * position must be between 0 and 6.
     */
    private void changePageNum(int position) {

        int[] resourceColor = new int[]{R.color.trade_text1, R.color.trade_text2, R.color.trade_text3, R.color.trade_text4, R.color.trade_text5, R.color.trade_text6, R.color.trade_text7};

        page_line1.setBackgroundColor(getResources().getColor(resourceColor[position]));
        page_line2.setBackgroundColor(getResources().getColor(resourceColor[position]));
        page_num.setTextColor(getResources().getColor(resourceColor[position]));
        page_num.setText("0" + (position + 1));
        page_total.setTextColor(getResources().getColor(resourceColor[position]));
    }

    @Override
    public void onClickEvent(View view) {
        switch (view.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.rl_nonet:
                // Tapping the no-network layout puts the carousel and counter back and retries the
                // load.
                rl_nonet.setVisibility(View.GONE);
                pager_layout.setVisibility(View.VISIBLE);
                pageNunLayout.setVisibility(View.VISIBLE);
                getData();
                break;
            default:
                break;
        }
    }


    private class MyClick implements View.OnClickListener {
        public MyClick() {

        }

        @Override
        @Instrumented
        public void onClick(View v) {
            // Only reports the click to the analytics agent.
            VdsAgent.onClick(this, v);
        }
    }

    /**
     * Card count is the smaller of the local drawable table size and the server item count.
     */
    private class ViewGroupExampleAdapter extends FancyCoverFlowAdapter {
        /**
         * Stays 0 until setData, which keeps the cover flow empty before any data has arrived.
         */
        private int count;
        private Context mContext;
        private SpecailIndustry mSpecailIndustry = new SpecailIndustry();
        /**
         * There are eight background drawables, one per card in order, which caps the card count
         * at eight.
         */
        private int[] images = new int[]{
                R.drawable.trade_jinrong_bg_1, R.drawable.trade_gongyeqiye_bg_2, R.drawable.trade_fangdichan_bg_3, R.drawable.trade_jianzhu_bg_4, R.drawable.trade_wuliu_bg_5, R.drawable.trade_dianzi_bg_6, R.drawable.trade_gaoxin_bg_7, R.drawable.trade_qita_bg_8
        };

        private DisplayImageOptions options;// 显示图像设置
        private ImageLoader imageLoader;

        {
            // Runs before the constructor body. It prepares rounded, cached image options and the
            // shared ImageLoader, though getCoverFlowItem uses only local drawables.
            options = new DisplayImageOptions.Builder()
                    .showStubImage(R.drawable.iv_subject_default) // 设置图片下载期间显示的图片
                    .showImageForEmptyUri(R.drawable.iv_subject_default) // 设置图片Uri为空或是错误的时候显示的图片
                    .showImageOnFail(R.drawable.iv_subject_default) // 设置图片加载或解码过程中发生错误显示的图片
                    .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                    .cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
                    .displayer(new RoundedBitmapDisplayer(10)) // 设置成圆角图片
                    .build();
            imageLoader = ImageLoader.getInstance();
        }

        public ViewGroupExampleAdapter(Context context, SpecailIndustry specailIndustry) {
            mContext = context;
            mSpecailIndustry = specailIndustry;
        }

        public void setData(final SpecailIndustry specailIndustry) {
            // Taking the smaller size keeps both images[position] and items.get(position) in
            // range. For example, 10 server items give 8 cards and 5 items give 5.
            count = Math.min(images.length, specailIndustry.getData().getItems().size());
            mSpecailIndustry = specailIndustry;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return count;
        }

        /**
         * Returns the background drawable id for a position, not the server item.
         */
        @Override
        public Integer getItem(int i) {
            return images[i];
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getCoverFlowItem(final int position, View reuseableView, ViewGroup viewGroup) {
            CustomViewGroup customViewGroup = null;

            // A recycled view is assumed to be a CustomViewGroup made by this adapter. New cards
            // are sized to 60% of the screen width and 73% of its height, so a 1080×1920 screen
            // gives 648×1401.
            if (reuseableView != null) {
                customViewGroup = (CustomViewGroup) reuseableView;
            } else {
                customViewGroup = new CustomViewGroup(viewGroup.getContext());
                customViewGroup.setLayoutParams(new FancyCoverFlow.LayoutParams((int) (screenWidth * (0.6)), (int) (screenHeight * 0.73)));
            }
            customViewGroup.getImageView().setImageResource(images[position]);
            customViewGroup.setBackgroundResource(R.drawable.bg_dialog_small);//自定义背景
            // Guards against the null data passed in at construction. The second line shows the
            // lesson count followed by "课时", and the third shows courseTotal formatted by
            // TimeUtil.sec2HourOrMin.
            if (mSpecailIndustry != null) {
                customViewGroup.getTextView2().setText(mSpecailIndustry.getData().getItems().get(position).getCwCount() + "课时");
                customViewGroup.getTextView3().setText(TimeUtil.sec2HourOrMin(mSpecailIndustry.getData().getItems().get(position).getCourseTotal()));
            }

            return customViewGroup;
        }
    }

    /**
     * Writes the screen width and height in pixels into the static fields that every card reads
     * for its size.
     */
    public static void getDisplayMetrics(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        dm = context.getApplicationContext().getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

    }

    /**
     * 设置样式初始化图片大小
     */
    private static class CustomViewGroup extends LinearLayout {
        private TextView textView2, textView3, textView4;
        private ImageView imageView;
        private View line;

        /**
         * Stacks, from top to bottom: the image (60% of screen width by 34% of screen height), a
         * 1px divider with 24px side margins, and three text rows.
         */
        private CustomViewGroup(Context context) {
            super(context);
            this.setOrientation(LinearLayout.VERTICAL);
            textView2 = new TextView(context);
            textView3 = new TextView(context);
            this.imageView = new ImageView(context);
            textView4 = new TextView(context);
            line = new View(context);

            double d = screenWidth * 0.55;//屏幕宽度的0.55倍
            LayoutParams lp = new LayoutParams((int) (screenWidth * (0.6)), ((int) (screenHeight * 0.34)));
            imageView.setLayoutParams(lp);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            final LinearLayout.LayoutParams textLayout = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, screenHeight / 10);
            // Text rows are one twentieth of the screen height, for example 96px on a 1920px
            // screen, with a 35px top margin.
            final LinearLayout.LayoutParams timeTextLayout = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, screenHeight / 20);
            timeTextLayout.setMargins(0, 35, 0, 0);
            textView2.setLayoutParams(timeTextLayout);
            textView2.setGravity(Gravity.CENTER);
            textView2.setTextSize(14);
            // 0x99999999 is an ARGB colour, so the grey text is drawn partly transparent.
            textView2.setTextColor(0x99999999);


            final LinearLayout.LayoutParams timeText3Layout = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, screenHeight / 20);
            timeText3Layout.setMargins(0, 8, 0, 27);
            // The third line reuses the same layout params as the second line.
            textView3.setLayoutParams(timeTextLayout);
            textView3.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            textView3.setTextSize(14);
            textView3.setTextColor(0x99999999);

            // The bottom row uses its own params, with an 8px top and a 27px bottom margin.
            textView4.setLayoutParams(timeText3Layout);
            textView4.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            textView4.setTextSize(14);
            textView4.setTextColor(0x99999999);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);

            final LinearLayout.LayoutParams lineLayout = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 1);
            lineLayout.setMargins(24, 0, 24, 0);
            line.setLayoutParams(lineLayout);
            line.setBackgroundColor(0xdddddddd);

            // The order of these calls sets the vertical order of the card's parts.
            addView(imageView);
            addView(line);
            addView(textView2);
            addView(textView3);
            addView(textView4);
        }


        private TextView getTextView2() {
            return textView2;
        }

        private TextView getTextView3() {
            return textView3;
        }

        private TextView getTextView4() {
            return textView4;
        }

        private ImageView getImageView() {
            return imageView;
        }
    }
}
