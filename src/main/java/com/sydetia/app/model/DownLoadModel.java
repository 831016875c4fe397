/*
 * Saves the body of a POST request to a file under the storage root returned by FileUtils, and
 * tells listeners "success" with the saved path or "fail" with an empty message.
 */
package com.sydetia.app.model;

import com.sydetia.app.utils.FileUtils;
import com.sydetia.app.utils.HttpUtils_2;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import java.io.File;

import org.apache.http.Header;

public class DownLoadModel extends BaseModel {

	private static final String DOWNLOAD_PATH = "/51cct/downloads";

	/**
	 * 文件下载
	 * <p>
	 * @param url
	 *            下载路径
	 * @param savePath
	 *            保存目录
	 */
	public void download(String url, String savePath) {
		String filename = url.substring(url.lastIndexOf("/") + 1).trim();

		File downLoadDir = null;
		if (savePath != null && savePath.length() > 0) {
			// A savePath that starts with the separator is appended as is and any other gets one
			// inserted, so "dl" and "/dl" both give <root>/dl; a null or empty savePath uses
			// DOWNLOAD_PATH.
			if (savePath.indexOf(File.separator) == 0)
				downLoadDir = new File(FileUtils.getInstance().getSDCard().getPath() + savePath);
			else
				downLoadDir = new File(FileUtils.getInstance().getSDCard().getPath() + File.separator + savePath);
		} else {
			downLoadDir = new File(FileUtils.getInstance().getSDCard().getPath() + DOWNLOAD_PATH);
		}
		// mkdirs makes every missing level, so "51cct/downloads" works on fresh storage too.
		if (!downLoadDir.exists())
			downLoadDir.mkdirs();
		File file = new File(downLoadDir.getPath() + File.separator + filename);

		// The request runs asynchronously, so download returns before the file is written and the
		// outcome arrives only through these callbacks.
		HttpUtils_2.getInstance().download(HttpUtils_2.HttpMethod.POST, url, new FileAsyncHttpResponseHandler(file) {

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
				onMessageResponse("fail", "");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, File file) {
				onMessageResponse("success", file.getPath());
			}

		});
	}
}
