/*
 * Unbound Android service that owns the app's download tasks, keyed by task ID in taskMap, and
 * hands each task a shared single-thread executor. onCreate builds the executor, download
 * directory and default notifier listener, then rebuilds tasks from the database records stored
 * under the app's package name. An "ADD_TASK" intent turns the URL's last path segment into a
 * name-based UUID, uses it as both task ID and file name, and passes it to addTask. The other
 * public methods look tasks up in taskMap to start, stop, delete, list or re-listen them, so
 * onCreate must have run first.
 */
package com.lanvenor.autoupdater.downloader;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.lanvenor.autoupdater.database.DownloadDbHelper;
import com.lanvenor.autoupdater.database.model.DownloadInfo2;
import com.lanvenor.autoupdater.utils.AppUtils;
import com.lanvenor.autoupdater.utils.BitmapUtils;
import com.lanvenor.autoupdater.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** 
  * @Description: A {@Service} to manage all download {@code DownloadTask}.
  */

public class DownloadManagerService extends Service {

	/**
	 * Core and maximum pool size are both 1, so the executor runs at most one job at a time;
	 * further jobs wait in its queue of 2000, and a full queue makes the executor reject new jobs.
	 */
	private final int maxTasks = 1;
	//线程池
	private ThreadPoolExecutor executor;
	//是否支持断点续传
	private boolean breakPointSupport = false;
	
	NotificationManager notificationManager;
			
	/**
	 * Default listener given to every task created or restored here; setAllTaskListener replaces
	 * it, so tasks added afterwards get the replacement.
	 */
	private DownloadListener2 downloadListener;
	
	//存放所有任务
	HashMap<String,DownloadTask> taskMap = new HashMap<String,DownloadTask>();
	
	//指定下载文件保存路径
	private File downloadDir;
	
	public DownloadManagerService() {
	}

	/**
	 * Returning null means clients cannot bind; they reach the service only through start intents.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		//初始化executor 设置默认下载线程为1,允许最大下载线程为1
		executor = new ThreadPoolExecutor(1,maxTasks,30, TimeUnit.SECONDS,
				new ArrayBlockingQueue<Runnable>(2000));
		
		notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		//指定下载保存路径
		downloadDir = FileUtils.getDownloadCacheDirectory(this);
		downloadListener = new DownloadNotifier(this);
		// Runs last because restored tasks take the executor and listener assigned above; passing
		// the package name restores only records stored under that ID.
		restoreTasks(this.getPackageName());
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The system may pass a null intent when it restarts the service, so nothing is done then.
		if(intent !=null){
			String action = intent.getAction();
			if(action != null&&action.equals("ADD_TASK")){
				boolean breakpoint = intent.getBooleanExtra("BreakPointSupport", false);
				String downurl = intent.getStringExtra("DownloadUrl");
				// Takes the text after the last slash, so a URL ending in /files/app.apk gives
				// app.apk; with no slash, lastIndexOf returns -1 and the whole URL is used.
				String downloadFileName = downurl.substring(downurl.lastIndexOf("/") + 1);
				// A name-based UUID is deterministic, so the same file name always maps to the
				// same task ID and saved file, and a repeat request finds the existing task or
				// file.
				UUID fileUUID = UUID.nameUUIDFromBytes(downloadFileName.getBytes());
				
				
				String savedFileName = fileUUID.toString();
				// Set before addTask so a newly created task gets the requested setting.
				setBreakPointSupport(breakpoint);
				// Only result 1, the file already present at downloadDir/savedFileName, leads to
				// the permission change and install here; results 2 and 3 mean a task exists or
				// was just started.
				if(addTask(savedFileName, downurl, savedFileName)==1) {
					try {
						// Mode 644 gives the owner read and write and everyone else read; waitFor
						// blocks the calling thread until chmod exits.
						ProcessBuilder builder=new ProcessBuilder("chmod","644",downloadDir+"/"+savedFileName);
						builder.start().waitFor();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (InterruptedException e) {
						// Restores the interrupt flag; the install below still runs after either
						// exception.
						Thread.currentThread().interrupt();
						e.printStackTrace();
					}
					AppUtils.installApp(this, downloadDir+"/"+savedFileName);
				}
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Tasks are stopped before the executor shuts down; shutdown accepts no new jobs but lets
		// already queued ones run.
		stopAllTask();
		executor.shutdown();
	}


	/**
	 * @Title: restoreTasks
	 * @Description: 恢复SQLite数据库中的数据并转化为任务
	 * @param userID 用户ID，为null时恢复全部任务
	 * @return void return type
	 */
	private void restoreTasks(String userID){
		//先停止现有任务
		stopAllTask();
		// Existing tasks are stopped above, then the old map is dropped, so nothing keeps
		// references to them.
		taskMap = new HashMap<String, DownloadTask>();
		DownloadDbHelper dbHelper = new DownloadDbHelper(this);
		// A null userID loads every record, any other value only that user's records.
		ArrayList<DownloadInfo2> infos=(userID == null ? dbHelper.getAllDownLoadInfo():dbHelper.getUserDownLoadInfo(userID));
		if(infos.size()>0){
			for(int i=0,len=infos.size();i<len;i++){
				DownloadInfo2 info = infos.get(i);
				// Restored tasks are built with a final flag of false where addTask uses true,
				// take the current breakPointSupport value, and are not started here; startTask,
				// startAllTask or a repeat add starts them.
				NotificationCompat.Builder notifyBuilder = new NotificationCompat.Builder(this);
				notifyBuilder.setContentTitle(this.getString(getApplicationInfo().labelRes))
				// 这里更换了一张图，可依据自己需要换
				.setLargeIcon(BitmapUtils.readBitMap(this, getApplicationInfo().icon))
				.setSmallIcon(android.R.drawable.stat_sys_download);
				//直接恢复的任务需要修改
				DownloadTask task = new DownloadTask(this,info,executor,notifyBuilder,userID,breakPointSupport,false);
				task.setDownLoadListener(info.getTaskID(), downloadListener);
				taskMap.put(info.getTaskID(),task);
				
				
			}
		}
	}
	
