/* Stand-in for the cn.jpush IM API (not served by any registry): only the members cn.zensaro calls. */
package cn.jpush.im.android.api.content;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.HashMap;
import java.util.Map;

import cn.jpush.im.android.api.enums.ContentType;

/** Content of a message: its type, its body and its extras. */
public abstract class MessageContent {
    private static final Gson GSON = new Gson();

    private Map<String, String> extras = new HashMap<String, String>();
    private Map<String, Number> numExtras = new HashMap<String, Number>();
    private Map<String, Boolean> booleanExtras = new HashMap<String, Boolean>();

    public abstract ContentType getContentType();

    /** Whether a received message's media is fetched as it arrives. */
    public boolean needAutoDownloadWhenRecv() {
        return false;
    }

    public void setExtras(Map<String, String> extras) {
        this.extras = new HashMap<String, String>(extras);
    }

    public void setStringExtra(String key, String value) {
        extras.put(key, value);
    }

    public void setNumberExtra(String key, Number value) {
        numExtras.put(key, value);
    }

    public void setBooleanExtra(String key, Boolean value) {
        booleanExtras.put(key, value);
    }

    /** Reads a message body; null for a type that has no content class here. */
    public static MessageContent fromJson(JsonElement json, ContentType type) {
        Class<? extends MessageContent> contentClass;
        switch (type) {
            case text:
                contentClass = TextContent.class;
                break;
            case prompt:
                contentClass = PromptContent.class;
                break;
            case image:
                contentClass = ImageContent.class;
                break;
            case voice:
                contentClass = VoiceContent.class;
                break;
            default:
                return null;
        }
        return GSON.fromJson(json, contentClass);
    }
}
