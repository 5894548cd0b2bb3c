// Stand-in for the Talos container (com.baidu.talos.playground.container.BMTalosRootContainer):
// only its event-listener type, which the navigation parts implement per namespace.
package com.baidu.talos.playground.container;

public class BMTalosRootContainer {
    public interface OnEventListener {
    }
}
