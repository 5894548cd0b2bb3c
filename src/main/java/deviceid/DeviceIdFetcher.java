/*
 * Fetches a device id from a server over HTTP on a background thread and reports the outcome to
 * one registered DeviceIdCallback. postFetch queues a message on a dedicated HandlerThread, and
 * its handler calls fetch. fetch builds a signed, encrypted JSON body from the SdkSession config
 * and stored prefs, posts it, checks the reply's reCode, verifies the returned HMAC, then stores
 * the id and expiry and calls onSuccess. setSession and setListener must run before a fetch for it
 * to succeed and be heard, and each early exit reports its own ErrorCodes value.
 */
package deviceid;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

import devicecrypto.SignUtils;
import deviceutil.AppKeyHelper;
import deviceutil.DeviceIdPrefs;
import deviceutil.HttpSetup;

public class DeviceIdFetcher {
    private static final String TAG = "DeviceIdFetcher";
    private static volatile DeviceIdFetcher instance;
    /**
     * Set by SdkSession.init; while it is null, fetch reports API_NULL and sends nothing.
     */
    private SdkSession session;
    /**
     * Built with the instance, so the worker thread starts the first time getInstance creates the
     * singleton.
     */
    private WorkerHandler workerHandler = new WorkerHandler();
    /**
     * Only the last listener set receives results, and fetch calls it on the worker thread, not on
     * the caller's thread.
     */
    private DeviceIdCallback listener;
    /**
     * Once true it stays true, so only the first rejected response in the instance's life
     * schedules an automatic retry.
     */
    private boolean retried = false;

    private DeviceIdFetcher() {
    }

    /**
     * Double-checked locking: the volatile field lets other threads see a fully built instance
     * without taking the lock on every call.
     */
    public static DeviceIdFetcher getInstance() {
        if (instance == null) {
            synchronized (DeviceIdFetcher.class) {
                if (instance == null) {
                    instance = new DeviceIdFetcher();
                }
            }
        }
        return instance;
    }


