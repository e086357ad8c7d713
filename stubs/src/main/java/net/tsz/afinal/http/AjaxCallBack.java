package net.tsz.afinal.http;

/**
 * Stands in for afinal's AjaxCallBack (net.tsz.afinal.http): the callbacks of one request, all run
 * on the main thread by FinalHttp, in the order onStart, onLoading..., then onSuccess or onFailure.
 */
public abstract class AjaxCallBack<T> {

    public void onStart() {
    }

    public void onLoading(long count, long current) {
    }

    public void onSuccess(T t) {
    }

    public void onFailure(Throwable t, int errorNo, String strMsg) {
    }
}
