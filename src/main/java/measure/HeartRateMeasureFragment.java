/*
 * Measures heart rate from the camera: tapping the screen turns on the torch and starts the camera
 * preview, and the preview frames go to a HeartRateMonitor, which reports back through
 * pulseListener. State changes drive the progress bar and status text, while each beat and signal
 * adds points to a scrolling line graph and, once a session runs, to a list of timed samples. The
 * final result is checked for plausibility and then either sent to the save screen or replaced by
 * an error dialog. The camera is opened in surfaceCreated and released on a result, a failure,
 * surfaceDestroyed or onDestroy. The static flags are shared by every instance, and a restart
 * swaps in a fresh instance instead of resetting fields.
 */
package measure;

import chart.GraphDataSet;
import chart.GraphPoint;
import callback.BeatCallback;
import model.HeartRateRecord;
import pulse.PulseSample;
import heartrate.HeartRateMonitor;
import dialogs.DialogOptions;
import dialogs.DialogUtils;
import app.dialog.DialogCallback;
import tutorial.TutorialFragment;
import wakelock.WakeLockManager;
import app.BaseFragment;
import preferences.PreferenceHelper;
import app.ui.util.ThemeColors;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import androidx.appcompat.widget.ActionMenuView;
import androidx.core.content.ContextCompat;

import com.valrimex.library.widgets.basic.DroidTextView;
import com.valrimex.library.widgets.progress.determinate.DroidLinearProgressView;
import com.obdeto.heartratemonitor.HeartRateMonitorActivity;
import com.obdeto.heartratemonitor.R;
import com.obdeto.heartratemonitor.graph.LineGraph;
import com.obdeto.heartratemonitor.heart_rate.SaveHeartRateActivity;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.Locale;