    /**
     * 获取设备号
     */
    private void fetch() {

        SdkSession session = this.session;
        if (session == null) {
            if (listener != null) {
                listener.onFailed(ErrorCodes.API_NULL, "api==null");
            }
            return;
        }
        // The endpoint comes from the parsed app key; an empty value ends the fetch here with
        // URL_EMPTY.
        String url = AppKeyHelper.parse(session.getConfig().getAppKey()).getUrl();

        if (TextUtils.isEmpty(url)) {
            if (listener != null) {
                listener.onFailed(ErrorCodes.URL_EMPTY, "url==null");
            }
            return;
        }
        HttpSetup.prepare();
        OutputStreamWriter out = null;
        HttpURLConnection connection = null;
        try {
            URL rUrl = new URL(url);
            connection = (HttpURLConnection) rUrl.openConnection();
            // A connect or read timeout of 30 seconds throws, which the outer catch reports as
            // REQUEST_EXCEPTION.
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("accept", "*/*");
            connection.setRequestProperty("connection", "Keep-Alive");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("android_version", AppKeyHelper.getVersion(this.session.getAppContext()));
            connection.setInstanceFollowRedirects(false);
            connection.connect();

            out = new OutputStreamWriter(connection.getOutputStream(), "UTF-8");

            out.write(buildRequestJson());
            out.flush();

            // The whole body is read into memory, then decoded with the platform default charset.
            byte[] results = readAll(connection.getInputStream());
            String responseJsonText = new String(results);

            if (TextUtils.isEmpty(responseJsonText)) {
                if (listener != null) {
                    listener.onFailed(ErrorCodes.RE_CODE_EMPTY, "reCode==null");
                }
                return;
            }
            // The reply is an envelope of reCode, reInfo and result; optString yields "" for a
            // missing key, so absent fields reach the empty checks below. A body that is not JSON
            // throws here and is reported as REQUEST_EXCEPTION.
            JSONObject responseJson = new JSONObject(responseJsonText);
            String reCode = responseJson.optString("reCode");
            String reInfo = responseJson.optString("reInfo");
            String res = responseJson.optString("result");


            // An empty reCode is reported with RESPONSE_RESULT_EMPTY, the same code used for an
            // empty result.
            if (TextUtils.isEmpty(reCode)) {
                if (listener != null) {
                    listener.onFailed(ErrorCodes.RESPONSE_RESULT_EMPTY, "res==null");
                }
                return;
            }
            // Any reCode other than "0" is a rejection: the listener hears the failure first, then
            // one retry is queued. postFetch only enqueues, so the retry runs on the worker thread
            // after this call returns.
            if (!"0".equals(reCode)) {
                if (listener != null) {
                    listener.onFailed(ErrorCodes.REQUEST_REJECTED, "reCode==" + reCode + reInfo);
                }
                // 验证不成功,再向服务器请求一次
                if (!retried) {
                    retried = true;
                    postFetch();
                }
                return;
            }
            // A success with an empty result reports RESPONSE_RESULT_EMPTY.
            if (TextUtils.isEmpty(res)) {
                if (listener != null) {
                    listener.onFailed(ErrorCodes.RESPONSE_RESULT_EMPTY, "res==null");
                }
                return;
            }
            try {
                // The result field is itself a JSON string, parsed separately; errors from here on
                // are reported as DATA_PARSE_FAILED instead of REQUEST_EXCEPTION.
                JSONObject resJson = new JSONObject(res);
                String lgDeviceId = resJson.optString("lgDeviceId");
                String expireAtTimestamp = resJson.optString("expireAtTimestamp");
                String timestamp = resJson.optString("timestamp");

                String sign = resJson.optString("sign");
                // Only the id and sign are required; an empty expiry or timestamp just adds "" to
                // the signed text.
                if (TextUtils.isEmpty(lgDeviceId) || TextUtils.isEmpty(sign)) {
                    if (listener != null) {
                        listener.onFailed(ErrorCodes.DEVICE_ID_EMPTY, "lgDeviceId==null || sign==null ");
                    }
                } else {
                    //验签
                    String signKey = AppKeyHelper.getVerifyKey(this.session.getConfig().getAppKey());
                    // The signed text is a plain concatenation with no separators, e.g. id "abc",
                    // expiry "100" and timestamp "5" give "abc1005", and the HMAC of it must equal
                    // sign exactly.
                    String signJson = lgDeviceId + expireAtTimestamp + timestamp;
                    String signNeed = SignUtils.hmac(signKey, signJson);
                    if (!sign.equals(signNeed)) {
                        if (listener != null) {
                            listener.onFailed(ErrorCodes.SIGN_MISMATCH, "sign \u6821\u9a8c\u4e0d\u901a\u8fc7");
                        }
                        return;
                    }
                    //验签通过
                    DeviceIdPrefs.saveDeviceId(this.session.getAppContext(), lgDeviceId);
                    DeviceIdPrefs.saveExpireTime(this.session.getAppContext(), expireAtTimestamp);
                    if (listener != null) {
                        // zxId and venderId come from prefs written earlier by ZxIdListener, not
                        // from this response.
                        listener.onSuccess(lgDeviceId, DeviceIdPrefs.getZxid(this.session.getAppContext()),
                                DeviceIdPrefs.getVenderId(this.session.getAppContext()));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();

                if (listener != null) {
                    listener.onFailed(ErrorCodes.DATA_PARSE_FAILED, "data \u89e3\u6790\u5931\u8d25");
                }
            }
        } catch (Exception e) {
            // Catches connection, I/O and envelope JSON errors; the connection is disconnected
            // only on this path.
            e.printStackTrace();
            if (connection != null) {
                connection.disconnect();
            }
            if (listener != null) {
                listener.onFailed(ErrorCodes.REQUEST_EXCEPTION, e.getMessage());
            }
        } finally {
            // Runs on every path, including the early returns inside the try, so the request
            // writer is always closed.
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


    }


    /**
     * Reads until read returns 0 or -1 and returns the bytes; a read error is thrown on to the
     * caller. Both streams are closed either way.
     */
    private byte[] readAll(InputStream in) throws Exception {
        BufferedInputStream bufferedInput = new BufferedInputStream(in);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        BufferedOutputStream bufferedOut = new BufferedOutputStream(byteArrayOutputStream);
        // Copies in 8192-byte chunks into a memory buffer.
        byte[] buffer = new byte[8192];
        int len;
        try {
            try {
                while ((len = bufferedInput.read(buffer)) > 0) {
                    bufferedOut.write(buffer, 0, len);
                }
                // The flush is needed before toByteArray, or bytes still held in the buffered
                // stream would be missing from the result.
                bufferedOut.flush();
                return byteArrayOutputStream.toByteArray();
            } catch (Exception e) {
                e.printStackTrace();
                throw e;
            }
        } finally {
            try {
                bufferedOut.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                bufferedInput.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @return 请求体
     */
    private String buildRequestJson() throws Exception {
        // The same millisecond timestamp goes into the body and into the signature, so both must
        // use this one value.
        String ts = System.currentTimeMillis() + "";
        JSONObject data = new JSONObject();
        data.put("apptype", session.getConfig().getAppType());
        // zxid, its expiry, vender id and app aid come from prefs that ZxIdListener fills; before
        // that they are whatever the prefs hold.
        data.put("zxid", DeviceIdPrefs.getZxid(session.getAppContext()));
        data.put("zxidInvalidTime", DeviceIdPrefs.getZxidInvalidTime(session.getAppContext()));
        data.put("umid", session.getConfig().getUmid());// umid
        data.put("oaid", session.getConfig().getOaid());
        // The configured oaid wins; the stored one replaces it under the same key only when the
        // configured value is empty.
        if (TextUtils.isEmpty(session.getConfig().getOaid()) && !TextUtils.isEmpty(DeviceIdPrefs.getOaid(session.getAppContext()))) {
            data.put("oaid", DeviceIdPrefs.getOaid(session.getAppContext()));
        }
        data.put("utdid", session.getConfig().getUtdid());  //utdid
        data.put("venderid", DeviceIdPrefs.getVenderId(session.getAppContext()));   //venderId
        data.put("zxAppAid", DeviceIdPrefs.getZxAppAid(session.getAppContext()));   //zxAppAid

        JSONObject ext = new JSONObject();
        ext.put("version", AppKeyHelper.getVersion(session.getAppContext()));
        ext.put("terminalType", "1");

        // Envelope of aid, sid, an empty token, ts, sign, the encrypted data and ext.
        JSONObject body = new JSONObject();
        body.put("aid", AppKeyHelper.parse(session.getConfig().getAppKey()).getAid());
        body.put("sid", AppKeyHelper.parse(session.getConfig().getAppKey()).getSid());
        body.put("token", "");
        body.put("ts", ts);
        // The signature covers the plaintext data JSON, while the body carries its encrypted form;
        // both come from the same data object.
        String sign = SignUtils.sign(AppKeyHelper.parse(session.getConfig().getAppKey()).getAid(),
                AppKeyHelper.parse(session.getConfig().getAppKey()).getSid(), ts, "", data.toString(),
                AppKeyHelper.parse(session.getConfig().getAppKey()).getSignKey());
        body.put("sign", sign);
        //data
        body.put("data", SignUtils.encrypt(data.toString(), session.getConfig().getAppKey()));
        // ext is sent in clear and is not part of the signature input.
        body.put("ext", ext);
        return body.toString();
    }

    public SdkSession getSession() {
        return session;
    }


    /**
     * 主动向服务端请求一次
     */
    public void postFetch() {
        // Only enqueues and returns at once; the message carries nothing, since handleMessage
        // ignores it.
        Message msg = Message.obtain();
        workerHandler.post(msg);
    }

    /**
     * 在后台线程执行请求
     */
    private class WorkerHandler {


        private final Object lock = new Object();
        private Handler handler;

        WorkerHandler() {
            // One thread per fetcher; requests are serialized on its looper, so two fetches never
            // run at the same time.
            HandlerThread thread = new HandlerThread("com.mskit.deviceid.HttpHelper.Worker", 1);
            thread.start();
            handler = new FetchHandler(thread.getLooper());
        }

        public void post(Message msg) {
            // The lock guards handler, which is assigned once in the constructor.
            synchronized (lock) {
                if (handler != null) {
                    handler.sendMessage(msg);
                }
            }
        }

        private class FetchHandler extends Handler {

            FetchHandler(Looper looper) {
                super(looper);
            }

            @Override
            public void handleMessage(Message msg) {
                // Each queued message triggers exactly one fetch.
                fetch();
            }
        }


    }

    /**
     * Called from SdkSession.init, which is how a session reaches the fetcher.
     */
    public void setSession(SdkSession session) {
        this.session = session;
    }

    /**
     * Replaced by every caller that queues a fetch, so a pending retry reports to the latest
     * listener.
     */
    public void setListener(DeviceIdCallback listener) {
        this.listener = listener;
    }
}
