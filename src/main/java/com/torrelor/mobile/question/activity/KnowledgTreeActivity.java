/*
 * Shows a two-level knowledge category list and lets the user tick subcategories to attach to a
 * question. onCreate injects the views, wires the listeners and calls loadTrees. loadTrees fetches
 * the tree over the network, parses it as kind 1 and re-ticks subcategories saved earlier in
 * SharedPrefHelper. It then posts INITKNOWLEDHTREE so the adapter is refreshed through the
 * handler, and a background thread rewrites the kind-1 rows in the local database. Group and child
 * clicks toggle checked flags on the adapter's data, and submit stores the selection and finishes
 * with result code 201, while any load failure shows the nonet_tree panel, whose click retries the
 * load.
 */
package com.torrelor.mobile.question.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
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
import com.torrelor.mobile.question.adapter.TreeAdapter;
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
 * 知识树分类的activity
 */
@ContentView(R.layout.knowledgtree_layout)
public class KnowledgTreeActivity extends BaseFragmentActivity implements ExpandableListView.OnGroupClickListener,ExpandableListView.OnChildClickListener {

    /**
     * Message codes read by handler: 0 pushes the loaded tree into the adapter, 1 shows the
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
    //选择了知识分类后提交的结果码
    private int resultCode = 201;
    private QaAnswerTask qaAnswerTask;
    private List<Tree> trees;
    private TreeAdapter treeAdapter;

    /**
     * The same list instance is handed to the adapter in iniView, and the submit check reads it
     * through this field, so reassigning it would detach the two.
     */
    private List<SubTree> checkedSubTrees = new ArrayList<SubTree>();

    // * 加载知识分类显示出来
    private void initKnowlegTree() {
        // Hiding the retry panel first means a successful reload after a failure also clears the
        // error state.
        noNet4KnowledhTree(false);
        treeAdapter.setTrees(trees);
        treeAdapter.notifyDataSetChanged();
    }

    /**
     * Built as a field initializer on the thread creating the activity, so messages posted from
     * the HTTP callback are handled on that thread, where the views may be touched.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch(msg.what){
                case INITKNOWLEDHTREE:
                    initKnowlegTree();
                    // The progress dialog opened in onStartCallBack is closed only after the
                    // adapter has the new data; on the JSON error path the catch block closes it
                    // instead.
                    AppUtil.dismissProgressDialog();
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

        // Must run before iniView and initContrl: it applies the @ContentView layout and fills the
        // @ViewInject fields, which stay null until then.
        ViewUtils.inject(this);
        iniView();
        initContrl();

        userInfoEntity = new UserDB(this).query();
        qaAnswerTask = new QaAnswerTask(this);
        // qaAnswerTask has to exist before this call, because loadTrees uses it at once when the
        // network is up.
        loadTrees();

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
        tv_title.setText(R.string.wentifenlei);
        View item_knowledgtree_header = LayoutInflater.from(this).inflate(R.layout.item_knowledgtree_header, null);
        ex_tree.addHeaderView(item_knowledgtree_header);
        // trees is still null here; the adapter gets real data later through setTrees in
        // initKnowlegTree.
        treeAdapter = new TreeAdapter(this, trees);
        treeAdapter.setCheckedSubTrees(checkedSubTrees);
        ex_tree.setAdapter(treeAdapter);
    }

    @Override
    public void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.submmitquestion:
                // The return value is not used; the emptiness check below reads checkedSubTrees,
                // the list given to the adapter by setCheckedSubTrees in iniView.
                treeAdapter.getCheckedSubTrees();
                if(this.checkedSubTrees.isEmpty()){
                    AlertDialog.Builder dialog = new AlertDialog.Builder(this).setTitle(getString(R.string.notify))
                            .setMessage(R.string.submmit_notree_notify)
                            .setPositiveButton(getString(R.string.ok), null);
                    VdsAgent.showAlertDialogBuilder(dialog);
                    return;
                }
                // The selection is stored in shared preferences before finishing; setResult
                // carries only the code and no Intent data, and setTreeState reads the same store
                // on the next load.
                saveCheckedTrees(this.checkedSubTrees);
                //提交数据
                setResult(resultCode);
                finish();
                break;
            case R.id.nonet_tree:
                // Tapping the no-network panel reruns the whole fetch.
                loadTrees();
                break;
            default:
                break;
        }
    }

    /**
     * 保持选中的知识树
     * @param checkedTrees
     */
    private void saveCheckedTrees(final List<SubTree> checkedTrees) {
        SharedPrefHelper.getInstance().saveCheckedTree(checkedTrees);
    }

