// Stand-in for Umeng social SDK 4.x: share content for QQ.
package com.umeng.socialize.media;

public class QQShareContent extends BaseShareContent {
}
