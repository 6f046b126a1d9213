/*
 * Lets the user queue course videos for offline download from a course outline delivered as JSON,
 * either one lesson at a time or all at once. The hosting activity calls onComplete with an
 * outline type and the raw JSON, and the result is parsed into one of three shapes: a flat lesson
 * list ("0" and "3"), subject to lesson ("2"), or subject to chapter to lesson ("1"). The outline
 * type is stored in outlineType, and every later click and the download-all button branch on it.
 * Each queued lesson first gets a chain of DownloadUiInfo rows (a root taken from shared
 * preferences, then course, sections and the lesson itself), each inserted only if not already
 * present. It then gets a DownloadInfo row and CourseDownloadService is started. Download-all does
 * the database work on a background thread and reports back through a Handler, which restarts the
 * service and refreshes the visible adapter.
 */
package com.torrelor.mobile.course.fragment;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.torrelor.mobile.R;
import com.torrelor.mobile.course.activity.HantaneRommActivity;
import com.torrelor.mobile.course.adapter.CourseDetail1Adapter;
import com.torrelor.mobile.course.adapter.CourseDetail2Adapter;
import com.torrelor.mobile.course.adapter.PlayListAdapter;
import com.torrelor.mobile.course.bean.Chapter1;
import com.torrelor.mobile.course.bean.CourseDetail1;
import com.torrelor.mobile.course.bean.CourseDetail2;
import com.torrelor.mobile.course.bean.CourseDetail3;
import com.torrelor.mobile.course.bean.CourseDetailRes1;
import com.torrelor.mobile.course.bean.CourseDetailRes2;
import com.torrelor.mobile.course.bean.CourseDetailRes3;
import com.torrelor.mobile.course.bean.Lesson;
import com.torrelor.mobile.course.bean.Subject1;
import com.torrelor.mobile.course.bean.Subject2;
import com.torrelor.mobile.download.bean.DownloadInfo;
import com.torrelor.mobile.download.bean.DownloadUiInfo;
import com.torrelor.mobile.download.db.DownloadInfoDB;
import com.torrelor.mobile.download.db.DownloadUiInfoDB;
import com.torrelor.mobile.download.service.CourseDownloadService;
import com.torrelor.mobile.framework.spfs.SharedPrefHelper;
import com.torrelor.mobile.login.bean.UserInfoEntity;
import com.torrelor.mobile.login.db.UserDB;
import com.torrelor.mobile.util.AppUtil;
import com.torrelor.mobile.util.DateUtil;
import com.torrelor.mobile.util.LogUtils;
import com.torrelor.mobile.util.MediaUtil;
import com.torrelor.mobile.util.NetworkUtil;
import com.torrelor.mobile.util.StringUtil;
import com.torrelor.mobile.vipchoose.adapter.ModuleDetailAdapter;
import com.torrelor.mobile.vipchoose.bean.ModuleDetail;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Is the click target for the flat list, the expandable list, the nested child rows of
 * CourseDetail1Adapter and the download-all button, and the receiver of the outline result from
 * HantaneRommActivity.
 */
public class DownloadListFragment extends Fragment implements AdapterView.OnItemClickListener,HantaneRommActivity.OnCompleteListener,ExpandableListView.OnChildClickListener,CourseDetail1Adapter.OnChildSonClickListener,View.OnClickListener {
	@ViewInject(R.id.elv_list)
	private ExpandableListView elv_list;
	@ViewInject(R.id.lv_list)
	private ListView lv_list;
	@ViewInject(R.id.btn_downloadAll)private Button btn_downloadAll;
	/**
	 * Lessons of a flat outline ("0" or "3"); onComplete replaces it, and both per-item clicks and
	 * download-all index into it.
	 */
	private List<Lesson> list;
	private List<ModuleDetail> moduleCourseList;
	/**
	 * Two-level outline data (subject to lessons) used when outlineType is "2"; indexed by group
	 * and child positions in onChildClick.
	 */
	private List<Subject2> subject2s;
	/**
	 * Three-level outline data (subject, chapter, lesson) used when outlineType is "1"; indexed by
	 * the three positions passed to onChildSonClick.
	 */
	private List<Subject1> subject1s;
	private PlayListAdapter adapter;
	private CourseDetail2Adapter adapter2;
	private CourseDetail1Adapter adapter1;
	private ModuleDetailAdapter moduleCourseadapter;
	/**
	 * Null until onComplete runs, so clicks do nothing and download-all only dismisses its dialog
	 * before the outline arrives.
	 */
	private String outlineType;
	/**
	 * Holds the display tree of queued downloads; rows are keyed by user id, item id and a numeric
	 * level type, and isExist is checked before each insert.
	 */
	private DownloadUiInfoDB downloadUiInfoDB;
	/**
	 * Holds one record per downloadable video, keyed by the video's cc id and the user id.
	 */
	private DownloadInfoDB downloadInfoDB;
	private UserInfoEntity userInfoEntity;
	private SharedPrefHelper sharedPrefHelper;
	private String moduleId;
	private String moduleName;
	private String courseId;
	private String subjectId;
	private String courseName;
	private String subjectName;
	private String subjectImgUrl;
	private String furtherplanId;
	private String furtherplanName;
	private String furtherplangradeId;
	private String furtherplangradName;
	/**
	 * Read from the launching intent (default 1) and copied onto every course-level UI row.
	 */
	private int downloadCourseType;
	/**
	 * Message codes sent from the download-all thread to the handler; each success code selects
	 * which adapter is refreshed.
	 */
	private static final int ADD_SUCCESS_MODULE=100;
	private static final int ADD_SUCCESS_LESSON1=111;
	private static final int ADD_SUCCESS_LESSON2=222;
	private static final int ADD_SUCCESS_LESSON3=333;
	private static final int ADD_NOTHING=0;
	
