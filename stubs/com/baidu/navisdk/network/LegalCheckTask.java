// Stand-in for the navigation SDK's name legality request (com.baidu.navisdk.network): asks the
// service at the url in the system property navisdk.legalcheck.url (GET ?name=...) and hands the
// answer to LegalCheckCallback: status 200 as a success, anything else or no answer as a failure.
package com.baidu.navisdk.network;

import com.baidu.navisdk.util.worker.lite.LiteRunnable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Connect and read each time out after five seconds; a failure before any status gives the
 * callback -1, and a status of 400 or more reads its body from the error stream.
 */
public class LegalCheckTask extends LiteRunnable {
    private final String checkName;
    private final LegalCheckHelper.LegalCheckListener listener;

    public LegalCheckTask(String name, LegalCheckHelper.LegalCheckListener listener) {
        super("LegalCheckTask");
        this.checkName = name;
        this.listener = listener;
    }

    @Override
    public void run() {
        LegalCheckCallback callback = new LegalCheckCallback(listener);
        String service = System.getProperty("navisdk.legalcheck.url");
        if (service == null) {
            callback.onFailure(-1, null, new IOException("navisdk.legalcheck.url is not set"));
            return;
        }
        int status = -1;
        String body;
        try {
            URL url = new URL(service + "?name=" + URLEncoder.encode(checkName, "UTF-8"));
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            status = conn.getResponseCode();
            InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
            body = in == null ? null : read(in);
            conn.disconnect();
        } catch (IOException e) {
            callback.onFailure(status, null, e);
            return;
        }
        if (status == 200) callback.onSuccess(status, body);
        else callback.onFailure(status, body, null);
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream s = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = s.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toString(StandardCharsets.UTF_8.name());
        }
    }
}
