// Stand-in for the navigation SDK's image loader target (com.baidu.navisdk.imageloader.target):
// receives the loaded resource, or null when loading failed.
package com.baidu.navisdk.imageloader.target;

public abstract class ImageLoaderCustomTarget<T> {
    public abstract void onImageLoaderResourceReady(T resource);
}
