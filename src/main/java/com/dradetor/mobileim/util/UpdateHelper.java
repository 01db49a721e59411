/*
 * Checks a remote update service on its own thread and reports one of four status codes through
 * the Handler it is given. run calls requestUpdate, which builds the query URL, fetches it and
 * passes a 200 response body to parseXml. parseXml fills the public version fields and the
 * hasVersionInfo and hasUpdate flags, and requestUpdate sets connected. run then reads connected,
 * hasVersionInfo and hasUpdate in that order to choose status 4, 1, 2 or 3. Only status 3 carries
 * an UpdateInfo built from the parsed fields.
 */
package com.dradetor.mobileim.util;

import android.os.Handler;
import android.util.Xml;

import com.dradetor.mobileim.listener.UpdateStatusListener;
import com.dradetor.mobileim.listener.UpdateStatusListener.UpdateStatusListenerMgr;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class UpdateHelper extends Thread {
	public static final String APP_VERSION = "1.2.0";
	public static final String APP_NAME = "your-app-id";
	public static final String UPDATE_URL_FORMAT = "https://wap.update.example/wc_update.htm?cv=%s&app=%s&ap=%s";
    public static final String VERSION_FORMAT = "apk%s.%s.%s";
	public static final String TAG_NEW_VERSION = "new-version";
	public static final String TAG_UPDATE_URL = "update-url";
	public static final String TAG_DESC = "desc";
	public static final String TAG_DESC_LINK = "desc-link";
	private static final String TAG_VERSION_INFO = "versioninfo";
	public String newVersion = null;
	public String updateUrl = null;
	public String desc = null;
	public String descLink = null;
	/**
	 * Set true only once a 200 response arrives. Any IOException or non-200 code leaves it false,
	 * which run reports as status 4.
	 */
	private boolean connected = false;
	private boolean hasVersionInfo = false;
	private boolean hasUpdate = false;
	String source;
	Handler handler;
	public UpdateHelper(String source,Handler handler){
		super("Update");
		this.source = source;
		this.handler = handler;
	}
	private void parseXml(InputStream is) {
		XmlPullParser pullParser = Xml.newPullParser();
		int event;
		try {
			pullParser.setInput(is, null);
		} catch (XmlPullParserException e) {
			hasVersionInfo = false;
		}

		try {
			event = pullParser.getEventType();
			// Moves to the root element, which must be versioninfo for the children to be read.
			event = pullParser.nextTag();
			String name = pullParser.getName();
			if (TAG_VERSION_INFO.equals(name)) {
				hasVersionInfo = true;
			}
			// An end tag right after the root means the root is empty, so no update is reported.
			event = pullParser.nextTag();
			if (event == XmlPullParser.END_TAG) {
				hasUpdate = false;
				return;
			} else {
				if (!hasVersionInfo) {
					return;
				} else {
					// Each pass starts on a child start tag, and next() moves onto a known child's
					// text. The first nextTag passes that child's end tag, and the second lands on
					// the next child or on the root's end tag, which ends the loop. Example:
					// <versioninfo><new-version>v</new-version><update-url>u</update-url></versioninfo>
					// sets newVersion to v and updateUrl to u.
					while (event == XmlPullParser.START_TAG) {
						name = pullParser.getName();

						if (TAG_NEW_VERSION.equals(name)) {
							event = pullParser.next();
							newVersion = pullParser.getText();
						} else if (TAG_UPDATE_URL.equals(name)) {
							event = pullParser.next();
							updateUrl = pullParser.getText();
						} else if (TAG_DESC.equals(name)) {
							event = pullParser.next();
							desc = pullParser.getText();
						} else if (TAG_DESC_LINK.equals(name)) {
							event = pullParser.next();
							descLink = pullParser.getText();
						}
						// 跳过当前元素的结束标签，再移到下一个元素
						pullParser.nextTag();
						event = pullParser.nextTag();
					}
				}
			}
		} catch (Exception ne) {
			// Any parse failure leads to status 1, even when some fields were already read.
			hasVersionInfo = false;
		}
		// An update counts as available only when update-url is non-empty. hasUpdate can still be
		// set after a parse error, but run checks hasVersionInfo first.
		if (updateUrl != null && updateUrl.length() > 0) {
			hasUpdate = true;
		}
	}
	/**
	 * 向Mobile工作台查询是否有新版本可升级，在连接网络时会阻塞
	 */
	public void requestUpdate() {
		// The third parameter joins the config numbers, so major 1, minor 2, build 3 gives
		// apk1.2.3. String.format does not URL-encode the arguments.
		String requestUrl = String.format(UPDATE_URL_FORMAT, APP_VERSION,
				APP_NAME, String.format(VERSION_FORMAT,ALiConfig.majorVersion,ALiConfig.minorVersion,ALiConfig.buildNumber));
		HttpURLConnection conn = null;
		InputStream in = null;
		int respCode = -1;
		try {
			// Repeats at most three times, and only while getResponseCode returns -1. An
			// IOException stops the loop on that attempt.
			for (int i = 0; respCode == -1 && i < 3; i++) {
				try {
					conn = (HttpURLConnection) new URL(requestUrl).openConnection();
					conn.setRequestMethod("GET");
					conn.setRequestProperty("Content-Type", "//text plain");
					conn.setRequestProperty("Connection", "close");
					conn.setConnectTimeout(5 * 1000); // 连接超时5s
					respCode = conn.getResponseCode();
				} catch (IOException ioe) {
					connected = false;
					break;
				}
			}
			// Any other code skips parsing and leaves connected false.
			if (respCode == HttpURLConnection.HTTP_OK) {
				in = conn.getInputStream();
				connected = true;
				parseXml(in);
			}
		} catch (IOException ioe) {
			connected = false;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					AliLog.log("Update", e.toString());
				}
			}
			if (conn != null) {
				try {
					conn.disconnect();
				} catch (Exception e) {
					AliLog.log("Update", e.toString());
				}
			}
		}
	}
	@Override
	public void run() {
		requestUpdate();
		if (!connected) {
			// 网络连接异常
			UpdateStatusListenerMgr.notifyStatus(
					handler,
					4, null);
		} else {
			if (!hasVersionInfo) {
				// 加载版本号异常
				UpdateStatusListenerMgr.notifyStatus(handler,
						1, null);
			} else {
				if (!hasUpdate) {
					// 已经最新版本
					UpdateStatusListenerMgr
							.notifyStatus(handler,
									2,
									null);
				} else {
					// 需要更新
					UpdateStatusListenerMgr
							.notifyStatus(handler,
									3,
									new UpdateStatusListener.UpdateInfo(
											newVersion, updateUrl, desc,descLink));
				}
			}
		}
	}

}
