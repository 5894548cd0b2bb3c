// Stand-in for the navigation SDK's Talos callback (com.baidu.navisdk.pronavi.logic.interceptor):
// what a frame hands the Talos parts and the interceptor holder. pronavi.talos.TalosCallback is
// this same type under its other name.
package com.baidu.navisdk.pronavi.logic.interceptor;

public interface TalosCallback {
}
