/*
 * Runs the voice agent's record, play, upload, download, recognize and room calls, with every
 * callback recorded as a "name [args]" string in one list read back in order. setUp grants the
 * microphone permission and must see SetUp succeed, because every other call relies on that
 * initialised session. Uploads go through the local backend, whose request log shows whether a
 * download was served from the server or from the cache.
 */
package com.wellevia.activity.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import localbackend.LocalBackend;

/** The voice jobs as Unity calls VoiceAgent, on the GME stand-in and the voice endpoints. */
@RunWith(RobolectricTestRunner.class)
public class VoiceAgentTest {
	private final List<String> calls = new ArrayList<>();
	private final VoiceAgent voice = VoiceAgent.getInstance();
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		activity = EngineTesting.init();
		// The permission is granted before SetUp so recording is allowed when the session starts.
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
		voice.SetUp("r7", "u42", "s1", 1, EngineTesting.recorder(OnActivitySDKCallback.IAudioRoomInitCallback.class, calls));
		// Every test below relies on this successful set-up; a failure here stops the test before
		// any voice call.
		assertEquals("onSuccess []", EngineTesting.next(calls));
	}

	private <T> T cb(Class<T> type) {
		return EngineTesting.recorder(type, calls);
	}

	/**
	 * Takes the text between the first "[" and the last "]" and splits on ", " keeping empty
	 * fields: "onSuccess [, /c/a.ptt]" gives index 1 = "/c/a.ptt".
	 */
	private static String arg(String call, int index) {
		return call.substring(call.indexOf('[') + 1, call.lastIndexOf(']')).split(", ", -1)[index];
	}

	private String record(boolean translate) throws Exception {
		voice.StartRecord(translate, cb(OnActivitySDKCallback.IAudioRecordCallback.class));
		EngineTesting.await(() -> true);
		voice.StopRecord(false);
		String call = EngineTesting.next(calls);
		// With translation on, a progress callback carrying the recognised text comes before the
		// completion, so it is consumed first.
		if (translate) {
			assertTrue(call, call.startsWith("onProgress") && call.contains("voice message of"));
			call = EngineTesting.next(calls);
		}
		// Completion must carry result code 0; the recorded file path is the second argument.
		assertTrue(call, call.startsWith("onComplete [0, "));
		return arg(call, 1);
	}

	@Test
	public void recordWithAndWithoutTextThenPlayIt() throws Exception {
		String path = record(false);
		assertTrue(new File(path).isFile());
		assertTrue(record(true).endsWith(".ptt"));
		voice.PlayLocalVoiceFile(path, cb(OnActivitySDKCallback.IAudioPlayCallback.class));
		assertEquals("onComplete [" + path + "]", EngineTesting.next(calls));
	}

	@Test
	public void uploadThenDownloadByUuidFromTheServerThenFromTheCacheAndRecognize() throws Exception {
		String path = record(false);
		voice.UploadVoiceFile("v1", path, cb(OnActivitySDKCallback.IAudioUploadCallback.class));
		String uploaded = EngineTesting.next(calls);
		String fileId = arg(uploaded, 1);
		// The second argument is the uploaded file id, which later serves both as the download
		// address and as the recognise input.
		assertTrue(uploaded, uploaded.startsWith("onSuccess [v1, https://ptt.gme.example/ptt/file/"));
		EngineTesting.await(() -> LocalBackend.log().stream().anyMatch(line -> line.endsWith("/voice/record/upload")));

		voice.DownloadVoiceFileByUuid("v1", cb(OnActivitySDKCallback.IAudioDownloadCallback.class));
		String downloaded = arg(EngineTesting.next(calls), 1);
		assertEquals(new String(Files.readAllBytes(new File(path).toPath())), new String(Files.readAllBytes(new File(downloaded).toPath())));

		// Counts file GETs before the download by id so the count after it proves the file came
		// from the local cache.
		long fileGets = LocalBackend.log().stream().filter(line -> line.startsWith("GET ptt.gme.example")).count();
		voice.DownloadVoiceFileByUrl(fileId, cb(OnActivitySDKCallback.IAudioDownloadCallback.class));
		// The first argument is empty for a download by address, and the path equals the one the
		// uuid download produced.
		assertEquals("onSuccess [, " + downloaded + "]", EngineTesting.next(calls));
		assertEquals(fileGets, LocalBackend.log().stream().filter(line -> line.startsWith("GET ptt.gme.example")).count());

		voice.RecognizeVoiceUrl(fileId, cb(OnActivitySDKCallback.IAudioRecognizeCallback.class));
		String text = EngineTesting.next(calls);
		assertTrue(text, text.startsWith("onSuccess [" + fileId + ", voice message of"));
	}

	@Test
	public void roomEventsMicSpeakerAndExit() throws Exception {
		// Entering a room must report, in this order, the entry, the local member joining, the
		// member counts and an audio stream change.
		voice.EnterVoiceRoom("room-1", 1, cb(OnActivitySDKCallback.IAudioRoomCallback.class));
		assertEquals("onEnterRoom []", EngineTesting.next(calls));
		assertEquals("onRoomMemberChange [1, gme_u42]", EngineTesting.next(calls));
		assertEquals("onMemberCountChange [1, 1, 0]", EngineTesting.next(calls));
		assertTrue(EngineTesting.next(calls).startsWith("onAudioStreamsChange"));

		voice.SetMicEnable(true, cb(OnActivitySDKCallback.IAudioMicCallback.class));
		assertEquals("onSuccess []", EngineTesting.next(calls));
		assertTrue(voice.GetMicEnable());
		voice.SetLoudspeakerEnable(false);
		EngineTesting.await(() -> true);
		assertFalse(voice.GetLoudspeakerEnable());
		voice.SetLoudspeakerEnable(true);
		// Pause turns the loudspeaker off even though it was just set on; Resume must bring back
		// that earlier on state.
		voice.Pause();
		EngineTesting.await(() -> true);
		assertFalse(voice.GetLoudspeakerEnable());
		voice.Resume();
		EngineTesting.await(() -> true);
		assertTrue(voice.GetLoudspeakerEnable());

		voice.ExitVoiceRoom(cb(OnActivitySDKCallback.IAudioRoomExitCallback.class));
		assertEquals("onExitRoom []", EngineTesting.next(calls));
	}

	@Test
	public void errorCodes() throws Exception {
		// An empty uuid fails with -501, and a uuid never uploaded fails with -503.
		voice.DownloadVoiceFileByUuid("", cb(OnActivitySDKCallback.IAudioDownloadCallback.class));
		assertTrue(EngineTesting.next(calls).startsWith("onFail [-501"));
		voice.DownloadVoiceFileByUuid("never-uploaded", cb(OnActivitySDKCallback.IAudioDownloadCallback.class));
		assertTrue(EngineTesting.next(calls).startsWith("onFail [-503"));

		File flagged = new File(activity.getCacheDir(), "flagged.ptt");
		// Content containing the flagged word is accepted on upload but refused with -510 when
		// downloaded by its address.
		Files.write(flagged.toPath(), "some abuse here".getBytes());
		voice.UploadVoiceFile("v2", flagged.getPath(), cb(OnActivitySDKCallback.IAudioUploadCallback.class));
		String fileId = arg(EngineTesting.next(calls), 1);
		voice.DownloadVoiceFileByUrl(fileId, cb(OnActivitySDKCallback.IAudioDownloadCallback.class));
		assertTrue(EngineTesting.next(calls).startsWith("onFail [-510"));

		voice.UnsetUp();
		EngineTesting.await(() -> true);
		// After UnsetUp, a set-up with an empty room id fails with -500 and leaves the microphone
		// off.
		voice.SetUp("", "u42", "s1", 1, cb(OnActivitySDKCallback.IAudioRoomInitCallback.class));
		assertTrue(EngineTesting.next(calls).startsWith("onFail [-500"));
		assertFalse(voice.GetMicEnable());
	}
}
