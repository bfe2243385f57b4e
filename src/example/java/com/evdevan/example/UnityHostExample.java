/*
 * Runs a scripted session against the game activity under Robolectric: run launches it, starts the
 * login verify server and, if asked, the voice relay, then reads the calls file a line at a time.
 * Each line goes through step, which either handles a host command itself or calls a public
 * activity method through invoke. After every step, idle drains the main looper and relays any
 * activity started for a result, and report prints what appeared since the last report. The index
 * counters and heard totals carry state between reports, and forResult holds the started activity
 * until it finishes.
 */
package com.evdevan.example;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.widget.Button;
import android.widget.Toast;

import com.evdevan.unity.EvdeVanUnityActivity;
import com.lanvelor.evdevan.core.LoginVerifyServer;
import com.renvifen.audio.server.VoiceRelayServer;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Unity host example: plays the Unity engine's part for the game activity under Robolectric. It
 * launches EvdeVanUnityActivity (a VIEW intent with -Dview=URI), starts the login verify
 * stand-in (and the voice server stand-in with -Drelay=PORT), then runs the calls file given by
 * -Dcalls: one JSON array a line, a public method of the activity and its arguments. It prints
 * each return value, every log line, each new toast and dialog, and the voice that the speaker
 * played. Its own steps: ["set",key,value], ["sleep",ms], ["tap",buttonText] on the dialog shown,
 * ["camera",pngPath] shows a picture to the camera that the scanner opened.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
	/**
	 * The activity under test; every reflective call and every started-for-result check goes to
	 * it.
	 */
	private EvdeVanUnityActivity activity;
	/**
	 * Controller of the activity last started for a result, or null; idle sets it and clears it
	 * once that activity is finishing, and camera reads its camera.
	 */
	private ActivityController<? extends Activity> forResult;
	/**
	 * Request code of that started activity, handed back with its result in idle.
	 */
	private int requestCode;
	/**
	 * How many toasts report has already printed; it prints only the entries past this index.
	 */
	private int toasts;
	/**
	 * How many dialogs report has already printed; it prints only the entries past this index.
	 */
	private int dialogs;
	/**
	 * Bytes of PCM written to any AudioTrack since the last report, added by heard and read and
	 * reset by report under the same lock.
	 */
	private long heardBytes;
	/**
	 * Largest absolute 16-bit sample heard in that span, reset together with heardBytes.
	 */
	private int heardPeak;

	@Test
	public void run() throws Exception {
		// Log output goes to standard output so it interleaves with the echoed calls and their
		// results.
		ShadowLog.stream = System.out;
		LoginVerifyServer verify = LoginVerifyServer.start();
		// The property is set before the activity is built, so anything reading it during creation
		// already sees the server's URL.
		System.setProperty("evdevan.verify.url", verify.url());
		String relayPort = System.getProperty("relay");
		// Without -Drelay, relay stays null and the finally block skips closing it.
		VoiceRelayServer relay = relayPort == null ? null
				: VoiceRelayServer.start(Integer.parseInt(relayPort));
		// One back-facing camera is registered at index 0, so a search for a back camera finds it.
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		ShadowCamera.addCameraInfo(0, back);
		// Every AudioRecord read is served by ToneMicrophone.
		ShadowAudioRecord.setSource(new ToneMicrophone());
		// heard is synchronized because report reads and resets the same totals.
		ShadowAudioTrack.addAudioDataListener((track, pcm, format) -> heard(pcm));
		String view = System.getProperty("view");
		// Without -Dview the activity gets a plain MAIN intent; with it, a VIEW intent carrying
		// the parsed URI.
		Intent launch = view == null ? new Intent(Intent.ACTION_MAIN)
				: new Intent(Intent.ACTION_VIEW, Uri.parse(view));
		// setup drives the activity through create, start and resume and makes it visible before
		// the first idle and report.
		activity = Robolectric.buildActivity(EvdeVanUnityActivity.class, launch).setup().get();
		idle();
		report();
		// RestartApp ends the process; the host reports that instead of ending the example.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				// The status travels in the message that exited prints, so System.exit(0) is
				// reported as "[process exit 0]".
				throw new SecurityException("exit " + status);
			}
		});
		try {
			// Every other line must be one JSON array; a malformed line throws out of run, and the
			// finally block still cleans up.
			for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
				line = line.trim();
				if (line.isEmpty() || line.startsWith("#")) {
					continue;
				}
				// The echo with "> " puts each call right above whatever idle and report print for
				// it.
				System.out.println("> " + line);
				step(new JSONArray(line));
				idle();
				report();
			}
		} finally {
			// The manager is removed first, so normal exit is restored before the servers stop.
			System.setSecurityManager(null);
			verify.stop();
			if (relay != null) {
				relay.close();
			}
		}
	}

	/**
	 * Dispatches on the first element: set, sleep, tap and camera are host commands, and any other
	 * name is looked up on the activity, so an activity method with one of these four names cannot
	 * be reached.
	 */
	private void step(JSONArray call) throws Exception {
		String name = call.getString(0);
		if (name.equals("set")) {
			System.setProperty(call.getString(1), call.getString(2));
		} else if (name.equals("sleep")) {
			sleep(call.getLong(1));
		} else if (name.equals("tap")) {
			tap(call.getString(1));
		} else if (name.equals("camera")) {
			camera(call.getString(1));
		} else {
			invoke(name, call);
		}
	}

	/**
	 * Takes the first public method, inherited ones included, whose name and parameter count match
	 * the entries after the name, converts each entry to that parameter's type and calls it;
	 * overloads with the same count are not told apart. For example ["Foo","3",true] against
	 * Foo(int,boolean) passes 3 and true.
	 */
	private void invoke(String name, JSONArray call) throws Exception {
		int count = call.length() - 1;
		for (Method method : activity.getClass().getMethods()) {
			if (!method.getName().equals(name) || method.getParameterCount() != count) {
				continue;
			}
			Object[] args = new Object[count];
			for (int i = 0; i < count; i++) {
				// JSON null becomes Java null and passes through convert unchanged.
				Object value = call.isNull(i + 1) ? null : call.get(i + 1);
				args[i] = convert(value, method.getParameterTypes()[i]);
				// Any argument naming an existing file gets media info, so a MediaPlayer given
				// that path can prepare; its duration is length times 1000 / 1500 ms, e.g. a
				// 3000-byte file lasts 2000 ms.
				File file = new File(String.valueOf(value));
				if (file.isFile()) {
					// The media player stand-in plays a file for as long as its length gives.
					ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()),
							new ShadowMediaPlayer.MediaInfo((int) (file.length() * 1000 / 1500), 0));
				}
			}
			try {
				Object result = method.invoke(activity, args);
				// Void methods print nothing; any other method prints its return value after "< ",
				// null included.
				if (method.getReturnType() != void.class) {
					System.out.println("< " + result);
				}
			} catch (InvocationTargetException e) {
				// A SecurityException cause is reported as a process exit; any other exception is
				// printed with "! " and the script carries on.
				if (e.getCause() instanceof SecurityException) {
					exited(e.getCause().getMessage());
				} else {
					System.out.println("! " + e.getCause());
				}
			}
			// Only the first matching method is invoked.
			return;
		}
		System.out.println("! the activity has no method " + name + " of " + count + " arguments");
	}

	/**
	 * Parses the value's text into the primitive the parameter needs, so "5" and 5 both give int
	 * 5; every other type, Integer and Object included, gets the string form. A non-numeric text
	 * for int or long throws NumberFormatException out of invoke, and for boolean anything but
	 * "true" in any case is false.
	 */
	private static Object convert(Object value, Class<?> type) {
		if (value == null) {
			return null;
		} else if (type == int.class) {
			return Integer.parseInt(value.toString());
		} else if (type == long.class) {
			return Long.parseLong(value.toString());
		} else if (type == boolean.class) {
			return Boolean.parseBoolean(value.toString());
		}
		return value.toString();
	}

	/**
	 * Prints the refused exit and, if the app has an alarm scheduled, its delay from now and the
	 * class its PendingIntent starts; an alarm set 500 ms ahead prints "alarm in 500 ms starts"
	 * and that class name.
	 */
	private void exited(String how) {
		AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
		System.out.println("[process " + how + "]" + (alarm == null ? "" : " alarm in "
				+ (alarm.triggerAtTime - System.currentTimeMillis()) + " ms starts "
				+ shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName()));
	}

	/** Real time passes while the main looper runs what the other threads post to it. */
	private void sleep(long millis) throws Exception {
		// Every 10 ms of wall time also moves the paused main looper clock 10 ms and runs idle, so
		// delayed tasks, posts from background threads and a finishing result activity are all
		// handled.
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			Thread.sleep(10);
			shadowMainLooper().idleFor(Duration.ofMillis(10));
			idle();
		}
	}

	/**
	 * Clicks the button whose text matches exactly on the latest dialog; only AlertDialog
	 * positive, negative and neutral buttons count, so other dialogs never match.
	 */
	private void tap(String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		for (Button button : buttons(dialog)) {
			if (button.getText().toString().equals(text)) {
				button.performClick();
				return;
			}
		}
		System.out.println("! no button " + text + " on the dialog shown");
	}

	/**
	 * Reads mCamera from the activity started for a result, feeds one preview frame built from the
	 * PNG to its preview callback, then waits up to about one second of wall time for that
	 * activity to finish and be cleared by idle.
	 */
	private void camera(String png) throws Exception {
		Camera camera = forResult == null ? null
				: (Camera) ReflectionHelpers.getField(forResult.get(), "mCamera");
		if (camera == null) {
			System.out.println("! no activity has the camera open");
			return;
		}
		// The frame is built at the camera's own preview size, so the scanner reads it with the
		// dimensions it expects.
		Camera.Size size = camera.getParameters().getPreviewSize();
		ShadowCamera shadow = Shadow.extract(camera);
		shadow.invokePreviewCallback(nv21(ImageIO.read(new File(png)), size.width, size.height));
		for (int waited = 0; waited < 1000 && forResult != null; waited += 10) {
			sleep(10);
		}
	}

	/**
	 * A preview frame of the camera held so that the picture fills two fifths of the frame's
	 * height in its middle, on white.
	 */
	private static byte[] nv21(BufferedImage picture, int width, int height) {
		// NV21 is a full-size luma plane followed by a half-size chroma plane, so 640x480 needs
		// 460800 bytes; luma starts white and chroma at 128, which carries no color.
		byte[] frame = new byte[width * height * 3 / 2];
		Arrays.fill(frame, 0, width * height, (byte) 255);
		Arrays.fill(frame, width * height, frame.length, (byte) 128);
		// The picture's longer side is scaled to side, two fifths of the frame's shorter side,
		// keeping its aspect ratio; at 640x480, side is 192 and a 400x200 PNG is drawn 192x96 from
		// (224,192).
		int side = Math.min(width, height) * 2 / 5;
		int w = Math.max(picture.getWidth(), picture.getHeight());
		int drawnWidth = side * picture.getWidth() / w;
		int drawnHeight = side * picture.getHeight() / w;
		int left = (width - drawnWidth) / 2;
		int top = (height - drawnHeight) / 2;
		for (int y = 0; y < drawnHeight; y++) {
			for (int x = 0; x < drawnWidth; x++) {
				// Nearest-neighbour sampling maps each drawn pixel back to the picture, and
				// luminance weights red, green and blue 299, 587 and 114 per thousand, so pure
				// white stays 255.
				int rgb = picture.getRGB(x * picture.getWidth() / drawnWidth,
						y * picture.getHeight() / drawnHeight);
				int luminance = (((rgb >> 16) & 0xff) * 299 + ((rgb >> 8) & 0xff) * 587
						+ (rgb & 0xff) * 114) / 1000;
				frame[(top + y) * width + left + x] = (byte) luminance;
			}
		}
		return frame;
	}

	/**
	 * Adds the buffer length and raises the peak with each little-endian 16-bit sample, ignoring
	 * an odd trailing byte; bytes 0x00 0x80 give -32768, counted as 32768.
	 */
	private synchronized void heard(byte[] pcm) {
		heardBytes += pcm.length;
		for (int i = 0; i + 1 < pcm.length; i += 2) {
			heardPeak = Math.max(heardPeak, Math.abs((short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8))));
		}
	}

	/**
	 * Runs the main looper, launches an activity started for a result and hands its result back.
	 */
	private void idle() {
		// Pending tasks run first, so a startActivityForResult they make is seen below.
		shadowMainLooper().idle();
		// At most one started-for-result intent is taken per call; its class is loaded by
		// component name and fully set up.
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		if (started != null) {
			System.out.println("[started for result] " + started.intent.getComponent().getClassName());
			try {
				forResult = Robolectric.buildActivity(
						Class.forName(started.intent.getComponent().getClassName())
								.asSubclass(Activity.class), started.intent).setup();
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
			requestCode = started.requestCode;
		}
		// The finished activity is torn down before its result reaches the main activity, and the
		// looper runs again for whatever onActivityResult posted.
		if (forResult != null && forResult.get().isFinishing()) {
			ShadowActivity finished = shadowOf(forResult.get());
			Intent data = finished.getResultIntent();
			System.out.println("[result] code " + finished.getResultCode()
					+ (data == null ? "" : " " + data.getExtras()));
			forResult.pause().stop().destroy();
			forResult = null;
			shadowOf(activity).callOnActivityResult(requestCode, finished.getResultCode(), data);
			shadowMainLooper().idle();
		}
	}

	/** Prints the new toasts and dialogs, and the voice that the speaker played. */
	private void report() {
		List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
		// The index carries over between calls, so each toast is printed once.
		for (; toasts < shown.size(); toasts++) {
			System.out.println("[toast] " + ReflectionHelpers.getField(
					Shadow.extract(shown.get(toasts)), "text"));
		}
		List<Dialog> shownDialogs = ShadowDialog.getShownDialogs();
		for (; dialogs < shownDialogs.size(); dialogs++) {
			Dialog dialog = shownDialogs.get(dialogs);
			List<String> labels = new ArrayList<String>();
			for (Button button : buttons(dialog)) {
				labels.add(button.getText().toString());
			}
			// The message comes from the AlertDialog shadow when present, otherwise from the
			// dialog's own mMessage field.
			Object message = dialog instanceof AlertDialog
					? shadowOf((AlertDialog) dialog).getMessage() : null;
			if (message == null) {
				message = ReflectionHelpers.getField(dialog, "mMessage");
			}
			System.out.println("[dialog] " + shadowOf(dialog).getTitle() + " | " + message
					+ " | buttons " + labels + (dialog.isShowing() ? "" : " (dismissed)"));
		}
		// Shares heard's lock, so a buffer arriving during the report goes into the next report
		// instead of being lost between print and reset.
		synchronized (this) {
			if (heardBytes > 0) {
				System.out.println("[speaker] played " + heardBytes + " bytes of voice, peak "
						+ heardPeak);
				heardBytes = 0;
				heardPeak = 0;
			}
		}
	}

	/**
	 * Collects positive, negative and neutral buttons in that order, skipping missing or unlabeled
	 * ones; any dialog that is not an AlertDialog gives an empty list.
	 */
	private static List<Button> buttons(Dialog dialog) {
		List<Button> buttons = new ArrayList<Button>();
		if (dialog instanceof AlertDialog) {
			for (int which : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE,
					AlertDialog.BUTTON_NEUTRAL }) {
				Button button = ((AlertDialog) dialog).getButton(which);
				if (button != null && button.getText().length() > 0) {
					buttons.add(button);
				}
			}
		}
		return buttons;
	}

	/** The microphone hears a 440 Hz tone, delivered at the pace of real recording. */
	private static class ToneMicrophone implements ShadowAudioRecord.AudioRecordSource {
		/**
		 * Running sample index, so the sine wave carries on across reads.
		 */
		private long sample;

		@Override
		public int readInByteArray(byte[] buffer, int offset, int size, boolean blocking) {
			// Sample n is 8000 times sin(2π·440·n/8000), which treats n as counting samples at
			// 8000 per second, and is stored low byte first.
			for (int i = offset; i + 1 < offset + size; i += 2, sample++) {
				short value = (short) (8000 * Math.sin(2 * Math.PI * 440 * sample / 8000.0));
				buffer[i] = (byte) value;
				buffer[i + 1] = (byte) (value >> 8);
			}
			try {
				// At 8000 16-bit samples per second, audio arrives at 16 bytes per ms, so size/16
				// ms is the real recording time; 3200 bytes sleep 200 ms.
				Thread.sleep(size / 16);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			// The full size is always reported as read, even when an odd final byte is left
			// unwritten.
			return size;
		}
	}
}