	/**
	 * Creates the empty lists and database helpers before init so that later callbacks find
	 * non-null collections even if no outline has been loaded.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view =inflater.inflate(R.layout.fragment_play_list, container,false);
		// Fills the @ViewInject fields from the inflated view; init uses elv_list, lv_list and
		// btn_downloadAll, so this must run first.
		ViewUtils.inject(this, view);
		list=new ArrayList<Lesson>();
		moduleCourseList=new ArrayList<ModuleDetail>();
		subject1s=new ArrayList<Subject1>();
		subject2s=new ArrayList<Subject2>();
		downloadUiInfoDB=new DownloadUiInfoDB(getActivity());
		downloadInfoDB=new DownloadInfoDB(getActivity());
		// When no user row is returned, userInfoEntity stays null and every click and download
		// path returns early.
		userInfoEntity=new UserDB(getActivity()).query();
		sharedPrefHelper=SharedPrefHelper.getInstance();
		init();
		return view;
	}
	
	/**
	 * Copies the launching intent's ids and names into fields that the insert methods later write
	 * into UI rows, and creates one adapter per outline shape.
	 */
	private void init(){
		courseId = getActivity().getIntent().getStringExtra("course_id");
		courseName=getActivity().getIntent().getStringExtra("course_name");
		moduleId=getActivity().getIntent().getStringExtra("moduleId");
		moduleName=getActivity().getIntent().getStringExtra("moduleName");
		// Defaults to 1 when the extra is absent.
		downloadCourseType=getActivity().getIntent().getIntExtra("download_course_type", 1);
		furtherplanId=getActivity().getIntent().getStringExtra("further_level_id");
		furtherplanName=getActivity().getIntent().getStringExtra("further_level_name");
		furtherplangradeId=getActivity().getIntent().getStringExtra("further_grade_id");
		furtherplangradName=getActivity().getIntent().getStringExtra("further_grade_name");
		subjectId=getActivity().getIntent().getStringExtra("subject_Id");
		subjectName=getActivity().getIntent().getStringExtra("subject_name");
		subjectImgUrl=getActivity().getIntent().getStringExtra("subject_imageurl");
		adapter1=new CourseDetail1Adapter(getActivity(), this);
		adapter2 = new CourseDetail2Adapter(getActivity());
		adapter=new PlayListAdapter(getActivity());
		moduleCourseadapter=new ModuleDetailAdapter(getActivity());
		// Returning true consumes group clicks, so groups cannot be collapsed; together with
		// expandGroup in onComplete, every group stays open.
		elv_list.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
					long id) {
				return true;
			}
		});
		
		lv_list.setOnItemClickListener(this);
		elv_list.setOnChildClickListener(this);
		// The button is always shown here; what it does depends on outlineType at click time.
		btn_downloadAll.setVisibility(View.VISIBLE);
		btn_downloadAll.setOnClickListener(this);
	}

	
	/**
	 * Handles taps on the flat list for outline types "3" and "0"; the two branches differ only in
	 * which tree of UI rows is written before startDownload.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		boolean isSuccess;
		switch (parent.getId()) {
		case R.id.lv_list:
			// Without a logged-in user no rows can be attributed, so the tap is ignored.
			if(userInfoEntity==null){
				return;
			}
			// The row's current text color is the only marker of an already downloaded lesson
			// here: if it equals downloaded_text_color, the tap is ignored.
			if("3".equals(outlineType)){
				TextView tv=(TextView)view.findViewById(R.id.tv_lessonName);
				ImageView iv=(ImageView)view.findViewById(R.id.iv_download);
				ColorStateList csl = tv.getTextColors();
				int color = csl.getDefaultColor(); 
				if(color== this.getResources().getColor(R.color.downloaded_text_color)){
					return;
				}
				if(list!=null){
					Lesson lesson=list.get(position);
					// UI rows are written before startDownload, so they exist even if
					// startDownload then refuses (no network, file exists, file creation fails).
					insertLesson1(lesson);
					isSuccess=startDownload(lesson);
					// On success the row is dimmed in place to gray (170,170,170) and the download
					// icon is swapped, without rebinding the adapter.
					if(isSuccess){
						iv.setImageResource(R.drawable.download_disable);
						tv.setTextColor(Color.rgb(170, 170, 170));
					}
				}
			}else if("0".equals(outlineType)){
				TextView tv=(TextView)view.findViewById(R.id.tv_lessonName);
				ImageView iv=(ImageView)view.findViewById(R.id.iv_download);
				ColorStateList csl = tv.getTextColors();
				int color = csl.getDefaultColor(); 
				if(color== this.getResources().getColor(R.color.downloaded_text_color)){
					return;
				}
				if(list!=null){
					Lesson lesson=list.get(position);
					// Outline "0" puts an extra module level between the root and the course; see
					// insertModuleUI(Lesson).
					insertModuleUI(lesson);
					isSuccess=startDownload(lesson);
					if(isSuccess){
						iv.setImageResource(R.drawable.download_disable);
						tv.setTextColor(Color.rgb(170, 170, 170));
					}
				}
			}
			break;

		default:
			break;
		}
	}



	/**
	 * Handles lesson taps in the two-level outline ("2"), using the same color check and dimming
	 * as the flat list; the tapped lesson is subject2s[groupPosition].items[childPosition].
	 */
	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		if(userInfoEntity==null){
			return false;
		}
		if("2".equals(outlineType)){
			if(subject2s!=null){
				TextView tv=(TextView)v.findViewById(R.id.tv_lessonName);
				ImageView iv=(ImageView)v.findViewById(R.id.iv_download);
				ColorStateList csl = tv.getTextColors();
				int color = csl.getDefaultColor(); 
				if(color== this.getResources().getColor(R.color.downloaded_text_color)){
					return false;
				}
				// For example group 1, child 0 is the first lesson of the second subject.
				Lesson lesson=subject2s.get(groupPosition).getItems().get(childPosition);
				if(lesson!=null){
					Subject2 subject2=subject2s.get(groupPosition);
					insertLesson2(subject2,lesson);
					boolean isSuccess=startDownload(lesson);
					if(isSuccess){
						iv.setImageResource(R.drawable.download_disable);
						tv.setTextColor(Color.rgb(170, 170, 170));
					}
				}
			}
		}
		// Always returns false, so the click is never reported as consumed, including after a
		// successful queue.
		return false;
	}

	/**
	 * Called by CourseDetail1Adapter for a lesson row in the three-level outline; for example
	 * (0,1,2) picks the third lesson of the second chapter of the first subject.
	 */
	@Override
	public void onChildSonClick(View v, int firstPosition, int secondPosition,int thirdPosition ) {
		if(userInfoEntity==null){
			return;
		}
		if(subject1s!=null){
			LogUtils.d(firstPosition+","+secondPosition+","+thirdPosition);
			TextView tv=(TextView)v.findViewById(R.id.tv_lessonName);
			ImageView iv=(ImageView)v.findViewById(R.id.iv_download);
			ColorStateList csl = tv.getTextColors();
			int color = csl.getDefaultColor(); 
			if(color== this.getResources().getColor(R.color.downloaded_text_color)){
				return;
			}
			// The subject and chapter are taken from the same positions so that insertLesson3 can
			// build their rows as parents of the lesson.
			Lesson lesson=subject1s.get(firstPosition).getItems().get(secondPosition).getItems().get(thirdPosition);
			Subject1 subject1=subject1s.get(firstPosition);
			Chapter1 chapter1=subject1s.get(firstPosition).getItems().get(secondPosition);
			insertLesson3(subject1,chapter1,lesson);
			boolean isSuccess=startDownload(lesson);
			if(isSuccess){
				iv.setImageResource(R.drawable.download_disable);
				tv.setTextColor(Color.rgb(170, 170, 170));
			}
		}
	}
	
	/**
	 * Writes a module row (type 1, parent "0") and one course row (type 2) whose cc id comes from
	 * the ModuleDetail; each insert is skipped if a row with that user, id and type already
	 * exists.
	 */
	private void insertModuleUI(ModuleDetail moduleDetail){	
		DownloadUiInfo moduleInfo=new DownloadUiInfo();
		moduleInfo.setId(moduleId);
		moduleInfo.setName(moduleName);
		moduleInfo.setOutlineType("0");
		moduleInfo.setParentid("0");
		moduleInfo.setType(1);
		moduleInfo.setUserid(userInfoEntity.getUid());
		// The module total comes from a count kept in shared preferences, not from the lists in
		// this fragment.
		moduleInfo.setTotal(SharedPrefHelper.getInstance().getModuleCourseNum());
		if(!downloadUiInfoDB.isExist(userInfoEntity.getUid(), moduleId, 1)){
			downloadUiInfoDB.insert(moduleInfo);
		}
		
		DownloadUiInfo courseInfo=new DownloadUiInfo();
		courseInfo.setId(moduleDetail.getId());
		courseInfo.setName(moduleDetail.getName());
		courseInfo.setOutlineType("0");
		courseInfo.setParentid(moduleId);
		courseInfo.setType(2);
		courseInfo.setCourseType(downloadCourseType);
		courseInfo.setUserid(userInfoEntity.getUid());
		courseInfo.setCcid(moduleDetail.getCcid());
		courseInfo.setRealCwid("");
		if(!downloadUiInfoDB.isExist(userInfoEntity.getUid(), moduleDetail.getId(), 2)){
			downloadUiInfoDB.insert(courseInfo);
		}
	}
	
	/**
	 * Builds the tree root, module (type 1), course (type 2, outline "3"), lesson (type 5) for
	 * outline "0", linking each row to the previous one through parentid and parentType; lessons
	 * with an empty cc id write nothing.
	 */
	private void insertModuleUI(Lesson lesson){
		if(!StringUtil.isEmpty(lesson.getCc())){
			//保存附近分类以及父类
			DownloadUiInfo saveConstruction=saveConstruction();
			// saveConstruction returns null for a project type other than "1" to "4"; then nothing
			// below the root is written.
			if(saveConstruction==null){
				return;
			}
			DownloadUiInfo moduleInfo=new DownloadUiInfo();
			moduleInfo.setId(moduleId);
			moduleInfo.setName(moduleName);
			moduleInfo.setOutlineType("0");
			moduleInfo.setParentid(saveConstruction.getId());
			moduleInfo.setType(1);
			moduleInfo.setParentType(saveConstruction.getType());
			moduleInfo.setUserid(userInfoEntity.getUid());
			moduleInfo.setTotal(SharedPrefHelper.getInstance().getModuleCourseNum());
			if(!downloadUiInfoDB.isExist(userInfoEntity.getUid(), moduleId, 1)){
				downloadUiInfoDB.insert(moduleInfo);
			}
			
			// Skipped when the course row already exists, so its total keeps the value from the
			// first insert; for a list of 12 lessons the total is 12.
			DownloadUiInfo courseInfo=new DownloadUiInfo();
			courseInfo.setId(courseId);
			courseInfo.setName(courseName);
			courseInfo.setOutlineType("3");
			courseInfo.setParentid(moduleId);
			courseInfo.setType(2);
			courseInfo.setParentType(moduleInfo.getType());
			courseInfo.setCourseType(downloadCourseType);
			courseInfo.setUserid(userInfoEntity.getUid());
			courseInfo.setCcid("");
			if(list!=null){
			    courseInfo.setTotal(list.size());
			}
			courseInfo.setRealCwid("");
			if(!downloadUiInfoDB.isExist(userInfoEntity.getUid(), courseId, 2)){
				downloadUiInfoDB.insert(courseInfo);
			}
			
			// Lesson rows store both the cc id used as the download key and the lesson's
			// courseware id.
			DownloadUiInfo cwInfo=new DownloadUiInfo();
			cwInfo.setId(lesson.getId());
			cwInfo.setName(lesson.getName());
			cwInfo.setOutlineType("");
			cwInfo.setParentid(courseId);
			cwInfo.setType(5);
			cwInfo.setParentType(courseInfo.getType());
			cwInfo.setUserid(userInfoEntity.getUid());
			cwInfo.setCcid(lesson.getCc());
			cwInfo.setRealCwid(lesson.getCwId());
			if(!downloadUiInfoDB.isExist(userInfoEntity.getUid(), lesson.getId(), 5)){
				downloadUiInfoDB.insert(cwInfo);
			}
		}
	}
	
	/**
	 * Writes the top of the tree according to the project type stored in shared preferences and
	 * returns its deepest row for the caller to hang the course or module under: "1" and "4" give
	 * just the project row (type 0); "2" adds further-plan (6) and grade (7) rows; "3" adds a
	 * subject row (8). Any other value writes nothing and returns null.
	 */
	private DownloadUiInfo saveConstruction(){
		DownloadUiInfo result=null;
		String projecttype=sharedPrefHelper.getProjecttype();
		// Branches "1" and "4" build the same single row; each branch repeats the project row
		// because every one needs it as the root with parent "0".
		if("1".equals(projecttype)){
			DownloadUiInfo projectInfo=new DownloadUiInfo();
			projectInfo.setId(sharedPrefHelper.getProjectid());
			projectInfo.setName(sharedPrefHelper.getProjectname());
			projectInfo.setProjectType(sharedPrefHelper.getProjecttype());
			projectInfo.setOutlineType("");
			projectInfo.setParentid("0");
			projectInfo.setType(0);
			projectInfo.setUserid(userInfoEntity.getUid());
			if(!downloadUiInfoDB.isExist(userInfoEntity.getUid(), projectInfo.getId(), 0)){
				downloadUiInfoDB.insert(projectInfo);
			}
			result=projectInfo;
		}else if("2".equals(projecttype)){
			DownloadUiInfo projectInfo=new DownloadUiInfo();
			projectInfo.setId(sharedPrefHelper.getProjectid());
			projectInfo.setName(sharedPrefHelper.getProjectname());
			projectInfo.setProjectType(sharedPrefHelper.getProjecttype());
			projectInfo.setOutlineType("");
			projectInfo.setParentid("0");
			projectInfo.setType(0);
			projectInfo.setUserid(userInfoEntity.getUid());
			if(!downloadUiInfoDB.isExist(userInfoEntity.getUid(), projectInfo.getId(), 0)){
				downloadUiInfoDB.insert(projectInfo);
			}
			
			// Ids and names come from the further_level and further_grade intent extras read in
			// init.
			DownloadUiInfo furtherplanInfo=new DownloadUiInfo();
			furtherplanInfo.setId(furtherplanId);
			furtherplanInfo.setName(furtherplanName);
			furtherplanInfo.setOutlineType("");
			furtherplanInfo.setParentid(projectInfo.getId());
			furtherplanInfo.setType(6);
			furtherplanInfo.setParentType(projectInfo.getType());
			furtherplanInfo.setUserid(userInfoEntity.getUid());
			if(!downloadUiInfoDB.isExist(userInfoEntity.getUid(), furtherplanInfo.getId(), 6)){
				downloadUiInfoDB.insert(furtherplanInfo);
			}
			
			DownloadUiInfo furtherplangradeInfo=new DownloadUiInfo();
			furtherplangradeInfo.setId(furtherplangradeId);
			furtherplangradeInfo.setName(furtherplangradName);
			furtherplangradeInfo.setOutlineType("");
			furtherplangradeInfo.setParentid(furtherplanInfo.getId());
			furtherplangradeInfo.setType(7);
			furtherplangradeInfo.setParentType(furtherplanInfo.getType());
			furtherplangradeInfo.setUserid(userInfoEntity.getUid());
			// The grade row also carries the module course count from shared preferences, like
			// module rows do.
			furtherplangradeInfo.setTotal(SharedPrefHelper.getInstance().getModuleCourseNum());
			if(!downloadUiInfoDB.isExist(userInfoEntity.getUid(), furtherplangradeInfo.getId(), 7)){
				downloadUiInfoDB.insert(furtherplangradeInfo);
			}
			result=furtherplangradeInfo;
		}else if("3".equals(projecttype)){
			DownloadUiInfo projectInfo=new DownloadUiInfo();
			projectInfo.setId(sharedPrefHelper.getProjectid());
			projectInfo.setName(sharedPrefHelper.getProjectname());
			projectInfo.setProjectType(sharedPrefHelper.getProjecttype());
			projectInfo.setOutlineType("");
			projectInfo.setParentid("0");
			projectInfo.setType(0);
			projectInfo.setUserid(userInfoEntity.getUid());
			if(!downloadUiInfoDB.isExist(userInfoEntity.getUid(), projectInfo.getId(), 0)){
				downloadUiInfoDB.insert(projectInfo);
			}
			
			// The subject row is the only one carrying an image URL, taken from the
			// subject_imageurl extra.
			DownloadUiInfo subjectInfo=new DownloadUiInfo();
			subjectInfo.setId(subjectId);
			subjectInfo.setName(subjectName);
			subjectInfo.setImageUrl(subjectImgUrl);
			subjectInfo.setOutlineType("");
			subjectInfo.setParentType(projectInfo.getType());
			subjectInfo.setParentid(projectInfo.getId());
			subjectInfo.setType(8);
			subjectInfo.setUserid(userInfoEntity.getUid());
			if(!downloadUiInfoDB.isExist(userInfoEntity.getUid(), subjectInfo.getId(), 8)){
				downloadUiInfoDB.insert(subjectInfo);
			}
			result=subjectInfo;
		}else if("4".equals(projecttype)){
			DownloadUiInfo projectInfo=new DownloadUiInfo();
			projectInfo.setId(sharedPrefHelper.getProjectid());
			projectInfo.setName(sharedPrefHelper.getProjectname());
			projectInfo.setProjectType(sharedPrefHelper.getProjecttype());
			projectInfo.setOutlineType("");
			projectInfo.setParentid("0");
			projectInfo.setType(0);
			projectInfo.setUserid(userInfoEntity.getUid());
			if(!downloadUiInfoDB.isExist(userInfoEntity.getUid(), projectInfo.getId(), 0)){
				downloadUiInfoDB.insert(projectInfo);
			}
			
			result=projectInfo;
		}
		
		
		return result;
	}
	
	/**
	 * For outline "3": root from saveConstruction, then the course (type 2, outline "3") directly
	 * under it, then the lesson (type 5) under the course. Does nothing for a lesson without a cc
	 * id.
	 */
	public void insertLesson1(Lesson lesson){
		if(!StringUtil.isEmpty(lesson.getCc())){
			//保存附近分类以及父类
			DownloadUiInfo saveConstruction=saveConstruction();
			if(saveConstruction==null){
				return;
			}
			DownloadUiInfo courseInfo=new DownloadUiInfo();
			courseInfo.setId(courseId);
			courseInfo.setName(courseName);
			courseInfo.setOutlineType("3");
			courseInfo.setParentid(saveConstruction.getId());
			courseInfo.setType(2);
			courseInfo.setParentType(saveConstruction.getType());
			courseInfo.setCourseType(downloadCourseType);
			courseInfo.setUserid(userInfoEntity.getUid());
			if(list!=null){
			    // The total is the flat list's size at the moment of the first insert for this
			    // course.
			    courseInfo.setTotal(list.size());
			}
			if(!downloadUiInfoDB.isExist(userInfoEntity.getUid(), courseId, 2)){
				downloadUiInfoDB.insert(courseInfo);
			}
			DownloadUiInfo cwInfo=new DownloadUiInfo();
			cwInfo.setId(lesson.getId());
			cwInfo.setName(lesson.getName());
			cwInfo.setOutlineType("");
			cwInfo.setParentid(courseId);
			cwInfo.setParentType(courseInfo.getType());
			cwInfo.setType(5);
			cwInfo.setUserid(userInfoEntity.getUid());
			cwInfo.setCcid(lesson.getCc());
			cwInfo.setRealCwid(lesson.getCwId());
			if(!downloadUiInfoDB.isExist(userInfoEntity.getUid(), lesson.getId(), 5)){
				downloadUiInfoDB.insert(cwInfo);
			}
		}
	}
	
	/**
	 * For outline "2": root, then course (outline "2"), then the lesson's subject (type 3), then
	 * the lesson (type 5), each parent link pointing at the row just written.
	 */
	private void insertLesson2(Subject2 subject2,Lesson lesson){
		if(!StringUtil.isEmpty(lesson.getCc())){
			//保存附近分类以及父类
			DownloadUiInfo saveConstruction=saveConstruction();
			if(saveConstruction==null){
				return;
			}
			DownloadUiInfo courseInfo=new DownloadUiInfo();
			courseInfo.setId(courseId);
			courseInfo.setName(courseName);
			courseInfo.setOutlineType("2");
			courseInfo.setParentid(saveConstruction.getId());
			courseInfo.setType(2);
			courseInfo.setParentType(saveConstruction.getType());
			courseInfo.setCourseType(downloadCourseType);
			courseInfo.setUserid(userInfoEntity.getUid());
			// The course total is computed by StringUtil from the whole two-level outline, not
			// from this subject alone.
			courseInfo.setTotal(StringUtil.getDownloadLessonSize(subject2s, null));
			if(!downloadUiInfoDB.isExist(userInfoEntity.getUid(), courseId, 2)){
				downloadUiInfoDB.insert(courseInfo);
			}
			
			DownloadUiInfo subjeInfo=new DownloadUiInfo();
			subjeInfo.setId(subject2.getId());
			subjeInfo.setName(subject2.getName());
			subjeInfo.setOutlineType("");
			subjeInfo.setParentid(courseId);
			subjeInfo.setType(3);
			subjeInfo.setParentType(courseInfo.getType());
			subjeInfo.setUserid(userInfoEntity.getUid());
			if(!downloadUiInfoDB.isExist(userInfoEntity.getUid(), subject2.getId(), 3)){
				downloadUiInfoDB.insert(subjeInfo);
			}
			
			DownloadUiInfo cwInfo=new DownloadUiInfo();
			cwInfo.setId(lesson.getId());
			cwInfo.setName(lesson.getName());
			cwInfo.setOutlineType("");
			cwInfo.setParentid(subject2.getId());
			cwInfo.setType(5);
			cwInfo.setParentType(subjeInfo.getType());
			cwInfo.setUserid(userInfoEntity.getUid());
			cwInfo.setCcid(lesson.getCc());
			cwInfo.setRealCwid(lesson.getCwId());
			if(!downloadUiInfoDB.isExist(userInfoEntity.getUid(), lesson.getId(), 5)){
				downloadUiInfoDB.insert(cwInfo);
			}
		}
	}
	
	/**
	 * For outline "1": root, course (outline "1"), subject (type 3), chapter (type 4), lesson
	 * (type 5); all five levels are checked with isExist, so queuing a second lesson of the same
	 * chapter adds only its lesson row.
	 */
	private void insertLesson3(Subject1 subject1,Chapter1 chapter1,Lesson lesson){
		if(!StringUtil.isEmpty(lesson.getCc())){
			//保存附近分类以及父类
			DownloadUiInfo saveConstruction=saveConstruction();
			if(saveConstruction==null){
				return;
			}
			DownloadUiInfo courseInfo=new DownloadUiInfo();
			courseInfo.setId(courseId);
			courseInfo.setName(courseName);
			courseInfo.setOutlineType("1");
			courseInfo.setParentid(saveConstruction.getId());
			courseInfo.setType(2);
			courseInfo.setParentType(saveConstruction.getType());
			courseInfo.setCourseType(downloadCourseType);
			courseInfo.setUserid(userInfoEntity.getUid());
			// Same helper as insertLesson2, given the three-level list in the second argument
			// instead.
			courseInfo.setTotal(StringUtil.getDownloadLessonSize(null, subject1s));
			if(!downloadUiInfoDB.isExist(userInfoEntity.getUid(), courseId, 2)){
				downloadUiInfoDB.insert(courseInfo);
			}
			
			DownloadUiInfo subjeInfo=new DownloadUiInfo();
			subjeInfo.setId(subject1.getId());
			subjeInfo.setName(subject1.getName());
			subjeInfo.setOutlineType("");
			subjeInfo.setParentid(courseId);
			subjeInfo.setType(3);
			subjeInfo.setParentType(courseInfo.getType());
			subjeInfo.setUserid(userInfoEntity.getUid());
			if(!downloadUiInfoDB.isExist(userInfoEntity.getUid(), subject1.getId(), 3)){
				downloadUiInfoDB.insert(subjeInfo);
			}
			
			DownloadUiInfo chapterInfo=new DownloadUiInfo();
			chapterInfo.setId(chapter1.getId());
			chapterInfo.setName(chapter1.getName());
			chapterInfo.setOutlineType("");
			chapterInfo.setParentid(subject1.getId());
			chapterInfo.setType(4);
			chapterInfo.setParentType(subjeInfo.getType());
			chapterInfo.setUserid(userInfoEntity.getUid());
			if(!downloadUiInfoDB.isExist(userInfoEntity.getUid(), chapter1.getId(), 4)){
				downloadUiInfoDB.insert(chapterInfo);
			}
			
			DownloadUiInfo cwInfo=new DownloadUiInfo();
			cwInfo.setId(lesson.getId());
			cwInfo.setName(lesson.getName());
			cwInfo.setOutlineType("");
			cwInfo.setParentid(chapter1.getId());
			cwInfo.setType(5);
			cwInfo.setParentType(chapterInfo.getType());
			cwInfo.setUserid(userInfoEntity.getUid());
			cwInfo.setCcid(lesson.getCc());
			cwInfo.setRealCwid(lesson.getCwId());
			if(!downloadUiInfoDB.isExist(userInfoEntity.getUid(), lesson.getId(), 5)){
				downloadUiInfoDB.insert(cwInfo);
			}
		}
	}
	/**
	 * Receives the outline from the host activity, remembers its type, parses the JSON into the
	 * matching response class and shows either the expandable list or the flat list, hiding the
	 * other.
	 */
	@Override
	public void onComplete(String outlineType,String result) {
		this.outlineType=outlineType;
		if("1".equals(outlineType)){
			elv_list.setVisibility(View.VISIBLE);
			lv_list.setVisibility(View.GONE);
			// fastjson returns null for null or empty input; both null checks leave the lists as
			// they were and only the visibility changes.
			CourseDetailRes1 courseDetailRes1 = JSON.parseObject(result, CourseDetailRes1.class);
			if(courseDetailRes1!=null){
				CourseDetail1 courseDetail1 = courseDetailRes1.getData();
				if(courseDetail1!=null){
					// Replaces the list created in onCreateView; later clicks and download-all use
					// this new reference.
					subject1s = courseDetail1.getItems();
					adapter1.setList(subject1s, true);
					adapter1.setDownloadModel(true);
					elv_list.setChildDivider(getResources().getDrawable(R.drawable.divide_color));
					elv_list.setAdapter(adapter1);
					// Expands every group after setting the adapter, since getGroupCount reflects
					// the new list; the group click listener then keeps them expanded.
					for(int i=0; i < adapter1.getGroupCount(); i++){
						elv_list.expandGroup(i);
					}
				}
			}
		}else if("2".equals(outlineType)){
			elv_list.setVisibility(View.VISIBLE);
			lv_list.setVisibility(View.GONE);
			CourseDetailRes2 courseDetailRes2 = JSON.parseObject(result, CourseDetailRes2.class);
			if(courseDetailRes2!=null){
				CourseDetail2 courseDetail2 = courseDetailRes2.getData();
				if(courseDetail2!=null){
					subject2s = courseDetail2.getItems();
					adapter2.setList(subject2s, true);
					adapter2.setDownloadModel(true);
					elv_list.setAdapter(adapter2);
					for(int i=0; i < adapter2.getGroupCount(); i++){
						elv_list.expandGroup(i);
					}
				}
			}
		}else if("3".equals(outlineType)){
			// Types "3" and "0" parse the same response class and fill the same flat list; they
			// differ only in how clicks and download-all write UI rows.
			lv_list.setVisibility(View.VISIBLE);
			elv_list.setVisibility(View.GONE);
			CourseDetailRes3 courseDetailRes3 = JSON.parseObject(result,CourseDetailRes3.class);
			if(courseDetailRes3!=null){
				CourseDetail3 courseDetail3 = courseDetailRes3.getData();
				if(courseDetail3!=null){
					list = courseDetail3.getItems();
					adapter.setList(list, true);
					adapter.setDownloadModel(true);
					lv_list.setAdapter(adapter);
				}
			}
		}else if("0".equals(outlineType)){
			lv_list.setVisibility(View.VISIBLE);
			elv_list.setVisibility(View.GONE);
			CourseDetailRes3 courseDetailRes3 = JSON.parseObject(result,CourseDetailRes3.class);
			if(courseDetailRes3!=null){
				CourseDetail3 courseDetail3 = courseDetailRes3.getData();
				if(courseDetail3!=null){
					list = courseDetail3.getItems();
					adapter.setList(list, true);
					adapter.setDownloadModel(true);
					lv_list.setAdapter(adapter);
				}
			}
		}
	}
	
	/**
	 * Created when the fragment is constructed, so it runs messages on that thread's Looper; the
	 * download-all thread posts results here to touch views and start the service.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// The background thread may finish after the fragment is detached; without an activity
			// there is no context for the dialog, toast or service.
			if(getActivity()==null){
				return;
			}
			switch (msg.what) {
			// Each success case dismisses the progress dialog, starts the service with "allStart"
			// and refreshes the adapter showing the current outline.
			case ADD_SUCCESS_MODULE:
				AppUtil.dismissProgressDialog();
				AppUtil.showToast(getActivity(), "文件已加入下载队列");
				Intent service1=new Intent(getActivity(), CourseDownloadService.class);
				service1.putExtra("todo", "allStart");
				getActivity().startService(service1);
				if(moduleCourseadapter!=null){
					moduleCourseadapter.notifyDataSetChanged();
				}
				break;
			// Sent for both flat outlines ("0" and "3"), so it refreshes the flat list adapter.
			case ADD_SUCCESS_LESSON1:
				AppUtil.dismissProgressDialog();
				AppUtil.showToast(getActivity(), "文件已加入下载队列");
				Intent service11=new Intent(getActivity(), CourseDownloadService.class);
				service11.putExtra("todo", "allStart");
				getActivity().startService(service11);
				if(adapter!=null){
					adapter.notifyDataSetChanged();
				}
				break;
			case ADD_SUCCESS_LESSON2:
				AppUtil.dismissProgressDialog();
				AppUtil.showToast(getActivity(), "文件已加入下载队列");
				Intent service12=new Intent(getActivity(), CourseDownloadService.class);
				service12.putExtra("todo", "allStart");
				getActivity().startService(service12);
				if(adapter2!=null){
					adapter2.notifyDataSetChanged();
				}
				break;
			// Sent for the three-level outline ("1"), whose adapter is adapter1.
			case ADD_SUCCESS_LESSON3:
				AppUtil.dismissProgressDialog();
				AppUtil.showToast(getActivity(), "文件已加入下载队列");
				Intent service13=new Intent(getActivity(), CourseDownloadService.class);
				service13.putExtra("todo", "allStart");
				getActivity().startService(service13);
				if(adapter1!=null){
					adapter1.notifyDataSetChanged();
				}
				break;
			// ADD_NOTHING and any unknown code only close the dialog opened by downloadAll.
			default:
				AppUtil.dismissProgressDialog();
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_downloadAll:
			downloadAll();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Queues one lesson's video: checks the cc id, user, network and whether a record for this cc
	 * id and user already exists, makes the local file, inserts a DownloadInfo at progress 0 and
	 * asks the service to pick it up. Returns true only when all of that happened.
	 */
	private boolean startDownload(Lesson lesson){
		boolean success=false;
		// A lesson without a cc id has nothing to download; the toast is shown and false returned.
		if(StringUtil.isEmpty(lesson.getCc())){
			AppUtil.showToast(getActivity(),getString(R.string.wufabofang));
			return success;
		}
		if(userInfoEntity==null){
			return success;
		}
		if(lesson==null){
			return success;
		}
		if(!NetworkUtil.isNetworkAvailable(getActivity())){
			AppUtil.showToast(getActivity(),R.string.no_network);
			return success;
		}
		
		// Duplicate guard keyed by cc id and user, independent of the UI rows, which may already
		// have been written by the caller.
		if(downloadInfoDB.isExist(lesson.getCc(),userInfoEntity.getUid())){
			AppUtil.showToast(getActivity(), "文件已存在");
			return success;
		}
		// A null file means the local target could not be created; no record is inserted, so the
		// tap can be retried.
		File file=MediaUtil.createFile(lesson.getCc(),getActivity());
		if(file==null){
			AppUtil.showToast(getActivity(), "创建文件失败");
			return success;
		}
		
		DownloadInfo downloadInfo=new DownloadInfo();
		downloadInfo.setVideoId(lesson.getCc());
		downloadInfo.setTitle(lesson.getCc());
		LogUtils.d("下载的ccid："+lesson.getCc());
		downloadInfo.setProgress(0);
		downloadInfo.setProgressText("");
		// New records start with status 100 and empty progress text; the service started next
		// reads them back from the database.
		downloadInfo.setStatus(100);
		downloadInfo.setCreateTime(DateUtil.getCurrentTime());
		downloadInfo.setCwName(lesson.getName());
		downloadInfo.setCwId(lesson.getId());
		downloadInfo.setUserid(userInfoEntity.getUid());
		
		
		downloadInfoDB.insert(downloadInfo);
		
		// "addFileDownload" tells the service that a single new record was added.
		Intent service=new Intent(getActivity(), CourseDownloadService.class);
		service.putExtra("todo", "addFileDownload");
		getActivity().startService(service);
		
		AppUtil.showToast(getActivity(), "文件已加入下载队列");
		success=true;
		
		return success;
	}
	
	/**
	 * Same sequence as startDownload(Lesson), but the cc id, name and id come from a ModuleDetail,
	 * and there is no empty-cc check before the existence lookup.
	 */
	private boolean startDownload(ModuleDetail moduleDetail){
		boolean success=false;
		if(userInfoEntity==null){
			return success;
		}
		if(moduleDetail==null){
			return success;
		}
		if(!NetworkUtil.isNetworkAvailable(getActivity())){
			AppUtil.showToast(getActivity(),R.string.no_network);
			return success;
		}
		
		if(downloadInfoDB.isExist(moduleDetail.getCcid(),userInfoEntity.getUid())){
			AppUtil.showToast(getActivity(), "文件已存在");
			return success;
		}
		File file=MediaUtil.createFile(moduleDetail.getCcid(),getActivity());
		if(file==null){
			AppUtil.showToast(getActivity(), "创建文件失败");
			return success;
		}
		
		DownloadInfo downloadInfo=new DownloadInfo();
		downloadInfo.setVideoId(moduleDetail.getCcid());
		downloadInfo.setTitle(moduleDetail.getCcid());
		LogUtils.d("下载的ccid："+moduleDetail.getCcid());
		downloadInfo.setProgress(0);
		downloadInfo.setProgressText("");
		downloadInfo.setStatus(100);
		downloadInfo.setCreateTime(DateUtil.getCurrentTime());
		downloadInfo.setCwName(moduleDetail.getName());
		downloadInfo.setCwId(moduleDetail.getId());
		downloadInfo.setUserid(userInfoEntity.getUid());
		
		
		downloadInfoDB.insert(downloadInfo);
		
		Intent service=new Intent(getActivity(), CourseDownloadService.class);
		service.putExtra("todo", "addFileDownload");
		getActivity().startService(service);
		
		AppUtil.showToast(getActivity(), "文件已加入下载队列");
		success=true;
		
		return success;
	}
	
	/**
	 * Queues every lesson of the loaded outline; requires a user and a network, then shows a
	 * progress dialog that the handler closes in every outcome.
	 */
	private void downloadAll() {
		if(userInfoEntity==null){
			return;
		}
		if(!NetworkUtil.isNetworkAvailable(getActivity())){
			AppUtil.showToast(getActivity(),R.string.no_network);
			return;
		}

		AppUtil.showProgressDialog(getActivity());
		// Runs the UI-row inserts and bulk DownloadInfo writes off the main thread; it reads the
		// outline fields and outlineType as they are when it runs.
		new Thread(){
			public void run() {
				// For each outline the order is the same: write UI rows lesson by lesson (skipping
				// lessons with no cc id), then let DownloadInfoDB create the download records in
				// bulk, then notify the handler.
				if ("0".equals(outlineType)) {
					if (list == null || list.isEmpty()) {
						handler.sendEmptyMessage(ADD_NOTHING);
						return;
					}
					for (Lesson lesson : list) {
						insertModuleUI(lesson);
					}
					// Both flat outlines use the same bulk method with the flat list and course
					// id.
					downloadInfoDB.downloadAllLesson1(userInfoEntity.getUid(),
							list, courseId);
					handler.sendEmptyMessage(ADD_SUCCESS_LESSON1);
				} else if ("3".equals(outlineType)) {
					if (list == null || list.isEmpty()) {
						handler.sendEmptyMessage(ADD_NOTHING);
						return;
					}
					for (Lesson lesson : list) {
						insertLesson1(lesson);
					}
					downloadInfoDB.downloadAllLesson1(userInfoEntity.getUid(),
							list, courseId);
					handler.sendEmptyMessage(ADD_SUCCESS_LESSON1);
				} else if ("2".equals(outlineType)) {
					if (subject2s == null || subject2s.isEmpty()) {
						handler.sendEmptyMessage(ADD_NOTHING);
						return;
					}
					for (Subject2 subject2 : subject2s) {
						List<Lesson> items2 = subject2.getItems();
						for (Lesson lesson : items2) {
							insertLesson2(subject2, lesson);
						}
					}
					downloadInfoDB.downloadAllLesson2(userInfoEntity.getUid(),
							subject2s, courseId);
					handler.sendEmptyMessage(ADD_SUCCESS_LESSON2);
				} else if ("1".equals(outlineType)) {
					if (subject1s == null || subject1s.isEmpty()) {
						handler.sendEmptyMessage(ADD_NOTHING);
						return;
					}
					for (Subject1 subject1 : subject1s) {
						List<Chapter1> items = subject1.getItems();
						for (Chapter1 chapter1 : items) {
							List<Lesson> items2 = chapter1.getItems();
							for (Lesson lesson : items2) {
								insertLesson3(subject1, chapter1, lesson);
							}
						}
					}
					downloadInfoDB.downloadAllLesson3(userInfoEntity.getUid(),
							subject1s, courseId);
					handler.sendEmptyMessage(ADD_SUCCESS_LESSON3);
				} else {
					handler.sendEmptyMessage(ADD_NOTHING);
				}
			};
		}.start();
		
		
	}
}