	//设置任务是否支持断点续传
	public void setBreakPointSupport(boolean support){
		// Only a false-to-true switch is pushed to existing tasks; going back to false updates
		// just the field, so tasks already set to true keep true.
		if(!this.breakPointSupport&&support){
			for(String taskid:taskMap.keySet()){
				taskMap.get(taskid).setmBreakpointSupport(true);
			}
		}
		this.breakPointSupport  = support;
	}
	
	/**
	 * @Title: addTask
	 * @Description: 检验下载任务是否存在
	 * @param taskid
	 * @param downloadUrl
	 * @param fileName
	 * @return int 返回值说明  1-下载文件已经存在  2-下载任务已经存在 3-新建任务
	 */
	public int addTask(String taskid ,String downloadUrl,String fileName){
		// A null fileUrl makes addTask save the file under downloadDir.
		return addTask(taskid,downloadUrl,fileName,null);
	}
	
	/**
	 * @Title: addTask
	 * @Description: 检验下载任务是否存在
	 * @param taskid
	 * @param downloadUrl
	 * @param fileName
	 * @param fileUrl
	 * @return int return type
	 */
	//返回错误码。1-下载文件已经存在 2-下载任务已经存在 3-新建任务
	public int addTask(String taskid ,String downloadUrl,String fileName,String fileUrl){
		
		// Without a task ID, the file name serves as the map key.
		if(taskid == null){
			taskid = fileName;
		}
		int errorCode = 3;
		// An existing task ID returns 2 without checking the disk; otherwise an existing file
		// returns 1, and only when both are absent is a new task created with 3.
		if(taskMap.containsKey(taskid)){
			//is already exist
			errorCode =  2;
		}else{
			//下载文件存在
			if(fileUrl ==null){
				// Built the same way as the path onStartCommand changes permissions on and
				// installs, so both refer to one file.
				File dowloadmFile = new File(downloadDir+"/"+fileName);
				if(dowloadmFile.exists()){
					errorCode =  1;
				}
			}else{
				//采用指定存储路径
				File dowloadmFile = new File(fileUrl);
				if(dowloadmFile.exists()){
					errorCode =  1;
				}
			}
		}
		if(errorCode !=1){
			// A task that is already downloading is left alone; an idle one is started; both cases
			// return 2.
			if(errorCode ==2&&taskMap.get(taskid).isDownLoading()){
				//已经开始下载，无需操作

			}else if(errorCode ==2){
				//已经存在但是没有开始下载
				taskMap.get(taskid).start();
				errorCode = 2;
			}else{
				//新建任务	
				DownloadInfo2 info = new DownloadInfo2();
				// The package name is the same user ID that onCreate passes to restoreTasks.
				info.setUserID(getPackageName());
				info.setDownloadSize(0);
				info.setFileSize(0);
				info.setTaskID(taskid);
				info.setFileName(fileName);
				info.setUrl(downloadUrl);
				if(fileUrl == null){
					info.setFilePath(downloadDir+"/"+fileName);
				}else{
					info.setFilePath(fileUrl);
				}
				NotificationCompat.Builder notifyBuilder = new NotificationCompat.Builder(this);
				notifyBuilder.setContentTitle(this.getString(getApplicationInfo().labelRes))
				// 这里更换了一张图，可依据自己需要换
				.setLargeIcon(BitmapUtils.readBitMap(this, getApplicationInfo().icon))
				.setSmallIcon(android.R.drawable.stat_sys_download);
				// Built with the current breakPointSupport value and given the default listener
				// before it starts.
				DownloadTask task = new DownloadTask(this,info,executor,notifyBuilder,getPackageName(),breakPointSupport,true);
				task.setDownLoadListener(taskid, downloadListener);
				task.start();
				taskMap.put(taskid,task);
				errorCode = 3;
			}
		}
		return errorCode;
		
	}
	
