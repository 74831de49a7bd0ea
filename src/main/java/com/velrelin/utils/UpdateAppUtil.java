/*
 * Checks whether the server reports a different app version and, if the user agrees, downloads the
 * new APK on a background thread and opens the system installer. The flow runs checkVersionFirstIn
 * or updateVersionDialog, then downLoadProgressDialog, which creates the Handler and starts
 * loadNewApk; the worker reports progress, success or failure through that Handler. Instance
 * fields carry the state: context from the first step, isCancle shared by the cancel button and
 * the worker, and apk_name set by the worker and read by install.
 */
package com.velrelin.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.velrelin.bapp.BaseApplication;
import com.velrelin.customview.CustomAlertDialog;
import com.velrelin.yournextcar.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class UpdateAppUtil {
	private Context context;
	private Handler handler;
	private Runnable runnable;
	private boolean isCancle;
	private String apk_name; 
	private static final int loading = 0;
	private static final int load_success = 1;
	private static final int load_fail = 2;
	public static UpdateAppUtil updateAppUtil;
	
	/**
	 * Builds a new object on every call and also stores it in the static field, so each update
	 * flow has its own context, handler and cancel flag.
	 */
	public static UpdateAppUtil getInstance(){
		 updateAppUtil = new UpdateAppUtil();
		return updateAppUtil;
	}
	
	/**
	 * 检查是否有新版本
	 * @return
	 */
	public boolean haveNewVersion() {
		String server_version = getNewVersion();

		// A missing stored version reads as "" and gives false; any difference, older or newer,
		// gives true.
		if (server_version != null && server_version.length() > 0) {
			return !server_version.equals(BaseApplication.getInstance().getVersion()) ? true : false;
		}
		return false;
	}
	
	/**
	 * 获取后台的最新版本
	 * @return
	 */
	public String getNewVersion() {

		String server_version = StartUpInfoSPUtil.getInstance().getStringStartUpInfo(StartUpInfoSPUtil.KEY_APP_VERSION);

		return server_version;
	}

	/**
	 * 首页调用的方法
	 * @param context
	 */
	public void checkVersionFirstIn(Context context) {
		this.context = context;
		// Exceptions from building or showing the dialog are swallowed, so a failure here shows
		// nothing.
		if (haveNewVersion() == true) {
			try {
				updateVersionDialog(context);
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * 提示更新Dialog
	 * @param context
	 */
	public void updateVersionDialog(Context context) {
		this.context = context;
		CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(
				context);
		builder.setTitle("发现新版本");
		builder.setMessage("发现最新版本：" + getNewVersion() + "，是否更新？");
		builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				downLoadProgressDialog();

			}
			
		});
		builder.setNegativeButton("下次再说", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}
	
	/**
	 * 显示下载更新的进度对话框
	 */
	public void downLoadProgressDialog(){
		// Reset so a cancel from an earlier download does not stop this one.
		isCancle = false;
		View view = LayoutInflater.from(context).inflate(R.layout.load_progressbar, null);
		final ProgressBar progressBar = (ProgressBar)view.findViewById(R.id.progressbar);
		
		final CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(
				context);
		builder.setTitle("正在更新");
		builder.setMessage(view);
		// A Handler made without a Looper binds to the calling thread's Looper, so this method
		// must run on a Looper thread; on the main thread handleMessage can update the
		// ProgressBar.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case loading:
					progressBar.setProgress(msg.arg1);
					break;
				case load_success:
					builder.dismiss();
					install();
					break;
				case load_fail:
					builder.dismiss();
					Toast.makeText(context, "下载出现错误，请检查网络后重试", Toast.LENGTH_LONG).show();
					break;

				default:
					break;
				}
			}
		};
		
		// Only closes the dialog; the worker keeps downloading and still calls install on success.
		builder.setPositiveButton("后台下载", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		
		builder.setNegativeButton("取消更新", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The worker then stops writing and sends no final message, and the partial file
				// is deleted because its length no longer matches.
				isCancle = true;
				handler.removeCallbacks(runnable);
			}
		});
		builder.show();
		loadNewApk();
	}
	
	/**
	 * 下载新版本
	 */
	@SuppressWarnings("resource")
	private  void loadNewApk() {
		runnable = new Runnable() {
			@Override
			public void run() {
				InputStream is = null;
				int fileLength = 0;

				URL url = null;
				try {
					String loadurl = BaseApplication.getInstance().getMHost() +  URLUtils.DOWNLOAD_APK;
					url = new URL(loadurl);
				} catch (MalformedURLException e1) {
					e1.printStackTrace();
				}
				try {
					HttpURLConnection conn = (HttpURLConnection)url.openConnection();
					is = conn.getInputStream();
					if (conn.getResponseCode() == 200) {
				        fileLength = conn.getContentLength();
						String file = conn.getURL().getFile();
				        // Last segment of the URL's file part: "/files/app.apk" gives "app.apk".
				        apk_name = file.substring(file.lastIndexOf('/') + 1);
				    }
				} catch (IOException e1) {
					e1.printStackTrace();
				} 
				
				// getContentLength returns -1 when no length is sent, so an unknown size and a
				// failed connection both end here as load_fail.
				if(fileLength<1){
					if(is != null){
						try {
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					sendMsg(load_fail, -1);
				}else{
			        File dir = new File(MyConstants.APK_PATH);
			        if(!dir.exists()){
			        	dir.mkdirs();
			        }
			        File file = new File(MyConstants.APK_PATH,apk_name);
			        try {
						file.createNewFile();
			        } catch (IOException e) {
			        	e.printStackTrace();
			        } 
					
			        FileOutputStream output = null;
					try {
						output = new FileOutputStream(file);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					
					byte buf[] = new byte[1024];
					int ch = 0;
					float count = 0.0f;
					sendMsg(loading, 0);
					try {
						if(isCancle == false){
							// 取消后继续读完数据流，但不再写入文件
							while ((ch = is.read(buf)) != -1) {
						    	if(isCancle == false){
						    		output.write(buf, 0, ch);
						    		count += ch;
						    		// Percent done: 512 of 2048 bytes sends 25.
						    		sendMsg(loading, (int) (count*100.0f/fileLength));
						    		Log.e("sendMsg", (count*100.0f/fileLength)+"");
						    	}
							}
						}
						
				    	output.flush();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (Exception e){
						e.printStackTrace();
					}finally{
						try {
							if(output != null){
								output.close();
							}
							is.close();
							
						} catch (IOException e) {
							e.printStackTrace();
						} catch (Exception e){
							e.printStackTrace();
						}
					}
					if(isCancle == false){
						// A length equal to the declared size is the only success test.
						if(file.length() == fileLength){
					    	sendMsg(load_success, 100);
				    	}else{
				    		sendMsg(load_fail, -1);
				    		deleteFile(file);
				    	}
					}
				    // Removes any file whose size differs, including the partial file left after a
				    // cancel.
				    if(file.length() != fileLength){
				    	deleteFile(file);
				    }	
				}
			}
		};
		Thread  thread = new Thread(runnable);
		thread.start();
	}
	
	/**
	 * 通过handler发送消息
	 * @param what
	 * @param isProgress
	 */
	private void sendMsg(int what , int isProgress){
		// arg1 carries the percentage, or -1 on failure; obtainMessage takes a Message from the
		// pool instead of allocating.
		Message message = handler.obtainMessage();
		message.what = what;
		message.arg1 = isProgress;
		handler.sendMessage(message);
	}
	
	/**
	 * 删除文件(或文件夹)
	 * @param file
	 */
	private void deleteFile(File file){
		try {
			file.delete();
		} catch (Exception e) {
		}
	}
	/**
	 * 检查新版本文件是否已存在 
	 * @return
	 */
	private boolean NewApkIsExist(){
		boolean result = false;
		File dir = new File(MyConstants.APK_PATH);
        if(!dir.exists()){
        	dir.mkdirs();
        }
        File file = new File(MyConstants.APK_PATH,apk_name);
		if(file.exists()){
			if(file.length()>0){
				result = true;
			}else{
				file.delete();
			}
		}
		return result;
	}
	
	/**
	 * 安装新版本
	 */
	private void install(){
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Needed to start an Activity from a context that may not be an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(new File(
				MyConstants.APK_PATH, apk_name)),
				"application/vnd.android.package-archive");
		context.startActivity(intent);  
	}

	
}
