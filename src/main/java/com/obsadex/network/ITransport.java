package com.obsadex.network;

import com.obsadex.smtracker.SmConfiguration;

import java.util.Map;

/**
 * Upload contract: init once with the configuration. transport makes a single attempt, and
 * transportWithRetry repeats it until it succeeds.
 */
public interface ITransport {
	/**
	 * 初始化
	 * @param conf SmConfiguration
	 * @return true表示初始化成功
	 */
	public Boolean init(SmConfiguration conf);
	
	/**
	 * 上传数据（仅仅上传）
	 * @param datas 上传的数据
	 * @param headers 请求头部
	 * @return true表示成功
	 */
	public boolean transport(final byte[] datas, Map<String, String> headers);

	/**
	 * 上传数据（带重试）
	 * @param datas 上传的数据
	 * @param headers 请求头部
	 * @return true表示成功
	 */
	public boolean transportWithRetry(final byte[] datas, Map<String, String> headers);
}
