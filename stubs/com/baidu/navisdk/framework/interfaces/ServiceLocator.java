// Stand-in for the navigation SDK's service locator (com.baidu.navisdk.framework.interfaces):
// holds the settings provider the host registers (none by default).
package com.baidu.navisdk.framework.interfaces;

public class ServiceLocator {
    public interface SettingsProvider {
        boolean isLogoHidden();
    }

    private static final ServiceLocator instance = new ServiceLocator();
    private volatile SettingsProvider settingsProvider;

    public static ServiceLocator getInstance() {
        return instance;
    }

    public SettingsProvider getSettingsProvider() {
        return settingsProvider;
    }

    public void setSettingsProvider(SettingsProvider provider) {
        settingsProvider = provider;
    }
}
