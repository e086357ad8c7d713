package com.bratatix.model;

import java.io.Serializable;

/**
 * A question-and-answer entry: time and title.
 */
public class NewsModel implements Serializable {
    private String newsTime;
    private String newsTitle;

    public String getNewsTime() {
        return newsTime;
    }

    public String getNewsTitle() {
        return newsTitle;
    }
}
