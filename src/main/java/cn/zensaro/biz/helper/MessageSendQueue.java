/*
 * Sends outgoing chat messages one at a time on a single background HandlerThread. enqueue groups
 * tasks by message key in an insertion-ordered map, checks and marks the first task of a key as
 * send_going, and posts it to the handler if nothing is sending; later enqueues for the same key
 * join that key's list. On the handler thread, SendTask.run uploads media if needed and then
 * dispatch sends by conversation type; any failure goes through fail, which updates the status and
 * calls finishCurrent to copy the sent state to the key's other tasks, fire callbacks and post the
 * next key's first task. cancel either flags the task in flight or drops a pending key at once.
 * pendingByKey and currentTask are only touched inside synchronized methods of the instance.
 */
package cn.zensaro.biz.helper;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import cn.zensaro.common.log.Logger;
import cn.zensaro.biz.cache.ConversationManager;
import cn.zensaro.biz.chatroom.ChatMessage;
import cn.zensaro.biz.chatroom.InternalConversation;
import cn.zensaro.biz.chatroom.TargetInfo;
import cn.zensaro.biz.upload.MediaUploader;
import cn.zensaro.biz.db.SendingMessageRegistry;
import cn.zensaro.biz.request.MessageSender;
import cn.zensaro.biz.request.MessageSender.SendResult;
import cn.zensaro.storage.CancelCheck;

import cn.jpush.im.android.api.content.CompoundContent;
import cn.jpush.im.android.api.content.MediaContent;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.options.MessageSendingOptions;
import cn.jpush.im.api.BasicCallback;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息发送队列
 */
public class MessageSendQueue extends HandlerThread {
    /**
     * Decoded once at class load: index 6 names the thread, 5 is the cancel message for callbacks,
     * 3 and 1 are rejection messages in enqueue, and the rest are log prefixes.
     */
    private static final String[] STRINGS = {
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
    };

    private static final String LOG_TAG = MessageSendQueue.class.getSimpleName();

    /**
     * Created lazily by getInstance under the class lock, so the process gets only one sending
     * thread.
     */
    private static MessageSendQueue instance = null;

