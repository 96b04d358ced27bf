/*
 * Shows and updates a single download-progress notification and installs the downloaded APK. Other
 * code fills filelength, downloadFileLength and localFilePath through the setters and then sends
 * message codes. handleMessage renders 0 as a starting 0%, 1 as progress, 2 as success followed by
 * install, and -1 as failure. The optional view is re-enabled when the download ends either way.
 */
package version;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RemoteViews;

import com.sytanix.wujiang.R;

import java.io.File;
import java.math.BigDecimal;

public class NotifyHandler extends Handler {

	/**
	 * A fixed id, so every notify call replaces the same notification entry.
	 */
	private final int NotificationID = 100;

	NotificationManager manager;
	Notification notification;

	private Context mContext;
	private int filelength;
	private int downloadFileLength;
	public String localFilePath;

	private View view;

	public String getLocalFilePath() {
		return localFilePath;
	}

	public void setLocalFilePath(String localFilePath) {
		this.localFilePath = localFilePath;
	}


	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}

	public int getDownloadFileLength() {
		return downloadFileLength;
	}

	public void setDownloadFileLength(int downloadFileLength) {
		this.downloadFileLength = downloadFileLength;
	}

	public int getFilelength() {
		return filelength;
	}

	public void setFilelength(int filelength) {
		this.filelength = filelength;
	}

	public NotifyHandler(Context pContext) {
		mContext = pContext;
		notification = new Notification(R.mipmap.logo, "下载",
				System.currentTimeMillis());
		manager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// FLAG_NO_CLEAR keeps the user from clearing the notification while the download runs.
		notification.flags = Notification.FLAG_NO_CLEAR;
		notification.contentView = new RemoteViews(mContext.getApplicationContext()
				.getPackageName(), R.layout.notifyprogresslayout);

		PendingIntent pi;

		pi = PendingIntent.getActivity(mContext, 0, new Intent(),
				PendingIntent.FLAG_UPDATE_CURRENT);

		notification.contentIntent = pi;

	}

	@Override
	public void handleMessage(Message msg) {
		// Messages are skipped if the handling thread has been interrupted, but
		// super.handleMessage is still called.
		if (!Thread.currentThread().isInterrupted()) {
			switch (msg.what) {
			case 0:
				notification.contentView.setProgressBar(R.id.pb, filelength,
						downloadFileLength, false);
				notification.contentView.setTextViewText(R.id.progresscounttv, "0%");
				notification.contentView.setTextViewText(R.id.appname, mContext.getString(com.minovio.R.string.app_name));
				manager.notify(NotificationID, notification);
				break;

			case 1:
				notification.contentView.setProgressBar(R.id.pb, filelength,
						downloadFileLength, false);
				// Percent uses integer division: 512000 of 2048000 bytes gives 51200000 / 2048000
				// = 25.
				int num=(downloadFileLength * 100) / filelength;
				notification.contentView.setTextViewText(R.id.progresscounttv, num + "%");
				notification.contentView.setTextViewText(R.id.appname, mContext.getString(com.minovio.R.string.app_name)+"("+getSize(filelength)+")");
				manager.notify(NotificationID, notification);
				break;

			case 2:
				// RemoteViews cannot touch the view directly, so visibility is set by method name.
				notification.contentView.setInt(R.id.pb, "setVisibility", View.GONE);
				notification.contentView.setTextViewText(R.id.progresscounttv,
						"下载成功");
				manager.notify(NotificationID, notification);

				// The success state is posted and then cancelled at once, before the installer is
				// launched for localFilePath.
				manager.cancel(NotificationID);
				installApp(mContext, new File(localFilePath));
				if (view != null) {
					view.setEnabled(true);
				}
				break;

			case -1:
				// Replacing the flags with FLAG_AUTO_CANCEL drops FLAG_NO_CLEAR, so the failure
				// notice can be dismissed.
				notification.flags = Notification.FLAG_AUTO_CANCEL;
				notification.contentView.setInt(R.id.pb, "setVisibility", View.GONE);
				notification.contentView.setTextViewText(R.id.progresscounttv,
						"下载失败");
				manager.notify(NotificationID, notification);

				if (view != null) {
					view.setEnabled(true);
				}
				break;

			case -2:
				break;
			}
		}
		super.handleMessage(msg);
	}

	/**
	 * Opens the system package installer on the file; FLAG_ACTIVITY_NEW_TASK is needed when
	 * context is not an Activity.
	 */
	public static void installApp(Context context, File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	/**
	 * Formats a byte count with two-decimal rounding: 1572864 gives '1.5M', 2048 gives '2.0K', 500
	 * gives '500B'.
	 */
	private String getSize(long fileLength){
		String size = "";
		double f;
		if (fileLength>=1024*1024) {
			f = (double)fileLength/(1024*1024);

			BigDecimal b = new BigDecimal(f);
			double f1 = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
			size = f1+"M";

		}else if(fileLength<1024*1024&&fileLength>=1024){
			f = (double)fileLength/1024;

			BigDecimal b = new BigDecimal(f);
			double f1 = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
			size = f1+"K";
		}else if(fileLength<1024){
			size = fileLength+"B";

		}
		return size;

	}

}
