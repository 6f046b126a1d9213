/*
 * Shows answers as a chat-style list in reverse order, with the current user's answers on the
 * right and others on the left, each as a text or voice bubble. Row views are cached by position
 * in lmap instead of recycled through convertView. Deletion is delegated to an IDelMsgListener,
 * which receives the sourceData index and this adapter's handler. The handler drops that index
 * when it gets DEL_SUCCESS. setUserId must be called before rows are drawn, because getView
 * compares every member id against it.
 */
package com.torrelor.mobile.question.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.torrelor.mobile.R;
import com.torrelor.mobile.question.bean.Answer;
import com.torrelor.mobile.task.QaAnswerTask;
import com.torrelor.mobile.widget.CircleImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 练习的含音频的答案item
 * 
 * 
 */
public class QuestionAnswerAdapter extends BaseAdapter {
	/**
	 * One view per row position, built once and then re-bound on every getView call.
	 */
	private SparseArray<View> lmap = new SparseArray<View>();
	/**
	 * 消息
	 */
	public static final int MSG_TEXT = 0x1;
	/** 声音 */
	public static final int MSG_VOICE = 0x2;
    /**
     * Shares the value 0x1 with MSG_TEXT but is only matched against message.what in handler.
     */
    public static final int DEL_SUCCESS = 0x1;
	Context ctx;

	List<Answer> sourceData;

	private AnimationDrawable ad;
	
	private OnPlayVoiceImageClickListener listener;

    private QaAnswerTask qaAnswerTask;


	/**
	 * Must be set before the first getView; a null value throws at the equals call.
	 */
	private String userId;
    private MediaPlayer mMediaPlayer;
	private DisplayImageOptions options;

	public String getUserId() {
		return userId;
	}

    public QuestionAnswerAdapter(Context ctx,
			List<Answer> sourceData) {
        super();
        this.ctx = ctx;
        this.sourceData = sourceData;
        qaAnswerTask = new QaAnswerTask(this.ctx);
        // Uses the default avatar while loading, for an empty URI and on failure. No caching
        // options are set.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.touxiang) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.touxiang) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.touxiang) // 设置图片加载或解码过程中发生错误显示的图片
                .build();
    }
	
	public void setOnPlayVoiceClickListener(OnPlayVoiceImageClickListener listener) {
		this.listener = listener;
	}
	
	public interface OnPlayVoiceImageClickListener {
		void onVoiceImageClick(ImageView mImageView, AnimationDrawable ad);
	}

	public void setIDelMsgListener(IDelMsgListener listener) {
		delmsgListener =listener;
	}

	public interface IDelMsgListener {
		/**
		 * Both methods receive the sourceData index, the answer id and handler. handler removes
		 * the entry at message.arg1 on DEL_SUCCESS, so a sender should put the given position in
		 * arg1.
		 */
		public void delMsg(int position, int answerId, Handler handler);
        public void delVoice(int position, int answerId, Handler handler);
	}

	private IDelMsgListener delmsgListener;
	
	public void setUserId(String userId) {
		this.userId = userId;
	}

	@Override
	public int getCount() {
		// sourceData must not be null.
		return sourceData.size();
	}

