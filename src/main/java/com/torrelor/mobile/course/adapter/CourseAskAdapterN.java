/*
 * Lists course questions, showing for each its chapter outline, title, asker and a solved or
 * unsolved badge. getView inflates the same row layout as the other question adapter, and xUtils
 * ViewUtils fills the annotated ViewHolder fields from it. showSolve sets the badge's text,
 * background and colour from whether the bean has an answer. The class also has the same audio
 * download and playback helpers as the other adapter, built on one lazily created MediaPlayer that
 * stopPlay halts but keeps.
 */
package com.torrelor.mobile.course.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torrelor.mobile.R;
import com.torrelor.mobile.course.bean.AskBean;
import com.torrelor.mobile.task.QaAnswerTask;
import com.torrelor.mobile.util.AppUtil;
import com.torrelor.mobile.util.FileUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.util.List;

public class CourseAskAdapterN extends BaseAdapter {

    private LayoutInflater mInflater;

    private List<AskBean> list;
    private Context context;
    private QaAnswerTask qaAnswerTask;
    private MediaPlayer mMediaPlayer;// 播放音乐实例

    public CourseAskAdapterN(Context context) {
        super();
        this.context = context;
        mInflater = LayoutInflater.from(context);
        qaAnswerTask = new QaAnswerTask(context);
    }

    public void setList(List<AskBean> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getView is not asked for a row before setList supplies
        // data.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position rather than the AskBean; the bean has to be read from the list
        // itself.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(
                    R.layout.list_item_course_ask_n_n, null);
            holder = new ViewHolder();
            // Fills each @ViewInject field of the holder from the new row by resource id; this
            // runs only for freshly inflated rows, and recycled rows reuse the holder kept in
            // their tag.
            ViewUtils.inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final AskBean askBean = list.get(position);
        if (askBean != null) {
            // An empty or null outline falls back to the fixed placeholder title, so the chapter
            // line is never left blank.
            holder.chapter
                    .setText(TextUtils.isEmpty(askBean.getOueline()) == false ? askBean
                            .getOueline() : "暂无标题");
            holder.item_ask_tv.setText(askBean.getTitle());
            holder.questioner.setText(askBean.getQuestioner());

            String answer = askBean.getAnswer();
            // Null and empty answers both count as unanswered.
            if (TextUtils.isEmpty(answer)) {// 未解答

                showSolve(false, holder.isSolve);

            } else {// 已解答
                showSolve(true, holder.isSolve);
            }

        }
        return convertView;
    }

    /**
     * Each branch sets text, background and colour together, so a recycled badge never keeps the
     * other state's look.
     */
    private void showSolve(boolean isShow, TextView tv) {

        if (isShow) {
            tv.setBackgroundResource(R.drawable.ask_square_green);
            tv.setTextColor(context.getResources().getColor(
                    R.color.color_asklistview_item_answerer));
            tv.setText("已解答");
        } else {
            tv.setText("未解答");
            tv.setBackgroundResource(R.drawable.ask_square_grey);
            tv.setTextColor(context.getResources().getColor(R.color.greyColor));
        }
    }

    // 下载音频并播放
    private void playAudio(String url, final AskBean answer, final View v) {
        if (url != null && !"".equals(url)) {
            // The name keeps its leading slash, e.g. "x/y/clip.amr" gives "/clip.amr", and is
            // placed under the app's audio folder.
            final String fileName = url.substring(url.lastIndexOf("/"));
            final String path = FileUtil.getAudioPath(context) + "/" + fileName;
            final File file = new File(path);
            // A cached file plays at once; otherwise a background thread downloads it to the same
            // path, so later calls find it.
            if (file.exists()) {
                playMusic(file, v);
            } else {
                new Thread(new Runnable() {
                    public void run() {
                        qaAnswerTask.doDownloadRequest(answer.getContent(),
                                path, new RequestCallBack<File>() {
                            @Override
                            public void onFailure(
                                    HttpException exception,String message) {
                                AppUtil.showToast(context,
                                        R.string.load_audio_fail);
                                // Deletes the partial file so the next attempt downloads again.
                                file.delete();
                            }

                            @Override
                            public void onSuccess(
                                    ResponseInfo<File> responseInfo) {
                                playMusic(file, v);
                            }
                        });
                    }
                }).start();
            }
        }
    }

    private void playMusic(File file, View v) {
        try {
            if (mMediaPlayer == null) {
                mMediaPlayer = new MediaPlayer();
            }
            // A call while audio is playing only stops it; the following call resets the player
            // and starts this file.
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            } else {
                mMediaPlayer.reset(); // 重置为初始状态
                mMediaPlayer.setDataSource(file.getAbsolutePath());
                mMediaPlayer.prepare(); // 准备播放音乐
                mMediaPlayer.start(); // 开始播放音乐
                mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {

                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Deleting a file that failed to play forces a fresh download next time.
            file.delete();
        }
    }

    public void stopPlay() {
        // Unlike release, stop and reset keep the player instance, so playMusic reuses it without
        // creating a new one.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop(); // 停止音频的播放
            mMediaPlayer.reset(); // 重置为初始状态
        }
    }

    class ViewHolder {
        /**
         * The holder's field names differ from the layout ids: isSolve is bound to the
         * answer-count view and questioner to the answerer view.
         */
        @ViewInject(R.id.chapter)
        public TextView chapter;
        @ViewInject(R.id.anC_tv)
        public TextView anC_tv;
        @ViewInject(R.id.item_qaanswercount)
        public TextView isSolve;
        @ViewInject(R.id.item_ask_tv)
        public TextView item_ask_tv;
        @ViewInject(R.id.answerer)
        public TextView questioner;
    }

}
