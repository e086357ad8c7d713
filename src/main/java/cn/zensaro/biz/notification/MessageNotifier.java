/*
 * Turns incoming chat messages into app events and status-bar notifications. Messages arrive as
 * raw pushes (receiveMessage, scheduleMessage), single fetched items (scheduleDownload) or saved
 * batches (fetchMessages). Media content is downloaded first and the download callback re-enters
 * the flow; other messages go straight to enqueue. Until startQueue sets the shared running flag,
 * enqueue buffers messages; after that, and while the buffer drains on a new thread,
 * handleReceived refreshes missing user or group data, posts an EventBus event and may call
 * showNotification. showNotification applies do-not-disturb rules, per-message options, a
 * five-second alert throttle and API-level differences, then posts one notification per
 * conversation.
 */
package cn.zensaro.biz.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import bolts.Continuation;
import bolts.Task;
import cn.zensaro.common.log.Logger;
import cn.zensaro.storage.MessageQueue;
import org.greenrobot.eventbus.EventBus;
import cn.zensaro.biz.ClientHolder;
import cn.zensaro.biz.AccountManager;
import cn.zensaro.biz.cache.ConversationManager;
import cn.zensaro.biz.cache.GroupCache;
import cn.zensaro.biz.cache.ContactManager;
import cn.zensaro.biz.chatroom.ChatMessage;
import cn.zensaro.biz.chatroom.InternalConversation;
import cn.zensaro.biz.chatroom.InternalGroupInfo;
import cn.zensaro.biz.chatroom.TargetInfo;
import cn.zensaro.biz.download.MediaDownloader;
import cn.zensaro.biz.helper.BizHelper;
import cn.zensaro.biz.httptask.task.GetGroupInfoTask;
import cn.zensaro.biz.httptask.task.GetGroupMembersTask;
import cn.zensaro.biz.httptask.task.GetUserInfoTask;
import cn.zensaro.biz.message.MessageParser;
import cn.zensaro.biz.protocol.model.MessageProto.MsgItem;
import cn.zensaro.biz.protocol.model.ResponseProto.ReceiptInfo;
import cn.zensaro.biz.protocol.model.im.RawMessage;
import cn.jpush.im.android.api.callback.DownloadCompletionCallback;
import cn.jpush.im.android.api.content.CompoundContent;
import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.content.PromptContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.content.VoiceContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.event.ChatRoomMessageEvent;
import cn.jpush.im.android.api.event.MessageBaseEvent;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.helpers.IMReceiver;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Process-wide singleton; all state below is shared by the receive paths, the queue-draining
 * thread and the notification code.
 */
public final class MessageNotifier {
	// 字符串以五位异或掩码存储, 类加载时还原
	private static final String[] STRINGS = decode(new String[] {
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", ""
	}, new int[] {5, 75, 21, 125, 101});
	/**
	 * Decoded with their own keys and used only by the queue-draining thread and the download
	 * callback for log tags and messages.
	 */
	private static final String[] QUEUE_STRINGS = decode(new String[] {"", ""}, new int[] {49, 8, 30, 90, 105});
	private static final String[] CALLBACK_STRINGS = decode(new String[] {"", ""}, new int[] {95, 100, 63, 81, 119});
	private static final String TAG = STRINGS[4];
	/**
	 * Created lazily by getInstance; the constructor reads a system service from
	 * ClientHolder.context, so that context must be set before the first call.
	 */
	private static MessageNotifier instance;
	private NotificationManager notificationManager;

	// 消息接收队列是否启动
	private AtomicBoolean running = new AtomicBoolean(false);
	
	// 上一次显示通知的时间
	private long lastNotifyTime = 0;
	
	/**
	 * Holds PendingMessage entries received before startQueue; drained in FIFO order by the thread
	 * that startQueue starts, and emptied by clear.
	 */
	private MessageQueue queue = new MessageQueue();
	
