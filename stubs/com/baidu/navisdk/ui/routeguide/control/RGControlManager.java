// Stand-in for the navigation SDK's RGControlManager (com.baidu.navisdk.ui.routeguide.control):
// the guidance control manager; here it counts the entries into browse.
package com.baidu.navisdk.ui.routeguide.control;

public class RGControlManager {
    private static final RGControlManager INSTANCE = new RGControlManager();
    private int enterBrowseCount;

    public static RGControlManager getInstance() {
        return INSTANCE;
    }

    public synchronized void onEnterBrowse() {
        enterBrowseCount++;
    }

    public synchronized int getEnterBrowseCount() {
        return enterBrowseCount;
    }
}
