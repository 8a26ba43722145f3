// Stand-in for xUtils 2 BitmapLoadFrom: where a bitmap came from (here always the uri).
package com.lidroid.xutils.bitmap.callback;

public enum BitmapLoadFrom {
    URI
}
