/*
 * Shows a product's summary counts and its HTML description, both filled in when onComplete
 * receives a ProductDetailRes. onCreateView injects the views, loads the stored user, creates a
 * DiscoverTask and fetches the ImageLoader singleton. It then calls initView, which hides the
 * count row when the host activity is a CourseDetailActivity. onComplete writes one line of
 * course, video and hour counts, and it either renders the description from HTML or hides the
 * description view when the text is empty.
 */
package com.torrelor.mobile.discover.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.torrelor.mobile.R;
import com.torrelor.mobile.discover.activity.CourseDetailActivity;
import com.torrelor.mobile.discover.bean.ProductDetail;
import com.torrelor.mobile.discover.bean.ProductDetailRes;
import com.torrelor.mobile.discover.interface_.OnDetailCompleteListener;
import com.torrelor.mobile.login.bean.UserInfoEntity;
import com.torrelor.mobile.login.db.UserDB;
import com.torrelor.mobile.task.DiscoverTask;
import com.torrelor.mobile.util.StringUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

@Instrumented
public class ProductDescFragment extends Fragment implements OnDetailCompleteListener {
    /**
     * Receives the combined count line built in onComplete.
     */
    @ViewInject(R.id.tv_coursecount_fragment)
    private TextView tv_coursecount_fragment;
    @ViewInject(R.id.tv_desc_fragment)
    private TextView tv_desc_fragment;
    /**
     * Parent row of the count text, hidden for CourseDetailActivity hosts.
     */
    @ViewInject(R.id.rl_coursecount_fragment)
    private RelativeLayout rl_coursecount_fragment;
    private DiscoverTask discoverTask;
    private ImageLoader imageloader;
    private UserInfoEntity userInfoEntity;
    private OnFragmentInteractionListener mListener;

    public ProductDescFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the view itself.
        View view = inflater.inflate(R.layout.fragment_product_desc, container, false);
        // Binds the @ViewInject fields, which initView and onComplete both use.
        ViewUtils.inject(this, view);
        userInfoEntity = new UserDB(getActivity()).query();
        discoverTask = new DiscoverTask(getActivity());
        // ImageLoader.getInstance returns the process-wide loader and does not create a new one.
        imageloader = ImageLoader.getInstance();
        initView();
        return view;
    }

    private void initView() {
        // Only the row's visibility changes; onComplete still sets the count text, which then
        // stays hidden.
        if (getActivity() instanceof CourseDetailActivity) {
            rl_coursecount_fragment.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Only the object form of the callback has a body.
     */
    @Override
    public void onComplete(String methodName, String firstresult) {
    }

    @Override
    public void onComplete(Object response) {
        // The cast requires a ProductDetailRes; any other type throws ClassCastException.
        ProductDetailRes productDetailRes = (ProductDetailRes) response;
        ProductDetail productDetail = productDetailRes.getData();
        String courseCount = productDetail.getCourseCount();
        String cwCount = productDetail.getCwCount();
        // A missing video count is shown as 0; courseCount gets no such fallback and is joined
        // into the text as returned.
        if (StringUtil.isEmpty(cwCount)) {
            cwCount = "0";
        }
        int courseTotal = productDetail.getCourseTotal();
        String desc = productDetail.getDetail();
        // Counts are joined with unit labels for courses, videos and hours, separated by two
        // spaces; for example, courseCount "5", cwCount "12" and courseTotal 8 give "5个课程  12个视频
        // 8个小时".
        tv_coursecount_fragment.setText(courseCount + "个课程" + "  " + cwCount + "个视频" + "  " + courseTotal + "个小时");
        // An empty description hides its TextView instead of showing a blank area.
        if (StringUtil.isEmpty(desc)) {
            tv_desc_fragment.setVisibility(View.GONE);
        } else {
            // Html.fromHtml turns the markup into styled text, so tags in the detail string are
            // rendered rather than shown literally.
            tv_desc_fragment.setText(Html.fromHtml(desc));
        }
    }

    /**
     * This and the next two overrides call super and then report the lifecycle or visibility
     * change to VdsAgent.
     */
    @Override
    public void onPause() {
        super.onPause();
        VdsAgent.onFragmentPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        VdsAgent.onFragmentResume(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }

    public interface OnFragmentInteractionListener {
    }
}