	/**
	 * @Title: deleteTask
	 * @Description: 删除下载任务
	 * @param taskid
	 */
	public void deleteTask(String taskid){
		// Unknown IDs are ignored; the task is destroyed before its entry is removed.
		if(taskMap.containsKey(taskid)){
			taskMap.get(taskid).destroy();
			taskMap.remove(taskid);
		}
	}
	
	/**
	 * @Title: getAllTaskId
	 * @Description: 获取全部任务ID
	 * @return 返回值为TaskList
	 */
	public ArrayList<String>getAllTaskId(){
		// Returns a new list, so changing it does not touch taskMap.
		ArrayList<String> taskList = new ArrayList<String>();
		for(String taskid:taskMap.keySet()){
			taskList.add(taskid);
		}
		return taskList;
	}
	
	
	/**
	 * @Title: getAllTask
	 * @Description: 获取全部任务信息
	 * @return 返回值为TaskList
	 */
	public ArrayList<DownloadTask2>getAllTask(){
		ArrayList<DownloadTask2> taskList = new ArrayList<DownloadTask2>();
		// Each summary copies the name, task ID, sizes and downloading state from the task's info
		// record.
		for(String taskid:taskMap.keySet()){
			DownloadTask task = taskMap.get(taskid);
			DownloadInfo2 info = task.getSQLDownLoadInfo();
			DownloadTask2 taskinfo = new DownloadTask2();
			taskinfo.setFileName(info.getFileName());
			taskinfo.setOnDownloading(task.isDownLoading());
			taskinfo.setTaskID(info.getTaskID());
			taskinfo.setFileSize(info.getFileSize());
			taskinfo.setDownFileSize(info.getDownloadSize());
			taskList.add(taskinfo);
		}
		return taskList;
	}
	
	
	/**
	 * @Title: startTask
	 * @Description: 开始下载
	 * @param taskid
	 * @return void 返回值说明
	 */
	public void startTask(String taskid){
		// Unknown IDs are ignored, as in stopTask.
		if(taskMap.containsKey(taskid)){
			DownloadTask task = taskMap.get(taskid);
			task.start();
		}
	}
	/**
	 * @Title: stopTask
	 * @Description: 停止下载
	 * @param taskid
	 * @return void 返回值说明
	 */
	public void stopTask(String taskid){
		if(taskMap.containsKey(taskid)){
			DownloadTask task = taskMap.get(taskid);
			task.stop();
		}
	}
	
