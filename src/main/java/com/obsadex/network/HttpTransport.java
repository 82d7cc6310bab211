/*
 * Uploads a byte payload as one HTTP or HTTPS POST per attempt, configured from SmConfiguration.
 * init must run first: it copies timeouts, retry, signing and gzip settings and, for non-HTTP
 * types, builds the SSLContext that transport installs on HTTPS connections. transport optionally
 * gzips the body and adds timestamp, encoding, optional HS1 signature and caller headers; only
 * HTTP 200 counts as success. transportWithRetry repeats transport with a pause after each
 * failure.
 */
package com.obsadex.network;

import com.obsadex.secure.Md5Encoder;
import com.obsadex.sign.HS1Signature;
import com.obsadex.smtracker.SmConfiguration;
import com.obsadex.smtracker.SmTracker;
import com.obsadex.utils.LogUtils;
import com.obsadex.utils.Utils;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

public class HttpTransport implements ITransport {
    private String uploadUrl;
    private int connectTimeout;
    private int readTimeout;
    private int retryMax;
    private int retryInterval;
    private int httpType;
    private String signMethod;
    private String secretKey;
    private int signBodyLength;
    /**
     * Built by init for non-HTTP types; transport reads it only when httpType equals
     * HTTP_TYPE_HTTPS.
     */
    private SSLContext sslContext = null;
    private boolean gzipEnabled = false;

