/*
 * Builds cache paths for recorded and downloaded audio and fetches remote files over HTTP.
 * Recordings get timestamp names under an "audio" cache directory, and downloads are named after
 * the last URL segment under "downaudio". audioDownLoad hands downFile to a background pool, which
 * opens the URL with getInputStreamFormUrl and writes the stream to disk.
 */
package com.bravero.ymctoc.utility.media;

import com.bravero.ymctoc.YmApp;
import com.bravero.ymctoc.thread.PreuploadThreadPool;
import com.bravero.ymctoc.utility.StorageUtils;
import com.bravero.ymsdk.utility.FileUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class AudioUtils {

	public static String getAudioPath() {
		return StorageUtils.getOwnCacheDirectory(YmApp.getInstance(), "audio").getAbsolutePath();
	}

	public static File generateAudioFilePath() {
		return new File(getAudioPath(), generateAudioFilename());
	}

	public static String generateAudioFilename() {
		// Names are the current milliseconds plus ".amr", so two calls in the same millisecond
		// give the same name.
		return System.currentTimeMillis() + ".amr";
	}

	public static String getAudioPathDown() {
		return StorageUtils.getOwnCacheDirectory(YmApp.getInstance(), "downaudio").getAbsolutePath();
	}

	public static File generateAudioFileDown(String url) {
		return new File(getAudioPathDown(), getUrlName(url));
	}
	
	public static String getAudioFilePathDown(String url){
		return getAudioPathDown() + "/" + getUrlName(url);
	}

	public static void audioDownLoad(final String url, final File file) {
			try {
				// The result code from downFile is not kept; only a failure to submit the task is
				// printed.
				PreuploadThreadPool.getInstance().submit(new Runnable() {
					@Override
					public void run() {
						downFile(url, file);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
	}
	
	

	/**
	 * Returns 1 when the file already exists and nothing is fetched, 0 after writing, and -1 when
	 * the writer returns null.
	 */
	public static int downFile(String url, File file) {
		if (FileUtil.isFileExist(file)) {
			return 1;
		} else {
			File writtenFile = FileUtil.writeToSDfromInput(file, getInputStreamFormUrl(url));
			if (writtenFile == null) {
				return -1;
			} else {
				return 0;
			}
		}
	}


	public static InputStream getInputStreamFormUrl(String url) {
		URL remoteUrl;
		InputStream is = null;
		try {
			remoteUrl = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) remoteUrl.openConnection();
			conn.setConnectTimeout(10 * 1000); // 连接超时10秒
			is = conn.getInputStream();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Null when the URL is malformed or the connection fails; only the connect step has a time
		// limit.
		return is;
	}

	public static String getUrlName(String url) {
		return url.substring(url.lastIndexOf("/") + 1);
	}
	
	/**
	 * Reads the response as text line by line and joins the lines with no separators; on failure
	 * it returns whatever was read so far, which may be empty.
	 */
	public String downFile(String urlPath){
		// 下载网络文件
		StringBuffer sb = new StringBuffer();
		String line = null;
		BufferedReader buffer = null;
		try {
			// 创建一个url对象
			URL url = new URL(urlPath);
			// 创建一个Http连接
			HttpURLConnection urlConn = (HttpURLConnection)url.openConnection();
			// 使用IO流读取数据
			buffer = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));
			while ((line = buffer.readLine()) != null) {
				sb.append(line);
			}
		} 
		catch (MalformedURLException e) {
			e.printStackTrace();
		}
		catch (IOException e) {
			e.printStackTrace();
		}finally{
			if (buffer != null) {
				try {
					buffer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return sb.toString();
	}
}
