/* Stand-in for the cn.jpush IM API (not served by any registry): only the members cn.zensaro calls. */
package cn.jpush.im.android.api.model;

import java.io.File;

/** A user of the IM service. */
public abstract class UserInfo {
    public enum Gender {
        unknown, male, female;

        public static Gender get(Integer index) {
            return index == null || index < 0 || index >= values().length ? unknown : values()[index];
        }
    }

    public enum Field {
        nickname, birthday, signature, gender, region, address, extras
    }

    public abstract long getUserID();

    public abstract String getUserName();

    public abstract String getAppKey();

    public abstract String getNickname();

    public abstract String getNotename();

    public abstract int getNoDisturb();

    public abstract int getmTime();

    public abstract File getAvatarFile();
}
