/*
 * Carries no fields or behaviour; adapters create one and hand it to AsyncImageLoader's
 * constructor.
 */
package com.easemob.easeui.ImageLoder;

/**
 * 图片内存缓存（缓存交给AsyncImageLoader所用的BitmapUtils管理）
 */
public class MemoryCache {

    public MemoryCache() {
    }
}