	@Override
	public Object getItem(int position) {
		return sourceData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

    /**
     * The cached views in lmap stay, but they are re-bound to the new list on the refresh.
     */
    public void setQaAnswers(List<Answer> answers) {
        this.sourceData = answers;
        notifyDataSetChanged();
    }



    @Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewHolder holder;
		// Rows are reversed: with 5 answers, position 0 shows index 4 and position 4 shows index
		// 0, so the last element appears at the top.
		int size = getCount() - 1;
		final Answer item = sourceData.get(size - position);

		if (lmap.get(position) == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(
                    R.layout.question_answer_main_item, null);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
			lmap.put(position, convertView);
		} else {
			convertView = lmap.get(position);
			holder = (ViewHolder) convertView.getTag();
		}

        // Compares the member id as a string: userId "57" and member id 57 place the row on the
        // right.
        if (getUserId().equals(String.valueOf(item.getMemberId()))) {
            showRight(holder, item.getType(), item);
            ImageLoader.getInstance().displayImage(item.getAnswerIcon(), holder.rightHead, options);
            holder.rightName.setText(item.getMemberName());
            holder.messageRight.setText(item.getContent());
            // Set for every type; showRight and showLeft hide it on non-voice rows.
            holder.voiceLengthRight.setText(item.getDuration() + "''");
        } else {
            ImageLoader.getInstance().displayImage(item.getAnswerIcon(), holder.leftHead,options);
            showLeft(holder, item.getType(), item);
            holder.leftName.setText(item.getMemberName());
            holder.messageLeft.setText(item.getContent());
            holder.voiceLengthLeft.setText(item.getDuration() + "''");
        }
		// Only the user's own answers show a right-side delete icon. For other answers errorLeft
		// is hidden, although a listener is still attached.
		if (getUserId().equals(String.valueOf(item.getMemberId()))) {
			holder.errorRight.setVisibility(View.VISIBLE);
			holder.errorRight.setOnClickListener(new View.OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					// Passes the sourceData index (rows are reversed). The handler is passed so the
					// listener can post DEL_SUCCESS.
					delmsgListener.delMsg(size - position,item.getAnswerId() ,handler);
					// Redraws before removal; the entry only leaves sourceData when handler
					// receives DEL_SUCCESS and refreshes again.
					notifyDataSetChanged();
				}
			});

		} else {
			holder.errorLeft.setVisibility(View.GONE);
			holder.errorLeft.setOnClickListener(new View.OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					delmsgListener.delMsg(size - position, item.getAnswerId(), handler);
                    notifyDataSetChanged();
				}
			});
		}
        holder.time.setText(item.getDate());
        
		return convertView;
	}

	class ViewHolder {

		@ViewInject(R.id.leftHead)
		CircleImageView leftHead;

		@ViewInject(R.id.rightHead)
        CircleImageView rightHead;

		@ViewInject(R.id.leftMsgPanel)
		LinearLayout leftMsgPanel;

		@ViewInject(R.id.rightMsgPanel)
		LinearLayout rightMsgPanel;

        @ViewInject(R.id.msgLeft)
        TextView messageLeft;

        @ViewInject(R.id.msgRight)
        TextView messageRight;

		@ViewInject(R.id.nameRight)
		TextView rightName;

		@ViewInject(R.id.nameLeft)
		TextView leftName;

		@ViewInject(R.id.time)
		TextView time;

        @ViewInject(R.id.rightVoice)
        ImageView rightVoice;
        @ViewInject(R.id.leftVoice)
        ImageView leftVoice;

		@ViewInject(R.id.voiceLengthRight)
		TextView voiceLengthRight;

		@ViewInject(R.id.voiceLengthLeft)
		TextView voiceLengthLeft;

        @ViewInject(R.id.errorLeft)
		ImageView errorLeft;

        @ViewInject(R.id.errorRight)
		ImageView errorRight;

	}


    /**
     * Also hides every right-side element, because a cached row may have been bound to the other
     * side before. Type 2 shows the voice icon and length; other types show the text.
     */
    private void showLeft(ViewHolder holder, int type, Answer itemAnswer) {
        holder.leftMsgPanel.setVisibility(View.VISIBLE);
        holder.leftHead.setVisibility(View.VISIBLE);
        holder.leftName.setVisibility(View.VISIBLE);
        if (type == 2) {
            holder.voiceLengthLeft.setVisibility(View.VISIBLE);
            holder.leftVoice.setVisibility(View.VISIBLE);
            holder.messageLeft.setVisibility(View.GONE);
        }else{
            holder.voiceLengthLeft.setVisibility(View.GONE);
            holder.leftVoice.setVisibility(View.GONE);
            holder.messageLeft.setVisibility(View.VISIBLE);
        }
        holder.rightMsgPanel.setVisibility(View.GONE);
        holder.rightHead.setVisibility(View.GONE);
        holder.rightName.setVisibility(View.GONE);
    }

    /**
     * Mirror of showLeft: it shows the right side and hides the left side.
     */
    private void showRight(ViewHolder holder, int type, Answer itemAnswer) {
        holder.rightMsgPanel.setVisibility(View.VISIBLE);
        holder.rightHead.setVisibility(View.VISIBLE);
        holder.rightName.setVisibility(View.VISIBLE);
        if (type == 2) {
            holder.voiceLengthRight.setVisibility(View.VISIBLE);
            holder.rightVoice.setVisibility(View.VISIBLE);
            holder.messageRight.setVisibility(View.GONE);
        }else{
            holder.voiceLengthRight.setVisibility(View.GONE);
            holder.rightVoice.setVisibility(View.GONE);
            holder.messageRight.setVisibility(View.VISIBLE);
        }
        holder.leftMsgPanel.setVisibility(View.GONE);
        holder.leftHead.setVisibility(View.GONE);
        holder.leftName.setVisibility(View.GONE);
    }

    /**
     * Built with the no-argument constructor, so it binds to the Looper of the thread that creates
     * the adapter, which therefore needs one. An arg1 outside the list range throws
     * IndexOutOfBoundsException.
     */
    Handler handler  = new Handler(){

        @Override
        public void handleMessage(Message message) {
            switch (message.what){
                case DEL_SUCCESS:
                    sourceData.remove(message.arg1);
                    notifyDataSetChanged();
                    break;
            }
        }
    };

    /**
     * Only stops and resets a playing player; the instance is kept, not released.
     */
    public void stopPlay() {
        // 停止播放
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
            mMediaPlayer.reset();
        }
    }


}
