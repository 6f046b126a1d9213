/*
 * Lets the user write a question, pick one of two question types with two mutually exclusive check
 * boxes, attach knowledge-tree nodes and tags, and submit it through QaAnswerTask. When a
 * DetailAnswer arrives in the intent, its title, text, type and chosen nodes are put back into the
 * form. The chosen nodes and tags live in SharedPrefHelper, which alterQuestion writes and the two
 * picker screens are opened against; initKnowledgTreeView and initTags rebuild the visible rows
 * from that store, while submit reads ids back from the rows themselves. Tree data of kinds 1 and
 * 2 comes from DBUtils; if either kind is empty, both are fetched from the network and saved on
 * background threads, and the handler then refills the form on the UI thread. The stored choices
 * are cleared on back, on the left button and after a successful submit.
 */
package com.torrelor.mobile.question.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.torrelor.mobile.R;
import com.torrelor.mobile.framework.base.BaseBean;
import com.torrelor.mobile.framework.base.BaseFragmentActivity;
import com.torrelor.mobile.framework.http.HttpRequestCallBack;
import com.torrelor.mobile.framework.spfs.SharedPrefHelper;
import com.torrelor.mobile.login.bean.UserInfoEntity;
import com.torrelor.mobile.login.db.UserDB;
import com.torrelor.mobile.question.bean.DetailAnswer;
import com.torrelor.mobile.question.bean.SubTag;
import com.torrelor.mobile.question.bean.SubTree;
import com.torrelor.mobile.question.bean.Tree;
import com.torrelor.mobile.question.db.DBUtils;
import com.torrelor.mobile.task.QaAnswerTask;
import com.torrelor.mobile.util.AppUtil;
import com.torrelor.mobile.util.CollectionUtils;
import com.torrelor.mobile.util.LogUtils;
import com.torrelor.mobile.util.NetworkUtil;
import com.torrelor.mobile.util.StringUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提问 功能跟 获取知识树  属于耦合的功能
 */
