/*
 * Binds a list of Answer entries to list rows and lets each row play its audio clip or request its
 * own deletion. getView inflates a voice layout for type 2 and a plain layout otherwise. It shows
 * the delete label only when the answer's member id equals the uid read from the local user store
 * in the constructor. The audio label goes through playAudio, which plays a cached file from the
 * app audio directory or first downloads it on a background thread. The delete label posts a
 * DELETE_ANSWER message carrying the Answer to the caller's handler. All rows share one
 * MediaPlayer, which stopPlay releases and playMusic recreates on demand.
 */
package com.torrelor.mobile.question.adapter;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.torrelor.mobile.R;
import com.torrelor.mobile.login.bean.UserInfoEntity;
import com.torrelor.mobile.login.db.UserDB;
import com.torrelor.mobile.question.bean.Answer;
import com.torrelor.mobile.question.bean.QaAnswer;
import com.torrelor.mobile.task.QaAnswerTask;
import com.torrelor.mobile.util.AppUtil;
import com.torrelor.mobile.util.FileUtil;
import com.torrelor.mobile.util.LogUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.util.List;

public class QaDatailAdapter extends BaseAdapter {
    private Context context;
    private List<Answer> answers;
    private QaAnswer qaAnswer;
    private ImageLoader mImageLoader;
    /**
     * Value of msg.what in the message posted by the delete click; msg.obj holds the Answer to
     * remove.
     */
    protected static final int DELETE_ANSWER = 2;
    private DisplayImageOptions options;
    private LayoutInflater mLayoutInflater;
    /**
     * Supplied by the owner and receives delete requests; the adapter itself never removes an
     * entry from answers.
     */
    private Handler handler;
    private UserInfoEntity userInfoEntity;
    /**
     * Stays "0" when no user is stored. getView runs it through Integer.parseInt, so it must hold
     * a decimal integer string.
     */
    private String uid;
    private QaAnswerTask qaAnswerTask;
    /**
     * Shared by every row, so starting one clip stops whichever clip is playing.
     */
    private MediaPlayer mMediaPlayer;
    /**
     * Holds row views by position for non-voice rows only; a delete click sets that position's
     * entry to null.
     */
    private SparseArray<View> viewMap;
    public QaDatailAdapter(Context context, ImageLoader imageLoader, Handler handler, List<Answer> answers) {
        this.context = context;
        this.answers = answers;
        this.mImageLoader = imageLoader;
        this.handler = handler;
        // Uses the default avatar while loading, for an empty URI and on failure, caches in memory
        // and on disc, and rounds corners with radius 10.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.defalt_user_iv) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.defalt_user_iv) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.defalt_user_iv) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                .displayer(new RoundedBitmapDisplayer(10)).cacheOnDisc(true).build();
        mLayoutInflater = LayoutInflater.from(this.context);
        // The stored user is read once here, so a later login change only shows after a new
        // adapter is built.
        userInfoEntity = new UserDB(context).query();
        uid = "0";
        if (userInfoEntity != null) {
            uid = userInfoEntity.getUid();
        }
        qaAnswerTask = new QaAnswerTask(context);
        mMediaPlayer = new MediaPlayer();
        viewMap = new SparseArray<View>();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, but getItem and getView still index the list directly.
        return answers == null ?  0 : answers.size();
    }