    /**
     *  加载知识树
     */
    private void loadTrees() {
        // Without connectivity no request is made; the toast and NETERROR show the retry panel at
        // once.
        if(NetworkUtil.isNetworkAvailable(this)){
            qaAnswerTask.getKnowledgTree(new HttpRequestCallBack() {
                @Override
                public void onSuccessCallBack(String result) {
                    try {
                        LogUtils.d(result);
                        // Empties the previous list before the field is replaced by the newly
                        // parsed one.
                        if(trees!=null){
                            trees.clear();
                        }
                        // The third argument 1 selects the knowledge-tree kind; TagActivity passes
                        // 2 to the same parser, and the database calls below take the same number
                        // for this kind.
                        trees = Tree.getKnowledgTrees(KnowledgTreeActivity.this,new JSONObject(result),1);
                        // This runs before the message is sent, so the adapter's first draw
                        // already shows the saved ticks.
                        setTreeState(trees);//读取上次选中的树并设置其选中的状态
                        handler.sendEmptyMessage(INITKNOWLEDHTREE);
                        // Runs off the UI thread: clears stored kind-1 trees, then saves the list
                        // just parsed.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                DBUtils.deleteTrees(KnowledgTreeActivity.this,1);
                                DBUtils.saveTrees(KnowledgTreeActivity.this, trees);
                            }
                        }).start();

                    } catch (JSONException e) {
                        // A malformed response is handled like a failed request: the dialog is
                        // closed and the retry panel shown, but unlike onFailureCallBack no toast
                        // appears.
                        LogUtils.exception(e);
                        AppUtil.dismissProgressDialog();
                        handler.sendEmptyMessage(NETERROR);
                    }
                }

                @Override
                public void onStartCallBack() {
                    AppUtil.showProgressDialog(KnowledgTreeActivity.this);
                }

                @Override
                public void onLoadingCallBack(long total, long current, boolean isUploading) {

                }

                @Override
                public void onFailureCallBack(HttpException error, String msg) {
                    AppUtil.dismissProgressDialog();
                    AppUtil.showToast(KnowledgTreeActivity.this, R.string.load_net_data_failure);
                    handler.sendEmptyMessage(NETERROR);
                }
            });
        }else{
            AppUtil.showToast(this,R.string.load_net_data_failure);
            handler.sendEmptyMessage(NETERROR);
        }

    }

    /**
     * 设置之前选中的条目
     * 知识树
     */
    protected void setTreeState(List<Tree> treeList) {
        // Ticks are restored by id. With saved ids 3 and 7, only subtrees whose id is 3 or 7 get
        // checked. Nothing is ever unchecked here, and an empty saved list skips the loops
        // entirely.
        List<SubTree> checkedTrees = SharedPrefHelper.getInstance().getCheckedTree();
        if(!checkedTrees.isEmpty()){
            for(Tree knowledgTree:treeList){
                List<SubTree> subTrees = knowledgTree.getSubTrees();
                for(SubTree subTree:subTrees){
                    for(SubTree checkedTree:checkedTrees){
                        if(checkedTree.getId()==subTree.getId()){
                            subTree.setChecked(true);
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

        // INVISIBLE rather than GONE keeps the panel's layout space while it is hidden.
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
        // Toggles the group's own checked flag; returning false below lets ExpandableListView
        // still expand or collapse the group as usual.
        Tree parentTree = (Tree)treeAdapter.getGroup(groupPosition);
        if(parentTree.isChecked()){//判断其是否已经选中
            parentTree.setChecked(false);
        }else{
            parentTree.setChecked(true);
        }
        treeAdapter.notifyDataSetChanged();
        return false;
    }

    @Override
    @Instrumented
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        VdsAgent.onChildClick(this, parent, v, groupPosition, childPosition, id);
        Log.i("KnowledgTreeActivity","onChildClick");
       SubTree subTree = (SubTree)treeAdapter.getChild(groupPosition,childPosition);
        // Flips only this child's flag; notifyDataSetChanged redraws the rows so the shown tick
        // follows the data.
        subTree.setChecked(!subTree.isChecked());
        treeAdapter.notifyDataSetChanged();
        return false;
    }

}
