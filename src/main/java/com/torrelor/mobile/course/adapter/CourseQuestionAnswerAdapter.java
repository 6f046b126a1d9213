/*
 * Shows a list of Answer records as a chat-style conversation, drawn in reverse so that the list's
 * last element appears at position 0. A row goes on the right when its member id matches the id
 * set through setUserId, and on the left otherwise, as either a text bubble or a voice bubble.
 * playAudio plays voice clips through one shared MediaPlayer, first downloading the clip on a
 * background thread when no local copy exists; stopPlay releases that player. Deletion is handed
 * to an IDelMsgListener together with the adapter's Handler, and the Handler removes the entry
 * once it receives DEL_SUCCESS.
 */
package com.torrelor.mobile.course.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrelor.mobile.R;
import com.torrelor.mobile.question.bean.Answer;
import com.torrelor.mobile.task.QaAnswerTask;
import com.torrelor.mobile.util.AppUtil;
import com.torrelor.mobile.util.DensityUtil;
import com.torrelor.mobile.util.FileUtil;
import com.torrelor.mobile.widget.CircleImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CourseQuestionAnswerAdapter extends BaseAdapter {
	/**
	 * MSG_TEXT and MSG_VOICE are compared with Answer.getType(). Only MSG_VOICE is tested, so any
	 * other type, MSG_TEXT included, is drawn as text. DEL_SUCCESS shares the value 1 with
	 * MSG_TEXT but is only ever matched against Message.what in the handler.
	 */
	public static final int MSG_TEXT = 1;
	public static final int MSG_VOICE = 2;
	public static final int DEL_SUCCESS = 1;
	/** 一条会话记录，可能显示音频或者文本 */
	class ViewHolder {
		/**
		 * Each row holds the views for both sides; showLeft and showRight hide one side, so one
		 * layout serves either sender.
		 */
		@ViewInject(R.id.leftHead) CircleImageView leftHead;
		@ViewInject(R.id.nameLeft) TextView leftName;
		@ViewInject(R.id.leftVoice) ImageView leftVoice;
		@ViewInject(R.id.msgLeft) TextView messageLeft;
		@ViewInject(R.id.voiceLengthLeft) TextView voiceLengthLeft;
		@ViewInject(R.id.errorLeft) ImageView errorLeft;

		@ViewInject(R.id.rightHead) CircleImageView rightHead;
		@ViewInject(R.id.nameRight) TextView rightName;
		@ViewInject(R.id.rightVoice) ImageView rightVoice;
		@ViewInject(R.id.msgRight) TextView messageRight;
		@ViewInject(R.id.voiceLengthRight) TextView voiceLengthRight;
		@ViewInject(R.id.errorRight) ImageView errorRight;

		@ViewInject(R.id.time) TextView time;

		@ViewInject(R.id.leftMsgPanel) LinearLayout leftMsgPanel;
		@ViewInject(R.id.rightMsgPanel) LinearLayout rightMsgPanel;
	}

	/**
	 * 播放音频监听器
	 */
	public interface OnPlayVoiceImageClickListener {
		public void onVoiceImageClick(ImageView iv, AnimationDrawable ad);
	}

	/**
	 * The handler passed in expects a message whose what is DEL_SUCCESS and whose arg1 is the
	 * index to remove.
	 */
	public interface IDelMsgListener {
		public void delVoice(int position, int size, Handler handler);
		public void delMsg(int position, int size, Handler handler);
	}

	Context ctx;
	List<Answer> sourceData;
	private OnPlayVoiceImageClickListener listener;
	private MediaPlayer mMediaPlayer;
	private IDelMsgListener delmsgListener;
	private String userId;

	private AnimationDrawable ad;
	/**
	 * Maps a list position to the row view inflated for it. getView returns this cached view
	 * rather than convertView, so each position keeps its own view for the adapter's lifetime.
	 */
	private Map<Integer, View> lmap = new HashMap<Integer, View>();
	private QaAnswerTask qaAnswerTask;
	private ImageLoader imageLoader;

	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that creates
	 * the adapter. arg1 indexes sourceData in its stored order, not the reversed display order:
	 * with three answers, display position 0 is index 2.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case DEL_SUCCESS:
					sourceData.remove(msg.arg1);
					notifyDataSetChanged();
					break;

				default:
					break;
			}
		}
	};

	public CourseQuestionAnswerAdapter(Context ctx, List<Answer> sourceData) {
		this.ctx = ctx;
		// The caller's list is held by reference, so removals made by the handler also change the
		// caller's list.
		this.sourceData = sourceData;
		this.qaAnswerTask = new QaAnswerTask(this.ctx);
		imageLoader = ImageLoader.getInstance();
	}
	
	public String getUserId() {
		return userId;
	}

	public void setOnPlayVoiceClickListener(OnPlayVoiceImageClickListener listener) {
		this.listener = listener;
	}

	public void setIDelMsgListener(IDelMsgListener delMsgListener) {
		this.delmsgListener = delMsgListener;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	@Override
	public int getCount() {
		return sourceData.size();
	}

	@Override
	public Object getItem(int position) {
		// Reverses the order: with 3 answers, position 0 returns index 2 and position 2 returns
		// index 0. getView applies the same mapping.
		return sourceData.get(getCount() - 1 - position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Replaces the list and redraws; the row views cached in lmap stay keyed by position and are
	 * rebound to the new data.
	 */
	public void setQaAnswers(List<Answer> sourceData) {
		this.sourceData = sourceData;
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewHolder vh;
		// index - position is the same reversal that getItem uses.
		int index = getCount() - 1; 
		final Answer item = sourceData.get(index - position);

			// The first bind of a position inflates its view and injects the holder fields; later
			// binds reuse that view and its tag.
			if ( lmap.get(position) == null ) {
				vh = new ViewHolder();
				convertView = inflater.inflate(R.layout.question_answer_main_item, null);
				ViewUtils.inject(vh, convertView);
				convertView.setTag(vh);
				lmap.put(position, convertView);
			} else {
				convertView = lmap.get(position);
				vh = (ViewHolder) convertView.getTag();
			}
			
			// 显示我的信息
			if (getUserId().equals(String.valueOf(item.getMemberId()))) {
				// userId must be set before the first getView because getUserId() is dereferenced
				// here. The member id is converted to a string, so id 42 matches userId "42".
				showRight(vh, item.getType(), item);

				// A null or empty icon becomes "", which is still passed to the image loader for
				// the right-hand avatar; the left side uses a default drawable instead.
				String answerIcon = TextUtils.isEmpty(item.getAnswerIcon()) ? "" : item.getAnswerIcon();
				imageLoader.displayImage(answerIcon, vh.rightHead, new ImageSize(DensityUtil.dip2px(ctx, 50), DensityUtil.dip2px(ctx, 50)));
				vh.rightName.setText(item.getMemberName());

				vh.messageRight.setText(item.getContent());
				// Duration is followed by two apostrophes, so 15 is shown as 15''.
				vh.voiceLengthRight.setText(item.getDuration() + "''");

			} else {
				// 此处是显示别人的信息
				showLeft(vh, item.getType(), item);

				String your_icon = TextUtils.isEmpty(item.getAnswerIcon()) ? "" : item.getAnswerIcon();

				if ( your_icon.equals("") ) { 
					vh.leftHead.setImageResource(R.drawable.touxiang);
				} else {
					imageLoader.displayImage(your_icon, vh.leftHead, new ImageSize(DensityUtil.dip2px(ctx, 50), DensityUtil.dip2px(ctx, 50)));
				}
				vh.leftName.setText(item.getMemberName());
				vh.messageLeft.setText(item.getContent());
				vh.voiceLengthLeft.setText(item.getDuration() + "''");

			}
			// Both error markers are hidden on every bind, whichever side is shown.
			vh.errorLeft.setVisibility(View.GONE);
			vh.errorRight.setVisibility(View.GONE);
			vh.time.setText(item.getDate());

		
		return convertView;
	}

	/** 显示自己发送的消息 */
	private void showRight(final ViewHolder vh, int msgType, Answer item) {
		// The left side's panel, head and name are hidden below because a cached row view may
		// earlier have been bound for the other sender.
		vh.rightMsgPanel.setVisibility(View.VISIBLE);
		vh.rightHead.setVisibility(View.VISIBLE);
		vh.rightName.setVisibility(View.VISIBLE);
		
		// 根据消息类型显示不同的消息内容
		if (msgType == MSG_VOICE) {
			vh.rightVoice.setVisibility(View.VISIBLE);
			vh.voiceLengthRight.setVisibility(View.VISIBLE);
			vh.messageRight.setVisibility(View.GONE);
			
		} else {
			vh.voiceLengthRight.setVisibility(View.GONE);
			vh.rightVoice.setVisibility(View.GONE);
			vh.messageRight.setVisibility(View.VISIBLE);
		}
		// 隐藏左边的消息内容
		vh.leftMsgPanel.setVisibility(View.GONE);
		vh.leftHead.setVisibility(View.GONE);
		vh.leftName.setVisibility(View.GONE);
	}

	/** 显示别人发送的消息 */
	private void showLeft(final ViewHolder vh, int msgType, Answer item) {
		// Mirrors showRight: it shows the left side, picks voice or text the same way, then hides
		// the right side.
		vh.leftMsgPanel.setVisibility(View.VISIBLE);
		vh.leftHead.setVisibility(View.VISIBLE);
		vh.leftName.setVisibility(View.VISIBLE);
		// 根据消息类型显示不同的消息内容
		if (msgType == MSG_VOICE) {
			vh.leftVoice.setVisibility(View.VISIBLE);
			vh.voiceLengthLeft.setVisibility(View.VISIBLE);
			vh.messageLeft.setVisibility(View.GONE);
			
		} else {
			vh.voiceLengthLeft.setVisibility(View.GONE);
			vh.leftVoice.setVisibility(View.GONE);
			vh.messageLeft.setVisibility(View.VISIBLE);
		}
		// 隐藏右边的内容
		vh.rightMsgPanel.setVisibility(View.GONE);
		vh.rightHead.setVisibility(View.GONE);
		vh.rightName.setVisibility(View.GONE);
	}

	/**
	 * 点击播放音频 如果音频文件不存在则先下载音频到本地，否则直接播放音频
	 * 
	 * @param url
	 * @param answer
	 */
	public void playAudio(String url, Answer answer) {
		// A null or empty url does nothing.
		if (url != null && !"".equals(url)) {
			// The name is the part of url from its last slash onward, so the same url always maps
			// to the same local file, and a later call finds it through exists().
			String name = url.substring(url.lastIndexOf("/"));
			final String path = FileUtil.getAudioPath(ctx) + "/" + name;
			final File file = new File(path);
			if (!file.exists()) {// 文件不存在,开启线程下载
				// The download runs on a new thread. On success the finished file is played. On
				// failure a toast is shown and the file is deleted, so the next click downloads it
				// again instead of finding a partial file.
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						// The download source is the answer's content, while url only supplies the
						// local file name.
						qaAnswerTask.doDownloadRequest(answer.getContent(), path, new RequestCallBack<File>(){

							@Override
							public void onFailure(HttpException arg0, String msg) {
								AppUtil.showToast(ctx, R.string.load_audio_fail);
								file.delete();
							}

							@Override
							public void onSuccess(ResponseInfo<File> arg0) {
								playMusic(file);
							}
							
						});
					}
				}).start();
			} else {
				playMusic(file);
			}
		} 
	}
	
	private void playMusic(File path) {
        // A muted music stream is raised to a fifth of its maximum before playing: with a maximum
        // of 15 that gives 3. A non-zero volume is written back unchanged.
        AudioManager mAM = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = mAM.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int mVolume = mAM.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (0 == mVolume) {
            mVolume = maxVolume / 5;
        }
        mAM.setStreamVolume(AudioManager.STREAM_MUSIC, mVolume, 0);
        try {
        	// One MediaPlayer is reused across clicks. A clip that is still playing is stopped,
        	// and the player is reset to idle as setDataSource requires, so a new click cuts off
        	// the previous clip.
        	if (mMediaPlayer == null) {
        		mMediaPlayer = new MediaPlayer();
        	}
        	if (mMediaPlayer.isPlaying()) {
        		mMediaPlayer.stop();
        	}
        	mMediaPlayer.reset();

			mMediaPlayer.setDataSource(path.getAbsolutePath());
            // prepare() is synchronous and loads the file on the calling thread before start().
            mMediaPlayer.prepare();
            mMediaPlayer.start();
            // When playback ends, the animation held in ad is stopped if one is set.
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (ad != null) {
                        ad.stop();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while loading or playing deletes the local file, so the next playAudio
            // call downloads it again.
            path.delete();
        }
    }
	
    /**
     * Releases the player and clears the field so the next playMusic builds a new one. Does
     * nothing when no player exists.
     */
    public void stopPlay() {
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }
}