public class HeartRateMeasureFragment extends BaseFragment implements SurfaceHolder.Callback, View.OnClickListener {
    /**
     * These flags are static, so they are shared by every instance of this fragment. onCreate and the
     * teardown paths reset them so that a new instance does not inherit a running state.
     */
    public static boolean measuring = false;
    public static boolean sessionStarted = false;
    /**
     * Compared with the "droid_intent_type" extra of the host activity's intent in onResult; a
     * match marks the record with source 1.
     */
    public static int measureIntentType = 56001;
    /**
     * True from a successful tap until a result, a failure or surfaceDestroyed; onResume uses it
     * to take the wake lock again and lock the orientation after a pause mid-measurement.
     */
    private boolean previewRunning = false;
    MenuItem voiceItem;
    MenuItem restartItem;
    DroidTextView heartRateText;
    DroidTextView statusText;
    SurfaceView previewSurface;
    View pulseViewOne;
    View pulseViewTwo;
    View pulseViewThree;
    /**
     * Built lazily on the first animatePulse call and reused for every later beat; onResult also
     * checks whether the third one is running.
     */
    ObjectAnimator pulseAnimatorOne;
    ObjectAnimator pulseAnimatorTwo;
    ObjectAnimator pulseAnimatorThree;
    LineGraph lineGraph;
    DroidLinearProgressView progressView;
    HeartRateMonitor pulseProcessor;
    Camera camera;
    /**
     * graphData is the single series shown on lineGraph; currentPoint is the point appended last,
     * whose x and y addSample copies into a PulseSample.
     */
    private GraphDataSet graphData;
    private GraphPoint currentPoint;
    /**
     * X coordinate of the next graph point; setupGraph sets it to 0, so the first addSample plots
     * at x = 1, and it also decides when the oldest point starts being dropped.
     */
    private int sampleCount;
    /**
     * Time of the previous beat in milliseconds, or 0 before the first beat; addSample measures
     * each recorded sample's time from it.
     */
    private long startTime;
    /**
     * Null until a tap starts measuring; being non-null afterwards marks this instance as used,
     * which onClick checks. The list itself goes into the saved record.
     */
    private ArrayList<PulseSample> samples;
    /**
     * Start time of the last pulse animation, used to throttle animatePulse to at most one start
     * per 500 ms.
     */
    long lastPulseAnimTime = 0;
    BeatCallback pulseListener = new BeatCallback() {
        @Override
        public void onBpmUpdated(float beatCount, float bpm) {
            // The first three beats are not shown; the display is always three zero-padded digits,
            // so 72.4 bpm shows as 072.
            if (beatCount > 3) {
                heartRateText.setText(String.format(Locale.getDefault(), "%03d", Math.round(bpm)));
            }
        }

        @Override
        public void onResult(float bpm) {
            // The screen is torn down before the record is built: releaseCamera clears the preview
            // callback, so no more frames reach the monitor after the result.
            statusText.setVisibility(View.GONE);
            progressView.setProgress(100);
            WakeLockManager.getInstance(getContext()).release();
            lineGraph.setVisibility(View.INVISIBLE);

            previewRunning = false;
            sessionStarted = false;
            measuring = false;
            releaseCamera();
            heartRateText.setText(String.format(Locale.getDefault(), "%03d", Math.round(bpm)));

            // The record holds the rounded bpm, the current time and the same samples list this
            // fragment filled; its source is 0 unless the launch intent matches below.
            HeartRateRecord heartPulseRate = new HeartRateRecord();
            heartPulseRate.setHeartRate(Math.round(bpm));
            heartPulseRate.setTimestamp(System.currentTimeMillis());
            heartPulseRate.setGraphPoints(samples);
            heartPulseRate.setSource(0);

            logEvent("Session_Completed", "Measure", null);
            if (getHostActivity().getIntent().hasExtra("droid_intent_type") && getHostActivity().getIntent().getIntExtra("droid_intent_type", 0) == measureIntentType) {
                // The extra is removed so that only the first result after such a launch is marked
                // as source 1.
                getHostActivity().getIntent().removeExtra("droid_intent_type");
                heartPulseRate.setSource(1);
            }

            // Each sample's time is milliseconds since the previous beat, and every beat records
            // two samples with almost the same time, so an odd interval counts twice. Any time
            // over 8000 fails at once; times strictly between 10 and 350, or over 5000, count as
            // bad. The first beat's samples have a time near 0 because startTime is set just
            // before them, so they fall into neither range.
            boolean validMeasurement = true;
            int badSamplesCount = 0;
            for (PulseSample sample : samples) {
                if (sample.time > 8000) {
                    validMeasurement = false;
                    break;
                }
                if (sample.time > 10 && sample.time < 350) {
                    badSamplesCount += 1;
                }
                if (sample.time > 5000) {
                    badSamplesCount += 1;
                }
            }

            // Integer division: with a sampleSize of 30 the limit is 10, so ten bad samples, which
            // can be five odd beats, reject the measurement.
            if (badSamplesCount >= HeartRateMonitor.sampleSize / 3) {
                validMeasurement = false;
            }

            if (validMeasurement) {
                SaveHeartRateActivity.pendingRatingPrompt = true;
                statusText.setVisibility(View.GONE);

                // If the last pulse animation is still running, the save screen opens only after
                // it ends, so the animation is not cut off. The check on isAdded() drops the launch
                // when it fails.
                if (pulseAnimatorThree != null && pulseAnimatorThree.isRunning()) {
                    pulseAnimatorThree.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            if (!isAdded()) return;

                            Intent intent = new Intent(getContext(), SaveHeartRateActivity.class);
                            intent.putExtra("droid_intent_item", heartPulseRate);
                            startActivityForResult(intent, 6941);
                        }
                    });
                } else {
                    // If no animation is running, the save screen opens after a fixed delay of 1
                    // second. By then the fragment may be detached, so getContext() is checked first.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (getContext() == null) {
                                return;
                            }

                            if (!isAdded()) return;

