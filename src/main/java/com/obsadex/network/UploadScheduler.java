/*
 * Sends locally stored records to the server from a background handler thread. init creates and
 * initialises an HttpTransport; only if that succeeds does it set the Appid header and start a
 * daemon HandlerThread with its Handler. start posts uploadTask after the configured first delay,
 * so it must follow a successful init. uploadTask sends batches read from LocalDb, deletes what
 * was sent and reschedules itself.
 */
package com.obsadex.network;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.obsadex.smtracker.LocalDb;
import com.obsadex.smtracker.SmConfiguration;
import com.obsadex.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UploadScheduler {

	private static final String TAG = "UploadScheduler";
	private LocalDb localDb = null;
	private SmConfiguration config = null;
	private ITransport transport = null;
	private int failCount = 0;
	/**
	 * Delay in seconds before the next run: set to the normal interval after a success and to the
	 * failure interval after a failed send.
	 */
	private int uploadInterval = 0;
	private Map<String, String> headers = null;
	private HandlerThread handlerThread = null;
	private Handler handler = null;
	private Runnable uploadTask = new Runnable() {
		@Override
		public void run() {
			LogUtils.i(TAG, "upload run()");

			if (config == null) {
				LogUtils.d(TAG, "upload run mSmConf = null");
				return;
			}

			if (config.getmIsStop()) {
				LogUtils.d(TAG, "upload run mSmConf mIsStop is true");
				return;
			}

			// 重复次数
			int count = 0;
			// Any Throwable in a run, such as a non-numeric version string, is logged and ends the
			// chain, because the repost is skipped.
			try {
				// 循环，不断上传
				while (count < config.getmBatchRepeatMax()) {
					LogUtils.d(TAG, String.format("batch repeat count(%d)", count));
					count++;

					if (localDb == null) {
						LogUtils.d(TAG, "mLocalDb = null. upload ignore... ");
						break;
					}

					LocalDb.ReadResults readResults = localDb.read(config.getmBatchMaxLine());
					if (readResults == null || readResults.ids == null || readResults.ids.size() == 0) {
						LogUtils.d(TAG, "result is null. ignore....");
						break;
					}

					LogUtils.d(TAG, "read count:" + readResults.ids.size());

					// 批量拼接
					LocalDb.Entry rEntry = null;
					String startTime = null;
					JSONObject root = new JSONObject();
					JSONArray records = new JSONArray();
					int maxId = 0;
					// Only entries whose startTime matches the first entry's are included,
					// stopping at the first mismatch. Example: ids 5, 6, 7 with startTimes A, A, B
					// send records 5 and 6 with maxId 6, leaving 7 for the next pass.
					for (int i = 0; i < readResults.ids.size(); i++) {
						rEntry = readResults.datas.get(i);
						// 第一个数据
						// 以后该数据必须保持一致才可以
						if (startTime == null) {
							startTime = rEntry.startTime;
						}
						
						// 与第一次发送的session_id不一致
						if (!TextUtils.equals(startTime, rEntry.startTime)){
							break;
						}
						
						maxId = readResults.ids.get(i) > maxId ? readResults.ids.get(i) : maxId;
						records.put(rEntry.encryptedRecord);
					}
		
					rEntry = readResults.datas.get(0);
					root.put("records", records);
					root.put("env", rEntry.encryptedEnv);
					root.put("encryptMode", rEntry.encryptMode);
					root.put("encryptParams", rEntry.encryptParams);
					root.put("version", Integer.parseInt(rEntry.version));
					root.put("sessionId", rEntry.startTime);
					
					String batchJson = root.toString();

					// 拼接成一个数组
					JSONArray payload = new JSONArray();
					payload.put(batchJson);

					// 发送数据
					String arrayStr = payload.toString();
					// Entries are deleted only after a confirmed send, so a failed batch stays
					// stored for a later run.
					if (!transport.transportWithRetry(arrayStr.getBytes("utf-8"), headers)) {
						// 数据发送失败
						// 计数一次
						LogUtils.d(TAG, "upload fail mFailCount="
								+ String.format("%d", failCount));
						failCount++;
						uploadInterval = config.getmUploadFailInterval();
						// 未发送成功，直接退出
						break;
					}

					// 发送成功
					LogUtils.d(TAG, "upload success!");

					// 删除已发送数据
					localDb.deleteByMaxId(maxId);
					failCount = 0;
					uploadInterval = config.getmUploadInterval();

				}
				
				// 对次数进行判断
				if (failCount >= config.getmUplaodFailMax()) {
					// Reaching the failure maximum stops rescheduling for good. Otherwise the task
					// reposts itself after uploadInterval seconds, including when the loop stopped
					// because nothing was stored.
					LogUtils.d(TAG, String.format(
							"upload fail count(%d) >= (%d) not upload any more.",
							failCount, config.getmUplaodFailMax()));
					// 不需要重复调用自己, 失败次数
					return;
				}

				// 再运行一次
				handler.postDelayed(this, uploadInterval * 1000);

			} catch (Throwable e) {
				LogUtils.e(e);
			}
		}
	};

	public Boolean init(SmConfiguration conf, LocalDb pLocalDb) {
		Boolean initialized = true;
		LogUtils.d(TAG, "init()");
		this.config = conf;
		this.localDb = pLocalDb;
		this.transport = new HttpTransport();

		if (!this.transport.init(this.config)) {
			LogUtils.d(TAG, "mTransport init fail!");
			initialized = false;
		} else {
			this.headers = new HashMap<String, String>();
			headers.put("Appid", conf.getmAppId());

			// 运行上传线程
			this.handlerThread = new HandlerThread("upload thread");
			this.handlerThread.setDaemon(true);
			this.handlerThread.start();
			this.handler = new Handler(this.handlerThread.getLooper());
			this.uploadInterval = this.config.getmUploadInterval();
			
			LogUtils.d(TAG, "mTransport init success!");
			initialized = true;
		}

		return initialized;
	}

	public void start() {
		LogUtils.d(TAG, "start()");
		this.handler.postDelayed(this.uploadTask, this.config.getmUploadFirstDelay() * 1000);
	}
}
