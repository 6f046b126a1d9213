/*
 * Shows a career path's catalogue of course groups in a pull-to-refresh list and opens the first
 * course of a tapped group in HantaneRommActivityN. onCreateView injects the annotated views,
 * loads the stored user and helpers, and then calls init, which reads the course extras from the
 * host activity's intent and binds an adapter with no data yet. The list is filled only when the
 * host passes a CourseProject to onComplete(Object), which switches between the empty layout and
 * the list. The lifecycle and click overrides report to the GrowingIO VdsAgent so that its
 * analytics can track them.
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
import android.widget.ListView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.torrelor.mobile.R;
import com.torrelor.mobile.application.MyApplication;
import com.torrelor.mobile.course.activity.HantaneRommActivityN;
import com.torrelor.mobile.course.bean.CourseNormal;
import com.torrelor.mobile.course.bean.CourseNormalType;
import com.torrelor.mobile.course.bean.CourseProject;
import com.torrelor.mobile.course.bean.FurtherPlan;
import com.torrelor.mobile.course.bean.Lesson;
import com.torrelor.mobile.course.interface_.FragmentCallBack;
import com.torrelor.mobile.discover.adapter.CareerPathCatoAdapter;
import com.torrelor.mobile.discover.interface_.OnDetailCompleteListener;
import com.torrelor.mobile.framework.spfs.SharedPrefHelper;
import com.torrelor.mobile.login.bean.UserInfoEntity;
import com.torrelor.mobile.login.db.UserDB;
import com.torrelor.mobile.media.db.StudyLogDB;
import com.torrelor.mobile.vipchoose.bean.ModuleDetail;
import com.torrelor.mobile.widget.pulltorefresh.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

@Instrumented
public class CareerCatalogueFragment extends Fragment implements
		OnDetailCompleteListener, AdapterView.OnItemClickListener {

	@ViewInject(R.id.lv_list)
	private ListView lv_list;

	@ViewInject(R.id.listView)
	private PullToRefreshListView elv_list;

	private CareerPathCatoAdapter careerPathCatoAdapter;

	@ViewInject(R.id.layout_empty_none)
	private View layout_empty_none;

	private MyApplication myApplication;
	private List<Lesson> list;
	private SharedPrefHelper sharedPrefHelper;
	private UserInfoEntity userInfoEntity;
	private StudyLogDB studyLogDB;
	private String courseId;
	private String courseName;
	private int downloadCourseType;

	private static final int REQUEST_CODE = 111;

	FragmentCallBack fragmentCallBack;

	List<FurtherPlan> furtherPlans;

	public CareerCatalogueFragment() {
		// Required empty public constructor
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_career_layout,
				container, false);
		// Injection must run before init, because init uses the elv_list field that this call
		// assigns.
		ViewUtils.inject(this, view);
		myApplication = (MyApplication) getActivity().getApplication();
		studyLogDB = new StudyLogDB(getActivity());
		userInfoEntity = new UserDB(getActivity()).query();
		sharedPrefHelper = SharedPrefHelper.getInstance();
		init();
		return view;

	}

	private void init() {
		// These extras come from the host activity's intent, so the fragment depends on the
		// activity that was launched with them; a missing type defaults to 0.
		courseId = getActivity().getIntent().getStringExtra("course_id");
		courseName = getActivity().getIntent().getStringExtra("course_name");
		downloadCourseType = getActivity().getIntent().getIntExtra("download_course_type", 0);
		// The adapter starts with no list; its rows arrive only through setList in onComplete.
		careerPathCatoAdapter = new CareerPathCatoAdapter(getActivity(), null);
		elv_list.setOnItemClickListener(this);
		elv_list.setAdapter(careerPathCatoAdapter);
		elv_list.setVisibility(View.VISIBLE);

	}

	@Override
	public void onComplete(String outlineType, String result) {

	}

	@Override
	public void onComplete(Object result) {
		// A null result means no project data, so the empty layout replaces the list.
		if (result == null) {
			noData(true);
		} else {
			noData(false);
			// The cast assumes the host always delivers a CourseProject; any other type throws
			// ClassCastException.
			CourseProject courseProject = ((CourseProject) result);
			List<CourseNormalType> items = courseProject.getItems();
			careerPathCatoAdapter.setList(items);
		}
	}

	/**
	 * Copies id, name and ccid from each ModuleDetail into a new Lesson; a null or empty input
	 * gives an empty list, never null.
	 */
	public List<Lesson> transferList(List<ModuleDetail> list) {
		List<Lesson> lessons = new ArrayList<Lesson>();
		if (list != null && list.size() > 0) {
			for (ModuleDetail moduleDetail : list) {
				Lesson lesson = new Lesson();
				lesson.setId(moduleDetail.getId());
				lesson.setName(moduleDetail.getName());
				lesson.setCc(moduleDetail.getCcid());
				lessons.add(lesson);
			}
		}
		return lessons;
	}

	@Override
	@Instrumented
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		VdsAgent.onItemClick(this, parent, view, position, id);
		// the list's first row is the pull-to-refresh header
		position = position - 1;
		// For example, a tap on list row 3 reads adapter item 2.
		CourseNormalType courseNormalType = careerPathCatoAdapter.getItem(position);
		// A group with no courses has nothing to open, so the tap is ignored.
		if (courseNormalType.getItems() == null || courseNormalType.getItems().isEmpty()) {
			return;
		}
		// Only the group's first course is launched, even when the group holds more.
		CourseNormal courseNormal = careerPathCatoAdapter.getItem(position).getItems().get(0);

		Intent intent = new Intent(getActivity(),HantaneRommActivityN.class);
		intent.putExtra("course_id", courseNormal.getId());
		intent.putExtra("course_name", courseNormal.getName());
		intent.putExtra("subject_imageurl", courseNormalType.getImgUrl());
		// Kind and type are fixed at 3 for this screen, and SHOW_WHICH 1 is passed as a fixed
		// value.
		intent.putExtra("download_course_kind", 3);
		intent.putExtra("download_course_type", 3);
		// Passing the group as an extra requires CourseNormalType to be Serializable or
		// Parcelable.
		intent.putExtra("bean", courseNormalType);
		intent.putExtra("SHOW_WHICH", 1);
		getActivity().startActivity(intent);
	}

	/**
	 * Exactly one of the empty layout and the list is visible at any time.
	 */
	private void noData(boolean b) {
		if (b == true) {
			layout_empty_none.setVisibility(View.VISIBLE);
			elv_list.setVisibility(View.GONE);
		} else {
			layout_empty_none.setVisibility(View.GONE);
			elv_list.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Each of these overrides calls super first and then reports the event to VdsAgent.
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
