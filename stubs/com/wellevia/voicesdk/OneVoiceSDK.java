/*
 * Stand-in for the maker's OneVoice RTC wrapper over Tencent GME (a voice engine on a device and a server, not
 * served here). It keeps mic and speaker switches, writes a small file for a recording, reads it back for play and
 * recognition, joins and leaves rooms by raising the room events, and keeps push-to-talk files on a PTT server
 * (the local back-end stand-in, host from -Dgme.ptt.url). Every result arrives as an ITMGContext event on the main
 * thread, as GME delivers them.
 */
package com.wellevia.voicesdk;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.gme.TMG.ITMGContext;
import com.gme.TMG.ITMGContext.ITMG_MAIN_EVENT_TYPE;
import com.wellevia.voicesdk.impl.gme.GMERoomInfo;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class OneVoiceSDK {
	private static final OneVoiceSDK INSTANCE = new OneVoiceSDK();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private ITMGContext.ITMGDelegate delegate;
	private String appId;
	private String openId;
	private byte[] translationKey;
	private boolean mic;
	private boolean speaker = true;
	private String room;
	private String recordPath;
	private long recordStart;
	private boolean recognize;

	public static OneVoiceSDK getInstance() {
		return INSTANCE;
	}

	private static String pttUrl() {
		return System.getProperty("gme.ptt.url", "https://ptt.gme.example");
	}

	public WMRTCErrorCode setPlatform(Context context, PlatformType type, String appId, String appKind, String openId,
			String channelId, ITMGContext.ITMGDelegate delegate) {
		if (context == null || appId == null || appId.isEmpty() || openId == null || openId.isEmpty()) {
			return WMRTCErrorCode.InvalidParam;
		}
		this.appId = appId;
		this.openId = openId;
		this.delegate = delegate;
		return WMRTCErrorCode.Success;
	}

	public void unsetPlatform(PlatformType type) {
		delegate = null;
		translationKey = null;
		room = null;
	}

	public WMRTCErrorCode applyTranslationKeyPlatform(PlatformType type, byte[] key) {
		if (delegate == null) {
			return WMRTCErrorCode.NotInit;
		}
		if (key == null || key.length == 0) {
			return WMRTCErrorCode.InvalidParam;
		}
		translationKey = key;
		return WMRTCErrorCode.Success;
	}

	public WMRTCErrorCode applyMessageKeyPlatform(PlatformType type, GMERoomInfo roomInfo, byte[] key) {
		return applyTranslationKeyPlatform(type, key);
	}

	public WMRTCErrorCode joinRoomPlatform(PlatformType type, GMERoomInfo roomInfo, Object roomConfig, byte[] authBuffer) {
		if (delegate == null) {
			return WMRTCErrorCode.NotInit;
		}
		if (roomInfo == null || roomInfo.roomId == null || roomInfo.roomId.isEmpty() || authBuffer == null || authBuffer.length == 0) {
			return WMRTCErrorCode.InvalidParam;
		}
		room = roomInfo.roomId;
		// Joining reaches no server here: the room id is stored and the enter event, a user list
		// holding only this user, a count of one user and one audio stream when the mic is on are
		// all posted at once. GME instead connects to its voice server, raises the enter event
		// once that completes and lists the other members of the room.
		send(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_ENTER_ROOM, result(0));
		send(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_USER_UPDATE, result(0).putExtra("event_id", 1)
				.putExtra("user_list", new String[] {openId}));
		send(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_NUMBER_OF_USERS_UPDATE, result(0).putExtra("AllUser", 1)
				.putExtra("AccUser", 1).putExtra("ProxyUser", 0));
		send(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_NUMBER_OF_AUDIOSTREAMS_UPDATE, result(0).putExtra("AudioStreams", mic ? 1 : 0));
		return WMRTCErrorCode.Success;
	}

	public WMRTCErrorCode leaveRoomPlatform(PlatformType type, Object callback) {
		if (room == null) {
			send(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_EXIT_ROOM, result(1).putExtra("error_info", "not in a room"));
			return WMRTCErrorCode.Failed;
		}
		room = null;
		send(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_EXIT_ROOM, result(0));
		return WMRTCErrorCode.Success;
	}

	public boolean setupEnableMic(PlatformType type, boolean enable) {
		if (delegate == null) {
			return false;
		}
		mic = enable;
		return true;
	}

	public boolean getEnableMicWithPlatform(PlatformType type) {
		return mic;
	}

	public void setupEnableSpeaker(PlatformType type, boolean enable) {
		speaker = enable;
	}

	public int getEnableSpeakerWithPlatform(PlatformType type) {
		return speaker ? 1 : 0;
	}

	public WMRTCErrorCode startRecording(PlatformType type, String path) {
		return record(path, false);
	}

	public WMRTCErrorCode startRecordingWithStreamingRecognition(PlatformType type, String path, LanguageType speech, LanguageType text) {
		return record(path, true);
	}

	private WMRTCErrorCode record(String path, boolean withText) {
		if (delegate == null || translationKey == null) {
			return WMRTCErrorCode.NotInit;
		}
		if (recordPath != null) {
			return WMRTCErrorCode.Busy;
		}
		if (path == null || path.isEmpty()) {
			return WMRTCErrorCode.InvalidParam;
		}
		recordPath = path;
		recordStart = System.currentTimeMillis();
		recognize = withText;
		return WMRTCErrorCode.Success;
	}

	public void cancelRecording(PlatformType type) {
		if (recordPath != null) {
			new File(recordPath).delete();
		}
		recordPath = null;
	}

	/** Ends the recording: the file holds the spoken text (the stand-in's "speech" is its length). */
	public void stopRecordingPlatform(PlatformType type) {
		if (recordPath == null) {
			return;
		}
		String path = recordPath;
		recordPath = null;
		String text = "voice message of " + (System.currentTimeMillis() - recordStart) + " ms";
		int code = 0;
		try {
			File file = new File(path);
			file.getParentFile().mkdirs();
			Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			code = 4097;
		}
		if (recognize) {
			send(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_PTT_STREAMINGRECOGNITION_IS_RUNNING,
					result(code).putExtra("file_path", path).putExtra("text", text));
			send(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_PTT_STREAMINGRECOGNITION_COMPLETE,
					result(code).putExtra("file_path", path).putExtra("text", text));
		} else {
			send(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_PTT_RECORD_COMPLETE, result(code).putExtra("file_path", path));
		}
	}

	public WMRTCErrorCode playRecordedFilePlatform(PlatformType type, String path) {
		if (delegate == null) {
			return WMRTCErrorCode.NotInit;
		}
		boolean readable = path != null && new File(path).isFile();
		// Nothing is played: the play-complete event is posted at once, with code 0 only when the
		// path is a file and the speaker switch is on, and 20485 otherwise. GME plays the recorded
		// audio and raises this event when playback ends.
		send(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_PTT_PLAY_COMPLETE, result(readable && speaker ? 0 : 20485).putExtra("file_path", path));
		return WMRTCErrorCode.Success;
	}

	public WMRTCErrorCode uploadRecordedFilePlatform(PlatformType type, final String path, int timeout) {
		if (delegate == null || translationKey == null) {
			return WMRTCErrorCode.NotInit;
		}
		background(new Runnable() {
			@Override
			public void run() {
				Intent intent = result(0).putExtra("file_path", path);
				try {
					JSONObject reply = new JSONObject(new String(http("POST", pttUrl() + "/ptt/upload", Files.readAllBytes(new File(path).toPath()), null),
							StandardCharsets.UTF_8));
					intent.putExtra("file_id", reply.getString("file_id"));
				} catch (Exception e) {
					intent = result(12289).putExtra("file_path", path).putExtra("error_info", String.valueOf(e));
				}
				send(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_PTT_UPLOAD_COMPLETE, intent);
			}
		});
		return WMRTCErrorCode.Success;
	}

	public WMRTCErrorCode downloadRecordedFilePlatform(PlatformType type, final String url, final String savePath, int timeout) {
		if (delegate == null || translationKey == null) {
			return WMRTCErrorCode.NotInit;
		}
		background(new Runnable() {
			@Override
			public void run() {
				Intent intent = result(0).putExtra("file_path", savePath).putExtra("file_id", url);
				try {
					String[] label = new String[1];
					byte[] body = http("GET", url, null, label);
					File file = new File(savePath);
					file.getParentFile().mkdirs();
					try (OutputStream out = new FileOutputStream(file)) {
						out.write(body);
					}
					if (label[0] != null) {
						intent.putExtra("audit_result", new JSONObject().put("Label", label[0]).toString());
					}
				} catch (Exception e) {
					intent = result(12290).putExtra("file_path", savePath).putExtra("file_id", url).putExtra("error_info", String.valueOf(e));
				}
				send(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_PTT_DOWNLOAD_COMPLETE, intent);
			}
		});
		return WMRTCErrorCode.Success;
	}

	/** Recognises a local file or a PTT file id (its URL): the text is what the recording holds. */
	public WMRTCErrorCode speechToTextPlatform(PlatformType type, final String fileIdOrPath, LanguageType speech, LanguageType text, int timeout) {
		if (delegate == null || translationKey == null) {
			return WMRTCErrorCode.NotInit;
		}
		background(new Runnable() {
			@Override
			public void run() {
				Intent intent = result(0).putExtra("file_id", fileIdOrPath);
				try {
					String[] label = new String[1];
					byte[] body = fileIdOrPath.startsWith("http") ? http("GET", fileIdOrPath, null, label)
							: Files.readAllBytes(new File(fileIdOrPath).toPath());
					intent.putExtra("text", new String(body, StandardCharsets.UTF_8));
					if (label[0] != null) {
						intent.putExtra("audit_result", new JSONObject().put("Label", label[0]).toString());
					}
				} catch (Exception e) {
					intent = result(32769).putExtra("file_id", fileIdOrPath).putExtra("error_info", String.valueOf(e));
				}
				send(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_PTT_SPEECH2TEXT_COMPLETE, intent);
			}
		});
		return WMRTCErrorCode.Success;
	}

	public void pause(PlatformType type) {
		// Pausing here only turns the speaker switch off, remembering its old value for resume,
		// which makes later plays report 20485. GME's pause suspends its audio engine instead.
		speakerBeforePause = speaker;
		speaker = false;
	}

	public void resume(PlatformType type) {
		speaker = speakerBeforePause;
	}

	private boolean speakerBeforePause = true;

	private static Intent result(int code) {
		return new Intent().putExtra("result", code);
	}

	private void send(final ITMG_MAIN_EVENT_TYPE type, final Intent data) {
		final ITMGContext.ITMGDelegate target = delegate;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (target != null) {
					target.OnEvent(type, data);
				}
			}
		});
	}

	private static void background(Runnable work) {
		new Thread(work, "gme-ptt").start();
	}

	private byte[] http(String method, String url, byte[] body, String[] auditLabel) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setRequestMethod(method);
		connection.setRequestProperty("X-Gme-App", appId);
		connection.setRequestProperty("X-Gme-OpenId", openId);
		if (body != null) {
			connection.setDoOutput(true);
			try (OutputStream out = connection.getOutputStream()) {
				out.write(body);
			}
		}
		if (connection.getResponseCode() != 200) {
			throw new java.io.IOException("HTTP " + connection.getResponseCode());
		}
		if (auditLabel != null) {
			auditLabel[0] = connection.getHeaderField("X-Audit-Label");
		}
		try (InputStream in = connection.getInputStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0; ) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		}
	}
}
