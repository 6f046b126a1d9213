/*
 * Shows every note for the course named by the host activity's "course_id" extra, in a
 * pull-to-refresh XListView that loads one page at a time. init sets up the empty-state button,
 * the retry panel and the list listeners, then starts a normal load. Each path that loads sets
 * load_type and currentPage and then calls getAskAllList. Its callbacks read those two fields to
 * decide whether to replace or append rows and which spinner to stop. The list field is shared
 * with the adapter and with onItemClick, which opens a detail dialog for the tapped note.
 */
package com.torrelor.mobile.course.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.torrelor.mobile.R;
import com.torrelor.mobile.course.adapter.CourseNoteAdapter;
import com.torrelor.mobile.course.bean.CourseNotData;
import com.torrelor.mobile.course.bean.CourseNote;
import com.torrelor.mobile.course.bean.CourseNoteRes;
import com.torrelor.mobile.course.dialog.DialogFragmentNoteDetail;
import com.torrelor.mobile.course.dialog.WriteNoteDialog;
import com.torrelor.mobile.framework.base.BaseBean;
import com.torrelor.mobile.framework.http.HttpRequestAbstractCallBack;
import com.torrelor.mobile.login.activity.LoginActivity;
import com.torrelor.mobile.login.bean.UserInfoEntity;
import com.torrelor.mobile.login.db.UserDB;
import com.torrelor.mobile.question.view.XListView;
import com.torrelor.mobile.task.CourseListTask;
import com.torrelor.mobile.util.AppUtil;
import com.torrelor.mobile.util.DateUtil;
import com.torrelor.mobile.util.GATrackerUtil;
import com.torrelor.mobile.util.LogUtils;
import com.torrelor.mobile.util.NetworkUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有的笔记
 */
@Instrumented
public class AllCourseNoteFragment extends Fragment implements AdapterView.OnItemClickListener {
    private final static int ALLNOTE=0;
    @ViewInject(R.id.xlistview)
    private XListView xlistview;
    @ViewInject(R.id.rl_nonet)
    private RelativeLayout rl_nonet;
    /**
     * Rows backing the adapter. A normal load or refresh replaces the whole list, load-more
     * appends to it, and onItemClick indexes into it.
     */
    private List<CourseNote> list;
    private CourseNoteAdapter adapter;
    /**
     * Set in init from the activity intent and sent with every page request; it is null when the
     * extra is absent.
     */
    private String courseId;
    @ViewInject(R.id.tv_no_data_notice)
    private TextView tv_no_data_notice;
    @ViewInject(R.id.tv_no_data_btn)
    private TextView tv_no_data_btn;
    private CourseListTask courseListTask;
    private UserInfoEntity userInfoEntity;
    @ViewInject(R.id.ll_no_data)
    private LinearLayout ll_no_data;
    private final static int LOAD_NORMAL=0x00;     //默认状态
    private final static int LOAD_REFRESH=0x01;    //下拉刷新
    private final static int LOAD_MORE=0x02;        //上拉加载更多

