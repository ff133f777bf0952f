/*
 * Stand-in for the Sina Weibo share SDK interface (no registry serves it). RankingListFragment only
 * declares a field of this type; sharing is not rebuilt.
 */
package com.sina.weibo.sdk.api.share;

public interface IWeiboShareAPI {
}
