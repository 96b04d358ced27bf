/*
 * Checks a remote file for a newer app version and offers an update. startCheck reads the file on
 * a background thread. down_file buffers the whole response body, and sendMsg passes it as code 0
 * to a Handler. The Handler does a one-time cache clear, compares the advertised version with the
 * installed one and calls showDialog. Confirming the dialog starts the download and the progress
 * polling, and both share one NotifyHandler.
 */
package version;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import book.manager.CacheManager;

import com.minovio.util.ServerAddress;
import com.sytanix.wujiang.R;
import com.sytanix.wujiang.utils.Filehelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class CheckVersion {
	private Context context;
	public CheckVersion(Context context) {
		this.context=context;
	}

	/**
	 * 检查版本信息
	 */
	public void startCheck() {
		// Network I/O runs off the calling thread, and results come back only through handler
		// messages.
		new Thread() {
			public void run() {
				try {
					down_file(ServerAddress.of("https://update.example:8080/update/wujiang/androidupdate.ini"),"/sdcard/");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	public void down_file(String url, String path) throws IOException {
		URL myURL = new URL(url);
		URLConnection conn = myURL.openConnection();
		conn.connect();
		InputStream is;

		// If no stream can be opened, code 1 is sent and the method returns; the handler takes no
		// action for that code.
		try {
			is = conn.getInputStream();
		} catch (Exception e) {
			Message msg = new Message();
			msg.what = 1;
			handler.sendMessage(msg);
			return;
		}

		fileSize = conn.getContentLength();
		if (fileSize <= 0) {
			Message msg = new Message();
			msg.what = 1;
			handler.sendMessage(msg);
		}
		if (is == null) {
			Message msg = new Message();
			msg.what = 1;
			handler.sendMessage(msg);
		}
		byte[] buf = new byte[1*1024];
		// 读完整个流，保留读到的全部内容
		ByteArrayOutputStream content = new ByteArrayOutputStream();
		int len;
		while ((len = is.read(buf)) != -1) {
			content.write(buf, 0, len);
		}
		// The body is decoded with the platform default charset, and sendMsg drops an empty
		// result.
		sendMsg(content.toString());
		try {
			is.close();
		} catch (Exception ex) {
			Log.e("tag", "error: " + ex.getMessage(), ex);
		}
	}

	private int fileSize;
	/**
	 * The no-argument Handler constructor binds to the looper of the thread that constructed
	 * CheckVersion, so handleMessage runs there and not on the download thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				String str = msg.getData().getString("ver");

				// The body is expected as 'version;apkURL'; for example, '2.0;X' gives version
				// '2.0' and URL 'X'.
				String[] strarray = str.split(";");
				SharedPreferences sharedPreferences = context.getSharedPreferences("share", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				Log.e("isEbookDel","isEbookDel"+sharedPreferences.getString("isEbookDel", null));

				// Clears the cache once, only while the 'isEbookDel' key is absent and the
				// installed version is 1.0.6; storing 'deleted' keeps it from repeating.
				if(sharedPreferences.getString("isEbookDel", null)==null&&"1.0.6".equals(systemVerName())){
					CacheManager.getInstance().clearCache(true,true);
					editor.putString("isEbookDel","deleted");
					editor.commit();
				}
				// compareTo is a plain string comparison: '2.0' against '1.0.6' is positive, so
				// the dialog shows; a body with no ';' never shows it.
				if (strarray[0].compareTo(systemVerName()) > 0
						&& strarray.length > 1) {

					showDialog(strarray[0], strarray[1].trim());
				}
				break;
			case 1:
				break;
			}
		}
	};

	private void sendMsg(String ver) {
		if (!ver.equals("")) {
			Message msg = new Message();
			msg.what = 0;
			Bundle bundle = new Bundle();
			bundle.putString("ver", ver);
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	}

	/**
	 * Returns the installed versionName, or an empty string when the package lookup fails.
	 */
	public String systemVerName() {
		String versionName="";
		try {
			versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}


	public void showDialog(String ver, String apkURL) {
		final AlertDialog alertDialog1 = new AlertDialog.Builder(context).create();
		// The back key cannot dismiss this dialog.
		alertDialog1.setCancelable(false);
		alertDialog1.show();
		Window window1 = alertDialog1.getWindow();
		window1.setContentView(R.layout.dialog_playnextnode);
		TextView tv1 = (TextView)window1.findViewById(R.id.dialog_title);
		tv1.setText("版本更新提示");
		TextView tv = (TextView)window1.findViewById(R.id.dialog_content);
		tv.setText("有新版本" + ver + "(当前系统版本是" + systemVerName() + ")");
		Button btn_confim = (Button)window1.findViewById(R.id.btn_confim);
		btn_confim.setText("更新");
		btn_confim.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog1.dismiss();
				// One NotifyHandler is shared: DownloadThread receives it with the APK URL and
				// NotifyThread polls it, after code 0 is first passed through Filehelper.sendMsg.
				NotifyHandler lNotifyHandler = new NotifyHandler(context);
				Filehelper.sendMsg(0, lNotifyHandler);

				DownloadThread downThread = new DownloadThread(context, lNotifyHandler, apkURL);
				downThread.start();

				NotifyThread nt = new NotifyThread(context, lNotifyHandler);
				nt.start();
			}
		});
	}

}
