/*
 * Serializable container pairing a list of BookMainModel entries with a list of BannerModel
 * entries.
 */
package com.bratatix.model;

import java.io.Serializable;
import java.util.List;

public class MainBookModel implements Serializable {
    /**
     * Both lists stay null until set, and the setters keep the caller's list.
     */
    private List<BookMainModel> bookMessage;
    private List<BannerModel> bannerMessage;

    public List<BookMainModel> getBookMessage() {
        return bookMessage;
    }

    public void setBookMessage(List<BookMainModel> bookMessage) {
        this.bookMessage = bookMessage;
    }

    public List<BannerModel> getBannerMessage() {
        return bannerMessage;
    }

    public void setBannerMessage(List<BannerModel> bannerMessage) {
        this.bannerMessage = bannerMessage;
    }
}
