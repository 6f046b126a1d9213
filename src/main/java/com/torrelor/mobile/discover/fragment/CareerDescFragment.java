/*
 * Shows the HTML description of a career path inside a scroll view, filled when the host passes a
 * CourseProject to onComplete(Object). onCreateView injects the annotated views, loads the stored
 * user, creates a DiscoverTask and takes the shared ImageLoader, and then hides the course-count
 * row. A null result switches to the empty layout, and an empty info text hides the description
 * view. The lifecycle overrides report to the GrowingIO VdsAgent.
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
import android.widget.ScrollView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.torrelor.mobile.R;
import com.torrelor.mobile.course.bean.CourseProject;
import com.torrelor.mobile.discover.interface_.OnDetailCompleteListener;
import com.torrelor.mobile.login.bean.UserInfoEntity;
import com.torrelor.mobile.login.db.UserDB;
import com.torrelor.mobile.task.DiscoverTask;
import com.torrelor.mobile.util.StringUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

@Instrumented
public class CareerDescFragment extends Fragment implements
		OnDetailCompleteListener {

	@ViewInject(R.id.tv_desc_fragment)
	private TextView tv_desc_fragment;
	@ViewInject(R.id.rl_coursecount_fragment)
	private RelativeLayout rl_coursecount_fragment;
	@ViewInject(R.id.tv_coursecount_fragment)
	private TextView tv_coursecount_fragment;
	@ViewInject(R.id.layout_empty_none)
	private View layout_empty_none;
	@ViewInject(R.id.scrollview)
	private ScrollView scrollview;
	
	private UserInfoEntity userInfoEntity;

	private DiscoverTask discoverTask;
	private ImageLoader imageloader;
	private OnFragmentInteractionListener mListener;

	public CareerDescFragment() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_camp_desc, container,
				false);
		// Injection must come before initView, which uses the rl_coursecount_fragment field that
		// this call sets.
		ViewUtils.inject(this, view);
		userInfoEntity = new UserDB(getActivity()).query();
		discoverTask = new DiscoverTask(getActivity());
		imageloader = ImageLoader.getInstance();
		initView();

		return view;
	}

	private void initView() {
		// In this fragment the course-count row is always hidden.
		rl_coursecount_fragment.setVisibility(View.GONE);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Clearing the listener on detach drops this reference to the old activity.
		mListener = null;
	}

	@Override
	public void onComplete(String outlineType, String result) {

	}

	@Override
	public void onComplete(Object result) {
		if (result == null) {
			noData(true);
		} else {
			noData(false);
			// The cast assumes the host always delivers a CourseProject; any other type throws
			// ClassCastException.
			CourseProject courseProject = (CourseProject) result;

			String info = courseProject.getInfo();
			// When the info is empty by StringUtil's test, the description view is hidden instead
			// of showing blank text.
			if (StringUtil.isEmpty(info)) {
				tv_desc_fragment.setVisibility(View.GONE);
			} else {
				// Html.fromHtml turns the markup into styled text, so tags such as bold or line
				// breaks render rather than show as raw text.
				tv_desc_fragment.setText(Html.fromHtml(info));
			}
		}

	}

	/**
	 * Exactly one of the empty layout and the scroll view is visible at any time.
	 */
	private void noData(boolean b) {
		if (b == true) {
			layout_empty_none.setVisibility(View.VISIBLE);
			scrollview.setVisibility(View.GONE);
		} else {
			layout_empty_none.setVisibility(View.GONE);
			scrollview.setVisibility(View.VISIBLE);
		}
	}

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

	/**
	 * The interface declares no methods, so an implementer gets no callbacks.
	 */
	public interface OnFragmentInteractionListener {

	}

}
