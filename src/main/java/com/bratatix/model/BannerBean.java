package com.bratatix.model;

/**
 * Banner record of the lists that keep one; the banners shown are BannerModel.
 */
public class BannerBean {

}
