/*
 * Lets the user pick question tags from a two-level list, reusing the knowledge tree layout and
 * flow. onCreate injects the views, wires the listeners and calls loadTags. loadTags fetches the
 * tags over the network, parses them as kind 2 and re-ticks tags saved earlier in
 * SharedPrefHelper. It then posts INITKNOWLEDHTREE so the adapter is refreshed through the
 * handler, and a background thread rewrites the kind-2 rows in the local database. Clicks toggle
 * checked flags, and submit accepts one to five tags, stores them and finishes with result code
 * 202, while load failures show the nonet_tree panel, whose click retries.
 */
package com.torrelor.mobile.question.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.torrelor.mobile.R;
import com.torrelor.mobile.framework.base.BaseFragmentActivity;
import com.torrelor.mobile.framework.http.HttpRequestCallBack;
import com.torrelor.mobile.framework.spfs.SharedPrefHelper;
import com.torrelor.mobile.login.bean.UserInfoEntity;
import com.torrelor.mobile.login.db.UserDB;
import com.torrelor.mobile.question.adapter.TagAdapter;
import com.torrelor.mobile.question.bean.SubTree;
import com.torrelor.mobile.question.bean.Tree;
import com.torrelor.mobile.question.db.DBUtils;
import com.torrelor.mobile.task.QaAnswerTask;
import com.torrelor.mobile.util.AppUtil;
import com.torrelor.mobile.util.LogUtils;
import com.torrelor.mobile.util.NetworkUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 标签Activity
 */
@ContentView(R.layout.knowledgtree_layout)
public class TagActivity extends BaseFragmentActivity implements ExpandableListView.OnGroupClickListener,ExpandableListView.OnChildClickListener {

    /**
     * Message codes read by handler: 0 pushes the loaded tags into the adapter, 1 shows the
     * no-network panel.
     */
    protected static final int INITKNOWLEDHTREE = 0;
    protected static  final int NETERROR=1;

