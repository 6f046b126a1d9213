package com.torrelor.mobile.discover.bean;

import java.io.Serializable;

/**
 * The adv part of the Discover payload. The home tab reads it but shows its own banner, so no field of it is used.
 */
public class DiscoverAdvertizement implements Serializable {

}
