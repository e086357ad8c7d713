/*
 * Serializable container gathering seven lists: banners, WorkModel entries, PaperModel entries,
 * CodeFileModel entries and three separate VideoModel lists.
 */
package com.bratatix.model;

import java.io.Serializable;
import java.util.List;

public class MainListModel implements Serializable {
    private List<BannerModel> bannerMessage;
    private List<WorkModel> codeWork;

    private List<PaperModel> listPaper;
    private List<CodeFileModel> listShare;
    /**
     * listPlay, listLIke and codeMore share the VideoModel type but are independent fields, so
     * filling one leaves the others null.
     */
    private List<VideoModel> listPlay;
    private List<VideoModel> listLIke;
    private List<VideoModel> codeMore;

    public List<PaperModel> getListPaper() {
        return listPaper;
    }

    public void setListPaper(List<PaperModel> listPaper) {
        this.listPaper = listPaper;
    }

    public List<BannerModel> getBannerMessage() {
        return bannerMessage;
    }

    public List<WorkModel> getCodeWork() {
        return codeWork;
    }

    public void setCodeWork(List<WorkModel> codeWork) {
        this.codeWork = codeWork;
    }

    /**
     * This setter and getBannerMessage sit apart in the source but read and write the same field.
     */
    public void setBannerMessage(List<BannerModel> bannerMessage) {
        this.bannerMessage = bannerMessage;
    }

    public List<CodeFileModel> getListShare() {
        return listShare;
    }

    public void setListShare(List<CodeFileModel> listShare) {
        this.listShare = listShare;
    }

    public List<VideoModel> getListPlay() {
        return listPlay;
    }

    public void setListPlay(List<VideoModel> listPlay) {
        this.listPlay = listPlay;
    }

    public List<VideoModel> getListLIke() {
        return listLIke;
    }

    public void setListLIke(List<VideoModel> listLIke) {
        this.listLIke = listLIke;
    }

    public List<VideoModel> getCodeMore() {
        return codeMore;
    }

    public void setCodeMore(List<VideoModel> codeMore) {
        this.codeMore = codeMore;
    }
}
