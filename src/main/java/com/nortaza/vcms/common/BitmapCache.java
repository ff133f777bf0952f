package com.nortaza.vcms.common;

/**
 * 图片内存缓存. LoadUserAvatar 持有一个, 图片本身缓存在 FileUtil 的目录中.
 */
public class BitmapCache {
}