    @ViewInject(R.id.ex_tree)
    private ExpandableListView ex_tree;
    @ViewInject(R.id.iv_left)
    private ImageView iv_left;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.submmitquestion)
    private Button submmitquestion;
    @ViewInject(R.id.nonet_tree)
    private RelativeLayout nonet_tree;

    private UserInfoEntity userInfoEntity;
    //选择了标签后提交的结果码
    private int resultCode = 202;
    private QaAnswerTask qaAnswerTask;
    private List<Tree> tags;
    private TagAdapter tagAdapter;

    /**
     * The same list instance is passed to the adapter in iniView, and submit reads it through this
     * field, so it must keep pointing at that list.
     */
    private List<SubTree> checkedSubTags = new ArrayList<SubTree>();

    // * 加载标签显示出来
    private void initTags() {
        // Hiding the retry panel here clears a previous failure once data arrives.
        noNet4KnowledhTree(false);
        tagAdapter.setTags(tags);
        tagAdapter.notifyDataSetChanged();
    }

    /**
     * Unlike the knowledge tree screen, this handler does not close the progress dialog; loadTags
     * closes it at the start of the success callback.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch(msg.what){
                case INITKNOWLEDHTREE:
                    initTags();
                    break;
                case NETERROR:
                    noNet4KnowledhTree(true);
                    break;
            }
        };
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must precede iniView and initContrl, which use the view fields this call fills from the
        // @ContentView layout.
        ViewUtils.inject(this);
        iniView();
        initContrl();

        userInfoEntity = new UserDB(this).query();
        qaAnswerTask = new QaAnswerTask(this);
        //从网络下载最新的数据
        loadTags();
    }

    private void initContrl() {
        iv_left.setOnClickListener(this);
        submmitquestion.setOnClickListener(this);
        nonet_tree.setOnClickListener(this);
        ex_tree.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
            }
        });
        ex_tree.setOnGroupClickListener(this);
        ex_tree.setOnChildClickListener(this);
    }

    private void iniView() {
        iv_left.setVisibility(View.VISIBLE);
        tv_title.setText(R.string.wentibiaoqian);
        View item_knowledgtree_header = LayoutInflater.from(this).inflate(R.layout.item_knowledgtree_header, null);
        ex_tree.addHeaderView(item_knowledgtree_header);
        // tags is still null here; data reaches the adapter later through setTags in initTags.
        tagAdapter = new TagAdapter(this, tags);
        tagAdapter.setCheckedSubTags(checkedSubTags);
        ex_tree.setAdapter(tagAdapter);
    }

    @Override
    public void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.submmitquestion:
                // The return value is not used; the checks below read checkedSubTags, the list
                // given to the adapter by setCheckedSubTags in iniView.
                tagAdapter.getCheckedSuTags();
                if(this.checkedSubTags.isEmpty()){
                    AlertDialog.Builder dialog = new AlertDialog.Builder(this).setTitle(getString(R.string.notify))
                            .setMessage(R.string.submmit_notree_notify)
                            .setPositiveButton(getString(R.string.ok), null);
                    VdsAgent.showAlertDialogBuilder(dialog);
                    return;
                }
                // At most five tags may be submitted: with 6 checked the toast shows and the
                // screen stays open, while exactly 5 pass.
                if(checkedSubTags.size()>5){
                    AppUtil.showToast(this,R.string.tag_maxcount_notify);
                    return ;
                }
                // Saved before finishing; setResult sends only code 202, and setTagState reads
                // this store on the next load.
                saveCheckedTags(checkedSubTags);
                //提交数据
                setResult(resultCode);
                finish();
                break;
            case R.id.nonet_tree:
                loadTags();
                break;
            default:
                break;
        }
    }

    /**
     * 保存选中的标签
     * @param subTags
     */
    private void saveCheckedTags(final List<SubTree> subTags) {
        SharedPrefHelper.getInstance().saveCheckedTags(subTags);

    }

    /**
     * 加载问题标签
     * 直接从网络加载
     */
    private void loadTags() {

        // Without connectivity the request is skipped, and the retry panel appears right away.
        if(NetworkUtil.isNetworkAvailable(this)){
            qaAnswerTask.getTags(new HttpRequestCallBack() {
                @Override
                public void onSuccessCallBack(String result) {
                    try {
                        // Closed before parsing, so the dialog is gone whether parsing succeeds or
                        // reaches the catch block.
                        AppUtil.dismissProgressDialog();
                        LogUtils.d(result);
                        if(tags!=null){
                            tags.clear();
                        }
                        // Kind 2 marks tags; the same number is passed to deleteTrees below, so
                        // only tag rows are touched.
                        tags = Tree.getKnowledgTrees(TagActivity.this, new JSONObject(result), 2);
                        setTagState(tags);//读取上次选中的树并设置其选中的状态
                        handler.sendEmptyMessage(INITKNOWLEDHTREE);
                        // Runs off the UI thread: removes stored kind-2 trees, then saves the list
                        // just parsed.
                        new Thread(new Runnable() {
                            @Override 
                            public void run() {
                                DBUtils.deleteTrees(TagActivity.this,2);
                                DBUtils.saveTrees(TagActivity.this, tags);
                            }
                        }).start();
                    } catch (JSONException e) {
                        LogUtils.exception(e);
                        // Malformed data gets the same toast and retry panel as a failed request.
                        AppUtil.showToast(TagActivity.this, R.string.load_net_data_failure);
                        handler.sendEmptyMessage(NETERROR);
                    }
                }

                @Override
                public void onStartCallBack() {
                    AppUtil.showProgressDialog(TagActivity.this);
                }

                @Override
                public void onLoadingCallBack(long total, long current, boolean isUploading) {

                }

                @Override
                public void onFailureCallBack(HttpException error, String msg) {
                    AppUtil.dismissProgressDialog();
                    AppUtil.showToast(TagActivity.this, R.string.load_net_data_failure);
                    handler.sendEmptyMessage(NETERROR);
                }
            });
        }else{
            AppUtil.showToast(this, R.string.load_net_data_failure);
            handler.sendEmptyMessage(NETERROR);
        }
    }

    /**
     * 设置之前选中的条目
     * 标签
     */
    protected void setTagState(List<Tree> tags) {
        // This local list shadows the field of the same name; it holds the tags saved by
        // saveCheckedTags, not the adapter's current selection.
        List<SubTree> checkedSubTags = SharedPrefHelper.getInstance().getCheckedTags();
        if(!checkedSubTags.isEmpty()){
            for(Tree tag:tags){
                List<SubTree> subTags = tag.getSubTrees();
                for(SubTree subTag:subTags){
                    for(SubTree checkedSubTag:checkedSubTags){
                        // Matching is by id only, and it only sets ticks: a saved id 4 checks
                        // every listed tag with id 4 and unchecks nothing.
                        if(checkedSubTag.getId()==subTag.getId()){
                            subTag.setChecked(true);
                        }
                    }
                }
            }
        }

    }

    /**
     * @param noNet 如果没有数据加载成功就显示提示信息
     */
    protected void noNet4KnowledhTree(boolean noNet) {

        // INVISIBLE keeps the panel's space in the layout when hidden.
        if (noNet) {
            nonet_tree.setVisibility(View.VISIBLE);
        } else {
            nonet_tree.setVisibility(View.INVISIBLE);
        }

    }


    @Override
    @Instrumented
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        VdsAgent.onGroupClick(this, parent, v, groupPosition, id);
        Tree parentTree = (Tree)tagAdapter.getGroup(groupPosition);

        if(parentTree.isChecked()){//判断其是否已经选中
            parentTree.setChecked(false);
        }else{
            parentTree.setChecked(true);
        }

        tagAdapter.notifyDataSetChanged();

        // Returning false leaves the default expand or collapse of the clicked group in place
        // after the toggle.
        return false;
    }

    @Override
    @Instrumented
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        VdsAgent.onChildClick(this, parent, v, groupPosition, childPosition, id);
       SubTree subTree = (SubTree) tagAdapter.getChild(groupPosition,childPosition);

       // Flips this tag's flag; the refresh below redraws the rows so the shown tick matches the
       // data.
       subTree.setChecked(!subTree.isChecked());

        tagAdapter.notifyDataSetChanged();
        return false;
    }

}
