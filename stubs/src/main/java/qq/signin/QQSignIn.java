package qq.signin;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stands in for the QQ sign-in SDK that LoginActivity signs in with (no QQ SDK can be had here).
 * It hands back the QQ account named by the settings {@code qq.openid}, {@code qq.nickname} and
 * {@code qq.avatar} (JVM system properties; unset: "qq-10001", "QQ用户" and no avatar), on the main
 * thread like the SDK's callback; with {@code qq.openid} set to "", the sign-in is cancelled.
 */
public final class QQSignIn {

    /** Result of a sign-in. */
    public interface Listener {
        void onComplete(String openId, String nickname, String avatarUrl);

        void onCancel();
    }

    public static void login(Activity activity, final Listener listener) {
        final String openId = System.getProperty("qq.openid", "qq-10001");
        final String nickname = System.getProperty("qq.nickname", "QQ用户");
        final String avatar = System.getProperty("qq.avatar", "");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (openId.isEmpty()) {
                    listener.onCancel();
                } else {
                    listener.onComplete(openId, nickname, avatar);
                }
            }
        });
    }
}
