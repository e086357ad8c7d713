/*
 * Serializable container for four separate typed lists: comics, books, banners and videos.
 */
package com.bratatix.model;

import java.io.Serializable;
import java.util.List;

public class MainComicAndBookModel implements Serializable {
    /**
     * Each list stays null until its setter runs, so a reader must check for null as well as for
     * an empty list.
     */
    private List<ComicModel> comicMessage;
    private List<BookModel> bookMessage;
    private List<BannerModel> bannerMessage;
    private List<VideoModel> videoMessage;

    public List<ComicModel> getComicMessage() {
        return comicMessage;
    }

    /**
     * The setters store the given list itself, not a copy.
     */
    public void setComicMessage(List<ComicModel> comicMessage) {
        this.comicMessage = comicMessage;
    }

    public List<BookModel> getBookMessage() {
        return bookMessage;
    }

    public void setBookMessage(List<BookModel> bookMessage) {
        this.bookMessage = bookMessage;
    }

    public List<BannerModel> getBannerMessage() {
        return bannerMessage;
    }

    public void setBannerMessage(List<BannerModel> bannerMessage) {
        this.bannerMessage = bannerMessage;
    }

    public List<VideoModel> getVideoMessage() {
        return videoMessage;
    }

    public void setVideoMessage(List<VideoModel> videoMessage) {
        this.videoMessage = videoMessage;
    }
}
