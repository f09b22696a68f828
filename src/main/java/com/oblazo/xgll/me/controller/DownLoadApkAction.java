/*
 * Downloads a file over HTTP into either the configured cache directory or a path given by the
 * caller, and can mirror progress in a status-bar notification. run starts the inner AsyncTask
 * only when a network connection exists and no download from this instance is running. The task
 * shares mIsRunning, progress and the notification fields with the outer object. onPreExecute
 * prepares state and the notification, doInBackground streams the bytes and reports whole-percent
 * progress, and onPostExecute signals end or error. Listener calls receive the id -99.
 */
package com.oblazo.xgll.me.controller;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.RemoteViews;

import com.oblazo.kernel.application.GBAction;
import com.oblazo.kernel.util.ContextUtil;
import com.oblazo.xgll.R;
import com.oblazo.xgll.common.XGLLConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownLoadApkAction extends GBAction {
	
	/**
	 * onDownloadStart, onDownloadEnd and onDownloadError are called from the AsyncTask's UI-thread
	 * hooks, but onDownloadprogress is called directly from the background thread.
	 */
	public interface OnDownloadFileListener {
		
		public void onDownloadStart(int id);
		
		public void onDownloadprogress(int id,int progress);
		
		public void onDownloadEnd(int id);
		
		
		public void onDownloadError(int id);
	}

	private Activity mActivity;
	
	/**
	 * Set in onPreExecute and cleared in onPostExecute; run checks it so a second task does not
	 * start while one is active.
	 */
	private boolean mIsRunning;
	
	/**
	 * isCache puts the file under XGLLConfig.PATH, isNotify turns on the notification, and
	 * runIntent makes the finished notification launch intent when tapped.
	 */
	private boolean isCache,isNotify,runIntent;
	
	private OnDownloadFileListener mListener;
	
	private String fileUrl,title,fileName;
	
	private Intent intent;
	
	private Notification notification;
	
	private NotificationManager notificationManager;
	
	/**
	 * Holds the last reported percent. It is reset to 0 for each download, so only increases get
	 * reported.
	 */
	private int progress=-1;
	
	private int downId;
	
	public DownLoadApkAction(Activity activity,String url,String fileName,boolean isCache){
		
		this.mActivity=activity;
		this.fileUrl=url;
		this.fileName=fileName;
		this.isCache=isCache;
		this.mIsRunning=false;
	}
	public DownLoadApkAction(Activity activity,String url,String fileName,boolean isCache,boolean isNotify,String title,OnDownloadFileListener listener){
		
		this.mActivity=activity;
		this.fileUrl=url;
		this.fileName=fileName;
		this.isCache=isCache;
		this.isNotify=isNotify;
		this.title=title;
		this.mListener=listener;
	}
	
	public DownLoadApkAction(Activity activity,String url,String fileName,boolean isCache,boolean isNotify,String title,boolean runIntent,Intent intent,OnDownloadFileListener listener){
		
		this.mActivity=activity;
		this.fileUrl=url;
		this.fileName=fileName;
		this.isCache=isCache;
		this.isNotify=isNotify;
		this.title=title;
		this.runIntent=runIntent;
		this.intent=intent;
		this.mListener=listener;
	}

	@Override
	protected void run(Object... args) {
		// With no connection, or while a download is running, the call does nothing and no
		// listener method fires.
		if(ContextUtil.isNetHaving(mActivity)){
			if(!mIsRunning){
				new downloadFileTask().execute();
			}
		}
	}
	
	class downloadFileTask extends AsyncTask<Object, Integer, Boolean>{
		@Override
		protected void onPreExecute() {
			mIsRunning=true;
			// Every download uses -99 as both the notification id and the listener id, so a later
			// download replaces the same notification.
			downId=-99;
			progress=0;
			mListener.onDownloadStart(downId);
			if(isNotify){
				Intent nullIntent = new Intent();
				notification = new Notification();
				notification.icon=R.drawable.ic_launcher;
				notification.tickerText=title;
				notification.when = System.currentTimeMillis();  
				notification.defaults = Notification.DEFAULT_LIGHTS;  
				notification.contentView = new RemoteViews(mActivity.getPackageName(),R.layout.di_apkdwonloaddialog);  
				notification.contentIntent = PendingIntent.getActivity(mActivity, 0,nullIntent , PendingIntent.FLAG_UPDATE_CURRENT);    
				notificationManager = (NotificationManager) mActivity.getSystemService(Context.NOTIFICATION_SERVICE);
				notificationManager.notify(downId, notification);
				// Draws the notification at 0% through onProgressUpdate.
				publishProgress(0);
			}
		}

		@Override
		protected void onPostExecute(Boolean success) {
		
			if(success){
				mListener.onDownloadEnd(downId);
				progress=100;
				if(isNotify){
					// 999 and -1 are markers that onProgressUpdate treats as finished and failed
					// rather than as percentages. Percent updates from doInBackground never send
					// 100, because it is filtered there.
					publishProgress(999);
				}
			}else{
				mListener.onDownloadError(downId);
				if(isNotify){
					publishProgress(-1);
				}
			}
			mIsRunning=false;
		}
		@Override
		protected Boolean doInBackground(Object... args) {
			InputStream input = null;
			FileOutputStream output = null;
			try {
				URL url = new URL(fileUrl);
				HttpURLConnection connection = (HttpURLConnection)url.openConnection();
				// Requests uncompressed data so that getContentLength matches the bytes read,
				// which the percent calculation relies on.
				connection.setRequestProperty("Accept-Encoding", "identity");
				connection.setReadTimeout(20000 /* milliseconds */);
		        connection.setRequestMethod("GET");
				input = connection.getInputStream();
				int fileLength=connection.getContentLength();
				int downLength=0;
				File file;
				// A cached file goes under XGLLConfig.PATH; otherwise fileName alone is the path.
				if(isCache){
					file=new File(XGLLConfig.PATH,fileName);
				}else{
					file=new File(fileName);
				}
				output = new FileOutputStream(file);
				byte data[] = new byte[1024];
				int count;
				while ((count = input.read(data)) != -1) {
					downLength += count;
					output.write(data, 0, count);
					// Using 100L makes the multiplication long, so it cannot overflow int. The
					// division is integer and truncates before Math.round; for example, 5,120 of
					// 10,240 bytes gives 512000/10240 = 50.
					int nowProgress = Math.round(downLength*100L/fileLength);
					// Reports only rising values, and leaves 100 for the completion path in
					// onPostExecute.
					if(nowProgress>progress&&nowProgress!=100){
						progress=nowProgress;
						mListener.onDownloadprogress(downId, progress);
						if(isNotify){
							publishProgress(nowProgress);
						}	
					}
				}
				return true;
			} catch (Exception e) {
				e.printStackTrace();

			} finally {
            	// Each stream is closed in its own try, so a failure closing input still lets
            	// output close.
            	try {
                	if (input != null)
                    	input.close();
					} catch (IOException ignored) {
                	}
                	try {
               	 	if (output != null)
                    	output.close();
                	} catch (IOException ignored) {
                	}
            }
            // Any exception, including a failed connection or write, reaches this point, and
            // onPostExecute reports false as a download error.
            return false;
		}
		@Override
		protected void onProgressUpdate(Integer... values) {
			// noPro is either a percent or one of the markers 999 and -1.
			int noPro=values[0];
			if(isNotify){
				if(noPro==999){
					notification.contentView.setViewVisibility(R.id.other_view, View.VISIBLE);
					notification.contentView.setViewVisibility(R.id.normal_view, View.GONE);
					notification.contentView.setTextViewText(R.id.other_text, title);
					notification.contentView.setTextViewText(R.id.other_operate, "下载完成");	
					// Without runIntent, the finished notification is cancelled at once and the
					// final notify below is skipped. With runIntent, tapping the finished view
					// launches intent.
					if(!runIntent){
						notificationManager.cancel(downId);  
						return;
					}else{
						notification.contentView.setOnClickPendingIntent(R.id.other_view, PendingIntent.getActivity(mActivity, 0,intent , PendingIntent.FLAG_UPDATE_CURRENT));
					}
				}else if(noPro==-1){
					notification.contentView.setViewVisibility(R.id.other_view, View.VISIBLE);
					notification.contentView.setViewVisibility(R.id.normal_view, View.GONE); 
					notification.contentView.setTextViewText(R.id.other_text, title);	
					notification.contentView.setTextViewText(R.id.other_operate, "下载出错");
				}else{
					// A plain percent shows the progress layout, with the title, the percent text
					// and a bar on a 0–100 scale.
					notification.contentView.setViewVisibility(R.id.other_view, View.GONE); 
					notification.contentView.setViewVisibility(R.id.normal_view, View.VISIBLE); 
					notification.contentView.setTextViewText(R.id.normal_text, title);	  
			    	notification.contentView.setTextViewText(R.id.percent_text, noPro+"%");
					notification.contentView.setProgressBar(R.id.percent__process, 100, noPro, false); 
				}
				notificationManager.notify(downId, notification); 
			}
		}
	}

}
