/*
 * Runs the scanner activity against Robolectric's camera shadow, feeding it synthetic NV21 preview
 * frames, and checks both the result it returns (code 100 with result, width and height extras)
 * and how the game activity starts it and forwards decoded text to Unity.
 */
package com.quadania.barcode.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;

import com.evdevan.unity.EvdeVanUnityActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BarcodeActivityTest {

	/**
	 * Registers camera id 0 as back-facing before setup; without any camera the activity finishes
	 * at once, as the no-camera test shows.
	 */
	private static BarcodeActivity scannerWithBackCamera() {
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		ShadowCamera.addCameraInfo(0, back);
		return Robolectric.buildActivity(BarcodeActivity.class).setup().get();
	}

	/** A 640x480 NV21 preview frame, white, with a 200-pixel QR code of the text in its middle. */
	private static byte[] frame(String text) throws Exception {
		// NV21 holds a full 640x480 luma plane followed by interleaved V and U bytes, one pair per
		// 2x2 block, so 307200 + 153600 = 460800 bytes; luma 255 is white and chroma 128 is
		// neutral.
		byte[] frame = new byte[640 * 480 * 3 / 2];
		Arrays.fill(frame, (byte) 255);
		Arrays.fill(frame, 640 * 480, frame.length, (byte) 128);
		if (text != null) {
			BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
			for (int y = 0; y < 200; y++) {
				for (int x = 0; x < 200; x++) {
					// Only luma is written: the 200x200 code starts at column 220 and row 140,
					// that is (640-200)/2 and (480-200)/2, which centres it; a set module becomes
					// 0, black.
					frame[(140 + y) * 640 + 220 + x] = (byte) (code.get(x, y) ? 0 : 255);
				}
			}
		}
		return frame;
	}

	private static void show(BarcodeActivity scanner, byte[] frame) throws Exception {
		// Reads the private mCamera field so the shadow can hand the frame to whatever preview
		// callback the activity registered on that camera.
		Camera camera = ReflectionHelpers.getField(scanner, "mCamera");
		ShadowCamera shadow = Shadow.extract(camera);
		shadow.invokePreviewCallback(frame);
		// Waits up to 500 ms of real and looper time for the activity to finish; if it never does,
		// the loop just ends and the caller's assertion decides.
		for (int waited = 0; waited < 500 && !scanner.isFinishing(); waited += 10) {
			Thread.sleep(10);
			shadowMainLooper().idleFor(Duration.ofMillis(10));
		}
	}

	@Test
	public void decodesAfterAFrameWithoutCode() throws Exception {
		BarcodeActivity scanner = scannerWithBackCamera();
		show(scanner, frame(null));
		assertFalse(scanner.isFinishing());
		show(scanner, frame("invite:7f3a"));
		assertTrue(scanner.isFinishing());
		ShadowActivity result = shadowOf(scanner);
		assertEquals(100, result.getResultCode());
		Bundle extras = result.getResultIntent().getExtras();
		assertEquals("invite:7f3a", extras.getString("result"));
		assertTrue(extras.getInt("width") > 200 && extras.getInt("height") > 200);
	}

	@Test
	public void noBackCameraGivesTheSizeWithoutResult() {
		ShadowCamera.clearCameraInfo();
		BarcodeActivity scanner = Robolectric.buildActivity(BarcodeActivity.class).setup().get();
		assertTrue(scanner.isFinishing());
		Bundle extras = shadowOf(scanner).getResultIntent().getExtras();
		assertEquals(100, shadowOf(scanner).getResultCode());
		assertNull(extras.getString("result"));
		// With no camera there is nothing to decode, yet the result still carries a positive size.
		assertTrue(extras.getInt("width") > 0 && extras.getInt("height") > 0);
	}

	@Test
	public void gameStartsTheScannerAndSendsItsText() {
		EvdeVanUnityActivity game = Robolectric.buildActivity(EvdeVanUnityActivity.class).setup().get();
		game.StartBarcode("");
		ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
		assertEquals(BarcodeActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(100, started.requestCode);
		// A cancelled result with no data must be ignored, and a code-100 result carrying only a
		// width counts as a failed scan and shows the failure toast.
		shadowOf(game).callOnActivityResult(100, Activity.RESULT_CANCELED, null);
		shadowOf(game).callOnActivityResult(100, 100, new Intent().putExtra("width", 9));
		assertEquals("扫描失败", ShadowToast.getTextOfLatestToast());
		shadowOf(game).callOnActivityResult(100, 100, new Intent().putExtra("result", "invite:7f3a"));
		shadowMainLooper().idle();
		assertTrue(ShadowLog.getLogsForTag("Unity").stream()
				.anyMatch(item -> item.msg.equals("Main Camera.BarcodeResult: invite:7f3a")));
	}
}