@ContentView(R.layout.ask_layout)
public class AskingActivityN extends BaseFragmentActivity implements
        CompoundButton.OnCheckedChangeListener {

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    private LayoutInflater inflater;

    @ViewInject(R.id.wendajia)
    private RelativeLayout wendajia;

    @ViewInject(R.id.wenzhuanjia)
    private RelativeLayout wenzhuanjia;

    @ViewInject(R.id.submmit)
    private TextView submmit;

    @ViewInject(R.id.iv_left)
    private ImageView iv_left;

    @ViewInject(R.id.wentifenlei)
    private TextView wentifenlei;

    // 问题补充
    @ViewInject(R.id.wentibuchong_edittext)
    private EditText wentibuchong_edittext;

    // 问题描述
    @ViewInject(R.id.wemtimiaoshutishi)
    private EditText wentimiaoshuEditext;

    @ViewInject(R.id.wentibiaoqian)
    private TextView wentibiaoqian;

    @ViewInject(R.id.scrollview)
    private ScrollView scrollview;

    @ViewInject(R.id.knowledgtree)
    private LinearLayout knowledgtree;

    @ViewInject(R.id.input_num_notify)
    private TextView input_num_notify;

    @ViewInject(R.id.input_notify)
    private TextView input_notify;

    @ViewInject(R.id.submmit_notree_notify)
    private TextView submmit_notree_notify;

    @ViewInject(R.id.tags_container)
    private LinearLayout tags_container;

    @ViewInject(R.id.qustion_all_cb)
    private CheckBox qustion_all_cb;
    @ViewInject(R.id.qustion_my_cb)
    private CheckBox qustion_my_cb;
    /**
     * Question type sent with the submit: 1 when qustion_all_cb is checked, 2 for qustion_my_cb, 0
     * when neither; set only in submmitQuestion.
     */
    private int type;

    /**
     * Question id sent with the submit; stays 0 for a new question and becomes
     * detail.getQuestionId() once alterQuestion fills an existing one.
     */
    private int id;
    /**
     * Read once from UserDB in onCreate; its uid is sent as the asker on submit.
     */
    private UserInfoEntity userInfoEntity;
    private QaAnswerTask qaAnswerTask;

    private String tag = "AskingActivity";

    /**
     * Request codes for the two picker screens, matched in onActivityResult. REQUESTCODE_TREE
     * shares the value 201 with SUCCESS_ALTE_ASKRQUESTION, which is used as a result code instead.
     */
    private static final int REQUESTCODE_TREE = 201;
    private static final int REQUESTCODE_TAG = 202;

    /**
     * Message codes for handler; both loadTrees and loadTags send INITTREE.
     */
    protected static final int INITTREE = 0;
    protected static final int INITTAG = 1;

    /**
     * submmitQuestion passes the literal 201 to setResult, which equals this value.
     */
    public static final int SUCCESS_ALTE_ASKRQUESTION = 201;//问题修改成功 


    /**
     * Question being edited, taken from the "detailAnswer" extra; null when the extra is absent,
     * and then alterQuestion leaves the form empty.
     */
    private DetailAnswer detailAnswer;

    /**
     * Runs alterQuestion on the thread that created this handler (the UI thread), so the
     * background saves in loadTrees and loadTags can ask for the form to be filled without touching views itself.
     * Only INITTREE is handled.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case INITTREE:
                    alterQuestion(detailAnswer);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        userInfoEntity = new UserDB(this).query();
        qaAnswerTask = new QaAnswerTask(this);

        // Read before initView, which uses it to preset the check boxes.
        detailAnswer = getIntent().getParcelableExtra("detailAnswer");
        // initView runs before initContrl so presetting the check boxes does not fire
        // onCheckedChanged, and before any alterQuestion call because the row builders use the
        // inflater it sets.
        initView();
        initContrl();

        // The form is filled at once only when both stored kinds (1 from loadTrees, 2 from
        // loadTags) are present; if either is empty, both are fetched again and the fill waits for
        // the handler.
        if (!(CollectionUtils.isEmpty(DBUtils.getTrees(this, 1)) || CollectionUtils.isEmpty(DBUtils
                .getTrees(this, 2)))) {
            alterQuestion(detailAnswer);
        } else {
            loadTrees();
            loadTags();
        }


    }

    /**
     * 我要提问界面 ，需要显示要修改的问题
     *
     * @param detail
     */
    private void alterQuestion(DetailAnswer detail) {
        // For a new question nothing happens here, so the tree and tag rows stay unbuilt until a
        // picker returns.
        if (detail != null) {
            wentimiaoshuEditext.setText(detail.getTitle());//设置问题修改
            wentibuchong_edittext.setText(detail.getInfo());//问题描述

            this.id = detail.getQuestionId();

            // Both id lists are pipe-separated: "|3|5|" splits into "", "3" and "5", since split
            // drops the trailing empty piece; each piece is trimmed and compared with the string
            // form of every node id.
            String treeids = detail.getTreeids();//获取树节点ID
            String tagids = detail.getTagids();//获取标签

            List<SubTree> checkedSubTrees = new ArrayList<SubTree>();
            List<SubTree> checkedSubTags = new ArrayList<SubTree>();

            if (!StringUtil.isEmpty(treeids)) {
                String[] checkedTrees = treeids.split("\\|");
                List<Tree> trees = DBUtils.getTrees(this, 1);
                // Every node of every stored kind-1 tree is checked against every piece, so a
                // repeated id adds its node twice and an id with no stored node is dropped
                // silently.
                for (Tree tree : trees) {
                    List<SubTree> subTrees = tree.getSubTrees();
                    for (SubTree subTree : subTrees) {
                        for (String id : checkedTrees) {
                            if (id.trim().equals(String.valueOf(subTree.getId()))) {
                                checkedSubTrees.add(subTree);
                            }
                        }
                    }
                }
            }

            if (!StringUtil.isEmpty(tagids)) {
                String[] checkedTrees = tagids.split("\\|");
                // Same match against the stored kind-2 trees, because tags are kept as SubTree
                // rows as well.
                List<Tree> trees = DBUtils.getTrees(this, 2);
                for (Tree tree : trees) {
                    List<SubTree> subTrees = tree.getSubTrees();
                    for (SubTree subTree : subTrees) {
                        for (String checkedid : checkedTrees) {
                            LogUtils.i(checkedid + "-------" + subTree.getId());
                            if (checkedid.trim().equals(String.valueOf(subTree.getId()))) {
                                checkedSubTags.add(subTree);
                            }
                        }
                    }
                }
            }

            // Overwrites whatever the store held, then both row views are rebuilt from it; this
            // can run twice when both network loads finish.
            SharedPrefHelper.getInstance().saveCheckedTree(checkedSubTrees);
            SharedPrefHelper.getInstance().saveCheckedTags(checkedSubTags);

            initKnowledgTreeView();
            initTags();
        }


    }


    /**
     * 初始化视图
     */
    private void initView() {
        tv_title.setText(getResources().getString(R.string.woyaotiwen));
        iv_left.setVisibility(View.VISIBLE);
        // initTags and initKnowledgTreeView inflate rows with this inflater, so they must not run
        // before initView.
        inflater = LayoutInflater.from(this);
        wenzhuanjia.setVisibility(View.GONE);
        if (detailAnswer != null) {
            // questionType 0 presets qustion_all_cb and any other value presets qustion_my_cb,
            // while submit sends type 1 for qustion_all_cb and 2 for qustion_my_cb. With no
            // detail, both boxes keep their layout state.
            if (detailAnswer.getQuestionType() == 0) {
                qustion_my_cb.setChecked(false);
                qustion_all_cb.setChecked(true);
            } else {
                qustion_all_cb.setChecked(false);
                qustion_my_cb.setChecked(true);
            }
        }

        InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Asks the soft keyboard to open for the title field.
        im.showSoftInput(wentimiaoshuEditext, InputMethodManager.SHOW_FORCED);

    }

    /**
     * 初始化控件
     */
    private void initContrl() {
        // The activity itself is the click listener for these four views; onClickEvent dispatches
        // on their ids.
        iv_left.setOnClickListener(this);
        submmit.setOnClickListener(this);
        // The focus listener checks the title hint when the field loses focus, and
        // QaDescriptionWatcher updates it on every edit; watcher drives the 2000-character counter
        // of the supplement field.
        wentimiaoshuEditext.setOnFocusChangeListener(new FocusChangeListener());
        wentimiaoshuEditext.addTextChangedListener(QaDescriptionWatcher);
        wentibuchong_edittext.addTextChangedListener(watcher);
        wentifenlei.setOnClickListener(this);
        wentibiaoqian.setOnClickListener(this);
        // Both boxes share onCheckedChanged, which keeps at most one checked.
        qustion_all_cb.setOnCheckedChangeListener(this);
        qustion_my_cb.setOnCheckedChangeListener(this);

    }

    @Override
    public void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                // Clears the stored choices before leaving so a later visit does not start with
                // them; onBackPressed does the same.
                resetTreeAndTags();
                finish();
                break;
            case R.id.wentifenlei:
                // onActivityResult rebuilds the rows from the store for this request code.
                startActivityForResult(new Intent(AskingActivityN.this, KnowledgTreeActivity.class),
                        REQUESTCODE_TREE);
                break;
            case R.id.wentibiaoqian:
                startActivityForResult(new Intent(AskingActivityN.this, TagActivity.class),
                        REQUESTCODE_TAG);
                break;
            case R.id.submmit:
                submmitQuestion();
                break;
        }
    }

    /**
     * 提交问题
     */
    private void submmitQuestion() {
        if (qustion_all_cb.isChecked()) {
            type = 1;
        } else if (qustion_my_cb.isChecked()) {
            type = 2;
        } else {
            type = 0;
        }
        String title = wentimiaoshuEditext.getText().toString();
        String desc = wentibuchong_edittext.getText().toString();//问题描述
        String knowledgeids = getKnowledgs();
        String tagIds = getTags();
        LogUtils.i(tag, "knowledgeids=" + knowledgeids);
        LogUtils.i(tag, "tagIds=" + tagIds);
        // Checks run in order and stop at the first one that fails: no type, empty title, then no
        // knowledge node (getKnowledgs returns just "|"). An empty tag list, also "|", is
        // accepted.
        if (type == 0) {
            AppUtil.showToast(AskingActivityN.this, getString(R.string.asking_type_notify));
        } else if (StringUtil.isEmpty(title)) {
            AppUtil.showToast(AskingActivityN.this, getString(R.string.asking_emptytitle_notify));
        } else if ("|".equals(knowledgeids)) {
            AppUtil.showToast(AskingActivityN.this, getString(R.string.asking_wentifenlei_notify));
        } else {// 提交
            // id is 0 for a new question; every number is sent as a string.
            qaAnswerTask.submmitQuestion(String.valueOf(id), String.valueOf(userInfoEntity.getUid()),
                    String.valueOf(type), title, desc, knowledgeids, tagIds, new HttpRequestCallBack() {
                        @Override
                        public void onSuccessCallBack(String result) {
                            BaseBean baseBean = JSON.parseObject(result, BaseBean.class);
                            // Only code 200 counts as success; any other code keeps the screen
                            // open and shows the server's message.
                            if (baseBean.getCode() == 200) {
                                AppUtil.showToast(AskingActivityN.this,
                                        getString(R.string.asking_success));
                                AppUtil.dismissProgressDialog();
                                // Choices are cleared only on success, so a rejected or failed
                                // submit keeps them for another try.
                                resetTreeAndTags();
                                // 201 is the result the caller receives; leaving by back or the
                                // left button keeps the default RESULT_CANCELED.
                                setResult(201);
                                finish();
                            } else {
                                AppUtil.dismissProgressDialog();
                                AppUtil.showToast(AskingActivityN.this, baseBean.getMsg());
                            }
                        }

                        @Override
                        public void onStartCallBack() {
                            AppUtil.showProgressDialog(AskingActivityN.this);
                        }

                        @Override
                        public void onLoadingCallBack(long total, long current, boolean isUploading) {

                        }

                        @Override
                        public void onFailureCallBack(HttpException error, String msg) {
                            // A network failure leaves the form and the stored choices as they
                            // are.
                            AppUtil.dismissProgressDialog();
                            AppUtil.showToast(AskingActivityN.this,
                                    R.string.neterror_submmit_failure);
                        }
                    });

        }

    }

    /**
     * 获取行业树Id
     */
    private String getTradeId() {
        StringBuilder stringBuilder = new StringBuilder("|");
        for (int i = 0; i < tags_container.getChildCount(); i++) {
            LinearLayout hangItem = (LinearLayout) tags_container.getChildAt(i);
            for (int j = 0; j < hangItem.getChildCount(); j++) {
                View itemLayout = hangItem.getChildAt(j);
                ImageView item_havechosentag_iv = (ImageView) itemLayout
                        .findViewById(R.id.item_havechosentag_iv);
                SubTag subTag = (SubTag) item_havechosentag_iv.getTag();
                if (subTag.getTagName().contains("行业")) {
                    stringBuilder.append(subTag.getId()).append("|");
                }
            }
        }
        return stringBuilder.toString();
    }

    /**
     * 获取标签
     */
    private String getTags() {
        // Ids come from the rows on screen, not from the store. tags_container holds row layouts,
        // each with up to two items whose delete ImageView carries the SubTree. Tags 3 and 8 give
        // "|3|8|", and no tags give "|".
        StringBuilder stringBuilder = new StringBuilder("|");
        for (int i = 0; i < tags_container.getChildCount(); i++) {
            LinearLayout hangItem = (LinearLayout) tags_container.getChildAt(i);
            for (int j = 0; j < hangItem.getChildCount(); j++) {
                View itemLayout = hangItem.getChildAt(j);
                ImageView item_havechosentag_iv = (ImageView) itemLayout
                        .findViewById(R.id.item_havechosentag_iv);
                SubTree subTag = (SubTree) item_havechosentag_iv.getTag();
                stringBuilder.append(subTag.getId()).append("|");
            }
        }
        return stringBuilder.toString();
    }

    /**
     * 获取知识树
     */
    private String getKnowledgs() {
        // One item per chosen node, with no row level: nodes 12 and 40 give "|12|40|", and none
        // gives "|", which submmitQuestion rejects.
        StringBuilder stringBuilder = new StringBuilder("|");
        for (int i = 0; i < knowledgtree.getChildCount(); i++) {
            View childView = knowledgtree.getChildAt(i);
            ImageView item_havechosenqa_iv = (ImageView) childView
                    .findViewById(R.id.item_havechosenqa_iv);
            SubTree subTree = (SubTree) item_havechosenqa_iv.getTag();
            stringBuilder.append(subTree.getId()).append("|");
        }
        return stringBuilder.toString();
    }

    @Override
    public void onBackPressed() {
        // Clears before super, which finishes the activity.
        resetTreeAndTags();
        super.onBackPressed();
    }

    /**
     * 清除我的提问缓存
     */
    private void resetTreeAndTags() {
        SharedPrefHelper.getInstance().clearHaveChosenTrees();
        SharedPrefHelper.getInstance().clearHaveChosenTags();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Rows are rebuilt on any return from a picker, whatever resultCode or data comes back.
        switch (requestCode) {
            case REQUESTCODE_TREE:
                System.out.println(SharedPrefHelper.getInstance().getCheckedTree());
                initKnowledgTreeView();
                break;
            case REQUESTCODE_TAG:
                System.out.println(SharedPrefHelper.getInstance().getCheckedTags());
                initTags();
                break;
            default:
                break;
        }
    }

    class FocusChangeListener implements android.view.View.OnFocusChangeListener {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {

            // Acts only when focus is lost: the hint shows while the title is empty and hides
            // otherwise.
            if (!hasFocus) {
                if (wentimiaoshuEditext.getText().length() > 0) {
                    input_notify.setVisibility(View.GONE);
                } else {
                    input_notify.setVisibility(View.VISIBLE);
                }
            }
        }

    }

    private TextWatcher watcher = new TextWatcher() {

        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        public void afterTextChanged(Editable s) {
            // Counts characters without capping them. At 2000 or more the count turns bold red,
            // e.g. 2003 characters give "2003/2000"; below that it shows what is left, e.g. 150
            // characters give "1850/2000".
            if (s.length() >= 2000) {
                String mNums = String.format("<b><font color='red'>%1$d/2000</font></b>",
                        s.length());
                input_num_notify.setText(Html.fromHtml(mNums));
            } else {
                input_num_notify.setText(String.valueOf(2000 - s.length()) + "/2000");
            }
        }
    };

    private TextWatcher QaDescriptionWatcher = new TextWatcher() {

        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        public void afterTextChanged(Editable s) {
            // Hides the hint as soon as the title has any text and shows it again once the field
            // is emptied.
            if (s.length() > 0) {
                input_notify.setVisibility(View.GONE);
            } else {
                input_notify.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * 初始化标签树
     */
    private void initTags() {
        // Rebuilt from scratch from the store on each call, so repeated calls do not stack rows.
        tags_container.removeAllViews();
        final List<SubTree> checkedTags = SharedPrefHelper.getInstance().getCheckedTags();
        if (!checkedTags.isEmpty()) {
            int itemIndex = 0;
            // 每行两个标签，计算行数
            int hang = checkedTags.size() / 2;
            int temp = checkedTags.size() % 2;
            if (temp != 0) {
                hang++;
            }
            int lastRow = hang - 1;
            // lineNum changes only on the last row, and only when the count is odd.
            int lineNum = 2;
            for (int i = 0; i < hang; i++) {
                LinearLayout item_tag_row = (LinearLayout) inflater.inflate(R.layout.item_tag_row,
                        null);
                if (i == lastRow) {
                    if (temp != 0) {
                        lineNum = temp;
                    }
                }
                for (int j = 0; j < lineNum; j++) {
                    View item_tag_list = inflater.inflate(R.layout.item_tag_list, null);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT);
                    // Weight 1 on each item shares the row width equally among its items.
                    params.weight = 1;
                    item_tag_list.setLayoutParams(params);
                    item_tag_row.addView(item_tag_list);
                    final TextView item_havechosentag_tv = (TextView) item_tag_list
                            .findViewById(R.id.item_havechosentag_tv);
                    final ImageView item_havechosentag_iv = (ImageView) item_tag_list
                            .findViewById(R.id.item_havechosentag_iv);

                    // itemIndex runs across all rows, so item j of row i is checkedTags[2*i + j].
                    SubTree subTag = checkedTags.get(itemIndex);
                    item_havechosentag_tv.setText(subTag.getName());
                    item_havechosentag_iv.setTag(subTag);
                    item_havechosentag_iv.setOnClickListener(new View.OnClickListener() {

                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            SubTree tag = (SubTree) v.getTag();
                            // Every listener of this build captures the same checkedTags list, so
                            // deletes accumulate and each one saves the shrinking list;
                            // List.remove drops the first element equal to the tag.
                            checkedTags.remove(tag);
                            SharedPrefHelper.getInstance().saveCheckedTags(checkedTags);
                            // Relies on the ImageView sitting directly inside a RelativeLayout
                            // that is a direct child of the row; removing the only item of a row
                            // removes the whole row, so no empty row is left.
                            RelativeLayout parent1 = (RelativeLayout) v.getParent();
                            LinearLayout parent2 = (LinearLayout) parent1.getParent();

                            if (parent2.getChildCount() > 1) {
                                parent2.removeView(parent1);
                            } else if (parent2.getChildCount() == 1) {
                                tags_container.removeView(parent2);
                            }

                        }
                    });
                    itemIndex++;
                }
                tags_container.addView(item_tag_row);
            }
        }
    }


    /**
     * 初始化知识树
     */
    private void initKnowledgTreeView() {
        // Cleared before rebuilding, as in initTags.
        knowledgtree.removeAllViews();
        final List<SubTree> checkedTrees = SharedPrefHelper.getInstance().getCheckedTree();
        // The notice reflects the store at build time; the delete listener below does not change
        // it.
        if (checkedTrees.isEmpty()) {
            submmit_notree_notify.setVisibility(View.VISIBLE);
        } else {
            submmit_notree_notify.setVisibility(View.GONE);
            for (SubTree subTree : checkedTrees) {
                View item_knowledgtree_child = inflater.inflate(R.layout.item_havechosentree_child,
                        null);
                TextView item_havechosenqa_tv = (TextView) item_knowledgtree_child
                        .findViewById(R.id.item_havechosenqa_tv);
                ImageView item_havechosenqa_iv = (ImageView) item_knowledgtree_child
                        .findViewById(R.id.item_havechosenqa_iv);
                // Shows the parent tree name and the node name, joined by " - > ".
                String text = subTree.getKnowledgTreeName() + " - > " + subTree.getName();
                item_havechosenqa_tv.setText(text);
                item_havechosenqa_iv.setTag(subTree);
                item_havechosenqa_iv.setOnClickListener(new View.OnClickListener() {

                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        SubTree kTree = (SubTree) v.getTag();
                        // Like initTags, all listeners share checkedTrees, so each delete saves
                        // the list without every node removed so far.
                        checkedTrees.remove(kTree);
                        SharedPrefHelper.getInstance().saveCheckedTree(checkedTrees);
                        // Assumes the ImageView's direct parent is the item root that was added to
                        // knowledgtree.
                        RelativeLayout parent = (RelativeLayout) v.getParent();
                        knowledgtree.removeView(parent);
                    }
                });
                knowledgtree.addView(item_knowledgtree_child);
            }
        }
    }

    @Override
    @Instrumented
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checking one box unchecks the other, which calls this method again with isChecked false
        // and does nothing, so there is no loop. Unchecking a box by hand leaves both unchecked,
        // which submit reports as type 0.
        VdsAgent.onCheckedChanged(this, buttonView, isChecked);
        switch (buttonView.getId()) {
            case R.id.qustion_all_cb:
                if (isChecked) {
                    qustion_my_cb.setChecked(false);
                }
                break;
            case R.id.qustion_my_cb:
                if (isChecked) {
                    qustion_all_cb.setChecked(false);
                }
                break;
        }
    }

    /**
     * 加载树节点
     */
    private void loadTrees() {
        // Without a network only a toast is shown here; loadTags sends INITTREE in that case.
        if (NetworkUtil.isNetworkAvailable(AskingActivityN.this)) {
            qaAnswerTask.getKnowledgTree(new HttpRequestCallBack() {
                @Override
                public void onSuccessCallBack(String result) {
                    try {
                        AppUtil.dismissProgressDialog();
                        LogUtils.d(result);
                        final List<Tree> trees = new ArrayList<Tree>();
                        if (trees != null) {
                            trees.clear();
                        }
                        // Parsed as kind 1, the same kind that onCreate and alterQuestion read
                        // back for knowledge nodes.
                        trees.addAll(Tree.getKnowledgTrees(AskingActivityN.this,
                                new JSONObject(result), 1));
                        // Delete and save run on a separate thread so the database work stays off
                        // the UI thread; the handler brings the result back.
                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                // Signals the handler after the tree rows are saved, so the last
                                // form fill runs once both saves are done.
                                DBUtils.deleteTrees(AskingActivityN.this, 1);
                                DBUtils.saveTrees(AskingActivityN.this, trees);
                                AskingActivityN.this.handler.sendEmptyMessage(INITTREE);
                            }
                        }).start();

                    } catch (JSONException e) {
                        // A parse error sends no message, so the form is filled only by the tag
                        // load.
                        LogUtils.exception(e);
                    }
                }

                @Override
                public void onStartCallBack() {
                    AppUtil.showProgressDialog(AskingActivityN.this);
                }

                @Override
                public void onLoadingCallBack(long total, long current, boolean isUploading) {

                }

                @Override
                public void onFailureCallBack(HttpException error, String msg) {
                    // No INITTREE is sent on failure here, unlike in loadTags.
                    AppUtil.dismissProgressDialog();
                    AppUtil.showToast(AskingActivityN.this, R.string.load_net_data_failure);
                }
            });
        } else {
            AppUtil.showToast(AskingActivityN.this, R.string.load_net_data_failure);
        }
    }

    /**
     * 加载标签
     */
    private void loadTags() {
        if (NetworkUtil.isNetworkAvailable(AskingActivityN.this)) {
            qaAnswerTask.getTags(new HttpRequestCallBack() {

                @Override
                public void onSuccessCallBack(String result) {
                    try {
                        AppUtil.dismissProgressDialog();
                        LogUtils.d(result);
                        final List<Tree> trees = new ArrayList<Tree>();
                        if (trees != null) {
                            trees.clear();
                        }
                        // Parsed as kind 2, the kind alterQuestion matches tag ids against.
                        trees.addAll(Tree.getKnowledgTrees(AskingActivityN.this,
                                new JSONObject(result), 2));
                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                // The kind-2 rows are replaced before the message is sent, so the
                                // fill that follows can match the tag ids.
                                DBUtils.deleteTrees(AskingActivityN.this, 2);
                                DBUtils.saveTrees(AskingActivityN.this, trees);
                                AskingActivityN.this.handler.sendEmptyMessage(INITTREE);
                            }
                        }).start();

                    } catch (JSONException e) {
                        // As in loadTrees, a parse error sends no message from this load.
                        LogUtils.exception(e);
                    }
                }

                @Override
                public void onStartCallBack() {
                    AppUtil.showProgressDialog(AskingActivityN.this);
                }

                @Override
                public void onLoadingCallBack(long total, long current, boolean isUploading) {

                }

                @Override
                public void onFailureCallBack(HttpException error, String msg) {
                    AppUtil.dismissProgressDialog();
                    AppUtil.showToast(AskingActivityN.this, R.string.load_net_data_failure);
                    // The form is filled even on failure, using whatever is already stored.
                    // Without a network the branch below does the same.
                    AskingActivityN.this.handler.sendEmptyMessage(INITTREE);
                }
            });
        } else {
            AppUtil.showToast(AskingActivityN.this, R.string.load_net_data_failure);
            AskingActivityN.this.handler.sendEmptyMessage(INITTREE);
        }
    }
}
