/*
 * Scans a QR code from the back camera's preview. onResume opens the first back camera and
 * registers for frames, surfaceCreated starts the preview on the SurfaceView, and onPreviewFrame
 * hands one frame at a time to a single background decoder. The decoder reads only the part of the
 * frame under the crop view, and decoded text returns on the UI thread, where finishWithResult
 * sets the result and finishes. onPause releases the camera, and onDestroy stops the decoder.
 */
package com.quadania.barcode.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.quadania.xhzq.R;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Scans a QR code with the back camera. The caller gets result code 100 with the extras "width"
 * and "height" (the scanned rectangle) and "result" (the text; missing when the camera cannot be
 * opened). Back cancels.
 */
public class BarcodeActivity extends Activity implements SurfaceHolder.Callback,
		Camera.PreviewCallback {
	private static final String TAG = "BarcodeActivity";
	public static final int RESULT_SCAN = 100;

	private SurfaceView mPreview;
	private View mCropView;
	private Camera mCamera;
	/**
	 * A single thread, so decodes never overlap; it is shut down in onDestroy.
	 */
	private final ExecutorService mDecoder = Executors.newSingleThreadExecutor();
	/**
	 * Set in onPreviewFrame and cleared in the posted UI runnable, so frames arriving while a
	 * decode runs are dropped.
	 */
	private boolean mDecoding = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_barcode_capture);
		mPreview = findViewById(R.id.capture_preview);
		mCropView = findViewById(R.id.capture_crop_view);
		mPreview.getHolder().addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Camera.CameraInfo info = new Camera.CameraInfo();
		// Stops at the first back camera that opens; a camera that throws is logged and the search
		// goes on.
		for (int i = 0; i < Camera.getNumberOfCameras() && mCamera == null; i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
				try {
					mCamera = Camera.open(i);
				} catch (RuntimeException e) {
					Log.e(TAG, "camera " + i + ": " + e.getMessage());
				}
			}
		}
		// Without a camera the scan ends at once with the crop view's layout size and no result
		// extra.
		if (mCamera == null) {
			finishWithResult(new Rect(0, 0, mCropView.getLayoutParams().width,
					mCropView.getLayoutParams().height), null);
			return;
		}
		mCamera.setPreviewCallback(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mCamera != null) {
			// The callback is detached before release, so no frame is delivered for a released
			// camera.
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mDecoder.shutdownNow();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The preview starts only if the camera is already open when the surface appears.
		if (mCamera != null) {
			try {
				mCamera.setPreviewDisplay(holder);
				mCamera.startPreview();
			} catch (IOException e) {
				Log.e(TAG, "preview: " + e.getMessage());
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	@Override
	public void onPreviewFrame(final byte[] data, Camera camera) {
		// One frame in flight at a time, and none once the activity is finishing.
		if (mDecoding || isFinishing()) {
			return;
		}
		mDecoding = true;
		// Size and crop are worked out here because cropRect reads views; the decoder only gets
		// the final values.
		Camera.Size size = camera.getParameters().getPreviewSize();
		final int frameWidth = size.width;
		final int frameHeight = size.height;
		final Rect crop = cropRect(frameWidth, frameHeight);
		mDecoder.execute(new Runnable() {
			@Override
			public void run() {
				final Result result = decode(data, frameWidth, frameHeight, crop);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Cleared whether or not decoding succeeded, so the next frame can be
						// tried.
						mDecoding = false;
						// isFinishing is checked again because the activity may have finished
						// while the decode ran.
						if (result != null && !isFinishing()) {
							finishWithResult(crop, result.getText());
						}
					}
				});
			}
		});
	}

	/**
	 * The crop view's rectangle within the preview view, scaled to a frame of the given size.
	 */
	private Rect cropRect(int frameWidth, int frameHeight) {
		int viewWidth = mPreview.getWidth();
		int viewHeight = mPreview.getHeight();
		// Before layout the views have no size, and the whole frame is searched.
		if (viewWidth == 0 || viewHeight == 0) {
			return new Rect(0, 0, frameWidth, frameHeight);
		}
		int[] preview = new int[2];
		int[] crop = new int[2];
		mPreview.getLocationInWindow(preview);
		mCropView.getLocationInWindow(crop);
		// The crop view's offset inside the preview is scaled by frame size over view size on each
		// axis; a 1080x1920 preview with a 600x600 crop at (240,660) and a 1920x1080 frame gives
		// Rect(426,371,1493,708).
		int left = crop[0] - preview[0];
		int top = crop[1] - preview[1];
		return new Rect(left * frameWidth / viewWidth, top * frameHeight / viewHeight,
				(left + mCropView.getWidth()) * frameWidth / viewWidth,
				(top + mCropView.getHeight()) * frameHeight / viewHeight);
	}

	/**
	 * ZXing reads only the cropped area of the luminance plane, binarizes it and looks for a QR
	 * code; when no code is found the result is null, not an exception.
	 */
	private static Result decode(byte[] data, int width, int height, Rect crop) {
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height,
				crop.left, crop.top, crop.width(), crop.height(), false);
		try {
			return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException e) {
			return null;
		}
	}

	/**
	 * Width and height are always set; result only when text is non-null.
	 */
	private void finishWithResult(Rect crop, String text) {
		Intent data = new Intent();
		data.putExtra("width", crop.width());
		data.putExtra("height", crop.height());
		if (text != null) {
			data.putExtra("result", text);
		}
		setResult(RESULT_SCAN, data);
		finish();
	}
}