    /**
     * Close errors are logged and swallowed, so cleanup in finally blocks cannot replace the
     * method's result.
     */
    private void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null){
                closeable.close();
            }
        } catch (IOException e) {
            LogUtils.e(e);
        }
    }

    private void disconnect(HttpURLConnection connection) {
        if (connection != null){
            connection.disconnect();
        }
    }

    @Override
    public Boolean init(SmConfiguration conf) {
        Boolean initialized = false;

        if (conf == null) {
            initialized = false;
        } else {
            // Configured times are in seconds and become milliseconds here. For example, a
            // connection timeout of 10 becomes 10000 ms, and a retry interval of 3 becomes a 3000
            // ms sleep.
            this.httpType = conf.getmHttpType();
            this.uploadUrl = conf.getmHttpUploadUrl();
            this.connectTimeout = conf.getmHttpConnectionTimeOut() * 1000;
            this.readTimeout = conf.getmHttpReadTimeOut() * 1000;
            this.retryMax = conf.getmHttpRetryMax();
            this.retryInterval = conf.getmHttpRetryInterval() * 1000;
            this.signMethod = conf.getmSignMethod();
            this.secretKey = conf.getmSecretKey();
            this.signBodyLength = conf.getmSignBodyLength();
            this.gzipEnabled = conf.getmIsOpenGzip();

            if (SmTracker.HTTP_TYPE_HTTP == this.httpType) {
                // 普通http,直接返回true
                initialized = true;
            } else {
                // The configured public key bytes are read as a BKS keystore opened with the fixed
                // password literal below, and its entries become the trust anchors of a new
                // SSLContext. Any failure along the way is logged and makes init return false.
                ByteArrayInputStream keyStoreStream = null;
                try {
                    keyStoreStream = new ByteArrayInputStream(
                            conf.getmHttpsPublicKey());

                    KeyStore keyStore = KeyStore.getInstance("bks");
                    keyStore.load(keyStoreStream, "123456".toCharArray());
                    TrustManagerFactory trustManagerFactory = TrustManagerFactory
                            .getInstance(TrustManagerFactory
                                    .getDefaultAlgorithm());
                    // 初始化信任库
                    trustManagerFactory.init(keyStore);

                    TrustManager[] trustManagers = trustManagerFactory
                            .getTrustManagers();

                    sslContext = SSLContext.getInstance("SSL");
                    // 初始化上下文，信任库类型
                    sslContext.init(null, trustManagers, null);

                    initialized = true;
                } catch (Exception e) {
                    LogUtils.e(e);

                    initialized = false;
                } finally {
                    closeQuietly(keyStoreStream);
                }
            }
        }

        return initialized;
    }

    @Override
    public boolean transport(final byte[] datas, Map<String, String> headers) {
        // Only IOException is caught, so network and I/O errors yield false, while unchecked
        // exceptions propagate to the caller.
        boolean result = false;

        if (datas == null || datas.length == 0) {
            return false;
        }

        HttpURLConnection con = null;
        OutputStream out = null;

        try {
            URL url = new URL(this.uploadUrl);
            con = (HttpURLConnection) url.openConnection();

            if (this.httpType == SmTracker.HTTP_TYPE_HTTPS){
                // 进行https请求，先进行证书校验流程
                HttpsURLConnection httpsConnection = (HttpsURLConnection) con;

                SSLSocketFactory socketFactory = sslContext.getSocketFactory();
                httpsConnection.setSSLSocketFactory(socketFactory);
            }

            con.setDoInput(true);
            con.setDoOutput(true);
            // httppost
            con.setRequestMethod("POST");
            // Post 请求不能使用缓存
            con.setUseCaches(false);
            con.setInstanceFollowRedirects(true);
            // 这里设置发送文件类型
            con.setRequestProperty("Content-Type",
                    "application/octet-stream");
            // 不保持连接
            con.setRequestProperty("Connection", "close");
            // 连接超时时间
            con.setConnectTimeout(connectTimeout);
            // 读超时时间
            con.setReadTimeout(readTimeout);

            // One timestamp in epoch milliseconds feeds both the Sm-Timestamp header and the
            // signed text, so the two always match.
            final long timestamp = (new Date()).getTime();


            byte[] contentBytes = datas;
            byte[] gzipBytes = null;
            // Compressed bytes replace the body only when compression returns a non-empty array.
            // Otherwise gzipBytes is reset to null, so the Sm-Encoding header reports none and the
            // original bytes are sent.
            if (this.gzipEnabled){
                // 先获取gzip节省流量
                try{
                    gzipBytes = Utils.compress(contentBytes);
                    if (gzipBytes != null && gzipBytes.length != 0){
                        contentBytes = gzipBytes;
                    } else {
                        gzipBytes = null;
                    }
                }catch (Exception e){
                    LogUtils.e(e);
                    gzipBytes = null;
                }
            }

            con.setRequestProperty("Sm-Timestamp", ""+ timestamp);
            // 处理压缩
            if (gzipBytes == null){
                con.setRequestProperty("Sm-Encoding", "none");
            }else{
                con.setRequestProperty("Sm-Encoding", "gzip");
            }

            // 处理签名(如果HS1等方式的签名)
            con.setFixedLengthStreamingMode(contentBytes.length);
            // The signed text is "post <body length> <timestamp> <lowercased MD5 of the first
            // signBodyLength bytes>", all measured on the bytes actually sent, i.e. after gzip.
            // Example: with signBodyLength 8, a 5-byte body hashes its 5 bytes plus 3 zero bytes,
            // while a 20-byte body hashes only its first 8 bytes.
            if ("HS1".equals(this.signMethod)) {
                con.setRequestProperty("Sm-Sigmethod", this.signMethod);
                StringBuilder signText = new StringBuilder();
                signText.append("POST".toLowerCase());
                signText.append(" ");
                signText.append(String.format(
                        "%d", contentBytes.length));
                signText.append(" ");
                signText.append(String.format(
                        "%d", timestamp));
                signText.append(" ");

                // 生成签名内容, 最多取signBodyLength字节, 不足补0
                byte[] signBody = new byte[this.signBodyLength];
                Arrays.fill(signBody, (byte) 0);
                if (contentBytes.length > this.signBodyLength){
                    System.arraycopy(contentBytes, 0, signBody, 0, this.signBodyLength);
                }else{
                    System.arraycopy(contentBytes, 0, signBody, 0, contentBytes.length);
                }

                signText.append(Md5Encoder.encrypt(signBody)
                        .toLowerCase());

                // Both the signed text and the secret key are encoded as UTF-8 before
                // HS1Signature.calculateSign is called.
                String signature = (new HS1Signature())
                        .calculateSign(signText.toString()
                                .getBytes("utf-8"), this.secretKey
                                .getBytes("utf-8"));
                con.setRequestProperty("Sm-Signature",
                        signature);
            }

            // Caller headers are added with addRequestProperty after the built-in ones, so a
            // duplicate name gains an extra value rather than replacing the earlier one.
            if (headers != null){
                Object[] hkeys = headers.keySet().toArray();
                for (Object hkey : hkeys){
                    con.addRequestProperty((String)hkey, headers.get(hkey));
                }
            }

            // setFixedLengthStreamingMode fixed the body length, so exactly contentBytes.length
            // bytes are written before the response code is read.
            con.connect();
            out = con.getOutputStream();
            // 写入请求的字符串
            out.write(contentBytes);
            out.flush();

            // Any status other than 200, including other 2xx codes, counts as failure and is only
            // logged.
            int responseCode = con.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {

                // 数据发送成功
                result = true;
            } else {
                LogUtils.d(TAG, "responseCode ( "
                        + responseCode + ")");

                result = false;
            }

        } catch (IOException e) {
            LogUtils.e(e);
            result = false;
        } finally {
            closeQuietly(out);
            closeQuietly(null);
            closeQuietly(null);
            disconnect(con);
        }

        return result;
    }

    @Override
    public boolean transportWithRetry(byte[] datas, Map<String, String> headers) {
        boolean result = false;

        for (int retry = 0; retry < this.retryMax; retry++) {
            result = this.transport(datas, headers);
            if (!result) {
                // 没传成功再试
                try {
                    Thread.sleep(this.retryInterval);
                } catch (InterruptedException e) {
                    LogUtils.e(e);
                }
            } else {
                // 不用发了
                break;
            }
        }

        return result;
    }

    private static final String TAG = "HttpTransport";

}