    /**
     * 还原混淆的字符串常量
     */
    private static String decode(String encoded) {
        // Each character is XORed with one of five fixed masks picked by index % 5, so positions 0
        // and 5 share a mask, and the result is interned.
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 120;
                    break;
                case 1:
                    mask = 116;
                    break;
                case 2:
                    mask = 115;
                    break;
                case 3:
                    mask = 75;
                    break;
                default:
                    mask = 79;
                    break;
            }
            chars[index] = (char) (mask ^ chars[index]);
        }
        return new String(chars).intern();
    }

    /**
     * Synchronized on the class, so two threads racing on the first call cannot build two threads
     * and handlers.
     */
    public static synchronized MessageSendQueue getInstance() {
        if (null == instance) {
            instance = new MessageSendQueue();
        }

        return instance;
    }

    /**
     * start() must come before getLooper(), since HandlerThread.getLooper returns null for a
     * thread that is not alive and otherwise waits until the looper exists; binding the handler to
     * it makes every SendTask.run execute on this thread.
     */
    private MessageSendQueue() {
        super(STRINGS[6]);
        this.start();
        sendHandler = new SendHandler(getLooper());
    }

    private Handler sendHandler;

    /**
     * 未发送消息队列
     * <Key, List<SendTask>>
     */
    private Map<String, List<SendTask>> pendingByKey = new LinkedHashMap<String, List<SendTask>>();

    /**
     * 正在发送的消息
     */
    private SendTask currentTask = null;

    /**
     * 完成消息发送
     *
     * @param code 错误码
     * @param msg  错误消息
     */
    public final synchronized void finishCurrent(int code, String msg) {
        // fail calls this on the handler thread; with no current task it skips the bookkeeping and
        // only tries to start the next key.
        if (null != this.currentTask) {
            final ChatMessage chatMessage = this.currentTask.message;
            final String key = MessageKeys.keyOf(chatMessage);
            final List<SendTask> tasks = pendingByKey.get(key);

            if (null != tasks) {
                // 拷贝消息状态
                for (SendTask task : tasks) {
                    // Extra tasks queued under the same key may hold different ChatMessage
                    // objects, so each receives the state of the message that was actually sent.
                    task.message.copyFrom(chatMessage);
                }
            }
            // 回调
            BizHelper.notifyCallbacks(chatMessage.getTargetID(), chatMessage.getTargetAppKey(),
                    chatMessage.getTargetType(), chatMessage.getId(), code, msg);
            // 清理队列
            pendingByKey.remove(key);
        }

        // Cleared on every path, so the pick below always starts from an idle queue.
        this.currentTask = null;

        // 发送下一条
        if (!pendingByKey.isEmpty()) {
            // LinkedHashMap keeps insertion order, so the oldest remaining key goes next, and only
            // the first task of each list is ever run. Example: enqueue A, B, then another A
            // object gives {A:[a1,a2], B:[b1]}; when a1 finishes, a2 copies its state, A is
            // removed and b1 is posted.
            Map.Entry<String, List<SendTask>> first = pendingByKey.entrySet().iterator().next();
            currentTask = first.getValue().get(0);
            // what = 1 is the only code SendHandler acts on.
            Message.obtain(sendHandler, 1, currentTask).sendToTarget();
        }
    }

    /**
     * 取消消息发送
     *
     * @param chatMessage 聊天消息
     */
    public final synchronized void cancel(ChatMessage chatMessage) {
        // The task in flight only gets its flag set; run and dispatch check it on entry, upload
        // and send calls poll it through cancelCheck, and fail then records the status and
        // advances the queue.
        final String key = MessageKeys.keyOf(chatMessage);
        if (null != currentTask && currentTask.key.equals(key)) {
            // 正在发送，设置取消标志
            currentTask.cancelled = true;
        } else {
            // 待发送，立即取消
            if (pendingByKey.containsKey(key)) {
                // A pending key never became currentTask, so it was never posted and can be
                // dropped whole; the conversation is updated once for the first message, every
                // task's message is marked, and the callback uses 871327, the same code fail maps
                // to send_cancelled.
                List<SendTask> tasks = pendingByKey.remove(key);
                ChatMessage firstChatMessage = tasks.get(0).message;
                InternalConversation conversation = ConversationManager.getInstance().getOrCreateConversation(
                        firstChatMessage.getTargetType(), firstChatMessage.getTargetID(), firstChatMessage.getTargetAppKey()
                );
                // 更新消息状态
                if (null != conversation) {
                    conversation.updateMessageStatus(firstChatMessage, MessageStatus.send_cancelled);
                }
                // 设置消息状态
                for (SendTask task : tasks) {
                    task.message.updateStatus(MessageStatus.send_cancelled);
                }
                // 回调
                BizHelper.notifyCallbacks(firstChatMessage.getTargetID(), firstChatMessage.getTargetAppKey(),
                        firstChatMessage.getTargetType(), firstChatMessage.getId(), 871327, STRINGS[5]);
            }
        }
    }

    /**
     * 消息发送请求处理线程
     */
    private static final class SendHandler extends Handler {
        /**
         * Bound to MessageSendQueue's own looper by the constructor, so handleMessage runs on the
         * sending thread.
         */
        SendHandler(Looper looper) {
            super(looper);
        }

        @Override
        public final void handleMessage(Message message) {
            // Other what values are ignored.
            switch (message.what) {
                case 1:// 执行发送消息
                    ((SendTask) message.obj).run();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * One send request. run executes on the handler thread while cancel may set the flag from any
     * caller's thread, which is why cancelled is volatile.
     */
    private static final class SendTask {
        /**
         * Index 3 is the cancellation description, 0 the invalid-target description, and the rest
         * are log text.
         */
        private static final String[] TASK_STRINGS = {
                decodeTaskString(""), decodeTaskString(""), decodeTaskString(""), decodeTaskString(""),
                decodeTaskString("")
        };

        /**
         * 发送消息
         */
        final ChatMessage message;
        /**
         * 发送消息选项
         */
        final MessageSendingOptions options;
        /**
         * 队列键
         */
        final String key;
        /**
         * 是否取消
         */
        volatile boolean cancelled = false;

        /**
         * 任务取消检查
         */
        CancelCheck cancelCheck = new CancelCheck() {
            // Reads the volatile flag at each call, so a long upload or send that polls it can
            // stop midway.
            @Override
            public final boolean isCancelled() {
                return cancelled;
            }
        };

        /**
         * 队列
         */
        MessageSendQueue queue;

        /**
         * 还原混淆的字符串常量
         */
        private static String decodeTaskString(String encoded) {
            // Same scheme as decode, with a different five-mask cycle.
            char[] chars = encoded.toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int mask;
                switch (index % 5) {
                    case 0:
                        mask = 91;
                        break;
                    case 1:
                        mask = 59;
                        break;
                    case 2:
                        mask = 9;
                        break;
                    case 3:
                        mask = 88;
                        break;
                    default:
                        mask = 34;
                        break;
                }
                chars[index] = (char) (mask ^ chars[index]);
            }
            return new String(chars).intern();
        }

        /**
         * The key is computed once here; cancel compares against it to find the task in flight.
         */
        SendTask(ChatMessage message, MessageSendingOptions options, MessageSendQueue queue) {
            this.message = message;
            this.options = options;
            this.queue = queue;
            this.key = MessageKeys.keyOf(message);
        }

        /**
         * 发送失败，从队列拿下下一条消息
         *
         * @param status 失败码
         * @param desc   错误描述
         */
        private void fail(int status, String desc) {
            // 更新消息发送状态
            InternalConversation conversation = ConversationManager.getInstance().getOrCreateConversation(
                    message.getTargetType(), message.getTargetID(), message.getTargetAppKey()
            );
            // Only 871327 becomes send_cancelled; any other code, e.g. a failed upload status,
            // becomes send_fail. A missing conversation is only logged.
            if (null != conversation) {
                MessageStatus ms =
                        (status == 871327) ?
                                MessageStatus.send_cancelled : MessageStatus.send_fail;
                conversation.updateMessageStatus(message, ms);
            } else {
                Logger.info(LOG_TAG, TASK_STRINGS[4]);
            }
            // Runs on every failure path, so the queue moves on to the next key.
            queue.finishCurrent(status, desc);
        }

        /**
         * 根据会话类型(单聊、群聊、聊天室)发送不同请求
         */
        private void dispatch() {
            // Checked again because an upload may run long and cancel can land between run and
            // this call.
            if (this.cancelled) {
                this.fail(871327, TASK_STRINGS[3]);
                return;
            }

            ConversationType conversationType = message.getTargetType();
            // Single chats first resolve the target user name to ids asynchronously; the actual
            // send happens inside the callback.
            if (conversationType == ConversationType.single) {
                TargetInfo targetInfo = (TargetInfo) message.getTargetInfo();
                if (targetInfo != null) {
                    final String targetUserName = targetInfo.getUserName();
                    UserEventNotifier.fetchUserInfo(targetUserName, targetInfo.getAppKey(), new UserEventNotifier.UserInfoCallback() {
                        private final String[] lookupStrings = {
                                decodeLookupString(""), decodeLookupString("")
                        };

                        /**
                         * 还原混淆的字符串常量
                         */
                        private String decodeLookupString(String encoded) {
                            // Same scheme again with its own masks; lookupStrings are built for
                            // each callback instance.
                            char[] chars = encoded.toCharArray();
                            for (int index = 0; index < chars.length; index++) {
                                int mask;
                                switch (index % 5) {
                                    case 0:
                                        mask = 33;
                                        break;
                                    case 1:
                                        mask = 7;
                                        break;
                                    case 2:
                                        mask = 127;
                                        break;
                                    case 3:
                                        mask = 89;
                                        break;
                                    default:
                                        mask = 3;
                                        break;
                                }
                                chars[index] = (char) (mask ^ chars[index]);
                            }
                            return new String(chars).intern();
                        }

                        @Override
                        public final void gotResult(int status, String desc, List<Long> data) {
                            if (status == 0) {
                                Logger.debug(LOG_TAG, new StringBuilder(lookupStrings[1]).append(targetUserName)
                                        .append(lookupStrings[0]).append(data).toString());

                                // Uses the first id in the returned list as the recipient uid.
                                long uid = data.get(0);
                                SendResult result = MessageSender.sendSingleMessage(uid,
                                        message, options, BizHelper.getSessionId(), cancelCheck);
                                // A non-zero response code is passed to fail together with the
                                // response description.
                                if (result.getResponseCode() != 0) {
                                    fail(result.getResponseCode(), result.getResponseDesc());
                                }
                            } else {
                                fail(status, desc);
                            }
                        }
                    });

                } else {
                    Logger.warn(LOG_TAG, TASK_STRINGS[2]);
                    // No target info means there is no user name to resolve, so the task fails
                    // with 871301 without sending.
                    fail(871301, TASK_STRINGS[0]);
                }
            } else if (conversationType == ConversationType.group) {
                // The target ID string must parse as a long; e.g. "abc" logs, fails with 871301
                // and returns before any request.
                long groupID = 0;
                try {
                    groupID = Long.parseLong(message.getTargetID());
                } catch (NumberFormatException e) {
                    Logger.error(LOG_TAG, TASK_STRINGS[1]);
                    fail(871301, TASK_STRINGS[0]);
                    return;
                }

                // The group call takes options before the message, unlike the single-chat call.
                SendResult result = MessageSender.sendGroupMessage(groupID,
                        options, message, BizHelper.getSessionId(), cancelCheck);
                if (result.getResponseCode() != 0) {
                    fail(result.getResponseCode(), result.getResponseDesc());
                }
            } else if (conversationType == ConversationType.chatroom) {
                // Same parsing rule as groups; the chatroom send takes no sending options.
                long chatroomID;
                try {
                    chatroomID = Long.parseLong(message.getTargetID());
                } catch (NumberFormatException e) {
                    Logger.error(LOG_TAG, TASK_STRINGS[1]);
                    fail(871301, TASK_STRINGS[0]);
                    return;
                }
                SendResult result = MessageSender.sendChatRoomMessage(chatroomID,
                        message, BizHelper.getSessionId(), cancelCheck);
                if (result.getResponseCode() != 0) {
                    fail(result.getResponseCode(), result.getResponseDesc());
                }
            }
        }

        /**
         * 执行消息发送
         */
        final void run() {
            // A task cancelled before it ran fails with 871327 and is recorded as send_cancelled.
            if (this.cancelled) {
                this.fail(871327, TASK_STRINGS[3]);
                return;
            }

            final MessageContent content = this.message.getContent();

            // Media and compound content report their own upload state; null content counts as not
            // uploaded and goes to the uploader; any other content needs no upload and is
            // dispatched directly.
            boolean fileUploaded;
            if (content instanceof MediaContent) {
                MediaContent mediaContent = (MediaContent) content;
                fileUploaded = mediaContent.isFileUploaded();
            } else if (content instanceof CompoundContent) {
                CompoundContent compoundContent = (CompoundContent) content;
                fileUploaded = compoundContent.isUploadFinished();
            } else {
                if (content == null) {
                    fileUploaded = false;
                } else {
                    dispatch();
                    return;
                }
            }

            if (!fileUploaded) {
                // A new uploader per task; its callback dispatches on status 0 and otherwise fails
                // with the uploader's status and description.
                MediaUploader mediaUploader = new MediaUploader();
                mediaUploader.upload(this.message, new BasicCallback(false) {
                    @Override
                    public final void gotResult(int status, String desc) {
                        if (status == 0) {
                            dispatch();
                        } else {
                            fail(status, desc);
                        }
                    }
                }, cancelCheck);
            } else {
                // Content already uploaded reports full progress (1.0) before sending.
                BizHelper.notifyProgress(this.message.getTargetID(), this.message.getTargetAppKey(), this.message.getId(), 1.0);
                dispatch();
            }
        }
    }

    /**
     * Event notifications, prompts and unknown types are rejected through the callback with 871324
     * and never queued.
     */
    public final synchronized void enqueue(ChatMessage chatMessage, MessageSendingOptions options) {
        ContentType type = chatMessage.getContentType();
        if (type == ContentType.eventNotification || type == ContentType.prompt || type == ContentType.unknown) {
            BizHelper.notifyCallbacks(chatMessage.getTargetID(), chatMessage.getTargetAppKey(),
                    chatMessage.getTargetType(), chatMessage.getId(),
                    871324, STRINGS[3]);

            // 不支持发送提示消息、事件通知和未知类型消息
            return;
        }

        // 获取会话中的最新消息
        ChatMessage latestChatMessage = null;
        // Pulls the stored copy with the same id into chatMessage, so the key and status checks
        // below use the conversation's current state rather than the caller's copy.
        InternalConversation conversation = ConversationManager.getInstance().getOrCreateConversation(
                chatMessage.getTargetType(), chatMessage.getTargetID(), chatMessage.getTargetAppKey()
        );
        if (null != conversation) {
            latestChatMessage = (ChatMessage) conversation.getMessage(chatMessage.getId());
        }
        if (latestChatMessage != null) {
            chatMessage.copyFrom(latestChatMessage);
        }

        final String key = MessageKeys.keyOf(chatMessage);

        // A key already queued or sending takes no status check and no send_going update; the
        // message is appended unless this same object (compared with ==) is already in the list,
        // and it later receives state through finishCurrent.
        if (pendingByKey.containsKey(key)) {
            Logger.debug(LOG_TAG, STRINGS[2] + key);
            List<SendTask> current = pendingByKey.get(key);
            boolean existed = false;
            for (SendTask sendTask : current) {
                if (sendTask.message == chatMessage) {
                    existed = true;
                    break;
                }
            }
            if (!existed) {
                current.add(new SendTask(chatMessage, options, this));
            }
            return;
        }

        // created, send_fail, send_cancelled and send_going may be sent; any other status is
        // logged and rejected with 871325.
        MessageStatus status = chatMessage.getStatus();
        if (status != MessageStatus.created && status != MessageStatus.send_fail
                && status != MessageStatus.send_cancelled && status != MessageStatus.send_going) {
            Logger.warn(LOG_TAG, STRINGS[0] + status);
            BizHelper.notifyCallbacks(chatMessage.getTargetID(), chatMessage.getTargetAppKey(),
                    chatMessage.getTargetType(), chatMessage.getId(),
                    871325,
                    STRINGS[1]);

            // 仅支持发送状态为created、send_fail、send_cancelled、send_going的消息
            return;
        }

        Logger.debug(LOG_TAG, STRINGS[4] + System.currentTimeMillis());

        // 修改消息状态
        SendingMessageRegistry.onSendStart(chatMessage.getTargetID(),
                chatMessage.getTargetAppKey(), chatMessage.getTargetType(), chatMessage.getId());
        // The stored message is marked send_going before the task exists, so the conversation
        // shows it as sending even while it waits behind other keys.
        if (conversation != null) {
            conversation.updateMessageStatus(chatMessage, MessageStatus.send_going);
        }


        // Each new key gets its own list and goes to the end of the send order.
        final List<SendTask> queue = new ArrayList<SendTask>();
        SendTask sendTask = new SendTask(chatMessage, options, this);
        queue.add(sendTask);
        pendingByKey.put(key, queue);
        // Posted only when idle; otherwise finishCurrent picks this key up when its turn comes.
        if (null == currentTask) {
            currentTask = sendTask;
            Message.obtain(sendHandler, 1, currentTask).sendToTarget();
        }
    }


    /**
     * Drops the pending keys and the reference to the task in flight without changing any message
     * status; messages already posted to sendHandler are not removed here.
     */
    public final synchronized void clear() {
        pendingByKey.clear();
        currentTask = null;
    }
}
