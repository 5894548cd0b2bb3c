/*
 * Runnable that carries the context and callback, asks ZXManager for a ZX id, and hands the answer
 * to a ZxIdListener wrapping this task.
 */
package deviceid;

import android.content.Context;

import com.zx.sdk.api.ZXManager;

/**
 * 获取ZX_ID
 */
final class ZxFetchTask implements Runnable {

    /**
     * Read directly by ZxIdListener.
     */
    final Context           context;
    final DeviceIdCallback callback;

    ZxFetchTask(Context context, DeviceIdCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void run() {
        ZXManager.getZXID(new ZxIdListener(this));
    }
}
