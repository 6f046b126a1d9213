/*
 * Binds question beans to list rows and plays voice answers. Each row shows a title, the asker,
 * either the answerer or a no-reply label, an optional private icon, the answer count, and either
 * text content or a voice-length button. Tapping that button passes the bean's content as a URL to
 * playAudio. playAudio plays a cached file from the audio directory, or first downloads it through
 * QaAnswerTask on a new thread and plays it in onSuccess. playMusic and stopPlay share one
 * MediaPlayer field: stopPlay releases the player and sets the field to null, and playMusic
 * creates a new one when it finds null.
 */
package com.torrelor.mobile.course.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.torrelor.mobile.R;
import com.torrelor.mobile.course.bean.AskBean;
import com.torrelor.mobile.task.QaAnswerTask;
import com.torrelor.mobile.util.AppUtil;
import com.torrelor.mobile.util.FileUtil;
import com.torrelor.mobile.util.LayoutManager;
import com.torrelor.mobile.util.LogUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.List;

public class AskAllAdapter extends BaseAdapter {
	// 上下文
	private Context context = null;
	private LayoutInflater mInflater;
	// 列表
	private List<AskBean> list;
    /**
     * One player serves every row, so starting or stopping audio from any row acts on the same
     * instance.
     */
    private MediaPlayer mMediaPlayer;
    private QaAnswerTask qaAnswerTask;
	/**
	 * Row views are looked up once at inflation and stored as the row's tag, so recycled rows skip
	 * findViewById.
	 */
	class ViewHolder {
		Button audio_tv;
		ImageView iv_item_questiontype;
		TextView item_ask_tv;
		TextView asker;
		TextView answerer;
		TextView item_qaanswercount;
		TextView answercontent;
	}

	public AskAllAdapter(Context context) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		qaAnswerTask = new QaAnswerTask(context);
		mMediaPlayer = new MediaPlayer();
	}

	public void setList(List<AskBean> list2) {
		this.list = list2;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return  position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_ask_all, null);
			// 设置列表样式
			holder = new ViewHolder();
			// 初始holder
			holder.audio_tv = (Button) convertView.findViewById(R.id.audio_tv);
			holder.iv_item_questiontype = (ImageView) convertView.findViewById(R.id.iv_item_questiontype);
			holder.item_qaanswercount = (TextView) convertView.findViewById(R.id.item_qaanswercount);
			holder.answercontent = (TextView) convertView.findViewById(R.id.answercontent);
			holder.answerer = (TextView) convertView.findViewById(R.id.answerer);
			holder.asker = (TextView) convertView.findViewById(R.id.asker);
			holder.item_ask_tv = (TextView) convertView.findViewById(R.id.item_ask_tv);

			// 设置holder
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// getCount returns 0 while no list has been set, so rows are only bound after setList has
		// given one.
		final AskBean askBean = list.get(position);
		// 设置数据
		if (askBean != null) {
			holder.item_ask_tv.setText(askBean.getTitle());
			holder.asker.setText("by  " + askBean.getQuestioner());
			
			// 如果答复状态为未答，回复者为“未答复”
			if ("0".equals(askBean.getTotal())) {
				holder.answerer.setText(R.string.noreply);
				holder.answerer.setTextColor(context.getResources().getColor(R.color.color_text_content));
				// The answer type is compared as a string here, so an empty or missing value is not a voice answer.
				if ("2".equals(askBean.getAnswerType())) {
					holder.audio_tv.setVisibility(View.GONE);
				}
			} else {
				holder.answerer.setText(askBean.getAnswer());
				holder.answerer.setTextColor(context.getResources().getColor(R.color.color_asklistview_item_answerer));
			}

			// 如果是private，显示私密icon，否则隐藏
			if ("1".equals(askBean.getQuestionType())) {
				holder.iv_item_questiontype.setVisibility(View.VISIBLE);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.answerer.getLayoutParams();
				params.leftMargin = LayoutManager.dip2px(context, 3);
				holder.answerer.setLayoutParams(params);
			} else {
				holder.iv_item_questiontype.setVisibility(View.GONE);
				// The margin must be reset to 0 because a recycled row may still carry the 3 dp
				// margin from a private question.
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.answerer.getLayoutParams();
				params.leftMargin = 0;
				holder.answerer.setLayoutParams(params);
			}

			// 显示总回答数
			final String mNums = "<b>（共 " + askBean.getTotal() + " 个回答）</font></b>";
			holder.item_qaanswercount.setText(Html.fromHtml(mNums));

			// 如果是语音答复,显示语音时长,否则显示文字消息
			if ("2".equals(askBean.getAnswerType()) && !"0".equals(askBean.getTotal())) {
				holder.audio_tv.setVisibility(View.VISIBLE);
				holder.answercontent.setVisibility(View.GONE);
				holder.audio_tv.setText(String.valueOf(askBean.getAnswerLength()+"''"));
			} else {
				holder.audio_tv.setVisibility(View.GONE);
				holder.answercontent.setVisibility(View.VISIBLE);
				holder.answercontent.setText(askBean.getContent());
			}
			// The listener is set again on every bind so that it captures this row's bean, whose
			// content is used as the audio URL.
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

	/**
	 * Does nothing for a null or empty URL.
	 */
	private void playAudio(final String url, final AskBean answer,
			final View v) {
		if (url != null && !"".equals(url)) {
			String fileName = url.substring(url.lastIndexOf("/"));
			final String path = FileUtil.getAudioPath(context) + "/" + fileName;
			final File file = new File(path);
			
			// 如果文件不存在，开始下载
			if (!file.exists()) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						qaAnswerTask.doDownloadRequest(answer.getContent(),
								path, new RequestCallBack<File>() {
									@Override
									public void onFailure(HttpException exception, String msg) {
										AppUtil.showToast(context,
												R.string.load_audio_fail);
										// Removing the partial file makes the next tap download it
										// again instead of trying to play it.
										file.delete();
									}

									@Override
									public void onSuccess(ResponseInfo<File> responseInfo) {
										playMusic(file, v);
									}
								});
					}
				}).start();
			}else{
				playMusic(file, v);
			}
		}
	}
	private void playMusic(File file,View view){
		try {
			if (mMediaPlayer == null) {
				mMediaPlayer = new MediaPlayer();
			}
			// Works as a toggle: a tap while any clip is playing only stops it, even when another
			// row was tapped, so a second tap is needed to start the new clip.
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.stop();
			} else {
				// reset returns the player to its idle state so that setDataSource is allowed
				// after earlier playback; prepare blocks until the file is ready.
				mMediaPlayer.reset(); 
				mMediaPlayer.setDataSource(file.getAbsolutePath());
				mMediaPlayer.prepare();
				mMediaPlayer.start();
				mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
			// On any failure, such as an unreadable file, the cached copy is deleted so the next
			// tap downloads it again.
			file.delete();
		}
	}
	
	/**
	 * Call this when leaving the screen. The player is released and made again on the next play.
	 */
	public void stopPlay() {
		if (mMediaPlayer == null) {
			return;
		}
		// The player is stopped only while it is playing, but it is released in either case.
		if (mMediaPlayer.isPlaying()) {
			mMediaPlayer.stop();
		}
		mMediaPlayer.release();
		mMediaPlayer = null;
	}
}