	/**
	 * @Title: startAllTask
	 * @Description: 开始全部下载
	 * @return void 返回值说明
	 */
	public void startAllTask(){
		for(String taskid:taskMap.keySet()){
			DownloadTask task = taskMap.get(taskid);
			task.start();
		}
	}
	/**
	 * @Title: stopAllTask
	 * @Description: 停止全部下载
	 * @return void 返回值说明
	 */
	public void stopAllTask(){
		// Also used by restoreTasks and onDestroy; an empty map makes it a no-op.
		for(String taskid:taskMap.keySet()){
			DownloadTask task = taskMap.get(taskid);
			task.stop();
		}
	}
	
	
	
	/**
	 * @Title: setSingleTaskListener
	 * @Description: 设置单个任务下载监听器
	 * @param taskid
	 * @param Listener
	 * @return void 返回值说明
	 */
	public void setSingleTaskListener(String taskid,DownloadListener2 Listener){
		if(taskMap.containsKey(taskid)){
			// Only this task's listener changes; the default listener that new tasks receive stays
			// the same.
			taskMap.get(taskid).setDownLoadListener(taskid, Listener);
		}
	}
	
	/**
	 * @Title: setAllTaskListener
	 * @Description: 设置所有任务下载监听器
	 * @param Listener
	 * @return void 返回值说明
	 */
	public void setAllTaskListener(DownloadListener2 Listener){
		// The default listener is replaced too, so tasks added later also report to this listener.
		downloadListener = Listener;
		for(String taskid:taskMap.keySet()){
			DownloadTask task = taskMap.get(taskid);
			task.setDownLoadListener(taskid, Listener);
		}
	}
	
	/**
	 * @Title: removeDownLoadListener
	 * @Description: 删除下载监听器
	 * @param taskid
	 * @return void 返回值说明
	 */
	public void removeDownLoadListener(String taskid){
		// getTask returns null for an unknown ID, so nothing happens then.
		DownloadTask task=this.getTask(taskid);
		if (task != null) {
			task.removeDownLoadListener(taskid);
		}
	}

	/**
	 * @Title: removeAllDownLoadListener
	 * @Description: 删除所有下载监听器
	 * @return void 返回值说明
	 */
	public void removeAllDownLoadListener(){
		for(String taskid:taskMap.keySet()){
			DownloadTask task = taskMap.get(taskid);
			task.removeDownLoadListener(taskid);
		}
	}
	

	/**
	 * @Title: isTaskdownloading
	 * @Description: 判断任务是否仍在下载中
	 * @param taskid
	 * @return boolean 返回值说明
	 */
	public boolean isTaskdownloading(String taskid){
		DownloadTask task = this.getTask(taskid);
		if(task!=null){
			return task.isDownLoading();
		}else{
			return false;
		}
	}
	/**
	 * @Title: getTask
	 * @Description: 获取DownloadTask
	 * @param taskid
	 * @return DownloadTask 返回值说明
	 */
	private DownloadTask getTask(String taskid){
		// Returns null when the ID is absent, which callers check before use.
		return taskMap.containsKey(taskid)?taskMap.get(taskid):null;
	}
	
	/**
	 * @Title: getTaskInfo
	 * @Description: 获取任务信息
	 * @param taskid
	 * @return DownloadTask2 返回值说明
	 */
	public DownloadTask2 getTaskInfo(String taskid){
		
		// The result stays null when the ID is unknown or the task has no info record.
		DownloadTask task = this.getTask(taskid);
		DownloadTask2 taskinfo = null;
		if(task != null){
			DownloadInfo2 info = task.getSQLDownLoadInfo();
			if(info != null){
				taskinfo = new DownloadTask2();
				taskinfo.setFileName(info.getFileName());
				taskinfo.setOnDownloading(task.isDownLoading());
				taskinfo.setTaskID(info.getTaskID());
				taskinfo.setDownFileSize(info.getDownloadSize());
				taskinfo.setFileSize(info.getFileSize());
			}
		}
		return taskinfo;
	}
	


}