    @Override
    public Object getItem(int position) {
        return answers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final Answer qaAnswer = answers.get(position);
        ViewHolder viewHolder;
        View view;
        // convertView is ignored, so each call inflates a fresh row whose layout is chosen by type
        // (2 is voice).
        if(qaAnswer.getType() == 2) {
                viewHolder = new ViewHolder();
                view = mLayoutInflater.inflate(R.layout.item_qadetail_voice, null);
                viewHolder.item_ask_tv = (TextView) view.findViewById(R.id.item_ask_tv);
                viewHolder.item_ask_iv = (ImageView) view.findViewById(R.id.item_ask_iv);
                viewHolder.item_audio_tv = (TextView) view.findViewById(R.id.audio_tv);
                viewHolder.item_qadetail_time = (TextView) view.findViewById(R.id.item_qadetail_time);
                viewHolder.answerdetail_delete = (TextView) view.findViewById(R.id.answerdetail_delete);
                viewHolder.answerer = (TextView) view.findViewById(R.id.answerer);

                viewHolder.answercontent = (TextView) view.findViewById(R.id.answercontent);
                viewHolder.item_qaanswercount = (TextView) view.findViewById(R.id.item_qaanswercount);
                view.setTag(viewHolder);
        } else {
            view =mLayoutInflater.inflate(R.layout.item_qadetail, null);
            viewHolder = new ViewHolder();
            viewHolder.item_ask_tv = (TextView) view.findViewById(R.id.item_ask_tv);
            viewHolder.item_ask_iv = (ImageView) view.findViewById(R.id.item_ask_iv);
            viewHolder.item_audio_tv = (TextView) view.findViewById(R.id.audio_tv);
            viewHolder.item_qadetail_time = (TextView) view.findViewById(R.id.item_qadetail_time);
            viewHolder.answerdetail_delete = (TextView) view.findViewById(R.id.answerdetail_delete);
            viewHolder.answerer = (TextView) view.findViewById(R.id.answerer);
            viewHolder.answercontent = (TextView) view.findViewById(R.id.answercontent);
            viewHolder.item_qaanswercount = (TextView) view.findViewById(R.id.item_qaanswercount);
            view.setTag(viewHolder);
            viewMap.put(position, view);
        }
        // Example: uid "57" and member id 57 show the delete label. INVISIBLE keeps the label's
        // space in the layout.
        if(qaAnswer.getMemberId() == Integer.parseInt(uid)) {
            viewHolder.answerdetail_delete.setVisibility(View.VISIBLE);
        }else{
            viewHolder.answerdetail_delete.setVisibility(View.INVISIBLE);
        }
        if(qaAnswer.getType() == 2) {
            // A duration of 12 is shown as "12''".
            viewHolder.item_audio_tv.setText(String.valueOf(qaAnswer.getDuration() + "''"));
        }
        mImageLoader.displayImage(qaAnswer.getAnswerIcon(), viewHolder.item_ask_iv, options);
        viewHolder.answerer.setText(qaAnswer.getMemberName());
        viewHolder.item_qadetail_time.setText(qaAnswer.getDate());
        viewHolder.answercontent.setText(qaAnswer.getContent());
        viewHolder.item_audio_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                LogUtils.i("onClick");
                // For voice answers the content field holds the clip URL that playAudio resolves.
                playAudio(qaAnswer.getContent(), qaAnswer, v);

            }
        });
        viewHolder.answerdetail_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Reads the Answer and the position from the two tags set just below. The tags are
                // set on every bind, so they match the current row when clicked.
                Answer answerTemp = (Answer) v.getTag();
                LogUtils.i("onClick");
                Message msg = new Message();
                msg.what = DELETE_ANSWER;
                msg.obj = answerTemp;
                handler.sendMessage(msg);
                int position = (Integer)v.getTag(R.id.tag_first);
                viewMap.put(position, null);
            }
        });
        viewHolder.answerdetail_delete.setTag(R.id.tag_first, position);
        viewHolder.answerdetail_delete.setTag(qaAnswer);


        return view;
    }

    public List<Answer> getQaAnswers() {
        return answers;
    }

    /**
     * Does not call notifyDataSetChanged; the caller must refresh the list after swapping data.
     */
    public void setQaAnswers(List<Answer> qaAnswers) {
        this.answers = qaAnswers;
    }

    /**
     * Only reachable through this getter and setter; getView works from a local Answer of the same
     * name.
     */
    public QaAnswer getQaAnswer() {
        return qaAnswer;
    }

    public void setQaAnswer(QaAnswer qaAnswer) {
        this.qaAnswer = qaAnswer;
    }

    static class ViewHolder {
        public TextView item_ask_tv;
        public ImageView item_ask_iv;
        public TextView answercontent;
        public TextView item_qadetail_time;
        public TextView answerer;
        public TextView item_qaanswercount;
        public TextView answerdetail_delete;
        public TextView item_audio_tv;
    }
    /**
     * 播放声音
     * @param file
     */
    private void playMusic(File file,final View v) {
        // If the music stream is muted, raises it to a fifth of its maximum (max 15 gives 3);
        // otherwise rewrites the current level unchanged. Flag 0 shows no volume UI.
        AudioManager mAM = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = mAM.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int mVolume = mAM.getStreamVolume(AudioManager.STREAM_MUSIC);
        if(mVolume == 0) {
            mVolume = maxVolume/5;
        }
        mAM.setStreamVolume(AudioManager.STREAM_MUSIC, mVolume, 0);
        try {
            // Needed after stopPlay has released and cleared the player.
            if (mMediaPlayer == null) {
                mMediaPlayer = new MediaPlayer();
            }
            if(mMediaPlayer.isPlaying()){
                mMediaPlayer.stop();
            }
            // reset returns the player to the idle state, so setDataSource is allowed after a
            // previous clip.
            mMediaPlayer.reset();

            mMediaPlayer.setDataSource(file.getAbsolutePath());
            mMediaPlayer.prepare();

            mMediaPlayer.start();
            mMediaPlayer
                    .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer arg0) {

                }
            });

        } catch (Exception e) {
            // Any failure deletes the local file, so the next tap downloads a fresh copy instead
            // of retrying the same one.
            e.printStackTrace();
            file.delete();
        }
    }

    /**
     * 处理语音播放
     * @param str
     */
    private void playAudio(String str, final Answer answer,final View v) {
        if (str != null && !"".equals(str)) {
            // Takes the substring from the last slash, slash included: ".../clips/a.amr" gives
            // "/a.amr", appended after the audio path and "/". A string with no slash makes
            // substring(-1) throw.
            int position = str.lastIndexOf("/");
            String string = str.substring(position);
            final String path = FileUtil.getAudioPath(context)+"/"+string;
            final File file = new File(path);
            if (file.exists()) {// 判断语音是否存在
                playMusic(file, v);
            } else {// 语音不存在
                // The download runs on a new thread. A failure removes any partial file so the
                // clip is fetched again on the next tap.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        qaAnswerTask.doDownloadRequest(answer.getContent(), path,
                                new RequestCallBack<File>() {
                                    @Override
                                    public void onFailure(HttpException arg0, String arg1) {
                                        AppUtil.showToast(context, R.string.load_audio_fail);
                                        file.delete();
                                    }

                                    @Override
                                    public void onSuccess(ResponseInfo<File> arg0) {
                                        playMusic(file, v);
                                    }
                                });
                    }
                }).start();
            }
        }
    }
    /**
     * 更新播放动画
     */
    private void updateDisplay(double signalEMA) {
        // Cycles three frames by counter modulo 3: 0 gives flicker_1, 4 gives flicker_2, 5 gives
        // flicker_3.
        switch ((int)signalEMA % 3) {
            case 0:
                audio_hh_td_iv.setImageDrawable(context.getResources().getDrawable(
                        R.drawable.flicker_1));
                break;
            case 1:
                audio_hh_td_iv.setImageDrawable(context.getResources().getDrawable(
                        R.drawable.flicker_2));
                break;

            case 2:
                audio_hh_td_iv.setImageDrawable(context.getResources().getDrawable(
                        R.drawable.flicker_3));
                break;
        }
    }
    private ImageView audio_hh_td_iv;
    /**
     * Each run advances its own frame counter and reposts itself on mHandler every POLL_INTERVAL
     * (300 ms). It repeats until it is removed from mHandler.
     */
    private Runnable mPollTask = new Runnable() {
        int num = 0;
        public void run() {
            updateDisplay(num++);// 更新动画
            mHandler.postDelayed(mPollTask, POLL_INTERVAL);
        }
    };
    private static final int POLL_INTERVAL = 300;
    /**
     * Its handleMessage does nothing; it serves as the scheduler for mPollTask.
     */
    Handler mHandler = new Handler() {
        int num = 0;
        public void handleMessage(android.os.Message msg) {

        };
    };
    /**
     * A playing player is stopped, then the player is released; the next clip creates a new one.
     */
    public void stopPlay() {
        // 停止播放
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
        }

    }
}