	private MessageNotifier() {
		notificationManager = (NotificationManager) ClientHolder.context
				.getSystemService(STRINGS[9]);
	}

	/**
	 * XORs every character with the key entry at its index modulo the key length, so with a
	 * five-entry key the character at index 7 uses key[2]; each result is interned.
	 */
	private static String[] decode(String[] encoded, int[] key) {
		String[] decoded = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			char[] chars = encoded[i].toCharArray();
			for (int j = 0; j < chars.length; j++) {
				chars[j] = (char) (key[j % key.length] ^ chars[j]);
			}
			decoded[i] = new String(chars).intern();
		}
		return decoded;
	}
	
	/**
	 * Carries the two flags of a buffered message so that handleReceived gets exactly the
	 * arguments it would have received had the queue been running.
	 */
	private final class PendingMessage {
		public ChatMessage message;
		/**
		 * Passed on as handleReceived's autoDownload argument, which decides whether a received
		 * message may show a notification.
		 */
		boolean autoDownload;
		boolean postEvent;

		public PendingMessage(ChatMessage m, boolean autoDownload,
				boolean postEvent) {
			this.message = m;
			this.autoDownload = autoDownload;
			this.postEvent = postEvent;
		}
	}

	/**
	 * Synchronized so concurrent first callers cannot create two instances with separate queues
	 * and running flags.
	 */
	public synchronized static MessageNotifier getInstance() {
		if (instance == null) {
			instance = new MessageNotifier();
		}
		return instance;
	}
	
	/**
	 * Chatroom messages are wrapped in a one-element list for ChatRoomMessageEvent; every other
	 * case, including a null message, becomes a plain MessageEvent with the same status and
	 * description.
	 */
	public static void postMessageEvent(int status, String desc, Message msg) {
		MessageBaseEvent event = (msg != null && msg.getTargetType() == ConversationType.chatroom) ?
				new ChatRoomMessageEvent(status, desc, Collections.singletonList(msg)) :
				new MessageEvent(status, desc, msg);
		EventBus.getDefault().post(event);
	}
	
	/**
	 * Path for a single fetched item: returns null without side effects when not logged in or when
	 * parsing yields nothing. Media messages are handed to the downloader, whose callback enqueues
	 * them later; the rest are enqueued at once with events always posted.
	 */
	private ChatMessage fetchMessage(MsgItem item, boolean isLogin, int flag) {
		ChatMessage cm = null;
		if (!BizHelper.isLoggedIn(STRINGS[1])) {
			Logger.e(TAG, STRINGS[3]);
			return null;
		}
		Logger.d(TAG, STRINGS[5] + item.getContent().getJsonBody().toStringUtf8());
		Logger.d(TAG, STRINGS[0] + item.getMsgId() + STRINGS[6] + item.getCtime());
		cm = (ChatMessage) MessageParser.fromProtoMessage(item, flag);
		if ( cm == null ) {
			return cm;
		}
		if (!tryAutoDownload(cm, isLogin, true, false)) {
			this.enqueue(cm, isLogin, true);
		}
		return cm;
	}
	
	private void enqueue(ChatMessage msg, boolean autoDownload, boolean postEvent) {
		if ( !running.get()) {
			Logger.d(TAG, STRINGS[8] + queue.size);
			queue.enqueue(new PendingMessage(msg, autoDownload, postEvent));
		} else {
			Logger.d(TAG, STRINGS[7]);
			handleReceived(msg, autoDownload, postEvent);
		}
	}
	
	/**
	 * Returns true when image, voice or compound content has handed the message to a downloader
	 * together with a DownloadCallback; that callback then owns the enqueue, so callers must not
	 * enqueue the message themselves. Other content types return false, and the fetch flag is only
	 * passed through to the downloader.
	 */
	private boolean tryAutoDownload(ChatMessage msg, boolean autoDownload, boolean postEvent, boolean fetch) {
		boolean downloadStarted = false;
		MediaDownloader downloader = new MediaDownloader();
		DownloadCallback downloadCallback = new DownloadCallback(msg, autoDownload, postEvent);
		if (msg.getContent() instanceof ImageContent) {
			ImageContent content = ((ImageContent) msg.getContent());
			downloader.downloadThumbnail(msg, content.getWidth(), content.getHeight(), content.getMediaID(), downloadCallback, fetch);
			downloadStarted = true;
		} else if (msg.getContent() instanceof VoiceContent) {
			downloader.downloadVoice(msg, ((VoiceContent) msg.getContent()).getMediaID(), downloadCallback, fetch);
			downloadStarted = true;
		} else if (msg.getContent() instanceof CompoundContent) {
			((CompoundContent)msg.getContent()).autoDownloadWhenMsgReceived(msg, downloadCallback);
			downloadStarted = true;
	    }
		return downloadStarted;
	}

	/**
	 * Finishes a media message after its download: it records the local file or a failure on the
	 * conversation, then enqueues the message with the flags captured at creation.
	 */
	private final class DownloadCallback extends DownloadCompletionCallback {
		private ChatMessage message;
		private boolean notifyOnComplete = true;
		private boolean postEvent = true;

		DownloadCallback(ChatMessage msg, boolean notifyOnComplete, boolean postEvent) {
			super(false);
			this.message = msg;
			this.notifyOnComplete = notifyOnComplete;
			this.postEvent = postEvent;
		}

		@Override
		public void onComplete(int status, String desc, File file) {
			String targetID = message.getTargetID();
			ConversationType type = message.getTargetType();
			InternalConversation conv = ConversationManager.getInstance()
					.getOrCreateConversation(type, targetID, message.getTargetAppKey());

			// Without a conversation the message is neither updated nor enqueued, so it produces
			// no event and no notification.
			if (conv == null) {
				Logger.w(CALLBACK_STRINGS[0], CALLBACK_STRINGS[1]);
				return;
			}
			// Compound content handles its own downloads, so only thumbnail and voice paths are
			// written here.
			if (!(message.getContent() instanceof CompoundContent)){
			    MessageStatus filedStatus = MessageStatus.receive_success;
			    //更新文件路径至db
	            if (status == 0) {
	                switch (message.getContentType()) {
	                case image:
	                    ((ImageContent) message.getContent()).setLocalThumbnailPath(file.getAbsolutePath());
	                    break;
	                case voice:
	                    ((VoiceContent) message.getContent()).setLocalPath(file.getAbsolutePath());
	                    break;
	                default:
	                    break;
	                }
	                // Persists the content object that now carries the local path, so later reads
	                // find the downloaded file.
	                conv.updateMessageContent(message, message.getContent());
	            } else {
	                filedStatus = MessageStatus.receive_fail;
	            }
	            // A failed download still reaches enqueue below; only received messages get their
	            // status changed to success or failure.
	            if (MessageDirect.receive == message.getDirect()) {
	                conv.updateMessageStatus(message, filedStatus);
	            }
			}
			enqueue(message, notifyOnComplete, postEvent);
		}
	}
	
	/**
	 * Decides whether a received message may notify and builds the notification. Any active
	 * do-not-disturb setting, a hidden option in the message, the conversation currently on
	 * screen, or the top bit of the notification flags stops it entirely.
	 */
	private void showNotification(ChatMessage msg) {
		if (ClientHolder.disabled) {
			Logger.d(TAG, STRINGS[35]);
			return;
		}
		
		int noDisturb = 0;
		// 获取全局免打扰设置
		if (1 == AccountManager.getGlobalNoDisturbFlag()) {
			noDisturb = 1;
		}
		
		// 获取User NoDisturb设置
		String conversationKey;
		// For single chats the key joins target ID and app key, matching
		// ClientHolder.currentTargetKey; groups use the target ID alone.
		if (ConversationType.single == msg.getTargetType()) {
			conversationKey = msg.getTargetID() + msg.getTargetAppKey();
			if (1 == ((UserInfo) msg.getTargetInfo()).getNoDisturb()) {
				noDisturb = 1;
			}
		}
		else {
			conversationKey = msg.getTargetID();
			if (1 == ((GroupInfo) msg.getTargetInfo()).getNoDisturb()) {
				noDisturb = 1;
			}
		}

		boolean showNotification = true;

		if(msg.getNotificationOptions() != null) {
			showNotification = msg.getNotificationOptions().isShowNotification();
		}

		boolean isSameConversation = conversationKey.equals(ClientHolder.currentTargetKey);
		boolean isSystemSilence = (AccountManager.getNotificationFlags() & 0x80000000) != 0;

		// The throttle below only removes the sound, vibration and light bits; the notification is
		// still posted.
		if (0 == noDisturb && showNotification && !isSameConversation && !isSystemSilence) {
			Notification notification = null;
			long currentTime = System.currentTimeMillis();
			int flag = AccountManager.getNotificationFlags();
			// 消息通知时间间隙频率限制，控制为5000ms
			if (Math.abs(currentTime - lastNotifyTime) < 5000L) {
				flag = 0;
			} else {
				lastNotifyTime = currentTime;
			}
			InternalConversation conv = ConversationManager.getInstance()
			        .getOrCreateConversation(msg.getTargetType(), msg.getTargetID(), msg.getTargetAppKey());
			if (conv == null) {
				Logger.w(TAG, STRINGS[36]);
			} else {
				int unReadMsgCnt = conv.getUnReadMsgCnt();
				TargetInfo fromUser = (TargetInfo) msg.getFromUser();
				String fromName = msg.getFromName();
				// A sender name of type 1 that is not empty is kept as given; otherwise a note
				// name wins, then the display name, and the sender ID is the last fallback.
				if (TextUtils.isEmpty(fromName) || msg.getFromNameType() != 1){
					if (fromUser != null && !TextUtils.isEmpty(fromUser.getNotename())) {
						fromName = fromUser.getNotename();
					} else if (TextUtils.isEmpty(fromName)) {
						fromName = fromUser != null ? fromUser
								.getDisplayName(false) : msg
								.getFromID();
					}
				}
				
				// The unread suffix is only added from two unread messages upward.
				String unreadCountString = unReadMsgCnt > 1 ? String.format(Locale.CHINA, STRINGS[34], unReadMsgCnt) : "";
				
				String notificationTitle;
				if (ConversationType.group == conv.getType()) {
					InternalGroupInfo groupInfo = (InternalGroupInfo) conv.getTargetInfo();
					// Group titles fall back from group name to conversation title to a fixed
					// string; single chats use the sender name.
					notificationTitle = (groupInfo != null && !TextUtils.isEmpty(groupInfo.getGroupName())) ? groupInfo.getGroupName() : 
						!TextUtils.isEmpty(conv.getTitle()) ? conv.getTitle() : STRINGS[25];
				} else {
					notificationTitle = fromName;
				}
				notificationTitle += unreadCountString;

				String bigTextShow, tickerText;
				// Prompt messages show their own text unchanged; custom notification options come
				// next and replace the title, dropping the unread suffix computed above.
				if (ContentType.prompt == msg.getContentType()) {
					PromptContent promptContent = (PromptContent) msg.getContent();
					bigTextShow = promptContent.getPromptText();
					tickerText = promptContent.getPromptText();
				} else if (msg.getNotificationOptions() != null && msg.getNotificationOptions().isCustomNotficationEnabled()){

					notificationTitle = msg.getNotificationOptions().getNotificationTitle();

					String  bigTextPrefix = "";

					// 自定义通知内容默认不添加昵称
					if (msg.isAtMe() || msg.isAtAll()) {
						bigTextPrefix = bigTextPrefix + msg.getNotificationOptions().getNotificationAtPrefix();
					}

					Logger.d(TAG, STRINGS[53] + msg.isAtMe() + STRINGS[59] + msg.isAtAll() + STRINGS[50] + msg.getNotificationOptions().getNotificationAtPrefix());

					bigTextShow = bigTextPrefix + msg.getNotificationOptions().getNotificationText();
					Logger.d(TAG, STRINGS[27] + bigTextShow);
					tickerText = bigTextShow;
				} else {
					// When a message mentions both the user and everyone, the mention-all prefix
					// replaces the mention-me prefix; the sender name always follows.
					String prefix = msg.isAtMe() ? STRINGS[42] : "";
					prefix = (msg.isAtAll() ? STRINGS[51] : prefix) + fromName + "";

					switch (msg.getContentType()) {
					case text:
						TextContent txtContent = (TextContent) msg.getContent();
						bigTextShow = prefix + txtContent.getText();
						tickerText = prefix + txtContent.getText();
						break;
					case image:
						bigTextShow = prefix + STRINGS[43];
						tickerText = prefix + STRINGS[30];
						break;
					case voice:
						bigTextShow = prefix + STRINGS[26];
						tickerText = prefix + STRINGS[23];
						break;
					case video:
						bigTextShow = prefix + STRINGS[58];
						tickerText = prefix + STRINGS[52];
						break;
					case file:
						bigTextShow = prefix + STRINGS[45];
						tickerText = prefix + STRINGS[44];
						break;
					case location:
						bigTextShow = prefix + STRINGS[46];
						tickerText = prefix + STRINGS[48];
						break;
					case custom:
						bigTextShow = prefix + STRINGS[38];
						tickerText = prefix + STRINGS[29];
						break;
					default:
						bigTextShow = prefix + STRINGS[22];
						tickerText = prefix + STRINGS[29];
						break;
					}
				}

				ApplicationInfo appInfo = ClientHolder.context.getApplicationInfo();

				Intent intent = new Intent(ClientHolder.context, IMReceiver.class);
				intent.addCategory(ClientHolder.context.getPackageName());
				intent.putExtra(STRINGS[24], STRINGS[31]);
				intent.putExtra(STRINGS[33], msg.getTargetID());
				intent.putExtra(STRINGS[37], msg.getTargetAppKey());
				intent.putExtra(STRINGS[49], conv.getType().toString());
				intent.putExtra(STRINGS[41], msg.getServerMessageId());

				// The request code equals the notification ID used by notify and
				// cancelNotification, so each conversation keeps one pending intent whose extras
				// are refreshed for the latest message.
				PendingIntent resultIntent = PendingIntent.getBroadcast(ClientHolder.context,
						(msg.getTargetID() + msg.getTargetAppKey()).hashCode(), intent,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
				// Notification.Builder
				Notification.Builder builder;
				// Builds the notification without Notification.Builder on old platforms; alerts
				// are then applied through the defaults further down.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
					// before Build.VERSION_CODES.HONEYCOMB
					notification = new Notification();
					notification.setLatestEventInfo(ClientHolder.context,
							notificationTitle, bigTextShow, resultIntent);
					notification.icon = appInfo.icon;
					notification.when = System.currentTimeMillis();
					notification.tickerText = tickerText;
					notification.flags = Notification.FLAG_AUTO_CANCEL;
				} else {
					// Notification.Builder
					int notificationIconRes = ClientHolder.context
							.getResources()
							.getIdentifier(
									STRINGS[56],
									STRINGS[40],
									ClientHolder.context
											.getPackageName());
					// A resource ID of 0 means the named drawable was not found, so the
					// application icon is used instead.
					if (notificationIconRes == 0) {
						notificationIconRes = appInfo.icon;
					}
					builder = new Notification.Builder(
							ClientHolder.context).setContentTitle(
							notificationTitle).setContentText(bigTextShow)
							.setTicker(tickerText)
							.setSmallIcon(notificationIconRes)
							.setLargeIcon(
									BitmapFactory.decodeResource(
											ClientHolder.context
													.getResources(),
											appInfo.icon))
							.setAutoCancel(true).setContentIntent(resultIntent);

					// Channel ID and label carry the flag value, so throttled messages (flag 0)
					// land in a different channel than fully alerting ones; for example flag 7 and
					// flag 0 give two distinct channel IDs.
					String idText = STRINGS[28] + flag;
					String labelText = STRINGS[57] + flag;
					// On API 26 and up with a target SDK of 26 or higher, alerts are configured on
					// a notification channel created through reflection; the channel is registered
					// with the manager and its ID is set on the builder.
					if (Build.VERSION.SDK_INT >= 26
							&& ClientHolder.context.getApplicationInfo().targetSdkVersion >= 26) {
						try {
							Class<?> reflectedClass = Class.forName(STRINGS[55]);

							Object reflectedObject = reflectedClass.getConstructor(
									new Class<?>[]{String.class, CharSequence.class, int.class}).newInstance(
									idText, labelText, 3
							);

							boolean enableVibrate = (flag & 2) != 0;
							reflectedClass.getMethod(
									STRINGS[21], new Class<?>[]{boolean.class}).invoke(reflectedObject, enableVibrate);

							boolean enableLights = (flag & 4) != 0;
							reflectedClass.getMethod(
									STRINGS[39], new Class<?>[]{boolean.class}).invoke(reflectedObject, enableLights);

							boolean enableRing = (flag & 1) != 0;
							// Sound is switched off by passing null for both sound arguments only
							// when bit 1 is clear; otherwise the channel keeps its default sound.
							if (!enableRing) {
								reflectedClass.getMethod(
										STRINGS[47], new Class<?>[]{Uri.class, AudioAttributes.class})
										.invoke(reflectedObject, null, null);
							}
							notificationManager.getClass().getMethod(STRINGS[32], reflectedClass)
									.invoke(notificationManager, reflectedObject);
							builder.getClass().getMethod(STRINGS[54], new Class<?>[]{String.class}).invoke(builder, idText);
						} catch (NoSuchMethodException e) {
							e.printStackTrace();
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						} catch (InvocationTargetException e) {
							e.printStackTrace();
						} catch (ClassNotFoundException e) {
							e.printStackTrace();
						} catch (InstantiationException e) {
							e.printStackTrace();
						} catch(Exception e) {
							e.printStackTrace();
						}
					}
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
						notification = builder.getNotification();
					}
					else {
						notification = builder.build();
					}
				}

				// add vibrate and sound options
				if (Build.VERSION.SDK_INT < 26
						|| ClientHolder.context.getApplicationInfo().targetSdkVersion < 26) {
					if ((flag & 1) != 0) {
						// default sound
						notification.defaults |= Notification.DEFAULT_SOUND;
					}
					if ((flag & 2) != 0) {
						// add vibration
						notification.defaults |= Notification.DEFAULT_VIBRATE;
					}
					if ((flag & 4) != 0) {
						// flash light
						notification.flags |= Notification.FLAG_SHOW_LIGHTS;
						notification.defaults |= Notification.DEFAULT_LIGHTS;
					}
				}
			}
			// notification stays null when no conversation was found; a notification limit of 0
			// also suppresses posting.
			if (null != notification && AccountManager.getNotificationLimit() != 0) {
				notificationManager.notify((msg.getTargetID() + msg.getTargetAppKey()).hashCode(), notification);
			}
		}
	}
	
	/**
	 * Common final step for every received message. It fetches missing group or user data for the
	 * conversation, posts the message event when postEvent is set, and shows a notification only
	 * when autoDownload is set and the message was received rather than sent.
	 */
	private void handleReceived(ChatMessage msg, boolean autoDownload, boolean postEvent) {
		if (msg == null) {
			Logger.i(TAG, STRINGS[13]);
			return;
		}
		String targetID = msg.getTargetID();
		ConversationType type = msg.getTargetType();
		InternalConversation conv = ConversationManager.getInstance()
		        .getOrCreateConversation(type, targetID, msg.getTargetAppKey());
		if (conv != null) {
			switch (conv.getType()) {
			case group:
				long groupId;
				try {
					// Group target IDs must parse as long; otherwise the message is dropped here
					// without event or notification.
					groupId = Long.parseLong(conv.getTargetId());
				} catch (NumberFormatException e) {
					Logger.ww(TAG, STRINGS[10]);
					return;
				}
				InternalGroupInfo gi = GroupCache.getInstance().getGroupInfo(groupId);
				if (gi == null) {
					// An uncached group triggers a full group-info request; a cached group with no
					// members only triggers a member request.
					new GetGroupInfoTask(groupId, null, false, false).execute();
				} else if (gi.getMembers().isEmpty()) {
					new GetGroupMembersTask(groupId, false, true).execute();
				}
				break;
			case single:
				if (ContactManager.getInstance().getUserByUsername(
				        conv.getTargetId(), conv.getTargetAppKey()) == null) {
					new GetUserInfoTask(conv.getTargetId(), conv.getTargetAppKey(), null, false, false, true).execute();
				}
				break;
			}
			if (postEvent) {
				UserInfo u = msg.getFromUser();
				// Refreshes the sender's profile when the message carries a newer profile
				// modification time than the cached user.
				if (u != null && msg.getSenderUserInfoMTime() > u.getmTime()) {
					Logger.d(TAG, STRINGS[14]);
					new GetUserInfoTask(u.getUserID(), null, true, false, false).execute();
				}
				// The conversation's last-active message and time are updated before the event is
				// posted, so listeners see the updated conversation.
				conv.updateLastActive(msg.getServerMessageId(), msg.getCreateTime());
                postMessageEvent(0, STRINGS[12], msg);
			}
			
			if (autoDownload && msg.getDirect() == MessageDirect.receive) {
				showNotification(msg);
			}
		} else {
			Logger.d(TAG, STRINGS[11]);
		}
	}
	
	/**
	 * 批量拉取消息
	 *
	 *  1. 取出最后一条需要显示通知的消息notifyMsg
	 *  2. 超过20条时只对最后20条需要自动下载的消息做自动下载
	 *  3. 登录流程中处理到最后一条消息时, 最后一条消息的下载回调或notifyMsg进入处理队列
	 */
	public Task<Collection<ChatMessage>> fetchMessages(final long groupId,
			final List<MsgItem> msgs, final Map<Long, ReceiptInfo> receipts, final Collection<Long> ids, final Collection<Long> gids) {

		if (!BizHelper.isLoggedIn(STRINGS[20])) {
			Logger.e(TAG, STRINGS[19]);
			return Task.forResult((Collection<ChatMessage>) null);
		}
		
		return MessageParser.saveMessages(groupId, msgs, receipts, ids, gids) 
		.continueWith(new Continuation<List<ChatMessage>, Collection<ChatMessage>>() {
			@Override
			public Collection<ChatMessage> then(Task<List<ChatMessage>> task) throws Exception {
				final List<ChatMessage> list = task.getResult();
				if ( list == null ) {
					return null;
				}
				Object[] rs = list.toArray();
				// A non-empty ids collection marks the login flow, the only case in which this
				// batch may produce a notification.
				boolean isLoginFlow = !ids.isEmpty() ? true : false;
				int length = rs.length;
				ChatMessage notifyMsg = null;
				boolean isFinished;
				// Only the last index can enqueue anything; earlier messages are just saved or
				// downloaded. notifyMsg ends as the last message whose options allow a
				// notification, and may be null.
				for(int i = 0; i< length; i++) {
					final ChatMessage msg = (ChatMessage) rs[i];
					if (msg.getNotificationOptions().isShowNotification()) {
						notifyMsg = msg;
					}
					// Batches over 20 skip auto-download for all but the last 20: with 25
					// messages, indices 0 to 4 are false and 5 to 24 depend on their content.
					boolean autoDwn = length > 20 && 
							(length - 20) > i ? false :
								msg.getContent().needAutoDownloadWhenRecv();
					isFinished = (length - 1 == i) ? true : false;
	
					if (autoDwn) {
						// If the last message downloads, its callback enqueues it with
						// notification enabled in the login flow and notifyMsg is not enqueued;
						// events are never posted from this batch.
						tryAutoDownload(msg, isLoginFlow && isFinished, false, true);
						continue;
					}
					if (isLoginFlow && isFinished) {
						enqueue(notifyMsg, true, false);
					}
				}
				// Returns the saved list itself, not a copy, in its original order.
				return task.getResult();
			}
		});
	}
	
	/**
	 * 接收消息
	 *
	 * 通过tryAutoDownload判断是否需要自动下载, 需要下载时在下载完成后再处理消息
	 */
	public ChatMessage receiveMessage(RawMessage raw, boolean autoDownload, boolean postEvent, int reason) {
		ChatMessage cm = null;
		if (!BizHelper.isLoggedIn(STRINGS[17])) {
			Logger.e(TAG, STRINGS[15]);
			return null;
		}
		
		String payload = raw.getBody().toStringUtf8();
		Logger.d(TAG, STRINGS[16] + payload);
		// reason is passed to the parser unchanged; the returned message goes to the downloader or
		// directly to enqueue with the caller's flags.
		cm = (ChatMessage) MessageParser.fromRawMessage(raw, reason);
		
		if (!tryAutoDownload(cm, autoDownload, postEvent, false)) {
			this.enqueue(cm, autoDownload, postEvent);
		}
		
		return cm;
	}
	
	/**
	 * Bypasses the queue and handleReceived, so no event is posted and no user or group data is
	 * refreshed.
	 */
	public void notifyMessage(ChatMessage msg) {
		if (null != msg) {
			showNotification(msg);
		}
	}

	/**
	 * Runs receiveMessage on a background task with notification and event posting enabled and
	 * reason 0; the result is discarded.
	 */
	public void scheduleMessage(final RawMessage raw) {
		Task.callInBackground(new Callable<Object>() {
			@Override
			public Object call() {
				receiveMessage(raw, true, true, 0);
				return null;
			}
		});
	}
	
	/**
	 * Background path for one fetched item: treated as part of login, so it may notify, and events
	 * are always posted.
	 */
	public void scheduleDownload(final MsgItem item, final int reason) {
		Task.callInBackground(new Callable<Object>() {
            @Override
            public Object call() {
            	fetchMessage(item, true, reason);
            	return null;
            }
        });
	}
	
	/**
	 * Uses the same hash of target ID and app key as notify, so it removes that conversation's
	 * notification; null arguments do nothing.
	 */
	public void cancelNotification(String targetId, String appKey) {
		if (targetId != null && appKey != null) {
			notificationManager.cancel((targetId + appKey).hashCode());
		}
	}

	/**
	 * Stops handling: later messages are buffered again until startQueue, and already buffered
	 * ones are dropped along with all visible notifications.
	 */
	public void clear() {
		notificationManager.cancelAll();
		running.set(false);
		queue.clear();
	}
	
	/**
	 * Once running is true, new messages are handled on the caller's thread, while a new thread
	 * drains earlier buffered ones through handleReceived in FIFO order until hasNext returns
	 * false.
	 */
	public void startQueue() {
	    running.set(true);
	    if (running.get()) {
	    	Logger.d(TAG, STRINGS[18] + queue.size);
	    	new Thread(new Runnable() {
				@Override
				public void run() {
					while(queue.hasNext()) {
						Logger.d(QUEUE_STRINGS[0], QUEUE_STRINGS[1] + queue.size);
						PendingMessage msg = (PendingMessage) queue.dequeue();
						handleReceived(msg.message, msg.autoDownload, msg.postEvent);
					}
				}
			}).start();
	    }
	}
}
