package com.bratatix.model;

/**
 * One page image of a comic chapter.
 */
public class ComicImageModel {
    /**
     * img is the address of one page image of the chapter.
     */
    private String img;

    public String getImg() {
        return img;
    }
}
