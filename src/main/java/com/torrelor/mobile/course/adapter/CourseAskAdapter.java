/*
 * Shows a course's questions in a list and plays audio answers on tap. getView binds each AskBean
 * to a recycled row: the asker's name, a placeholder or fixed answerer label depending on whether
 * an answer exists, and either the answer text or an audio button. Tapping the audio button calls
 * playAudio, which plays a cached file at once or first downloads it on a background thread
 * through QaAnswerTask. All playback goes through one shared MediaPlayer that playMusic creates on
 * demand and stopPlay releases, so the host should call stopPlay when the list goes away.
 */
package com.torrelor.mobile.course.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.torrelor.mobile.R;
import com.torrelor.mobile.course.bean.AskBean;
import com.torrelor.mobile.task.QaAnswerTask;
import com.torrelor.mobile.util.AppUtil;
import com.torrelor.mobile.util.FileUtil;
import com.torrelor.mobile.util.LogUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.List;

public class CourseAskAdapter extends BaseAdapter {

    private LayoutInflater mInflater;

    private List<AskBean> list;
    private Context context;
    private QaAnswerTask qaAnswerTask;
    /**
     * Shared by every row, so only one answer plays at a time; null until the first playMusic call
     * and set back to null by stopPlay.
     */
    private MediaPlayer mMediaPlayer;// 播放音乐实例

    public CourseAskAdapter(Context context) {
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
        // A null list counts as zero rows, so getView never indexes the list before setList has
        // been called.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the AskBean; callers needing the bean must read it from
        // the list they passed to setList.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views and their ViewHolder are created only when there is no recycled row; a recycled
        // row carries its holder in its tag, so the findViewById lookups run once per row view.
        if (convertView == null) {
            convertView = mInflater.inflate(
                    R.layout.list_item_course_ask_n_n, null);
            holder = new ViewHolder();
            holder.audio_tv = (Button) convertView.findViewById(R.id.audio_tv);
            holder.iv_item_questiontype = (ImageView) convertView
                    .findViewById(R.id.iv_item_questiontype);
            holder.item_qaanswercount = (TextView) convertView
                    .findViewById(R.id.item_qaanswercount);
            holder.answercontent = (TextView) convertView
                    .findViewById(R.id.answercontent);
            holder.answerer = (TextView) convertView.findViewById(R.id.answerer);
            holder.asker = (TextView) convertView.findViewById(R.id.asker);
            holder.item_ask_tv = (TextView) convertView
                    .findViewById(R.id.item_ask_tv);
            holder.ll_content = (LinearLayout) convertView
                    .findViewById(R.id.ll_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final AskBean askBean = list.get(position);
        if (askBean != null) {
            holder.item_ask_tv.setText(askBean.getTitle());
            holder.asker.setText("by  " + askBean.getQuestioner());
            String answer = askBean.getAnswer();
            // Null and empty answers both count as unanswered: the content block is hidden and the
            // answerer line shows the no-reply text in the content colour.
            if (TextUtils.isEmpty(answer)) {
                holder.ll_content.setVisibility(View.GONE);

                holder.answerer.setText(R.string.noreply);
                holder.answerer.setTextColor(context.getResources().getColor(
                        R.color.color_text_content));
            } else {
                holder.ll_content.setVisibility(View.VISIBLE);

                holder.answerer.setText("示例小秘书");
                holder.answerer.setTextColor(context.getResources().getColor(
                        R.color.color_asklistview_item_answerer));
            }
            holder.iv_item_questiontype.setVisibility(View.GONE);
            // The bolded answer count is built for every row, but the view is hidden right after,
            // so the count never shows.
            String mNums = "<b>"
                    + "（共 " + askBean.getTotal() + " 个回答）"
                    + "</font></b>";
            holder.item_qaanswercount.setText(Html.fromHtml(mNums));
            holder.item_qaanswercount.setVisibility(View.GONE);
            // Only the string "2" selects the audio layout; any other value, null included, shows
            // the answer as plain text.
            if ("2".equals(askBean.getAnswerType())) {
                holder.audio_tv.setVisibility(View.VISIBLE);
                holder.answercontent.setVisibility(View.GONE);
                // The button label is the answer length followed by two apostrophes, e.g. a length
                // of 12 reads as 12''.
                holder.audio_tv.setText(askBean.getAnswerLength() + "\'\'");

            } else {
               
                holder.audio_tv.setVisibility(View.GONE);
                holder.answercontent.setVisibility(View.VISIBLE);
                holder.answercontent.setText(askBean.getAnswer());
            }

            // The listener is replaced on every bind so that a recycled row plays the bean it now
            // shows rather than the one it was inflated for.
            holder.audio_tv.setOnClickListener(new View.OnClickListener() {

                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    LogUtils.i("onClick");
                    playAudio(askBean.getContent(), askBean, v);
                }
            });

        }
        return convertView;
    }

    // 下载音频并播放
    private void playAudio(String url, final AskBean answer, final View v) {
        if (url != null && !"".equals(url)) {
            // The name keeps its leading slash, e.g. "x/y/clip.amr" gives "/clip.amr", and that
            // name is appended to the app's audio folder.
            final String fileName = url.substring(url.lastIndexOf("/"));
            final String path = FileUtil.getAudioPath(context) + "/" + fileName;
            final File file = new File(path);
            // A file already at the target path is played without any network call; otherwise the
            // download writes to that same path, so later taps find it cached.
            if (file.exists()) {
                playMusic(file, v);
            } else {
                new Thread(new Runnable() {
                    public void run() {
                        qaAnswerTask.doDownloadRequest(answer.getContent(),
                                path, new RequestCallBack<File>() {
                                    @Override
                                    public void onFailure(HttpException exception,String message) {
                                        AppUtil.showToast(context, R.string.load_audio_fail);
                                        // Removes whatever was partly written so the next tap
                                        // downloads again instead of trying to play a broken file.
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
            // Acts as a toggle: a tap while anything is playing only stops it, and the next tap
            // starts this file from the beginning.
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
            // A file that fails to load or play is deleted so that the next attempt downloads a
            // fresh copy.
            file.delete();
        }
    }

    public void stopPlay() {
        // Stops audio if playing, then releases the player. The next playback creates a new one.
        if (mMediaPlayer == null) {
            return;
        }
        // Reset runs only after stopping; release runs either way, and nulling the field makes
        // playMusic build a new player next time.
        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop(); // 停止音频的播放
            mMediaPlayer.reset(); // 重置为初始状态
        }
        mMediaPlayer.release();
        mMediaPlayer = null;
    }

    @SuppressWarnings("unused")
    class ViewHolder {

        TextView item_ask_tv, asker, answerer, oueline,item_qaanswercount,answercontent;
        LinearLayout ll_content;
        Button audio_tv;
        ImageView iv_item_questiontype;
    }

}
