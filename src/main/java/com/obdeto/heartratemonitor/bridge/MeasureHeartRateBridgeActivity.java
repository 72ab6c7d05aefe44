/*
 * Measures heart rate with the rear camera and flash, plots each beat on a scrolling graph, and
 * returns the result to the calling screen. When the preview surface appears, the camera opens and
 * its preview frames go to a HeartRateMonitor. A tap on the root view turns on the torch and
 * starts the preview. The monitor reports back through measureListener: beats and signal ticks go
 * through addDataPoint, which draws them and also collects PulseSample gaps. On a result those
 * gaps are checked, and if they pass, saveResult stores a HeartRateRecord, sets RESULT_OK with a
 * "heart_rate" extra and finishes. The static measuring flag, samples and startTime tie these
 * steps together, and any restart goes through recreate().
 */
package com.obdeto.heartratemonitor.bridge;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.valrimex.library.widgets.basic.DroidTextView;
import com.valrimex.library.widgets.progress.determinate.DroidLinearProgressView;
import com.obdeto.heartratemonitor.R;
import com.obdeto.heartratemonitor.graph.LineGraph;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import ads.AdsSetup;
import app.BaseActivity;
import callback.BeatCallback;
import app.dialog.DialogCallback;
import chart.GraphDataSet;
import chart.GraphPoint;
import data.ProfileHelper;
import data.RecordRepository;
import dialogs.DialogOptions;
import dialogs.DialogUtils;
import heartrate.HeartRateMonitor;
import model.HeartRateRecord;
import model.UserProfile;
import preferences.PreferenceHelper;
import pulse.PulseSample;
import records.RecordDeleter;
import app.ui.util.ThemeColors;
import tutorial.TutorialFragment;
import wakelock.WakeLockManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Surface lifecycle callbacks open and release the camera, and clicks on the root view start a
 * measurement.
 */
