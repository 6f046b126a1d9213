/*
 * Shows a product's course catalogue as a pull-to-refresh list and opens a course screen when a
 * row is tapped. onCreateView injects the views, loads the stored user and creates an empty
 * backing list, and only then does initView bind the adapter to that list. Whoever fetches the
 * product detail later calls onComplete with a ProductDetailRes; it keeps the goods name and id in
 * fields and gives the adapter the fetched groups. onItemClick reads those fields back when it
 * builds the launch intent, so it depends on onComplete having run. The last three overrides
 * forward lifecycle and visibility changes to VdsAgent.
 */
package com.torrelor.mobile.discover.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.torrelor.mobile.R;
import com.torrelor.mobile.course.activity.HantaneRommActivityN;
import com.torrelor.mobile.course.bean.CourseNormal;
import com.torrelor.mobile.course.bean.CourseNormalType;
import com.torrelor.mobile.discover.adapter.ProductDetailCatoAdapter;
import com.torrelor.mobile.discover.bean.ProductDetail;
import com.torrelor.mobile.discover.bean.ProductDetailRes;
import com.torrelor.mobile.discover.interface_.OnDetailCompleteListener;
import com.torrelor.mobile.login.bean.UserInfoEntity;
import com.torrelor.mobile.login.db.UserDB;
import com.torrelor.mobile.util.LogUtils;
import com.torrelor.mobile.widget.pulltorefresh.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

@Instrumented
public class ProductCatalogueFrament extends Fragment implements OnDetailCompleteListener, AdapterView.OnItemClickListener {

    private OnFragmentInteractionListener mListener;
    @ViewInject(R.id.listView)
    private PullToRefreshListView listView;
    /**
     * Backing list given to the adapter at construction; onComplete passes the fetched items
     * through the adapter's setList instead of adding to this list.
     */
    private ArrayList<CourseNormalType> courseNormals;
    ProductDetailCatoAdapter catoAdapter;
    private String subjectImgUrl;
    private UserInfoEntity userInfoEntity;
    /**
     * Name and id of the product from the latest onComplete, forwarded as extras by onItemClick.
     */
    private String goodsName;
    private String goodsId;

    public ProductCatalogueFrament() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_jinnangmiaoji_all_layout, container, false);
        // Fills the @ViewInject fields such as listView from the inflated view, so this must run
        // before initView touches listView.
        ViewUtils.inject(this,view);
        userInfoEntity = new UserDB(getActivity()).query();
        // Created before initView, which hands this list to the adapter.
        this.courseNormals= new ArrayList<>();
        initView();
        return view;
    }

    private void initView() {
        // Read from the hosting activity's launch intent, not from fragment arguments.
        subjectImgUrl = getActivity().getIntent().getStringExtra("subject_imageurl");
        catoAdapter = new ProductDetailCatoAdapter(getActivity(),courseNormals);
        // The adapter and divider go on the inner ListView returned by getRefreshableView, while
        // the click listener is set on the pull-to-refresh wrapper.
        listView.getRefreshableView().setAdapter(catoAdapter);
        listView.getRefreshableView().setDivider(getResources().getDrawable(R.drawable.divide_color));
        // The divider height is given in pixels.
        listView.getRefreshableView().setDividerHeight(2);
        listView.setOnItemClickListener(this);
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
     * Only the object form of the callback is handled here; this string form does nothing.
     */
    @Override
    public void onComplete(String methodName, String str) {

    }

    @Override
    public void onComplete(Object response) {
        // Calls toString on the response before the cast, so a null response throws here.
        LogUtils.println("result:"+response.toString());
        // The cast requires a ProductDetailRes; any other response type throws ClassCastException.
        ProductDetailRes productDetailRes = (ProductDetailRes) response;
        ProductDetail productDetail = productDetailRes.getData();
        List<CourseNormalType> courseNormalTypes = productDetail.getItems();
        goodsName = productDetail.getGoodsName();
        goodsId = productDetail.getId();
        // goodsName and goodsId are assigned before the adapter gets the new groups, so any row
        // the user can then tap already has them available.
        catoAdapter.setList(courseNormalTypes);
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reports the click to the analytics agent before the intent is built.
        VdsAgent.onItemClick(this, parent, view, position, id);
        // the list has a header row, so positions are shifted by one
        CourseNormalType bean = catoAdapter.getItem(position - 1);
        // Only the first course of the tapped group is opened; a group with an empty item list
        // throws IndexOutOfBoundsException here.
        CourseNormal t = bean.getItems().get(0);
        Intent intent = new Intent(getActivity(), HantaneRommActivityN.class);
        intent.putExtra("GOODS_NAME",goodsName);
        intent.putExtra("GOODS_ID",goodsId);
        intent.putExtra("course_id", t.getId());

        intent.putExtra("course_name", t.getName());
        intent.putExtra("subject_imageurl", bean.getImgUrl());
        // Catalogue taps pass 3 for both download_course_kind and download_course_type and 4 for
        // SHOW_WHICH; the search fragment sends other values under the same keys.
        intent.putExtra("download_course_kind",3);

        intent.putExtra("download_course_type", 3);
        // The whole group travels as the "bean" extra, which putExtra accepts only because
        // CourseNormalType is Serializable or Parcelable.
        intent.putExtra("bean", bean);

        intent.putExtra("SHOW_WHICH", 4);
        startActivity(intent);
    }

    public interface OnFragmentInteractionListener {
    }

    /**
     * This and the next two overrides call through to super and then notify VdsAgent of the
     * lifecycle or visibility change.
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
}