    /**
     * Load mode of the pending request. The callbacks read this field when they run, not when the
     * request was sent, so it must be set before getAskAllList is called.
     */
    private int load_type=LOAD_NORMAL;
    /**
     * Page number starting at 1. Load-more raises it before the request, and the no-network and
     * failure paths lower it again. For example, a failed page 3 leaves it at 2, so the next pull
     * asks for page 3 again.
     */
    private int currentPage=1;
    /**
     * Sent with each request and compared with the number of items returned. A full page of 10
     * keeps pull-up loading on; 7 items turn it off.
     */
    private int pageSize=10;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all_course_ask, container, false);
        // Injection must run before init, because init uses the @ViewInject fields, which stay
        // null until then.
        ViewUtils.inject(this, view);
        // The stored user is read here and again in onResume. The write-note button and
        // tracking use this snapshot, which is null for a guest.
        userInfoEntity=new UserDB(getActivity()).query();
        // Created before init because init hands this list to the adapter.
        list=new ArrayList<>();
        courseListTask = new CourseListTask(getActivity());
        init();
        return view;
    }

    private void init() {
        tv_no_data_notice.setText("本课程暂无笔记");
        tv_no_data_btn.setText("写笔记");
        tv_no_data_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // A guest is sent to login. onResume re-reads the stored user when the fragment
                // comes back, so after a successful login the next tap opens the dialog.
                if (userInfoEntity == null) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    WriteNoteDialog writeNoteDialog = new WriteNoteDialog();
                    Bundle bundle = new Bundle();
                    // These arguments open the dialog for writing a new note rather than editing
                    // one.
                    bundle.putBoolean("isModify", false);
                    bundle.putBoolean("isFromTorreLor", true);
                    bundle.putInt("pagerIndex", 0);
                    writeNoteDialog.setArguments(bundle);
                    // Shown through the child fragment manager, so the dialog belongs to this
                    // fragment. The detail dialog in onItemClick uses the activity's manager
                    // instead.
                    FragmentManager fm = getChildFragmentManager();
                    if (!(writeNoteDialog instanceof DialogFragment)) {
                        writeNoteDialog.show(fm, "writeNote");
                    } else {
                        VdsAgent.showDialogFragment((DialogFragment) writeNoteDialog, fm, "writeNote");
                    }
                }
            }
        });
        courseId = getActivity().getIntent().getStringExtra("course_id");
        //无网点击刷新
        rl_nonet.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Retry counts as a normal load, so the progress dialog shows and a successful
                // response makes the list visible again.
                load_type = LOAD_NORMAL;
                getAskAllList();
            }
        });
        adapter = new CourseNoteAdapter(getActivity());
        adapter.setList(list);

        xlistview.setAdapter(adapter);
        xlistview.setOnItemClickListener(this);
        //允许下拉刷新，上拉加载先关闭
        xlistview.setPullRefreshEnable(true);
        // Pull-up stays off until a response brings back a full page.
        xlistview.setPullLoadEnable(false);
        xlistview.setRefreshTime(DateUtil.getCurrentTime());
        xlistview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Resetting to page 1 makes the response replace the list instead of adding to it.
                currentPage = 1;
                load_type = LOAD_REFRESH;
                getAskAllList();
            }

            @Override
            public void onLoadMore() {
                // Raised before the request; the no-network and failure paths undo this step.
                currentPage++;
                load_type = LOAD_MORE;
                getAskAllList();
            }
        });
        load_type = LOAD_NORMAL;
        getAskAllList();
    }

    /***
     * 得到所有的笔记
     */
    private void getAskAllList() {
        // With no connection no request is sent. On a normal load the retry panel replaces the list.
        if(!NetworkUtil.isNetworkAvailable(getActivity())){
            if (load_type == LOAD_REFRESH) {
                xlistview.stopRefresh();
            } else if (load_type == LOAD_MORE) {
                xlistview.stopLoadMore();
                currentPage--;
            }
            if (load_type == LOAD_NORMAL) {
                rl_nonet.setVisibility(View.VISIBLE);
                xlistview.setVisibility(View.GONE);
            }
        }else {
            // Asks for page currentPage with pageSize rows, passing the course id and a fixed "0"
            // argument.
            courseListTask.noteAllCourseList(courseId,"0",currentPage, pageSize, new HttpRequestAbstractCallBack() {
                @Override
                public void onStartCallBack() {
                    super.onStartCallBack();
                    // Only normal loads show the blocking dialog, because refresh and load-more
                    // already show the list's own indicator. The null check covers a fragment that
                    // is no longer attached.
                    if (getActivity() != null && load_type == LOAD_NORMAL) {
                        AppUtil.showProgressDialog(getActivity());
                    }
                }

                @Override
                public void onSuccessCallBack(String result) {
                    super.onSuccessCallBack(result);
                    AppUtil.dismissProgressDialog();
                    LogUtils.d(result);
                    // The spinners stop before parsing, so they stop even if parsing throws.
                    if (load_type == LOAD_REFRESH) {
                        xlistview.stopRefresh();
                        xlistview.setRefreshTime(DateUtil.getCurrentTime());
                    } else if (load_type == LOAD_MORE) {
                        xlistview.stopLoadMore();
                    }
                    try {
                        // The response is parsed twice: first as BaseBean to read the status code,
                        // then as CourseNoteRes for the items.
                        BaseBean baseBean = JSON.parseObject(result, BaseBean.class);
                        if (baseBean != null) {
                            if (baseBean.getCode() == 200) {
                                rl_nonet.setVisibility(View.GONE);
                                xlistview.setVisibility(View.VISIBLE);
                                ll_no_data.setVisibility(View.GONE);
                                CourseNoteRes courseNoteRes = JSON.parseObject(result, CourseNoteRes.class);
                                if (courseNoteRes != null) {
                                    CourseNotData courseNotData = courseNoteRes.getData();
                                    if (courseNotData != null) {
                                        // A normal load or refresh swaps in the server's items,
                                        // and a null result becomes an empty list. Load-more is
                                        // turned on only when at least pageSize items came back.
                                        if (load_type == LOAD_NORMAL || load_type == LOAD_REFRESH) {
                                            list = courseNotData.getItems();
                                            if (list == null) {
                                                list = new ArrayList<>();
                                            }
                                            // The adapter must get the new object, because list
                                            // was just reassigned.
                                            adapter.setList(list);
                                            adapter.notifyDataSetChanged();
                                            if (list.size() >= pageSize) {
                                                xlistview.setPullLoadEnable(true);
                                            } else {
                                                xlistview.setPullLoadEnable(false);
                                            }
                                        } else {
                                            // Load-more appends the new page. An empty or null
                                            // page turns off further loading but leaves
                                            // currentPage at the raised value.
                                            List<CourseNote> noteList = courseNotData.getItems();
                                            if (noteList != null && noteList.size() > 0) {
                                                list.addAll(noteList);
                                                adapter.setList(list);
                                                adapter.notifyDataSetChanged();
                                                if (noteList.size() >= pageSize) {
                                                    xlistview.setPullLoadEnable(true);
                                                } else {
                                                    xlistview.setPullLoadEnable(false);
                                                }
                                            } else {
                                                xlistview.setPullLoadEnable(false);
                                            }

                                        }


                                    }

                                }
                            } else {
                                // Any code other than 200 hides the list and shows the "no notes"
                                // panel with its write-note button.
                                rl_nonet.setVisibility(View.GONE);
                                xlistview.setVisibility(View.GONE);
                                ll_no_data.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (Exception e) {
                        // A parse failure is logged and leaves the views as they were.
                        LogUtils.exception(e);
                    }
                }

                @Override
                public void onFailureCallBack(HttpException error, String msg) {
                    super.onFailureCallBack(error, msg);
                    AppUtil.dismissProgressDialog();
                    // Follows the no-network branch, and also hides the no-data panel and shows a
                    // failure toast when the fragment is attached.
                    if (load_type == LOAD_REFRESH) {
                        xlistview.stopRefresh();
                    } else if (load_type == LOAD_MORE) {
                        xlistview.stopLoadMore();
                        currentPage--;
                    }
                    if(load_type==LOAD_NORMAL){
                        rl_nonet.setVisibility(View.VISIBLE);
                        xlistview.setVisibility(View.GONE);
                        ll_no_data.setVisibility(View.GONE);
                    }
                    if (getActivity() != null) {
                        AppUtil.showToast(getActivity(), R.string.load_net_data_failure);
                    }
                }
            });
        }

    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VdsAgent.onItemClick(this, parent, view, position, id);
        if(list!=null) {
            // The click position is lowered by one before indexing, so position 1 opens the first
            // note.
            CourseNote courseNote = list.get(position-1);
            DialogFragmentNoteDetail dialog = new DialogFragmentNoteDetail();
            Bundle bundle = new Bundle();
            bundle.putSerializable("courseNote", courseNote);
            // Type 0 is passed to the detail dialog together with the serialized note.
            bundle.putInt("type", 0);
            dialog.setArguments(bundle);
            FragmentManager fm = getActivity().getSupportFragmentManager();
            if (!(dialog instanceof DialogFragment)) {
                dialog.show(fm, "noteDetail");
            } else {
                VdsAgent.showDialogFragment((DialogFragment) dialog, fm, "noteDetail");
            }
        }

    }
    @Override
    public void onResume() {
        VdsAgent.onFragmentResume(this);
        super.onResume();
        GATrackerUtil.getInstance();
        // Tracking receives the user snapshot read here, which may be null.
        userInfoEntity=new UserDB(getActivity()).query();
        GATrackerUtil.setUserInfo(userInfoEntity);
        GATrackerUtil.getInstance().send("课程笔记");
    }

    @Override
    public void onPause() {
        super.onPause();
        VdsAgent.onFragmentPause(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }
}
