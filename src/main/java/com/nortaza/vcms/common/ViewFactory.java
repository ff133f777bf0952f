/*
 * Builds banner ImageViews and starts loading each URL into them at scale 1. All calls share one
 * loader, created lazily with the first context passed.
 */
package com.nortaza.vcms.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.nortaza.vcms.R;

public class ViewFactory {

    private static LoadUserAvatar avatarLoader;

    public static ImageView getImageView(final Context context, String url) {
        if (avatarLoader == null) {
            avatarLoader = new LoadUserAvatar(context, CommonUtil.getCacheImagePath(context));
        }
        ImageView imageView = (ImageView) LayoutInflater.from(context).inflate(R.layout.view_banner, null);
        CommonUtil.showUserAvatar(avatarLoader, imageView, url, 1);
        return imageView;
    }
}
