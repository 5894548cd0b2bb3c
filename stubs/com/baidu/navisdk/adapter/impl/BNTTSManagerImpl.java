// Stand-in for the navigation SDK's TTS: keeps its configuration and listener. Its licence
// (authSn) check always refuses here, so every prompt the guide speaks is reported through
// onPlayError; nothing is ever played.
package com.baidu.navisdk.adapter.impl;

import com.baidu.navisdk.adapter.IBNTTSManager;
import com.baidu.navisdk.adapter.struct.BNTTsInitConfig;

public class BNTTSManagerImpl implements IBNTTSManager {
    public static final int LICENCE_REFUSED = 1;
    public volatile BNTTsInitConfig config;
    public volatile IOnTTSPlayStateChangedListener listener;

    @Override
    public void initTTS(BNTTsInitConfig config) {
        this.config = config;
    }

    @Override
    public void setOnTTSStateChangedListener(IOnTTSPlayStateChangedListener listener) {
        this.listener = listener;
    }

    /** The guide speaks a prompt; without TTS configured it stays silent. */
    public void speak(String text) {
        IOnTTSPlayStateChangedListener l = listener;
        if (config == null || l == null) return;
        l.onPlayError(LICENCE_REFUSED, "TTS licence refused (authSn " + config.authSn + "): " + text);
    }
}
