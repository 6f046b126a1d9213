/*
 * Runs the user's video downloads in the background. A start command with "mainInit",
 * "addFileDownload" or "allStart" reads the current user, asks the database for that user's
 * records from findAllUnDownload, and submits one runnable per record not yet in cacheQueue to a
 * one-thread pool. Each runnable loops under the service lock: it rereads its record to react to
 * status changes, creates the SDK downloader on first need, and sends a progress broadcast. The
 * downloader's listener writes status, percentage and size text back to the record and drops the
 * cache entry when the download completes. An intent with download=1 stops the pool and empties
 * the cache.
 */
package com.torrelor.mobile.download.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.util.LongSparseArray;

import com.bokecc.sdk.mobile.download.DownloadListener;
import com.bokecc.sdk.mobile.download.Downloader;
import com.bokecc.sdk.mobile.exception.DreamwinException;
import com.torrelor.mobile.download.bean.DownloadInfo;
import com.torrelor.mobile.download.db.DownloadInfoDB;
import com.torrelor.mobile.login.bean.UserInfoEntity;
import com.torrelor.mobile.login.db.UserDB;
import com.torrelor.mobile.media.util.ParamsUtil;
import com.torrelor.mobile.util.LogUtils;
import com.torrelor.mobile.util.MediaUtil;
import com.torrelor.mobile.util.StringUtil;