                            Intent intent = new Intent(getContext(), SaveHeartRateActivity.class);
                            intent.putExtra("droid_intent_item", heartPulseRate);
                            startActivityForResult(intent, 6941);
                        }
                    }, 1000L);
                }
            } else {
                // On the invalid path the positive button restarts, and a dismissed dialog leaves
                // the error text in place; the next tap then restarts, because samples is
                // non-null.
                statusText.setVisibility(View.VISIBLE);
                statusText.setText(R.string.error_no_measurement);
                DialogUtils.showDialog(getHostActivity(), getString(R.string.error_no_pulse_measured), new DialogCallback() {
                    @Override
                    public boolean onPositiveClick(Dialog dialog, View layout) {
                        if (getHostActivity() == null) {
                            return false;
                        }
                        logEvent("Session_Error", "Measure", "Incorrect_Measurement");
                        getHostActivity().dialog.dismiss();
                        restartMeasurement();
                        return false;
                    }

                    @Override
                    public boolean onNegativeClick(Dialog dialog, View layout) {
                        return false;
                    }
                });
            }
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onStateChanged(int state, float beatCount) {
            // beatCount counts beats out of sampleSize, and fraction runs from 0 to 1. For example,
            // 15 of 30 gives 0.5, which shows as 50 on the progress bar.
            float fraction = beatCount / HeartRateMonitor.sampleSize;
            switch (state) {
                // waiting for the finger
                case 0:
                    lineGraph.setVisibility(View.VISIBLE);
                    statusText.setText(R.string.info_status_place_finger);
                    break;

                // searching for a pulse
                case 1:
                    // While searching, the bar is always made visible; while measuring (below), it
                    // is shown only once fraction is above 0. Any state other than 0, 1, 2 or 4
                    // leaves the screen unchanged.
                    progressView.setProgress(fraction * 100);
                    if (progressView.getVisibility() != View.VISIBLE) {
                        progressView.setVisibility(View.VISIBLE);
                    }
                    lineGraph.setVisibility(View.VISIBLE);
                    statusText.setText(R.string.info_status_searching);
                    break;

                // measuring
                case 2:
                    progressView.setProgress(fraction * 100);
                    if (fraction > 0 && progressView.getVisibility() != View.VISIBLE) {
                        progressView.setVisibility(View.VISIBLE);
                    }
                    lineGraph.setVisibility(View.VISIBLE);
                    statusText.setText(getString(R.string.info_status_measuring) + ". " + getString(R.string.info_place_finger_gently));
                    break;

                // measurement failed
                case 4:
                    // The dialog is shown first, then the same teardown as onResult runs but
                    // without building a record; samples stays non-null, so a later tap restarts
                    // instead of reusing this instance.
                    DialogUtils.showDialog(getHostActivity(), getString(R.string.error_no_pulse_measured), new DialogCallback() {
                        @Override
                        public boolean onPositiveClick(Dialog dialog, View layout) {
                            if (getHostActivity() == null) {
                                return false;
                            }
                            logEvent("Session_Error", "Measure", "Incorrect_Measurement");
                            getHostActivity().dialog.dismiss();
                            restartMeasurement();
                            return false;
                        }

                        @Override
                        public boolean onNegativeClick(Dialog dialog, View layout) {
                            return false;
                        }
                    });
                    progressView.setProgress(0);
                    progressView.setVisibility(View.INVISIBLE);
                    lineGraph.setVisibility(View.INVISIBLE);
                    previewRunning = false;
                    measuring = false;
                    sessionStarted = false;
                    WakeLockManager.getInstance(getContext()).release();
                    releaseCamera();
                    statusText.setText(R.string.error_no_measurement);
                    break;
            }
        }

        @Override
        public void onBeat(float beatCount, float bpm) {
            // The float is compared exactly with 3, and sessionStarted keeps the event to one log
            // per session; onCreate of the next instance clears it.
            if (beatCount == 3 && !sessionStarted) {
                logEvent("Session_Started", "Measure", null);
                sessionStarted = true;
            }

            if (beatCount > 3) {
                animatePulse();
                heartRateText.setText(String.format(Locale.getDefault(), "%03d", Math.round(bpm)));
            }
            // Any exception from the graph update is dropped, so a beat never throws back into the
            // monitor, and startTime still moves on only when both samples succeed.
            try {
                if (startTime == 0) {
                    startTime = System.currentTimeMillis();
                }
                // Each beat draws a spike up to three times the bpm and then down to minus the
                // bpm: at 70 bpm, points at 210 and -70.
                addSample(bpm * 3);
                addSample(-bpm);
                startTime = System.currentTimeMillis();
            } catch (Exception e) {
            }
        }

        @Override
        public void onSignal(float derivative) {
            // No baseline points are added while the monitor is in state 0, so the graph stays
            // still without a finger.
            if (HeartRateMonitor.state == 0) {
                return;
            }

            try {
                // A zero point lies between spikes on the graph; addSample never stores zero
                // values in samples.
                addSample(0);
            } catch (Exception e) {
            }
        }
    };

    /**
     * Scales three views by 1.25 in x and 1.15 in y and back, with one reverse repeat each.
     * Durations and delays of 280/0, 250/50 and 225/100 ms make all three end around 550 to 560 ms
     * after the start. A new start happens only when the first animator is idle and more than 500
     * ms have passed since the last one.
     */
    private void animatePulse() {
        if (pulseAnimatorOne == null) {
            pulseAnimatorOne = ObjectAnimator.ofPropertyValuesHolder(pulseViewOne,
                    PropertyValuesHolder.ofFloat("scaleX", 1.25f),
                    PropertyValuesHolder.ofFloat("scaleY", 1.15f)
            );

            pulseAnimatorOne.setDuration(280);
            pulseAnimatorOne.setRepeatCount(1);
            pulseAnimatorOne.setRepeatMode(ObjectAnimator.REVERSE);
        }

        if (pulseAnimatorTwo == null) {
            pulseAnimatorTwo = ObjectAnimator.ofPropertyValuesHolder(pulseViewTwo,
                    PropertyValuesHolder.ofFloat("scaleX", 1.25f),
                    PropertyValuesHolder.ofFloat("scaleY", 1.15f)
            );

            pulseAnimatorTwo.setDuration(250);
            pulseAnimatorTwo.setStartDelay(50);
            pulseAnimatorTwo.setRepeatCount(1);
            pulseAnimatorTwo.setRepeatMode(ObjectAnimator.REVERSE);
        }

        if (pulseAnimatorThree == null) {
            pulseAnimatorThree = ObjectAnimator.ofPropertyValuesHolder(pulseViewThree,
                    PropertyValuesHolder.ofFloat("scaleX", 1.25f),
                    PropertyValuesHolder.ofFloat("scaleY", 1.15f)
            );

            pulseAnimatorThree.setDuration(225);
            pulseAnimatorThree.setStartDelay(100);
            pulseAnimatorThree.setRepeatCount(1);
            pulseAnimatorThree.setRepeatMode(ObjectAnimator.REVERSE);
        }

        if (!pulseAnimatorOne.isRunning() && System.currentTimeMillis() - lastPulseAnimTime > 500) {
            lastPulseAnimTime = System.currentTimeMillis();
            pulseAnimatorOne.start();
            pulseAnimatorTwo.start();
            pulseAnimatorThree.start();
        }
    }

    /**
     * Seeds the series with a single point at (0, 0) and resets sampleCount, so addSample's x
     * values continue from 1; initViews calls it before any sample can arrive.
     */
    private void setupGraph() {
        graphData = new GraphDataSet();
        currentPoint = new GraphPoint();
        currentPoint.setX(0);
        currentPoint.setY(0);
        graphData.addPoint(currentPoint);

        graphData.setColor(ThemeColors.getPrimaryColor(getHostActivity()));
        graphData.setDrawPoints(false);
        graphData.setDrawValues(false);
        graphData.setFilled(true);

        sampleCount = 0;

        lineGraph.clearLines();
        lineGraph.setScaledSize(1.2f);
        lineGraph.addLine(graphData);
        lineGraph.setLineToFill(1);
        lineGraph.setMinValue(-200);
        lineGraph.setIdealValue(0);
        lineGraph.setDrawLine(-200);
        lineGraph.requestRedraw();
    }

    /**
     * Any camera this fragment already holds is released first, and Camera.open(0) is tried twice.
     * If both fail, a permission dialog or a general error dialog is shown, both closing the
     * activity on the positive button, and camera stays null.
     */
    private void openCamera() {
        releaseCamera();

        try {
            camera = Camera.open(0);
        } catch (Exception e) {
            releaseCamera();

            try {
                camera = Camera.open(0);
            } catch (Exception e2) {
                e2.printStackTrace();

                if (ContextCompat.checkSelfPermission(getHostActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    DialogUtils.showDialog(getHostActivity(), getString(R.string.error_permission_denied), new DialogCallback() {
                        @Override
                        public boolean onPositiveClick(Dialog dialog, View layout) {
                            if (getHostActivity() != null) {
                                getHostActivity().finish();
                            }
                            return false;
                        }

                        @Override
                        public boolean onNegativeClick(Dialog dialog, View layout) {
                            return false;
                        }
                    });
                    return;
                }

                DialogUtils.showDialog(getHostActivity(), getString(R.string.error_general), new DialogCallback() {
                    @Override
                    public boolean onPositiveClick(Dialog dialog, View layout) {
                        if (getHostActivity() != null) {
                            getHostActivity().finish();
                        }
                        return false;
                    }

                    @Override
                    public boolean onNegativeClick(Dialog dialog, View layout) {
                        return false;
                    }
                });
            }
        }
    }

    @Override
    public void initData() {
        // Sets the idle texts: the tap prompt and a heart rate of 000.
        statusText.setText(R.string.info_status_tap_to_start);
        heartRateText.setText(String.format(Locale.getDefault(), "%03d", 0));
    }

    @Override
    public void initListeners() {
        // Called from onStart, so it runs on every start; it needs pulseProcessor, which initViews
        // creates.
        findViewCasted(R.id.root_view).setOnClickListener(this);
        pulseProcessor.setListener(pulseListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked: any RESULT_OK moves the host to the history tab, and every
        // other result, including a cancel from the save screen, starts a fresh measurement.
        if (resultCode == Activity.RESULT_OK) {
            ((HeartRateMonitorActivity) getHostActivity()).navigateTo(R.id.navigation_history);
        } else {
            restartMeasurement();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears the static flags, which may still be set by an earlier instance.
        measuring = false;
        sessionStarted = false;
    }

    /**
     * Appends one point at x = sampleCount. From the 41st sample on, the oldest point is removed
     * for each new one, so the series holds a fixed window of 41 points (the seed plus 40, then 42
     * minus 1), and the y range is taken from the graph's current min and max.
     */
    public void addSample(float newSample) {
        sampleCount += 1;
        currentPoint = new GraphPoint();
        currentPoint.setX(sampleCount);
        currentPoint.setY(newSample);
        graphData.addPoint(currentPoint);

        if (sampleCount > 40) {
            graphData.removeFirstPoint();
            lineGraph.setYRange(lineGraph.getMinY(), lineGraph.getMaxY());
        } else {
            graphData.updateBounds();
        }

        lineGraph.setTitle("");
        lineGraph.clearManualRange();
        lineGraph.requestRedraw();

        // Only non-zero values are stored, and only after a tap has created samples; each stored
        // sample's time is the gap since startTime, the previous beat.
        if (newSample != 0 && samples != null) {
            PulseSample sample = new PulseSample();
            sample.setX(currentPoint.getX());
            sample.setY(currentPoint.getY());
            sample.setTime(System.currentTimeMillis() - startTime);
            samples.add(sample);
        }
    }

    /**
     * Inflates into the host activity's ActionMenuView instead of the menu passed in, and routes
     * its clicks to onOptionsItemSelected. Restart stays hidden until a measurement starts. If
     * this throws, voiceItem and restartItem can stay null, which onClick and onResume check.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        try {
            ActionMenuView actionMenuView = getHostActivity().findViewById(R.id.action_view);
            actionMenuView.getMenu().clear();
            inflater.inflate(R.menu.menu_heart_rate, actionMenuView.getMenu());
            restartItem = actionMenuView.getMenu().findItem(R.id.action_restart);
            restartItem.setVisible(false);
            voiceItem = actionMenuView.getMenu().findItem(R.id.action_toggle_voice);

            if (HeartRateMonitor.beepEnabled) {
                voiceItem.setIcon(R.drawable.ic_unmute);
            } else {
                voiceItem.setIcon(R.drawable.ic_mute);
            }

            actionMenuView.setOnMenuItemClickListener(new ActionMenuView.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    return onOptionsItemSelected(menuItem);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Releases the monitor and the camera and clears the shared flags; restartMeasurement relies
     * on this when it replaces the instance.
     */
    @Override
    public void onDestroy() {
        if (pulseProcessor != null) {
            pulseProcessor.release();
        }

        sessionStarted = false;
        measuring = false;
        releaseCamera();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            int id = item.getItemId();
            if (id == R.id.action_info) {
                new DialogOptions.DialogOptionsBuilder(getHostActivity())
                        .setTitle(R.string.title_tutorial)
                        .setFragment(TutorialFragment.class, new Bundle())
                        .build()
                        .show(getHostActivity().getSupportFragmentManager(), "FullScreen");
            } else if (id == R.id.action_restart) {
                logEvent("Session_Canceled", "Measure", null);
                restartMeasurement();
            } else if (id == R.id.action_toggle_voice) {
                // The icon is set from the old value, the flag is flipped, and the new value is
                // then stored under the same key that onResume reads.
                if (HeartRateMonitor.beepEnabled) {
                    voiceItem.setIcon(R.drawable.ic_mute);
                } else {
                    voiceItem.setIcon(R.drawable.ic_unmute);
                }
                HeartRateMonitor.beepEnabled = !HeartRateMonitor.beepEnabled;
                PreferenceHelper.putBoolean("enable_beep_sound", HeartRateMonitor.beepEnabled);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Unlocks the orientation and drops the wake lock; the camera is not released here but in
     * surfaceDestroyed or onDestroy.
     */
    @Override
    public void onPause() {
        if (getActivity() != null) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        }

        WakeLockManager.getInstance(getContext()).release();
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored while the drawer is open or a measurement is running.
        if (v.getId() == R.id.root_view) {
            HeartRateMonitorActivity activity = (HeartRateMonitorActivity) getHostActivity();

            if (activity == null) {
                return;
            }

            if (activity.drawerLayout.isDrawerOpen(Gravity.START)) {
                return;
            }

            if (!measuring) {
                try {
                    // A session already ran on this screen, cut off or ended without a restart:
                    // the monitor keeps its beat count and startTime stays set, so the tap starts
                    // over on a fresh screen.
                    if (samples != null) {
                        restartMeasurement();
                        return;
                    }
                    // camera is null when openCamera failed or the surface was destroyed; this
                    // dialog closes the activity.
                    if (camera == null) {
                        DialogUtils.showDialog(getHostActivity(), getString(R.string.error_no_pulse_measured), new DialogCallback() {
                            @Override
                            public boolean onPositiveClick(Dialog dialog, View layout) {
                                if (getHostActivity() != null) {
                                    getHostActivity().finish();
                                }
                                return false;
                            }

                            @Override
                            public boolean onNegativeClick(Dialog dialog, View layout) {
                                return false;
                            }
                        });
                        return;
                    }

                    // The orientation is locked and a wake lock is held so that a rotation or the
                    // screen sleeping does not interrupt the preview mid-measurement. onPause and
                    // completion release them again.
                    getHostActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
                    WakeLockManager.getInstance(getHostActivity()).acquire();
                    previewSurface.setVisibility(View.VISIBLE);
                    // Returning here leaves the orientation locked and the wake lock held, and
                    // measuring stays false.
                    Camera.Parameters parameters = camera.getParameters();

                    if (parameters == null) {
                        return;
                    }

                    // The torch is requested only on devices that report a camera flash.
                    if (getHostActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    }

                    // The parameters go through HeartRateMonitor.configureCamera with the
                    // processor before being applied, and the same happens again in
                    // surfaceChanged.
                    camera.setParameters(HeartRateMonitor.configureCamera(parameters, pulseProcessor));
                    camera.startPreview();

                    // These flags are set only after startPreview returns, so a throw above leaves
                    // measuring false, and a later tap can try again.
                    measuring = true;
                    previewRunning = true;
                    samples = new ArrayList<>();
                    heartRateText.setText(String.format(Locale.getDefault(), "%03d", 0));
                    lineGraph.setVisibility(View.VISIBLE);
                    progressView.setProgress(0);
                    progressView.setVisibility(View.INVISIBLE);

                    if (restartItem != null) {
                        restartItem.setVisible(true);
                    }

                    statusText.setText(R.string.info_status_place_finger);
                } catch (Exception e) {
                    // A missing camera permission takes priority and gets its own dialog.
                    // Otherwise the message is checked: "getParameters failed" is logged and
                    // reported, "startPreview failed" or "setParameters failed" is not, and the
                    // general dialog is shown in every case.
                    if (ContextCompat.checkSelfPermission(getHostActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        DialogUtils.showDialog(getHostActivity(), getString(R.string.error_permission_denied), new DialogCallback() {
                            @Override
                            public boolean onPositiveClick(Dialog dialog, View layout) {
                                if (getHostActivity() != null) {
                                    getHostActivity().finish();
                                }
                                return false;
                            }

                            @Override
                            public boolean onNegativeClick(Dialog dialog, View layout) {
                                return false;
                            }
                        });
                        return;
                    }

                    if (camera != null && e.getMessage() != null && !e.getMessage().contains("startPreview failed") && !e.getMessage().contains("setParameters failed")) {
                        if (e.getMessage().contains("getParameters failed")) {
                            FirebaseCrashlytics.getInstance().log("Camera Initialization Failed");
                            reportException(e);
                        }
                    }

                    DialogUtils.showDialog(getHostActivity(), getString(R.string.error_general), new DialogCallback() {
                        @Override
                        public boolean onPositiveClick(Dialog dialog, View layout) {
                            if (getHostActivity() != null) {
                                getHostActivity().finish();
                            }
                            return false;
                        }

                        @Override
                        public boolean onNegativeClick(Dialog dialog, View layout) {
                            return false;
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Restores the wake lock and the orientation lock taken in onClick if the preview was
        // running when the fragment paused.
        if (previewRunning) {
            WakeLockManager.getInstance(getContext()).acquire();

            if (getActivity() != null) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
            }
        }

        try {
            // Before the menu is inflated there is no icon to update, so the preference is not
            // read here.
            if (voiceItem == null) {
                return;
            }

            // On resume the beep setting is read back from preferences, with a default of true,
            // so a toggle made in the menu or in Settings is kept.
            HeartRateMonitor.beepEnabled = PreferenceHelper.getBoolean("enable_beep_sound", true);
            if (HeartRateMonitor.beepEnabled) {
                voiceItem.setIcon(R.drawable.ic_unmute);
            } else {
                voiceItem.setIcon(R.drawable.ic_mute);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Restarts by replacing this fragment with a new instance in frame_container instead of
     * resetting fields: the new onCreate clears the static flags, and this instance's onDestroy
     * releases its camera and monitor.
     */
    private void restartMeasurement() {
        if (getHostActivity() != null) {
            getHostActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, new HeartRateMeasureFragment()).commit();
        }
    }

    private void releaseCamera() {
        try {
            if (camera != null) {
                // The preview callback is cleared first so that the monitor gets no more frames;
                // the order is stop the preview, release, then null.
                camera.setPreviewCallback(null);
                camera.stopPreview();
                camera.release();
                camera = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.layout_measure_heart_rate;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Listeners are attached on each start, after initViews has bound the views.
        initListeners();
    }

    @Override
    public void setupViews(Bundle savedInstanceState) {
        getHostActivity().setToolbarTitleRes(R.string.title_measure);
        trackScreen("Measure Heart Rate");
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Nothing to configure when no camera was opened.
        if (camera == null) {
            return;
        }

        try {
            Camera.Parameters parameters = HeartRateMonitor.configureCamera(camera.getParameters(), pulseProcessor);
            camera.setParameters(parameters);
        } catch (Exception e) {
            DialogUtils.showDialog(getHostActivity(), getString(R.string.error_general), new DialogCallback() {
                @Override
                public boolean onPositiveClick(Dialog dialog, View layout) {
                    if (getHostActivity() != null) {
                        getHostActivity().finish();
                    }
                    return false;
                }

                @Override
                public boolean onNegativeClick(Dialog dialog, View layout) {
                    return false;
                }
            });

            // The reporting rule is the same as in onClick: only a "getParameters failed" message
            // is reported.
            if (camera != null && e.getMessage() != null && !e.getMessage().contains("startPreview failed") && !e.getMessage().contains("setParameters failed")) {
                if (e.getMessage().contains("getParameters failed")) {
                    reportException(e);
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            openCamera();
            if (holder == null) {
                holder = previewSurface.getHolder();
            }

            // If openCamera failed, camera is null here and openCamera has shown its error dialog.
            if (camera == null) {
                return;
            }
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(pulseProcessor);
        } catch (Exception e) {
            e.printStackTrace();

            // A permission failure again takes priority over the general error dialog.
            FirebaseCrashlytics.getInstance().log(e.getMessage());
            if (ContextCompat.checkSelfPermission(getHostActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                DialogUtils.showDialog(getHostActivity(), getString(R.string.error_permission_denied), new DialogCallback() {
                    @Override
                    public boolean onPositiveClick(Dialog dialog, View layout) {
                        if (getHostActivity() != null) {
                            getHostActivity().finish();
                        }
                        return false;
                    }

                    @Override
                    public boolean onNegativeClick(Dialog dialog, View layout) {
                        return false;
                    }
                });
                return;
            }

            DialogUtils.showDialog(getHostActivity(), getString(R.string.error_general), new DialogCallback() {
                @Override
                public boolean onPositiveClick(Dialog dialog, View layout) {
                    if (getHostActivity() != null) {
                        getHostActivity().finish();
                    }
                    return false;
                }

                @Override
                public boolean onNegativeClick(Dialog dialog, View layout) {
                    return false;
                }
            });
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The session ends without a result; samples keeps any value, so if a session already ran
        // the next tap starts a fresh instance.
        measuring = false;
        previewRunning = false;
        releaseCamera();
    }

    @Override
    public void initViews() {
        heartRateText = findViewCasted(R.id.heart_rate);
        statusText = findViewCasted(R.id.status);
        previewSurface = findViewCasted(R.id.preview);
        progressView = findViewCasted(R.id.progress_view);
        pulseViewOne = findViewCasted(R.id.pulse_view_1);
        pulseViewTwo = findViewCasted(R.id.pulse_view_2);
        pulseViewThree = findViewCasted(R.id.pulse_view_3);
        lineGraph = findViewCasted(R.id.graph);

        SurfaceHolder holder = previewSurface.getHolder();
        try {
            holder.addCallback(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        pulseProcessor = new HeartRateMonitor();
        lineGraph.setVisibility(View.INVISIBLE);
        progressView.setVisibility(View.INVISIBLE);

        setupGraph();
    }

    @Override
    public void refresh() {
    }
}