public class MeasureHeartRateBridgeActivity extends BaseActivity implements SurfaceHolder.Callback,
View.OnClickListener {

	/**
	 * True from a successful tap until a result, state 4, surface destruction or onDestroy. While
	 * true, taps are ignored and back asks for confirmation. Being static, it outlives an
	 * instance, so onCreate clears it.
	 */
	public static boolean measuring;
	MenuItem restartItem;
	MenuItem voiceItem;
	SurfaceView previewView;
	DroidTextView heartRateView;
	DroidTextView statusView;
	DroidLinearProgressView progressView;
	LineGraph graphView;
	View pulseView1;
	View pulseView2;
	View pulseView3;
	/**
	 * Unlike measuring, this is read in onResume to take back the wake lock that onPause released.
	 */
	private boolean measureStarted = false;

	Camera camera;
	HeartRateMonitor processor;

	//Graph n stuff
	private GraphDataSet dataSeries;
	/**
	 * Last point added to the series. It is replaced on every addDataPoint and read back when
	 * building a PulseSample.
	 */
	private GraphPoint currentPoint;
	/**
	 * X coordinate of the next point, counted from 0 by setupGraph. It also drives the 40-point
	 * window in addDataPoint.
	 */
	private int sampleCount;
	/**
	 * Zero until the first beat, then reset after each beat. Sample times are measured from it.
	 */
	private long startTime;
	/**
	 * Null until a tap starts a session. Once set, it also marks that a session has run, so a
	 * later tap recreates the screen instead of starting again.
	 */
	private ArrayList<PulseSample> samples;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.initBase(savedInstanceState, this);
		setContentView(R.layout.layout_external_heart_rate);
		setupToolbarWithBack(R.id.app_toolbar, R.string.title_measure, true);
		trackScreen("Measure Heart Rate - Bridge");
		measuring = false;
	}

	/**
	 * Time the last pulse animation began; it throttles startPulseAnimation.
	 */
	long lastPulseTime;

	ObjectAnimator pulseAnimator1;
	ObjectAnimator pulseAnimator2;
	ObjectAnimator pulseAnimator3;

	/**
	 * Builds the three animators lazily and then reuses them. Each scales its view to 1.25x by
	 * 1.15x and back once, with staggered delays and durations. Total runs are 2*280 = 560 ms,
	 * 50+2*250 = 550 ms and 100+2*225 = 550 ms. A new pulse starts only when the first animator
	 * has stopped and more than 500 ms have passed. At 100 bpm, beats come every 600 ms and each
	 * one animates. At 120 bpm, beats come every 500 ms, so every other beat is skipped while the
	 * first animator is still running.
	 */
	private void startPulseAnimation(){
		if(pulseAnimator1 == null){
			pulseAnimator1 = ObjectAnimator
					.ofPropertyValuesHolder(pulseView1,
							PropertyValuesHolder.ofFloat("scaleX", 1.25f),
							PropertyValuesHolder.ofFloat("scaleY", 1.15f));
			pulseAnimator1.setDuration(280);
			pulseAnimator1.setRepeatCount(1);
			pulseAnimator1.setRepeatMode(ValueAnimator.REVERSE);
		}
		if(pulseAnimator2 == null){
			pulseAnimator2 = ObjectAnimator
					.ofPropertyValuesHolder(pulseView2,
							PropertyValuesHolder.ofFloat("scaleX", 1.25f),
							PropertyValuesHolder.ofFloat("scaleY", 1.15f));
			pulseAnimator2.setDuration(250);
			pulseAnimator2.setStartDelay(50);
			pulseAnimator2.setRepeatCount(1);
			pulseAnimator2.setRepeatMode(ValueAnimator.REVERSE);
		}
		if(pulseAnimator3 == null){
			pulseAnimator3 = ObjectAnimator
					.ofPropertyValuesHolder(pulseView3,
							PropertyValuesHolder.ofFloat("scaleX", 1.25f),
							PropertyValuesHolder.ofFloat("scaleY", 1.15f));
			pulseAnimator3.setDuration(225);
			pulseAnimator3.setStartDelay(100);
			pulseAnimator3.setRepeatCount(1);
			pulseAnimator3.setRepeatMode(ValueAnimator.REVERSE);
		}
		if(!pulseAnimator1.isRunning()
				&& (System.currentTimeMillis() - lastPulseTime) > 500){
			lastPulseTime = System.currentTimeMillis();
			pulseAnimator1.start();
			pulseAnimator2.start();
			pulseAnimator3.start();
		}


	}

	/**
	 * Starts a single filled series at (0,0) and resets sampleCount, so the next point lands at
	 * x=1. It replaces any earlier lines on the graph.
	 */
	private void setupGraph() {
		dataSeries = new GraphDataSet();

		currentPoint = new GraphPoint();
		currentPoint.setX(0);
		currentPoint.setY(0);
		dataSeries.addPoint(currentPoint);
		dataSeries.setColor(ThemeColors.getPrimaryColor(this));
		dataSeries.setDrawPoints(false);
		dataSeries.setSmooth(false);
		dataSeries.setFilled(true);
		sampleCount = 0;

		graphView.clearLines();
		graphView.setScaledSize(1.2f);
		graphView.addLine(dataSeries);
		graphView.setLineToFill(1);
		graphView.setMinValue(-200f);
		graphView.setIdealValue(0);
		graphView.setDrawLine(-200f);
		graphView.requestRedraw();
	}

	@Override
	public void initViews() {
		heartRateView = findViewById(R.id.heart_rate);
		statusView = findViewById(R.id.status);
		previewView = findViewById(R.id.preview);
		progressView = findViewById(R.id.progress_view);
		pulseView1 = findViewById(R.id.pulse_view_1);
		pulseView2 = findViewById(R.id.pulse_view_2);
		pulseView3 = findViewById(R.id.pulse_view_3);
		graphView = findViewById(R.id.graph);
		// Registering this activity as callback makes surfaceCreated and surfaceDestroyed open and
		// release the camera.
		SurfaceHolder previewHolder = previewView.getHolder();
		try {
			previewHolder.addCallback(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// initListeners calls setListener on processor, so the monitor must exist before then.
		processor = new HeartRateMonitor();
		graphView.setVisibility(View.INVISIBLE);
		progressView.setVisibility(View.INVISIBLE);
		// graphView must already be assigned above, since setupGraph uses it directly.
		setupGraph();
	}

	@Override
	public void initData() {
		statusView.setText(R.string.info_status_tap_to_start);
		// %03d pads to three digits: 0 shows as "000" and 72 as "072".
		String str = String.format(Locale.getDefault(), "%03d", 0);
		heartRateView.setText(str);
	}

	@Override
	public void initListeners() {
		// onClick switches on the view id, and only this id is handled.
		findViewById(R.id.root_view).setOnClickListener(MeasureHeartRateBridgeActivity.this);
		processor.setListener(measureListener);
	}

	/**
	 * Releases any held camera, then tries to open the back camera twice, releasing again between
	 * tries. If both attempts fail, camera stays null. A permission-denied dialog is shown when
	 * CAMERA is not granted, otherwise a general error. Either positive button finishes the
	 * screen.
	 */
	private void openCamera() {
		releaseCamera();
		try {
			camera = Camera.open(CameraInfo.CAMERA_FACING_BACK);
		} catch (Exception e) {
			releaseCamera();
			try {
				camera = Camera.open(CameraInfo.CAMERA_FACING_BACK);
			} catch (Exception e2) {
				e2.printStackTrace();
				if(ContextCompat.checkSelfPermission(getHost(), android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED){
					DialogUtils.showDialog(getHost(), getString(R.string.error_permission_denied), new DialogCallback() {
						@Override
						public boolean onPositiveClick(Dialog dialog, View view) {
							getHost().finish();
							return false;
						}

						@Override
						public boolean onNegativeClick(Dialog dialog, View view) {
							return false;
						}
					});
				}
				else{
					DialogUtils.showDialog(getHost(), getString(R.string.error_general), new DialogCallback() {
						@Override
						public boolean onPositiveClick(Dialog dialog, View view) {
							finish();
							return false;
						}

						@Override
						public boolean onNegativeClick(Dialog dialog, View view) {
							return false;
						}
					});
				}
			}
		}

	}

	/**
	 * Clears the preview callback before stopping, so the monitor gets no further frames. Nulling
	 * the field turns later calls into no-ops, which lets onResult, state 4, surfaceDestroyed and
	 * onDestroy all call it.
	 */
	private void releaseCamera() {
		try {
			if (camera != null) {
				camera.setPreviewCallback(null);
				camera.stopPreview();
				camera.release();
				camera = null;
			}
		} catch (Exception ignored) {
			ignored.printStackTrace();
		}
	}

	BeatCallback measureListener = new BeatCallback() {
		@Override
		public void onBpmUpdated(float beatCount, float avgBpm) {
			// Readings are not shown before the fourth beat, which leaves the last displayed value
			// in place.
			if (beatCount > 3) {
				String digital = String.format(Locale.getDefault(), "%03d", Math.round(avgBpm));
				heartRateView.setText(digital);
			}
		}
		@Override
		public void onResult(float bpm) {
			statusView.setVisibility(View.GONE);
			progressView.setProgress(100f);
			WakeLockManager.getInstance(MeasureHeartRateBridgeActivity.this).release();
			graphView.setVisibility(View.INVISIBLE);
			measureStarted = false;
			measuring = false;
			releaseCamera();
			heartRateView.setText(String.format(Locale.getDefault(), "%03d", Math.round(bpm)));
			final HeartRateRecord record = new HeartRateRecord();
			int errorCount = 0;
			boolean sampleReliable = true;
			// A very long gap, or too many implausible intervals, makes the measurement unusable
			for (PulseSample point : samples) {
				// A gap over 8000 ms rejects the measurement at once, with no error counting.
				if (point.time > 8000) {
					sampleReliable = false;
					break;
				}
				// The lower bound of 10 ms leaves out the second point of each beat, whose time is
				// near zero, so only real gaps under 350 ms count as errors.
				if (point.time > 10 && point.time < 350) {
					errorCount++;
				}
				if (point.time > 5000) {
					errorCount++;
				}
			}
			// A third of sampleSize errors or more rejects the result, even with no gap over 8000
			// ms.
			if (errorCount >= (HeartRateMonitor.sampleSize / 3))
				sampleReliable = false;
			record.setHeartRate(Math.round(bpm));
			record.setTimestamp(System.currentTimeMillis());
			// The same list is later serialized to JSON by saveResult.
			record.setGraphPoints(samples);
			record.setSynced(0);
			if (sampleReliable) {
				statusView.setVisibility(View.GONE);
				// Saving waits for the last pulse animation to end, because saveResult finishes
				// the screen. With no animation running, a 250 ms delay is used instead.
				if (pulseAnimator3 != null && pulseAnimator3.isRunning()) {
					pulseAnimator3.addListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							super.onAnimationEnd(animation);
							saveResult(record);
						}
					});
				}
				else{
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							saveResult(record);
						}
					}, 250);
				}
			} else {
				statusView.setVisibility(View.VISIBLE);
				statusView.setText(R.string.error_no_measurement);
				// The positive button recreates the screen for a fresh attempt, and nothing is
				// saved.
				getHost().dialog = DialogUtils.showDialog(getHost(),
						getString(R.string.error_no_pulse_measured),
						new DialogCallback() {
							@Override
							public boolean onPositiveClick(Dialog dialog, View view) {
								getHost().dialog.dismiss();
								recreate();
								return false;
							}

							@Override
							public boolean onNegativeClick(Dialog dialog, View view) {
								return false;
							}
						});
			}
		}

		@Override
		public void onStateChanged(int state, float beatCount) {
			// The beat count is divided by sampleSize to give a fraction from
			// 0 to 1. The progress bar expects a percentage, so the fraction is multiplied by 100.
			float fraction = beatCount / HeartRateMonitor.sampleSize;
			// Only states 0, 1, 2 and 4 are handled; any other value changes nothing.
			switch (state) {
				case 0: {
					graphView.setVisibility(View.VISIBLE);
					statusView.setText(R.string.info_status_place_finger);
				}
				break;
				case 1: {
					progressView.setProgress(fraction * 100);
					if(progressView.getVisibility() != View.VISIBLE){
						progressView.setVisibility(View.VISIBLE);
					}
					graphView.setVisibility(View.VISIBLE);
					statusView.setText(R.string.info_status_searching);
				}
				break;
				case 2: {
					progressView.setProgress(100 * fraction);
					// Unlike state 1, the bar appears here only once some beats have counted.
					if(fraction > 0 && progressView.getVisibility() != View.VISIBLE){
						progressView.setVisibility(View.VISIBLE);
					}
					graphView.setVisibility(View.VISIBLE);
					statusView.setText(R.string.info_status_measuring);
				}
				break;
				// Failure: the same teardown as onResult, without saving, plus a dialog that can
				// recreate the screen.
				case 4: {
					getHost().dialog = DialogUtils.showDialog(getHost(),
							getString(R.string.error_no_pulse_measured),
							new DialogCallback() {
								@Override
								public boolean onPositiveClick(Dialog dialog, View view) {
									getHost().dialog.dismiss();
									recreate();
									return false;
								}

								@Override
								public boolean onNegativeClick(Dialog dialog, View view) {
									return false;
								}
							});
					progressView.setProgress(0f);
					progressView.setVisibility(View.INVISIBLE);
					graphView.setVisibility(View.INVISIBLE);
					measureStarted = false;
					measuring = false;
					WakeLockManager.getInstance(MeasureHeartRateBridgeActivity.this).release();
					releaseCamera();
					statusView.setText(R.string.error_no_measurement);
				}
				break;
			}
		}
		@Override
		public void onBeat(float beatCount, float avgBpm) {
			// Like onBpmUpdated, the rate and pulse animation wait for the fourth beat. The graph
			// still plots every beat.
			if (beatCount > 3) {
				startPulseAnimation();
				String digital = String.format(Locale.getDefault(), "%03d", Math.round(avgBpm));
				heartRateView.setText(digital);
			}
			try {
				// Without this first-beat seed, the first gap would be measured from zero time,
				// giving current epoch milliseconds. That far exceeds 8000 and would reject every
				// measurement.
				if (startTime == 0) {
					startTime = System.currentTimeMillis();
				}
				// Each beat draws a spike up to three times the average and down to its negative.
				// For example, avgBpm 70 gives 210 then -70, and both are stored as samples
				// because they are nonzero.
				addDataPoint(avgBpm * 3);
				addDataPoint(-avgBpm);
				// startTime is set again after both points are added. The samples above therefore
				// measure the gap since the previous beat, and the time recorded for the -avgBpm
				// point is close to zero.
				startTime = System.currentTimeMillis();
			} catch (Exception e) {
			}
		}

		@Override
		public void onSignal(float derivative) {
			// In state 0, while waiting for a finger, signals draw nothing. In other states each
			// signal adds a zero baseline point between beat spikes.
			if (HeartRateMonitor.state == 0) {
				return;
			}
			try {
				addDataPoint(0);
			} catch (Exception e) {
			}
		}
	};

	/**
	 * Once more than 40 points exist, each new point drops the oldest. Because x keeps rising, the
	 * graph scrolls. For example, the 41st point at x=41 removes the point at x=0.
	 */
	public void addDataPoint(float y) {
		sampleCount++;
		currentPoint = new GraphPoint();
		currentPoint.setX(sampleCount);
		currentPoint.setY(y);
		dataSeries.addPoint(currentPoint);
		if (sampleCount > 40) {
			dataSeries.removeFirstPoint();
			graphView.setYRange(graphView.getMinY(), graphView.getMaxY());
		}
		else{
			dataSeries.updateBounds();
		}
		graphView.setTitle("");
		graphView.clearManualRange();
		graphView.requestRedraw();
		// Only nonzero points are stored as samples. The zero points that onSignal adds are drawn
		// on the graph but never saved. The time is measured from startTime, which onBeat resets
		// after each beat, so each sample's time is the gap since the previous beat.
		if (y != 0 && samples != null) {
			PulseSample point = new PulseSample();
			point.setX(currentPoint.getX());
			point.setY(currentPoint.getY());
			point.setTime(System.currentTimeMillis()
					- startTime);
			samples.add(point);
		}
	}

	/**
	 * Attaches the current profile id when a profile exists. It then serializes the samples and
	 * stores the record as unsynced, not deleted, with source 1.
	 */
	private void saveResult(HeartRateRecord record) {
		UserProfile profile = ProfileHelper.getCurrentProfile();
		if (profile != null) {
			record.setProfileId(profile.getId());
		}
		String samplesString = null;
		if (record.getGraphPoints().size() > 0) {
			// The TypeToken gives Gson the generic List<PulseSample> type. An empty list leaves
			// graphJson null instead of an empty JSON array.
			Type listType = new TypeToken<List<PulseSample>>() {
			}.getType();
			Gson parser = new Gson();
			samplesString = parser.toJson(record.getGraphPoints(), listType);
		}
		record.setGraphJson(samplesString);
		record.setSynced(0);
		record.setDeleted(0);
		record.setSource(1);
		RecordDeleter.delete(this, record);
		RecordRepository.insert(record);

		logEvent("Add_Item", "Heart_Rate_Bridge", "Camera");

		Intent i = new Intent();
		// The caller reads the rounded rate under "heart_rate" after RESULT_OK.
		i.putExtra("heart_rate", record.getHeartRate());
		AdsSetup.refreshAds(getHost(), false);

		setResult(RESULT_OK, i);
		finish();

	}

	@Override
	public void onBackPressed() {
		// While a session runs, leaving needs confirmation. super.onBackPressed is reached through
		// the outer class, because the call sits inside the anonymous callback.
		if (measuring) {
			DialogUtils.Builder builder = new DialogUtils.Builder(this);
			builder.setTitle(getString(R.string.info_are_you_sure));
			builder.setMessage(getString(R.string.error_discard_session));
			builder.setCancelable(true);
			builder.setShowCancelButton(true);
			DialogUtils dialog = builder.build();
			dialog.setListener(new DialogCallback() {
				@Override
				public boolean onPositiveClick(Dialog dialog, View view) {
					dialog.dismiss();
					AdsSetup.refreshAds(getHost(), true);
					MeasureHeartRateBridgeActivity.super.onBackPressed();
					return false;
				}

				@Override
				public boolean onNegativeClick(Dialog dialog, View view) {
					return false;
				}
			});
			dialog.show();
		}
		else{
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.root_view: {
				if (measuring) {
					return;
				}
				// A session already ran on this screen, cut off or ended without a restart: the
				// monitor keeps its beat count and the start time stays set, so the tap starts over
				// on a fresh screen.
				if (samples != null) {
					recreate();
					return;
				}
				// Starting turns the torch on when the device reports a flash feature, applies the
				// monitor's camera settings, starts the preview, and only then sets the flags and
				// a fresh sample list.
				try {
					trackScreen("Measure");
					WakeLockManager.getInstance(getHost()).acquire();
					previewView.setVisibility(View.VISIBLE);
					// If opening failed, camera is null here. The resulting exception lands in the
					// catch below, which shows the permission or general dialog.
					Camera.Parameters params = camera.getParameters();
					if (params == null) {
						return;
					}
					boolean isAnyCameraSupportFlash = getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
					if (isAnyCameraSupportFlash) {
						params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
					}
					params = HeartRateMonitor.configureCamera(params, processor);
					camera.setParameters(params);
					camera.startPreview();
					measuring = true;
					measureStarted = true;
					samples = new ArrayList<PulseSample>();
					heartRateView.setText(String.format(Locale.getDefault(), "%03d", 0));
					graphView.setVisibility(View.VISIBLE);
					progressView.setProgress(0f);
					progressView.setVisibility(View.INVISIBLE);
					// The menu may not be created yet, in which case the restart item is null.
					if (restartItem != null) {
						restartItem.setVisible(true);
					}
					statusView.setText(R.string.info_status_place_finger);
				} catch (Exception e) {
					// Permission is checked first, so a missing grant shows the permission dialog
					// and skips the other handling below.
					if(ContextCompat.checkSelfPermission(getHost(), android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED){
						DialogUtils.showDialog(getHost(), getString(R.string.error_permission_denied), new DialogCallback() {
							@Override
							public boolean onPositiveClick(Dialog dialog, View view) {
								getHost().finish();
								return false;
							}

							@Override
							public boolean onNegativeClick(Dialog dialog, View view) {
								return false;
							}
						});
						return;
					}
					// Only exceptions whose message contains "getParameters failed", and neither
					// of the other two texts, are sent to Crashlytics.
					if (camera != null && e.getMessage() != null) {
						if (!e.getMessage().contains("startPreview failed")
								&& !e.getMessage().contains("setParameters failed")
								&& e.getMessage().contains("getParameters failed")) {
							FirebaseCrashlytics.getInstance().log("Camera Initialization Failed");
							logException(e);
						}
					}
					// Both buttons of this general error dialog return false and take no other
					// action, so the screen stays open.
					DialogUtils.showDialog(getHost(), getString(R.string.error_general), new DialogCallback() {
						@Override
						public boolean onPositiveClick(Dialog dialog, View view) {
							return false;
						}

						@Override
						public boolean onNegativeClick(Dialog dialog, View view) {
							return false;
						}
					});
				}
			}
			break;
		}
	}

	@Override
	public void onPause() {
		WakeLockManager.getInstance(MeasureHeartRateBridgeActivity.this).release();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The wake lock is taken back only when a session was started and not yet ended.
		if (measureStarted) {
			WakeLockManager.getInstance(MeasureHeartRateBridgeActivity.this).acquire();
		}
		try {
			// Before the menu exists, there is no icon to sync, so the preference is not reloaded
			// here.
			if(voiceItem == null){
				return;
			}
			// Reloads the preference that onOptionsItemSelected writes, defaulting to beeps on.
			HeartRateMonitor.beepEnabled = PreferenceHelper.getBoolean(
					"enable_beep_sound", true);
			if (HeartRateMonitor.beepEnabled) {
				voiceItem.setIcon(R.drawable.ic_unmute);
			}
			else{
				voiceItem.setIcon(R.drawable.ic_mute);
			}
		}
		catch (Exception ignored){

		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
							   int height) {
		// After a size change, the monitor's settings are applied again to the open camera. A
		// failure shows a dialog whose button finishes the screen.
		if (camera == null) {
			return;
		}
		try {
			Camera.Parameters params = camera.getParameters();
			params = HeartRateMonitor.configureCamera(params, processor);
			camera.setParameters(params);
		} catch (Exception e) {
			DialogUtils.showDialog(getHost(), getString(R.string.error_general), new DialogCallback() {
				@Override
				public boolean onPositiveClick(Dialog dialog, View view) {
					if (getHost() != null) {
						getHost().finish();
					}
					return false;
				}

				@Override
				public boolean onNegativeClick(Dialog dialog, View view) {
					return false;
				}
			});
			logException(e);
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			openCamera();
			// A camera that could not be opened has had its error dialog from openCamera.
			if (camera == null) {
				return;
			}
			// Falls back to the view's own holder when none is passed.
			SurfaceHolder sh = holder == null ? previewView.getHolder() : holder;
			camera.setPreviewDisplay(sh);
			// This links camera and monitor: every preview frame goes to processor, which then
			// calls measureListener.
			camera.setPreviewCallback(processor);
		} catch (Exception e1) {
			e1.printStackTrace();
			FirebaseCrashlytics.getInstance().log(e1.getMessage());
			if(ContextCompat.checkSelfPermission(getHost(), android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED){
				DialogUtils.showDialog(getHost(), getString(R.string.error_permission_denied), new DialogCallback() {
					@Override
					public boolean onPositiveClick(Dialog dialog, View view) {
						getHost().finish();
						return false;
					}

					@Override
					public boolean onNegativeClick(Dialog dialog, View view) {
						return false;
					}
				});
			}
			else{
				DialogUtils.showDialog(getHost(), getString(R.string.error_general), new DialogCallback() {
					@Override
					public boolean onPositiveClick(Dialog dialog, View view) {
						getHost().finish();
						return false;
					}

					@Override
					public boolean onNegativeClick(Dialog dialog, View view) {
						return false;
					}
				});
			}
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Clearing both flags keeps onResume from taking the wake lock and lets back leave without
		// confirmation. samples stays set, so the next tap recreates the screen.
		measuring = false;
		measureStarted = false;
		releaseCamera();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_heart_rate, menu);
		restartItem = menu.findItem(R.id.action_restart);
		// Restart stays hidden until a tap starts a measurement.
		restartItem.setVisible(false);
		voiceItem = menu.findItem(R.id.action_toggle_voice);
		voiceItem
				.setIcon(HeartRateMonitor.beepEnabled ? R.drawable.ic_unmute
						: R.drawable.ic_mute);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		// The monitor is released before the camera, and measuring is cleared because it is
		// static.
		if (processor != null) {
			processor.release();
		}
		measuring = false;
		releaseCamera();
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
			case R.id.action_info:
				new DialogOptions.DialogOptionsBuilder(getHost())
						.setTitle(R.string.title_tutorial)
						.setFragment(TutorialFragment.class, new Bundle())
						.build()
						.show(getHost().getSupportFragmentManager(), "FullScreen");
				break;
			case R.id.action_restart:
				recreate();
				break;
			case R.id.action_toggle_voice:
				// The icon is set for the state being switched to, and the flag is then flipped
				// and saved under the key onResume reads.
				voiceItem
						.setIcon(HeartRateMonitor.beepEnabled ? R.drawable.ic_mute
								: R.drawable.ic_unmute);
				HeartRateMonitor.beepEnabled = !HeartRateMonitor.beepEnabled;
				PreferenceHelper.putBoolean("enable_beep_sound", HeartRateMonitor.beepEnabled);
				break;
		}
		return super.onOptionsItemSelected(item);
	}
}
