/*
 * Polls the shared NotifyHandler once a second and turns its download counters into message codes.
 * It sends 0 before any bytes, 1 while the download is in progress, 2 once downloadFileLength
 * reaches filelength, and -1 after the length becomes -1.
 */
package version;

import android.content.Context;

import com.sytanix.wujiang.utils.Filehelper;

public class NotifyThread extends Thread {

	private Context mContext;
	private NotifyHandler mNotifyHandler;

	public NotifyThread(Context context, NotifyHandler pNotifyHandler) {
		mContext = context;
		mNotifyHandler = pNotifyHandler;

	}

	@Override
	public void run() {

		// An exception, such as an interrupted sleep, restarts the polling loop instead of ending
		// the thread.
		while (true) {
			try {

				while (mNotifyHandler.getDownloadFileLength() != -1) {
					if (mNotifyHandler.getDownloadFileLength() == 0) {
						Filehelper.sendMsg(0, mNotifyHandler);
					} else if (mNotifyHandler.getDownloadFileLength() >= mNotifyHandler
							.getFilelength()) {
						
						Filehelper.sendMsg(2, mNotifyHandler);
						return;
					}else{
						Filehelper.sendMsg(1, mNotifyHandler);
					}

					Thread.sleep(1000);
				}
				Filehelper.sendMsg(-1, mNotifyHandler);

				break;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
