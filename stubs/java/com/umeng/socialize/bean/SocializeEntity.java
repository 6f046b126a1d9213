// Stand-in for Umeng social SDK 4.x: the entity handed to share listeners (the app only passes it on).
package com.umeng.socialize.bean;

public class SocializeEntity {
}
