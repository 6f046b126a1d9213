// Stand-in for Umeng social SDK 4.x: share content for the WeChat moments (circle).
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

public class CircleShareContent extends BaseShareContent {
}
