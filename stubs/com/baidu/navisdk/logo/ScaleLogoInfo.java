// Stand-in for the navigation SDK's scale info (com.baidu.navisdk.logo.ScaleLogoInfo): the scale's
// text (written with setText, read with getTitle: one value) and its width in pixels.
package com.baidu.navisdk.logo;

public class ScaleLogoInfo {
    private CharSequence text;
    private int width;

    public void setText(String text) {
        this.text = text;
    }

    public CharSequence getTitle() {
        return text;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }
}
