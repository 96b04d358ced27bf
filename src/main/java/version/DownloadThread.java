/*
 * Downloads the new installer into the app's external files folder on a background thread,
 * reporting to NotifyHandler as it goes. run opens the address built by ServerAddress.of, reports
 * the file path and content length, then streams the body in 4 KB reads and reports the running
 * byte count. A count of -1 signals failure, on a non-200 reply or any I/O error. The full count
 * is reported only after the file has been closed.
 */
package version;

import android.content.Context;

import com.minovio.util.ServerAddress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包，进度交给 NotifyHandler（NotifyThread 据此更新通知栏，下载完成后安装）
 */
public class DownloadThread extends Thread {

	private Context mContext;
	private NotifyHandler mNotifyHandler;
	private String apkUrl;

	public DownloadThread(Context context, NotifyHandler notifyHandler, String apkUrl) {
		mContext = context;
		mNotifyHandler = notifyHandler;
		this.apkUrl = apkUrl;
	}

	@Override
	public void run() {
		HttpURLConnection conn = null;
		InputStream in = null;
		FileOutputStream out = null;
		try {
			conn = (HttpURLConnection) new URL(ServerAddress.of(apkUrl)).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				mNotifyHandler.setDownloadFileLength(-1);
				return;
			}
			// getContentLength gives -1 when the server sends no length; then total < length never
			// holds and only the final count is reported.
			int length = conn.getContentLength();
			File file = new File(mContext.getExternalFilesDir(null), "wujiang.apk");
			mNotifyHandler.setLocalFilePath(file.getAbsolutePath());
			mNotifyHandler.setFilelength(length);

			in = conn.getInputStream();
			out = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			int total = 0;
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				total += len;
				//写完之前不报满，否则 NotifyThread 会提前安装
				if (total < length) {
					mNotifyHandler.setDownloadFileLength(total);
				}
			}
			// Closing and nulling the stream before the last report means the file is complete
			// once the handler sees the full count, and keeps the finally block from closing it
			// again.
			out.close();
			out = null;
			mNotifyHandler.setDownloadFileLength(total);
		} catch (IOException e) {
			e.printStackTrace();
			mNotifyHandler.setDownloadFileLength(-1);
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
