package deviceutil;

/**
 * 请求前的连接设置
 */
public class HttpSetup {

    /**
     * The request asks the server to keep its connection alive (header "connection: Keep-Alive");
     * this turns on connection reuse for the process's HttpURLConnection so that it can. TLS
     * settings are left as the platform has them.
     */
    public static void prepare() {
        System.setProperty("http.keepAlive", "true");
    }
}
