/*
 * Deletes downloaded media files in the background. Each start command that carries a non-empty
 * "dirList" of titles submits one batch to a one-thread pool. For each title, the batch removes
 * title.pcm and title.mp4 from the CCDownload folder under the app's external files directory. The
 * folder is resolved once in onCreate, and batches are only submitted while it exists.
 */
package com.torrelor.mobile.download.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.torrelor.mobile.util.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DeleteFileService extends Service {

	private ExecutorService fixedThreadPool;
	
	private File dir;

	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		// The path is built by string concatenation on the app-specific external directory.
		File sdDir = this.getExternalFilesDir("");
        dir = new File(sdDir + "/CCDownload");
		super.onCreate();
	}
	
    @Override    
    public int onStartCommand(Intent intent, int flags, int startId) {
    	LogUtils.simon("进入及诶及诶诶缓存现成");
		if(intent == null){
			return super.onStartCommand(intent, flags, startId);
		}
		ArrayList<String> dirList = new ArrayList<>();
		try {
			// A missing extra gives null and the command is ignored below; an exception ends the
			// command without submitting anything.
			dirList = intent.getStringArrayListExtra("dirList");
		} catch (Exception e) {
			e.printStackTrace();
			return super.onStartCommand(intent, flags, startId);
		}
		if(dirList == null||dirList.isEmpty()){
			return super.onStartCommand(intent, flags, startId);
		}
		// One thread makes batches run in submission order; the pool is rebuilt if it was shut
		// down.
		if(fixedThreadPool == null){
			fixedThreadPool = Executors.newFixedThreadPool(1);
		}else if(fixedThreadPool.isShutdown()){
			fixedThreadPool = Executors.newFixedThreadPool(1);
		}
		if(dir.exists()){
			startDeleteTask(dirList);
		}
        return super.onStartCommand(intent, flags, startId);    
    }
    
	private void startDeleteTask(ArrayList<String> deletList) {
		fixedThreadPool.submit(new DeleteFilesRunnable(deletList));
	}
    
    @Override    
    public void onDestroy() {
    	super.onDestroy();
		if(fixedThreadPool != null){
			// shutdown still lets queued batches finish.
			fixedThreadPool.shutdown();
		}
    }
    
    class DeleteFilesRunnable implements Runnable{
        private ArrayList<String> mDeleteList;

		DeleteFilesRunnable( ArrayList<String> list){
        	mDeleteList = list;
        }
        
		@Override
        public void run() {
			// Titles are used as given in the path; a file that is absent is skipped, and the
			// result of delete is not checked.
			for (String title : mDeleteList) {
	        	File pcmFile;
	        	File videoFile;
					pcmFile = new File(dir + "/" + title + ".pcm");
					videoFile = new File(dir + "/" + title + ".mp4");
					if(pcmFile.exists()){
						pcmFile.delete();
					}
					if(videoFile.exists()){
						videoFile.delete();
					}
			}
        }  
    }
}
