package com.bratatix.model;

/**
 * A question-and-answer entry: time and title, and the banner fields its detail screen shows.
 */
public class NewsModel extends BannerModel {
    /**
     * Adds time and title to the fields taken from BannerModel.
     */
    private String newsTime;
    private String newsTitle;

    public String getNewsTime() {
        return newsTime;
    }

    public String getNewsTitle() {
        return newsTitle;
    }
}