import java.io.File;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CourseDownloadService extends Service{
	private DownloadInfoDB downloadInfoDB;
	private UserDB userDB;
	private UserInfoEntity user;
	/**
	 * Cleared only in onDestroy; every runnable checks it at the top of each pass.
	 */
	private boolean keepService = true;
	private boolean isRefresh = true;
	
	/**
	 * 作为缓存操作变量使用
	 */
	private LongSparseArray<DownloadInfo> cacheQueue;
	/**
	 * Has one worker thread, so each submitted runnable runs to its end before the next queued one
	 * starts.
	 */
	private ExecutorService fixedThreadPool;
	
	@Override
	public void onCreate() {
		super.onCreate();
		LogUtils.d("onCreate() executed");
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogUtils.d("onStartCommand() executed ");
		String todo = null;
		if(intent != null && intent.getExtras() !=null){
			todo =  intent.getExtras().getString("todo");
		}
		LogUtils.d(" 执行命令 : "+todo);
		// shutdownNow drops the queued runnables and interrupts the running one, which then pauses
		// its downloader on its next pass; clearing the cache under the lock lets a later command
		// submit every record again.
		if(intent!=null && intent.getIntExtra("download", 0) == 1){
			if(fixedThreadPool!=null){
				fixedThreadPool.shutdownNow();
			}
			if(cacheQueue!=null){
				synchronized (this) {
					cacheQueue.clear();
				}
			}
			return super.onStartCommand(intent, flags, startId);
		}
		// Collaborators are created on the first command; the pool is also rebuilt if an earlier
		// stop intent shut it down.
		if (todo != null) {
			if(cacheQueue == null){
				cacheQueue = new LongSparseArray<>();
			}
			if (userDB == null) {
				userDB = new UserDB(this);
			}
			if (downloadInfoDB == null) {
				downloadInfoDB = new DownloadInfoDB(this);
			}
			
			if(fixedThreadPool == null){
				fixedThreadPool = Executors.newFixedThreadPool(1);/**设置下载线程数*/
			}else if(fixedThreadPool.isShutdown()){
				fixedThreadPool = Executors.newFixedThreadPool(1);
			}
			// "mainInit" is matched ignoring case, the other two commands only exactly.
			if("mainInit".equalsIgnoreCase(todo)){
				LogUtils.d("初始化Service");
				user = userDB.query();
				if(user != null){
					startDownloadTask(user,1);
				}
			}else if("addFileDownload".equals(todo) ||"allStart".equals(todo)){ 
				user = userDB.query();
				if(user != null){
					startDownloadTask(user,2);
				}
			}
			
		}
		return super.onStartCommand(intent, flags, startId);
	}
	
	/**
	 * Shares the service lock with the runnables, so checking and filling the cache can't
	 * interleave with a runnable removing its entry. Example: records 5 and 7 are returned and 5
	 * is already cached, so only 7 is submitted.
	 */
	private synchronized void startDownloadTask(UserInfoEntity user, Integer flag) {
		List<DownloadInfo> list = downloadInfoDB.findAllUnDownload(user.getUid());
		if(list != null && !list.isEmpty()){
			for(DownloadInfo info : list){
				if(cacheQueue.get(info.getId()) == null){
					fixedThreadPool.submit(new DownloadBackgroupRunnable(info));
					cacheQueue.put(info.getId(), info);
				}
			}
		}
		if(cacheQueue.size() > 0){
			for (int i = 0; i < cacheQueue.size(); i++) {
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(fixedThreadPool != null){
			// Tasks still queued are dropped and counted. Clearing keepService first makes a running
			// task leave on its next pass and remove its cache entry, its download going on.
			keepService = false;
			List<Runnable> list = fixedThreadPool.shutdownNow();
			LogUtils.d("销毁时停止了"+list.size()+"个缓存任务");
		}
		LogUtils.d("onDestroy() executed");
	}

	class DownloadBackgroupRunnable implements Runnable {
		private DownloadInfo downloadInfo;
		private File file;
		private String videoId;
		private int progress;
		private Downloader downloader;
		private boolean isFinish;
		private String progressText;
		boolean childThread = false;

		public DownloadBackgroupRunnable(DownloadInfo downloadInfo) {
			super();
			this.downloadInfo = downloadInfo;
		}
		private int currentStatus;
		@Override
		public void run() {
			// Holds the last second in which a broadcast went out. At second 12 one broadcast is
			// sent and the rest of second 12 is skipped; the next goes out at second 15.
			int lasts = -1;
			while (true) {
				synchronized (CourseDownloadService.this) {
					try {
						if (downloadInfo == null) {
							childThread = true;
							return;
						}
						if(!keepService){
							childThread = true;
							cacheQueue.remove(downloadInfo.getId());
							return;
						}
						if (Thread.currentThread().isInterrupted()) {
							childThread = true;
							if (downloader != null) {
								// Cleared first, so the pause callback leaves the record pending for the next command.
								downloadInfo = null;
								downloader.pause();
								downloader = null;
							}
							return;
						}
						// Rereading on every pass picks up status changes written elsewhere; if
						// the record is no longer found, the downloader is paused and the task
						// ends.
						downloadInfo = downloadInfoDB.findById(downloadInfo);
						if (downloadInfo == null) {
							childThread = true;
							if (downloader != null) {
								downloader.pause();
								downloader = null;
							}
							return;
						}
						videoId = downloadInfo.getVideoId();

						// 300 is the status the listener logs as pause; the cache entry is dropped
						// so that a later command can submit this record again.
						if (downloadInfo.getStatus() == 300) {
							childThread = true;
							cacheQueue.remove(downloadInfo.getId());// 如果停止
							if (downloader != null) {
								downloader.pause();
								downloader = null;
							}
							return;
						}else if (downloadInfo.getStatus() == 100) {
							downloadInfo.setStatus(200);
							downloadInfoDB.updateStatus(downloadInfo);
							if(downloader != null ){
								if(!StringUtil.isEmpty(downloadInfo.getProgressText())){
									downloader.start();
								}
							}
						}
						// 结束
						if(isFinish){
							isFinish = false;
							return;
						}
						// The file and downloader are made once per task; if the file can't be
						// made, the task ends and leaves the cache.
						if (downloader == null) {
							file = MediaUtil.createFile(downloadInfo.getCourseId(), downloadInfo.getTitle(), CourseDownloadService.this);
							if(file == null){
								LogUtils.i("File is null");
								cacheQueue.remove(downloadInfo.getId());
								return;
							}
							downloader = new Downloader(file,videoId, "YOUR_CC_USER_ID", "YOUR_CC_API_KEY");
							downloader.setDownloadListener(downloadListener);
							if(!StringUtil.isEmpty(downloadInfo.getProgressText())){
								downloader.start();
							}else{
								downloader.start();
							}
						}
						int second = Calendar.getInstance().get(Calendar.SECOND);
						if(second%3==0&&lasts!=second){
							sendPercentBroadcast();
							lasts = second;
						}
					} catch (Exception e) {
						LogUtils.exception(e);
						if (downloadInfo != null) {
							cacheQueue.remove(downloadInfo.getId());
						}
						return;
					}
				}
			}
		}
		
	    private DownloadListener downloadListener = new DownloadListener() {
			@Override
			public void handleStatus(String videoId, int status) {
				currentStatus = status;
				updateDownloadInfoByStatus(status);
				switch (status) {
				case 200:
					LogUtils.i("download");
					break;
				case 300:
					LogUtils.i("pause");
					break;
				case 400:
					sendBroadcast(new Intent("demo.service.downloaded"));
					synchronized (CourseDownloadService.this) {
						downloader = null;
						if (null != downloadInfo) {
							cacheQueue.remove(downloadInfo.getId());//本地清除，不修改数据库
						}
						isFinish = true;
					}
					LogUtils.i("download finished.");
					break;
				default:
					break;
				}
			}

			@Override
			public void handleProcess(long finished, long length, String videoId) {
				// Example: 30 MB finished of 120 MB gives 25; any value above 100 is ignored and
				// nothing is written.
				progress = (int) ((double) finished / length * 100);
				if (progress > 100) {
					return;
				}
				progressText = ParamsUtil.byteToM(finished).concat(" M / ").concat(ParamsUtil.byteToM(length).concat(" M"));
				if(progress%5==0){
				}
				updateDownloadInfoByStatus(currentStatus);
			}

			@Override
			public void handleException(DreamwinException e, int errorStatus) {
				// The error status is stored like any other status, and the error code is
				// broadcast with the video id.
				currentStatus = errorStatus;
				updateDownloadInfoByStatus(errorStatus);
				Intent intent = new Intent ("demo.service.downloading");
				intent.putExtra("errorCode", e.getErrorCode().Value());
				intent.putExtra("videoId", videoId);
				sendBroadcast(intent);

			}

			@Override
			public void handleCancel(String videoId) {
				LogUtils.i("cancel download, title: " + ", videoId: " + videoId);
			}
		};

		/**
		 * Carries only status 100 and the video id, without a percentage.
		 */
		private void sendPercentBroadcast() {
			final Intent intent = new Intent("demo.service.downloading");
			intent.putExtra("status", 100);
			intent.putExtra("videoId", videoId);
			sendBroadcast(intent);
		}
		
		/**
		 * Finds the record by video id, user and course. A record already at 300 is left as is, so
		 * later callbacks don't overwrite a pause; progress is written only when above 0, and text
		 * only once it is set.
		 */
		private void updateDownloadInfoByStatus(int status) {
			if (user == null || downloadInfo == null) {
				return;
			}
			
			final DownloadInfo info = downloadInfoDB.findByVideoId(videoId, user.getUid() ,downloadInfo.getCourseId());
			if (info == null) {
				return;
			}
			
			if(info.getStatus() != 300 ){
				info.setStatus(status);
	
				if(progress>0){
					info.setProgress(progress);
				}
				if(progressText!=null){
					info.setProgressText(progressText);
				}
				
				downloadInfoDB.update3param(info);
			}
		}
	}
}
