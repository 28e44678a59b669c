/*
 * Runs one video appointment. It reads the session and appointment from the launching intent, gets
 * camera and microphone permission, builds local audio and video tracks and joins a Twilio Video
 * room using the session's token and id. RoomListener and ParticipantListener turn room and
 * remote-participant callbacks into views: the first remote participant's video goes in the
 * primary view, the local camera in the thumbnail, and status changes are posted on EventBus. A
 * status socket, a connectivity receiver, onResume and the disconnect callback all lead into
 * reconnect, which fetches a fresh video session and joins again, guarded by reconnectInProgress
 * and shouldReconnectOnDisconnect. A repeating stats poll and a socket complete message both lead
 * to complete, which posts completion events and finishes, and most steps are also reported
 * through Sauron keyed by the appointment's globalId.
 */
package com.zalnoza.patients.activity;

import static com.zalnoza.patients.model.SauronEvent.SessionHook.participant_connected;
import static com.zalnoza.patients.model.SauronEvent.SessionHook.participant_disconnected;
import static com.zalnoza.patients.model.SauronEvent.SessionHook.recording_completed;
import static com.zalnoza.patients.model.SauronEvent.SessionHook.recording_started;
import static com.zalnoza.patients.model.SauronEvent.SessionHook.room_ended;
import static com.zalnoza.patients.model.SauronEvent.SessionHook.track_added;
import static com.zalnoza.patients.model.SauronEvent.SessionHook.track_disabled;
import static com.zalnoza.patients.model.SauronEvent.SessionHook.track_enabled;
import static com.zalnoza.patients.model.SauronEvent.SessionHook.track_removed;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.capital_health.patients.R;
import com.zalnoza.patients.RxSchedulers;
import com.zalnoza.patients.controller.AppRTCAudioManager;
import com.zalnoza.patients.events.AppointmentCompletedEvent;
import com.zalnoza.patients.events.AppointmentStartedEvent;
import com.zalnoza.patients.events.StartAppointmentCanceledEvent;
import com.zalnoza.patients.events.StatusConnectedEvent;
import com.zalnoza.patients.events.StatusWaitingEvent;
import com.zalnoza.patients.helpers.PreferenceHelper;
import com.zalnoza.patients.helpers.SocketHelper;
import com.zalnoza.patients.helpers.SupportFeature;
import com.zalnoza.patients.model.Appointment;
import com.zalnoza.patients.model.SauronEvent;
import com.zalnoza.patients.model.VideoSession;
import com.zalnoza.patients.service.VOIPService;
import com.zalnoza.patients.transport.Api;
import com.zalnoza.patients.transport.Sauron;
import com.zalnoza.patients.utils.NetworkUtils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.trello.rxlifecycle4.android.ActivityEvent;
import com.twilio.video.CameraCapturer;
import com.twilio.video.ConnectOptions;
import com.twilio.video.LocalAudioTrack;
import com.twilio.video.LocalParticipant;
import com.twilio.video.LocalVideoTrack;
import com.twilio.video.RemoteAudioTrack;
import com.twilio.video.RemoteAudioTrackPublication;
import com.twilio.video.RemoteAudioTrackStats;
import com.twilio.video.RemoteDataTrack;
import com.twilio.video.RemoteDataTrackPublication;
import com.twilio.video.RemoteParticipant;
import com.twilio.video.RemoteVideoTrack;
import com.twilio.video.RemoteVideoTrackPublication;
import com.twilio.video.RemoteVideoTrackStats;
import com.twilio.video.Room;
import com.twilio.video.StatsReport;
import com.twilio.video.TwilioException;
import com.twilio.video.Video;
import com.twilio.video.VideoRenderer;
import com.twilio.video.VideoTrack;
import com.twilio.video.VideoView;

import de.greenrobot.event.EventBus;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.socket.client.Socket;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lifecycle transformers bindToLifecycle and bindUntilEvent, used by the network calls below,
 * are inherited, and getTag overrides a method of BaseActivity.
 */
public class TwilioConferenceActivity extends BaseActivity {

  public static final String TAG = TwilioConferenceActivity.class.getSimpleName();

  /**
   * The result comes back to the caller under request code MainActivity.REQUEST_CODE_CONFERENCE.
   * Both extras must be set, since onCreate reads only the keys "video_session" and "appointment".
   */
  public static void start(Activity context, VideoSession videoSession, Appointment appointment) {
    Intent intent = new Intent(context, TwilioConferenceActivity.class);
    // If this activity already sits in the task, the activities above it are closed and, in the
    // standard launch mode, that instance is finished and recreated with this intent instead of a
    // second conference being stacked.
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    intent.putExtra("video_session", videoSession);
    intent.putExtra("appointment", appointment);
    context.startActivityForResult(intent, MainActivity.REQUEST_CODE_CONFERENCE);
  }

  /**
   * Matched in onRequestPermissionsResult; results carrying any other code are ignored there.
   */
  private static final int CAMERA_MIC_PERMISSION_REQUEST_CODE = 1;

  /**
   * Source of the room token (authentication) and room name (sessionId) read by setAccessToken;
   * reconnect replaces it with each freshly fetched session.
   */
  public VideoSession videoSession;
  /**
   * Copied from videoSession.authentication right before every connectToRoom, so it belongs to the
   * session being joined.
   */
  public String accessToken;

  @BindView(R.id.primary_video_view)
  public VideoView primaryVideoView;
  @BindView(R.id.thumbnail_video_view)
  public VideoView thumbnailVideoView;
  @BindView(R.id.loadingSpinner)
  public View progressContainer;
  @BindView(R.id.background)
  public View background;
  @BindView(R.id.mainlayout)
  public View mainLayout;
  @BindView(R.id.video_layout)
  public View videoLayout;
  @BindView(R.id.switch_camera)
  public FloatingActionButton switchCamera;

  @BindView(R.id.flash_light)
  public FloatingActionButton flashLight;

  @BindView(R.id.intercom_btn)
  public View fab;

  /**
   * Set only when onDestroy disconnects a live room; onDisconnected can arrive after that and then
   * leaves audio alone, because onDestroy stops and drops appRTCAudioManager itself.
   */
  public boolean disconnectedFromOnDestroy;
  public Appointment appointment;
  public Socket socket;

  /**
   * Identity from the latest addRemoteParticipant call; removeParticipant acts only when the
   * departing participant has this identity.
   */
  public String remoteParticipantIdentity;

  /*
   * A Room represents communication between a local participant and one or more participants.
   */
  public Room room;
  /**
   * Taken from the room in onConnected and onReconnected and cleared in onDisconnected, so it is
   * null while no room is joined; each publish or unpublish call checks it first.
   */
  public LocalParticipant localParticipant;

  /*
   * A VideoView receives frames from a local or remote video track and renders them
   * to an associated view.
   */
  public VideoRenderer localVideoView;

  /**
   * Front camera capturer built by createLocalAudioAndVideoTracks and reused by onResume when it
   * rebuilds the video track.
   */
  public CameraCapturer cameraCapturer;
  public LocalAudioTrack localAudioTrack;
  /**
   * Released and nulled by onPause to free the camera, then rebuilt by onResume; null means no
   * camera track exists right now.
   */
  public LocalVideoTrack localVideoTrack;

  /**
   * notifyNetworkConnectivityChange runs its whole check under this lock and calls notifyAll on
   * it, waking any thread waiting on it for a connectivity change.
   */
  public final Object CONNECTIVITY_LOCK = new Object();
  public final ParticipantListener participantListener = new ParticipantListener();
  public final RoomListener roomListener = new RoomListener();
  /**
   * Creation time in milliseconds; connectivity changes within 2000 ms of it are neither stored as
   * a loss nor reported as NETWORK_RESTORED.
   */
  public long onCreateTime;
  /**
   * A pending NETWORK_LOST event, built when the network drops and sent, then cleared, by the next
   * change that finds the network available again.
   */
  public SauronEvent networkLostEvent;
  /**
   * Main-thread handler used to show the reconnect dialog again after a short delay.
   */
  public Handler handler;
  /**
   * Holds the single repeating stats poll; trackStats clears it before adding a new one so polls
   * never stack, and onDestroy clears it to stop polling.
   */
  public CompositeDisposable statsDisposable = new CompositeDisposable();

  /**
   * Changed only inside the parameter callback of setFlashState, so it reflects the last mode
   * actually applied to the camera.
   */
  public boolean flashOn = false;
  /**
   * onPause leaves the room only while this is true; opening chat sets it false so the room
   * survives that pause, and onResume sets it true again.
   */
  public boolean shouldDisconnectInBackground = true;
  /**
   * Cleared right before an intentional disconnect so onDisconnected does not rejoin at once;
   * onResume, a fetched session and a reconnect that finds the room connected set it true again.
   */
  public boolean shouldReconnectOnDisconnect = true;

  /**
   * Order matters here: views are bound before tracks render into them, the appointment is checked
   * before anything reports with its globalId, and the join starts here only when permissions are
   * already granted, otherwise from onRequestPermissionsResult.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Taken first so the 2000 ms grace period in notifyNetworkConnectivityChange is measured from
    // creation.
    onCreateTime = System.currentTimeMillis();
    setContentView(R.layout.activity_conference_twilio);

    ButterKnife.bind(this);
    handler = new Handler(Looper.getMainLooper());

    // Without a video_session extra neither value is read, so appointment stays null and the check
    // below ends the activity.
    if(getIntent() != null && getIntent().hasExtra("video_session")) {
      videoSession = getIntent().getParcelableExtra("video_session");
      appointment = getIntent().getParcelableExtra("appointment");
    } else {
      Toast.makeText(this, R.string.no_config, Toast.LENGTH_SHORT).show();
    }

    // Nearly every later step reads appointment.globalId, so without an appointment the activity
    // posts a cancellation carrying null and finishes before registering anything; onDestroy still
    // runs afterwards.
    if (appointment == null) {
      EventBus.getDefault()
              .post(new StartAppointmentCanceledEvent(appointment));
      finish();
      return;
    }
    // Hardware volume keys then adjust the voice-call stream during the conference.
    setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);

    if (!checkPermissionForCameraAndMicrophone()) {
      requestPermissionForCameraAndMicrophone();
    } else {
      createLocalAudioAndVideoTracks();
      setAccessToken();
    }

    // Built from the stored realtime token and may be null; then no status messages arrive and
    // subscribeToStatus does nothing.
    socket = SocketHelper.getInstance().getStatusSocket(PreferenceHelper.getRealtimeToken(this));

    if (socket != null) {
      // The listener runs off the UI thread, so complete is posted with runOnUiThread while the
      // reports go out from this thread.
      socket.on("status", args -> {
        JSONObject data = (JSONObject) args[0];

        String status;
        try {
          // A payload without a string status throws here; such a message is logged and dropped.
          status = data.getString("status");
          Log.d(TAG, "socket status: " + status);
        } catch (JSONException e) {
          Log.e(TAG, "parseException: ", e);
          return;
        }

        // Only complete is acted on; any other status is just logged above.
        switch (status) {
          case "complete": {
            // Gives completedAtString a non-null placeholder before complete posts this
            // appointment in AppointmentCompletedEvent.
            appointment.completedAtString = "temp";
            runOnUiThread(TwilioConferenceActivity.this::complete);
            Sauron.sendEvent(appointment.globalId, new SauronEvent.SessionEventBuilder(room_ended).build());
            Sauron.sendUIEvent(appointment.globalId, "COMPLETE_APPOINTMENT");
            return;
          }
        }
      });
      socket.connect();

      // Subscribes to this appointment's status channel; reconnect and each fetched session send
      // the same subscription again.
      subscribeToStatus();
    }

    // Registered only after the appointment check, so after the early return the field stays null
    // and onDestroy skips unregistering.
    connectivityReceiver = new ConnectivityReceiver();
    registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

    Sauron.sendUIEvent(appointment.globalId, "VIDEO_ACTIVITY_ON_CREATE");

    // Call service started with the practitioner's name; onDestroy stops it.
    VOIPService.start(this, appointment.getPractionerFullName());
  }

  /**
   * Device-change callback handed to appRTCAudioManager.start in configureAudio; it only logs the
   * selected and available devices.
   */
  public final void onAudioManagerDevicesChanged(final AppRTCAudioManager.AudioDevice device, final Set<AppRTCAudioManager.AudioDevice> availableDevices) {
    Log.d(TAG, "onAudioManagerDevicesChanged: " + availableDevices + ", selected: " + device);
  }

  /**
   * Receives connectivity broadcasts registered in onCreate, logs the network info extras, then
   * lets notifyNetworkConnectivityChange decide from current availability rather than from the
   * extras.
   */
  public class ConnectivityReceiver extends BroadcastReceiver {

    private ConnectivityReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
      Log.v(TAG, "ConnectivityReceiver: onReceive() is called with " + intent);

      final String action = intent.getAction();
      // A null action is treated as a connectivity change; only a different non-null action is
      // skipped.
      if (action != null && !action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
        Log.v("ConnectivityReceiver", "onReceive() called with " + intent);
        return;
      }
      // Either extra may be absent; each present one goes to recordNetworkState, which only logs
      // it.
      NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
      NetworkInfo otherNetworkInfo =
              intent.getParcelableExtra(ConnectivityManager.EXTRA_OTHER_NETWORK_INFO);

      if (networkInfo != null) {
        Log.v(TAG, "networkInfo: " + networkInfo);
        recordNetworkState(networkInfo.getType(), networkInfo.getState());
      }
      if (otherNetworkInfo != null) {
        Log.v(TAG, "otherNetworkInfo: " + otherNetworkInfo.toString());
        recordNetworkState(otherNetworkInfo.getType(), otherNetworkInfo.getState());
      }

      notifyNetworkConnectivityChange();
    }
  }

  public ConnectivityReceiver connectivityReceiver = null;
  public AppRTCAudioManager appRTCAudioManager = null;

  /**
   * Only logs the type and state; nothing here keeps them.
   */
  public void recordNetworkState(int networkType, NetworkInfo.State state) {
    Log.v(TAG, "record network state for network " + networkType + ", state is " + state);
  }

  /**
   * Decides from NetworkUtils.isNetworkAvailable, not from the broadcast: available hides the
   * reconnect dialog, which rejoins, and flushes any pending loss event, while unavailable stores
   * a loss event and shows the dialog.
   */
  public final void notifyNetworkConnectivityChange() {
    synchronized (CONNECTIVITY_LOCK) {
      Log.v(TAG, "notify network connectivity changed: " + NetworkUtils.isNetworkAvailable(this));
      CONNECTIVITY_LOCK.notifyAll();
      if (NetworkUtils.isNetworkAvailable(this)) {

        hideReconnectDialog();

        if (networkLostEvent != null) {
          Sauron.sendEvent(appointment.globalId, networkLostEvent);
          networkLostEvent = null;
        }

        // Grace period example: a change 1500 ms after onCreate sends no NETWORK_RESTORED while
        // one at 2500 ms does; the same rule decides whether a loss is stored below.
        if ((System.currentTimeMillis() - onCreateTime) > 2000) {
          Sauron.sendUIEvent(appointment.globalId, "NETWORK_RESTORED");
        }
      } else {
        if ((System.currentTimeMillis() - onCreateTime) > 2000) {
          networkLostEvent = new SauronEvent.UIEventBuilder("NETWORK_LOST").build();
        }
        // The dialog appears even within the grace period, as it is how the user cancels or
        // retries.
        showReconnectDialog();
        // Clears the reconnect guard so a retry after the network returns can start a new session
        // fetch.
        reconnectInProgress = false;
      }
    }
  }

  /**
   * Sends an object whose id field is appointment:<id>, for example appointment:42 for id 42;
   * nothing is sent when there is no socket.
   */
  public void subscribeToStatus() {
    if (socket != null) {
      JSONObject data = new JSONObject();
      try {
        data.put("id", String.format("appointment:%s", appointment.id));
      } catch (JSONException e) {
        Log.e(TAG, "JSONException during creating status object", e);
      }

      socket.emit("subscribeToStatus", data);
    }
  }

  /**
   * Built lazily by showReconnectDialog and reused until hideReconnectDialog dismisses it and sets
   * it to null, so non-null means a dialog exists that may still be showing.
   */
  public AlertDialog noNetworkDialog;

  public void showReconnectDialog() {
    if (noNetworkDialog == null) {
      // Not cancelable, so the user must either cancel the appointment or retry; the retry button
      // runs onReconnectDialogPositive.
      noNetworkDialog = new AlertDialog.Builder(this, R.style.AppDatePickerDialogTheme)
              .setTitle(R.string.dialog_network_error_title)
              .setMessage(R.string.dialog_network_error_message)
              .setCancelable(false)
              .setNegativeButton(R.string.cancel, (dialog, which) -> {
                EventBus.getDefault()
                        .post(new StartAppointmentCanceledEvent(appointment));
                finish();
              })
              .setPositiveButton(R.string.reconnect, this::onReconnectDialogPositive)
              .create();
    }
    // show can throw when the activity window is no longer valid, for example while finishing, so
    // a failure is logged instead of crashing.
    if (!noNetworkDialog.isShowing()) {
      try {
        noNetworkDialog.show();
      } catch (Exception e) {
        Log.e(TAG, "show reconnect dialog", e);
      }
    }
  }

  /**
   * Pressing a dialog button dismisses it; with no network the dialog is shown again after 500 ms,
   * and with network reconnect fetches a new session.
   */
  private void onReconnectDialogPositive(DialogInterface dialog, int which) {
    if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
      reconnect();
    } else {
      Toast.makeText(this, R.string.no_network, Toast.LENGTH_SHORT).show();
      handler.postDelayed(this::showReconnectDialog, 500);
    }
  }

  /**
   * Rejoins only when a dialog existed: addRemoteParticipant calling this with no dialog changes
   * nothing, while a restored network after a shown dialog dismisses it and calls reconnect.
   */
  public void hideReconnectDialog() {
    if (noNetworkDialog != null) {
      noNetworkDialog.dismiss();
      noNetworkDialog = null;
      reconnect();
    }
  }


  /**
   * Chat opens over this activity; clearing shouldDisconnectInBackground keeps the room joined
   * through the onPause that follows.
   */
  @OnClick(R.id.intercom_btn)
  public void onIntercomClick(View v) {
    shouldDisconnectInBackground = false;
    Sauron.sendUIEvent(appointment.globalId, "INTERCOM_START");
    SupportFeature.showChat(this);
  }

  /**
   * The toolbar home button follows the same rules as the back button.
   */
  @Override
  public boolean onOptionsItemSelected(final MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home: {
        onBackPressed();
        return true;
      }
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * Back leaves only while no participant is connected; while connected is true the press is
   * ignored and the superclass is never called.
   */
  @Override
  public void onBackPressed() {
    if (!connected) {
      fab.setVisibility(View.GONE);
      EventBus.getDefault()
              .post(new StartAppointmentCanceledEvent(appointment));
      finish();
      Sauron.sendUIEvent(appointment.globalId, "CANCELED_APPOINTMENT");
    }
  }

  /**
   * Runs after the system permission dialog; on success it does the track creation and room join
   * that onCreate deferred, on denial it only shows a toast.
   */
  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    if (requestCode == CAMERA_MIC_PERMISSION_REQUEST_CODE) {
      // An interrupted request gives empty results, which grant nothing.
      boolean permissionsGranted = grantResults.length > 0;
      // Every result must be granted: for GRANTED then DENIED the flag goes true, true, false.
      for (int grantResult : grantResults) {
        permissionsGranted &= grantResult == PackageManager.PERMISSION_GRANTED;
      }

      if (permissionsGranted) {
        createLocalAudioAndVideoTracks();
        setAccessToken();
      } else {
        Toast.makeText(this, R.string.need_permission, Toast.LENGTH_LONG).show();
      }
    }
  }

  @Override
  public String getTag() {
    return TAG;
  }

  /**
   * Resets both flags, rejoins when there is no live room, rebuilds the camera track released by
   * onPause and asks the server whether the appointment has already ended.
   */
  @Override
  public void onResume() {
    super.onResume();

    Log.d(TAG, "onResume: ");

    shouldDisconnectInBackground = true;
    shouldReconnectOnDisconnect = true;

    // room is null before any join and after onDisconnected clears it; on the first resume
    // connectToRoom has just set it, so no second join starts.
    if (room == null || room.getState() == Room.State.DISCONNECTED) {
      reconnect();
    }


    // Only rebuilt when the camera may be used; the new track reuses cameraCapturer and renders
    // into the same local view as before.
    if (localVideoTrack == null && checkPermissionForCameraAndMicrophone()) {
      localVideoTrack = LocalVideoTrack.create(this, true, cameraCapturer);
      localVideoTrack.addRenderer(localVideoView);

      // Published only while joined; when not joined, the next connectToRoom includes the track in
      // its options.
      if (localParticipant != null) {
        localParticipant.publishTrack(localVideoTrack);
      }
    }
    Sauron.sendUIEvent(appointment.globalId, "VIDEO_ACTIVITY_ON_RESUME");
    finishIfCompleted();
  }

  /**
   * When going to the background the room is left with automatic rejoin suppressed, and the camera
   * track is unpublished and released so the camera is freed; the audio track stays.
   */
  @Override
  public void onPause() {
    if (shouldDisconnectInBackground && room != null) {
      // Must come before disconnect so onDisconnected sees false and does not rejoin from the
      // background.
      shouldReconnectOnDisconnect = false;

      room.disconnect();
    }
    if (localVideoTrack != null) {
      if (localParticipant != null) {
        localParticipant.unpublishTrack(localVideoTrack);
      }
      localVideoTrack.release();
      localVideoTrack = null;
    }

    super.onPause();

    Sauron.sendUIEvent(appointment.globalId, "VIDEO_ACTIVITY_ON_PAUSE");

    // Clears the guard so the reconnect started from the next onResume is not skipped.
    reconnectInProgress = false;
  }

  @Override
  public void onStop() {
    super.onStop();
    Sauron.sendUIEvent(appointment.globalId, "VIDEO_ACTIVITY_ON_STOP");
  }

  @Override
  public void onStart() {
    super.onStart();
    Sauron.sendUIEvent(appointment.globalId, "VIDEO_ACTIVITY_ON_START");
  }

  /**
   * Leaves the room before releasing the tracks it publishes, then unregisters the receiver, stops
   * audio, closes the socket and stops the stats poll.
   */
  @Override
  public void onDestroy() {
    if (room != null && room.getState() != Room.State.DISCONNECTED) {
      room.disconnect();
      // Lets onDisconnected, which can arrive later, know that audio is stopped below.
      disconnectedFromOnDestroy = true;
    }

    if (localVideoTrack != null) {
      if (localParticipant != null) {
        localParticipant.unpublishTrack(localVideoTrack);
      }
      localVideoTrack.release();
      localVideoTrack = null;
    }
    if (localAudioTrack != null) {
      localAudioTrack.release();
      localAudioTrack = null;
    }
    if (localVideoTrack != null) {
      localVideoTrack.release();
      localVideoTrack = null;
    }

    super.onDestroy();

    if (connectivityReceiver != null) {
      unregisterReceiver(connectivityReceiver);
    }

    if (appRTCAudioManager != null) {
      appRTCAudioManager.stop();
      appRTCAudioManager = null;
    }

    if (socket != null) {
      socket.disconnect();
    }

    // Stops the repeating stats poll.
    statsDisposable.clear();

    // Null only when onCreate returned early for a missing appointment.
    if (appointment != null) {
      Sauron.sendUIEvent(appointment.globalId, "VIDEO_ACTIVITY_ON_DESTROY");
    }
    VOIPService.stop(this);
  }

  /**
   * Reports the check only when an appointment is known.
   */
  public final boolean checkPermissionForCameraAndMicrophone() {

    if (appointment != null) {
      Sauron.sendUIEvent(appointment.globalId, "CHECK_PERMISSIONS");
    }

    // Both CAMERA and RECORD_AUDIO must be granted for the result to be true.
    int resultCamera = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
    int resultMic = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
    return resultCamera == PackageManager.PERMISSION_GRANTED &&
            resultMic == PackageManager.PERMISSION_GRANTED;
  }

  public final void requestPermissionForCameraAndMicrophone() {
    // When the system says a rationale should be shown for either permission, only a toast appears
    // and no request is made, so onRequestPermissionsResult is not called.
    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA) ||
            ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)) {


      Toast.makeText(this, R.string.need_permission, Toast.LENGTH_LONG).show();
    } else {
      ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, CAMERA_MIC_PERMISSION_REQUEST_CODE);
    }
    Sauron.sendUIEvent(appointment.globalId, "REQUEST_PERMISSIONS");
  }

  /**
   * Creates the enabled microphone track and a front camera capturer, builds the camera track and
   * renders it in the thumbnail; connectToRoom later adds both tracks to the join options.
   */
  public final void createLocalAudioAndVideoTracks() {
    Sauron.sendUIEvent(appointment.globalId, "CREATE_LOCAL_TRACKS");
    // Share your microphone
    localAudioTrack = LocalAudioTrack.create(this, true);

    // create camera capturer
    cameraCapturer = new CameraCapturer(this,
            CameraCapturer.CameraSource.FRONT_CAMERA, new CameraCapturer.Listener() {
      @Override
      public void onFirstFrameAvailable() {
        Sauron.sendUIEvent(appointment.globalId, "ON_FIRST_FRAME_AVAILABLE");
      }

      @Override
      public void onCameraSwitched() {
        Sauron.sendUIEvent(appointment.globalId, "ON_CAMERA_SWITCHED");
        // The view change is posted to the UI thread.
        runOnUiThread(() -> {
          // After a switch the flash button is shown only for the back camera on a device with
          // flash, at the off alpha of 0.3 that setFlashState also uses; for the front camera it
          // is hidden.
          if (cameraCapturer.getCameraSource() == CameraCapturer.CameraSource.BACK_CAMERA) {

            if (hasFlashlight()) {
              flashLight.setVisibility(View.VISIBLE);
              flashLight.setAlpha(0.3f);
            }

          } else {
            flashLight.setVisibility(View.GONE);
            flashLight.setAlpha(0.3f);
          }
        });
      }

      @Override
      public void onError(int errorCode) {

      }
    });

    // Share your camera
    localVideoTrack = LocalVideoTrack.create(this, true, cameraCapturer);

    thumbnailVideoView.setVisibility(View.VISIBLE);
    // The front camera preview is mirrored, the back camera preview is not.
    thumbnailVideoView.setMirror(cameraCapturer.getCameraSource() ==
            CameraCapturer.CameraSource.FRONT_CAMERA);

    localVideoTrack.addRenderer(thumbnailVideoView);
    // onResume renders a rebuilt camera track into this same view.
    localVideoView = thumbnailVideoView;
  }

  /**
   * Needs a current videoSession: from the intent on the first join, from the fetched session on
   * reconnect.
   */
  public final void setAccessToken() {
    accessToken = videoSession.authentication;
    connectToRoom(videoSession.sessionId);
  }

  public final void showProgress(boolean show) {
    progressContainer.setVisibility(show ? View.VISIBLE : View.GONE);
  }

  /**
   * Starts audio routing, then connects with the token and room name plus whichever local tracks
   * exist; a missing track is simply not shared at join.
   */
  public final void connectToRoom(String roomName) {
    Log.d(TAG, "connectToRoom: " + roomName);
    configureAudio(true);
    ConnectOptions.Builder connectOptionsBuilder = new ConnectOptions.Builder(accessToken)
            .roomName(roomName);

    /*
     * Add local audio track to connect options to share with participants.
     */
    if (localAudioTrack != null) {
      connectOptionsBuilder
              .audioTracks(Collections.singletonList(localAudioTrack));
    }

    /*
     * Add local video track to connect options to share with participants.
     */
    if (localVideoTrack != null) {
      connectOptionsBuilder.videoTracks(Collections.singletonList(localVideoTrack));
    }

    // Returns the room at once, so state checks elsewhere see it connecting; success or failure
    // arrives later through roomListener.
    room = Video.connect(this, connectOptionsBuilder.build(), roomListener);
    Sauron.sendUIEvent(appointment.globalId, "CONNECT_TO_ROOM");
  }

  /**
   * Guards run in order: no network shows the dialog; otherwise it checks completion and
   * re-subscribes, stops if the room is connected or connecting or a fetch is pending, and only
   * then fetches a fresh video session and joins with it.
   */
  public final void reconnect() {
    Log.d(TAG, "reconnect: " + (room != null ? room.getState() : "room is null"));

    if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
      Log.d(TAG, "reconnect was skipped because there is no network");
      showReconnectDialog();
      return;
    }

    // Each attempt also asks the server whether the appointment ended, which finishes the activity
    // if so.
    finishIfCompleted();

    subscribeToStatus();

    // Nothing to rejoin; arms automatic rejoin for a later disconnect.
    if (room != null && room.getState() == Room.State.CONNECTED) {
      shouldReconnectOnDisconnect = true;
      return;
    }

    // Avoids a second fetch or join while one is pending.
    if (reconnectInProgress || (room != null && room.getState() == Room.State.CONNECTING)) {
      Log.d(TAG, "reconnect: was skipped because reconnection already in progress");
      return;
    }

    // With shouldDelay set the fetched session is delivered 400 ms late; otherwise the delay is 0
    // ms.
    boolean shouldDelay = false;
    if (room != null && room.getState() == Room.State.CONNECTED) {
      shouldDelay = true;
      Log.d(TAG, "reconnect: connected to room, should disconnect first");
      shouldReconnectOnDisconnect = false;
      room.disconnect();
    }

    Sauron.sendUIEvent(appointment.globalId, "RECONNECTING_TO_ROOM");
    // The fetch runs on the network scheduler and delivers on the UI thread, tied to the activity
    // lifecycle; the subscriber then joins the room with the new session.
    Api.getAppointmentService()
            .getVideoSession(
                    PreferenceHelper.getToken(getApplicationContext()),
                    PreferenceHelper.getUserId(getApplicationContext()),
                    appointment.id
            )
            .delay(shouldDelay ? 400 : 0, TimeUnit.MILLISECONDS)
            .subscribeOn(RxSchedulers.network())
            .observeOn(RxSchedulers.ui())
            .compose(bindToLifecycle())
            .doOnSubscribe(disposable -> {
              Log.d(TAG, "reconnect: getVideoSession: subscribe");
              // Blocks parallel reconnects until the session arrives or fails. onPause and
              // network loss also clear it.
              reconnectInProgress = true;
              Sauron.sendUIEvent(appointment.globalId, "GET_VIDEO_SESSION");
            })
            .doOnComplete(() -> {
              // Resets the same flags when the source completes.
              Log.d(TAG, "reconnect: getVideoSession: received");
              reconnectInProgress = false;
              shouldReconnectOnDisconnect = true;
            })
            .subscribe(
                    container -> {
                      reconnectInProgress = false;
                      shouldReconnectOnDisconnect = true;
                      // Flags are already reset, so the next trigger can try again; nothing is
                      // joined here.
                      if (container == null || container.videoSession == null) {
                        Log.e(TAG, "reconnect: can't get video session info");
                        return;
                      }
                      videoSession = container.videoSession;

                      // Joins with the new token and session id, replacing room; onConnected then
                      // runs again.
                      setAccessToken();
                      subscribeToStatus();

                      Sauron.sendUIEvent(appointment.globalId, "GET_VIDEO_SESSION_SUCCESS");
                    },
                    e -> {
                      // Lets the next trigger fetch again.
                      reconnectInProgress = false;
                      Sauron.sendUIEvent(appointment.globalId, "GET_VIDEO_SESSION_ERROR");
                    }
            );
  }

  public boolean reconnectInProgress = false;

  /*
   * Called when participant joins the room
   */
  public final void addRemoteParticipant(RemoteParticipant remoteParticipant) {

    // Called from onConnected for the first participant already present and from
    // onParticipantConnected for each joiner; it renders the participant's video, attaches the
    // listener, marks the activity connected and reports it.
    EventBus.getDefault().post(new AppointmentStartedEvent(appointment));

    background.setVisibility(View.VISIBLE);
    videoLayout.setVisibility(View.VISIBLE);

    /*
     * This app only displays video for one additional participant per Room
     */

    remoteParticipantIdentity = remoteParticipant.getIdentity();
    Log.d(TAG, "status: Participant " + remoteParticipantIdentity + " joined");

    // Only the first video publication is used, and only if already subscribed; otherwise
    // onVideoTrackSubscribed renders it when the subscription arrives.
    if (remoteParticipant.getRemoteVideoTracks().size() > 0) {
      RemoteVideoTrackPublication remoteVideoTrackPublication =
              remoteParticipant.getRemoteVideoTracks().get(0);

      /*
       * Only render video tracks that are subscribed to
       */
      if (remoteVideoTrackPublication.isTrackSubscribed()) {
        addRemoteParticipantVideo(remoteVideoTrackPublication.getRemoteVideoTrack());
      }
    }

    /*
     * Start listening for participant events
     */
    remoteParticipant.setListener(participantListener);

    showProgress(false);

    // From here back presses are ignored until a participant disconnects.
    connected = true;

    EventBus.getDefault()
            .post(new StatusConnectedEvent());

    switchCamera.show();
    // If a reconnect dialog exists it is dismissed and reconnect runs.
    hideReconnectDialog();

    Sauron.sendUIEvent(appointment.globalId, "PARTICIPANT_ADDED");
  }

  /*
   * Set primary view as renderer for participant video track
   */
  public final void addRemoteParticipantVideo(VideoTrack videoTrack) {
    // Remote video is shown unmirrored in the primary view.
    primaryVideoView.setMirror(false);
    videoTrack.addRenderer(primaryVideoView);
    primaryVideoView.setVisibility(View.VISIBLE);

    Sauron.sendUIEvent(appointment.globalId, "REMOTE_TRACK_ADDED");
  }

  /**
   * Detaches the primary view and hides it; used when the tracked participant leaves and when any
   * remote video is unsubscribed.
   */
  public final void removeParticipantVideo(VideoTrack videoTrack) {
    videoTrack.removeRenderer(primaryVideoView);
    primaryVideoView.setVisibility(View.GONE);

    Sauron.sendUIEvent(appointment.globalId, "REMOTE_TRACK_REMOVED");
  }

  /*
   * Called when participant leaves the room
   */
  public final void removeParticipant(RemoteParticipant remoteParticipant) {
    // Example: if A joined and then B, the stored identity is B, so A leaving changes neither the
    // view nor the status events.
    Log.d(TAG, "status: Participant " + remoteParticipant.getIdentity() + " left.");
    if (!remoteParticipant.getIdentity().equals(remoteParticipantIdentity)) {
      return;
    }

    if (remoteParticipant.getRemoteVideoTracks().size() > 0) {
      RemoteVideoTrackPublication remoteVideoTrackPublication =
              remoteParticipant.getRemoteVideoTracks().get(0);

      /*
       * Remove remote participant renderer
       */
      if (remoteVideoTrackPublication.isTrackSubscribed()) {
        removeParticipantVideo(remoteVideoTrackPublication.getRemoteVideoTrack());
      }
    }

    // The UI goes back to waiting for a participant.
    EventBus.getDefault()
            .post(new StatusWaitingEvent());

    Sauron.sendUIEvent(appointment.globalId, "PARTICIPANT_REMOVED");
  }

  /**
   * The source is read before switching, so mirroring follows the new camera: switching from back
   * to front reads BACK_CAMERA here and turns mirroring on.
   */
  @OnClick(R.id.switch_camera)
  public void swapCamera(View view) {
    if (cameraCapturer != null) {
      CameraCapturer.CameraSource cameraSource = cameraCapturer.getCameraSource();
      cameraCapturer.switchCamera();
      // Mirrors whichever view is visible, the thumbnail first.
      if (thumbnailVideoView.getVisibility() == View.VISIBLE) {
        thumbnailVideoView.setMirror(cameraSource == CameraCapturer.CameraSource.BACK_CAMERA);
      } else {
        primaryVideoView.setMirror(cameraSource == CameraCapturer.CameraSource.BACK_CAMERA);
      }
    }
  }

  @OnClick(R.id.flash_light)
  public void toggleFlash(View view) {
    setFlashState(!flashOn);
  }

  /**
   * Reports the request, then changes the mode inside the camera parameter update; a camera
   * without flash modes leaves flashOn and the button alpha unchanged. Needs cameraCapturer to
   * exist.
   */
  public void setFlashState(boolean on) {
    Sauron.sendUIEvent(appointment.globalId, on ? "FLASHLIGHT_ENABLED" : "FLASHLIGHT_DISABLED");
    cameraCapturer.updateCameraParameters(parameters -> {
      // Camera parameters report a null flash mode when flash is not supported.
      if (parameters.getFlashMode() != null) {
        parameters.setFlashMode(on ? "torch" : "off");
        flashOn = on;
        flashLight.setAlpha(on ? 1.0f : 0.3f);
      }
    });
  }

  public final boolean hasFlashlight() {
    return getApplicationContext().getPackageManager()
            .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
  }

  /**
   * Posts a connected status and then the completion event, and finishes; reached from the socket
   * status and from finishIfCompleted.
   */
  public final void complete() {
    EventBus.getDefault()
            .post(new StatusConnectedEvent());
    EventBus.getDefault()
            .post(new AppointmentCompletedEvent(appointment));
    finish();
  }

  /**
   * Enabling creates the audio manager once and starts it; disabling only stops it and keeps the
   * instance for the next start, and onDestroy finally drops it.
   */
  public final void configureAudio(boolean enable) {
    Log.d(TAG, "configureAudio: " + enable);
    if (enable) {
      if (appRTCAudioManager == null) {
        appRTCAudioManager = AppRTCAudioManager.create(getApplicationContext());
      }
      Log.d(TAG, "Starting the audio manager...");
      appRTCAudioManager.start(this::onAudioManagerDevicesChanged);
    } else {
      if (appRTCAudioManager != null) {
        appRTCAudioManager.stop();
      }
    }
  }

  /**
   * Replaces any earlier poll with one that, about every 10 s, sends each remote audio and video
   * track's stats as events and checks completion when a track shows no traffic or the room is not
   * connected.
   */
  public final void trackStats() {
    statsDisposable.clear();

    statsDisposable.add(
            Completable.fromAction(() -> {
              // Without network this run ends at once and the next one starts 10 s later.
              if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                Log.e(TAG, "trackStats: No network");
                return;
              }
              if (room != null && room.getState() == Room.State.CONNECTED) {
                // Stats arrive asynchronously, so this run completes before the reports are
                // handled and the 10 s wait starts from the request.
                room.getStats(statsReports -> {
                  // Once set it stays true for the rest of this callback, so one silent track
                  // makes every later report in it trigger finishIfCompleted.
                  boolean hasNoTraffic = false;
                  for (StatsReport statsReport : statsReports) {

                    for (RemoteAudioTrackStats remoteAudioTrackStats : statsReport.getRemoteAudioTrackStats()) {
                      // The received byte and packet counts are stored under the builder's sent
                      // fields.
                      SauronEvent sauronEvent = new SauronEvent.NetworkAudioEventBuilder("audioTrackStats")
                              .addAudioLevel(remoteAudioTrackStats.audioLevel)
                              .addBytesSent(remoteAudioTrackStats.bytesReceived)
                              .addCodec(remoteAudioTrackStats.codec)
                              .addJitter(remoteAudioTrackStats.jitter)
                              .addPacketLost(remoteAudioTrackStats.packetsLost)
                              .addPacketsSent(remoteAudioTrackStats.packetsReceived)
                              .addTrackId(remoteAudioTrackStats.trackSid)
                              .addSSRC(remoteAudioTrackStats.ssrc)
                              .build();

                      Sauron.sendEvent(appointment.globalId, sauronEvent);

                      Log.d(TAG, "trackStats: " + sauronEvent.toString());

                      // An audio track counts as silent when lost, received bytes and received
                      // packets are all 0: 0, 0, 0 sets the flag, while 0, 1200, 10 does not.
                      if (remoteAudioTrackStats.packetsLost == 0
                              && remoteAudioTrackStats.bytesReceived == 0
                              && remoteAudioTrackStats.packetsReceived == 0)
                        hasNoTraffic = true;
                    }
                    for (RemoteVideoTrackStats remoteVideoTrackStats : statsReport.getRemoteVideoTrackStats()) {
                      SauronEvent sauronEvent = new SauronEvent.NetworkVideoEventBuilder("videoTrackStats")
                              .addBytesSent(remoteVideoTrackStats.bytesReceived)
                              .addCodec(remoteVideoTrackStats.codec)
                              .addPacketLost(remoteVideoTrackStats.packetsLost)
                              .addPacketsSent(remoteVideoTrackStats.packetsReceived)
                              .addTrackId(remoteVideoTrackStats.trackSid)
                              .addSSRC(remoteVideoTrackStats.ssrc)
                              .addCaptureDimensions(remoteVideoTrackStats.dimensions.toString())
                              .addDimensionHeight(remoteVideoTrackStats.dimensions.height)
                              .addDimensionWidth(remoteVideoTrackStats.dimensions.width)
                              .addFrameRate(remoteVideoTrackStats.frameRate)
                              .build();

                      // Video counts as silent only if the frame rate is 0 as well.
                      if (remoteVideoTrackStats.packetsLost == 0
                              && remoteVideoTrackStats.bytesReceived == 0
                              && remoteVideoTrackStats.packetsReceived == 0
                              && remoteVideoTrackStats.frameRate == 0) {
                        hasNoTraffic = true;
                      }

                      Sauron.sendEvent(appointment.globalId, sauronEvent);

                      Log.d(TAG, "trackStats: " + sauronEvent.toString());
                    }

                    if (hasNoTraffic) {
                      Log.d(TAG, "trackStats: no traffic - checking if appointment has been completed");
                      finishIfCompleted();
                    }

                  }
                });
              } else {
                // Not connected: completion is checked instead of stats.
                Log.d(TAG, "trackStats: room not connected");
                finishIfCompleted();
              }
            })
                    .doOnSubscribe(disposable -> Log.d(TAG, "scheduled track stats: "))
                    .doOnComplete(() -> Log.d(TAG, "track stats: "))
                    .repeatWhen(completed -> completed.delay(10000, TimeUnit.MILLISECONDS))
                    .subscribeOn(RxSchedulers.io())
                    .observeOn(RxSchedulers.ui())
                    .subscribe()
    );
  }

  /**
   * Looks up the appointment id stored as in progress in preferences, not appointment.id, and
   * calls complete when the server reports it completed; a null appointment or an error leaves the
   * activity open. The call is disposed on DESTROY.
   */
  public final void finishIfCompleted() {
    Log.d(TAG, "finishIfCompleted:");
    Api.getAppointmentService()
            .getAppointment(
                    PreferenceHelper.getToken(getBaseContext()),
                    PreferenceHelper.getUserId(getBaseContext()),
                    PreferenceHelper.getAppointmentInProgress(getBaseContext())
            )
            .subscribeOn(RxSchedulers.network())
            .observeOn(RxSchedulers.ui())
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .subscribe(
                    appointmentContainer -> {
                      Appointment localAppointment = appointmentContainer.appointment;
                      if (localAppointment != null) {
                        if (localAppointment.isCompleted()) {
                          Log.d(TAG, "finishIfCompleted: COMPLETED");
                          complete();
                        }
                      }
                    },
                    e -> Log.e(TAG, "finishIfCompleted: ", e)
            );
  }


  /**
   * True from addRemoteParticipant until any participant disconnects; gates the back button.
   */
  public boolean connected = false;

  /**
   * One shared instance attached to every remote participant: audio publish and subscribe changes
   * are reported as session hooks, video subscribe and unsubscribe attach or detach the primary
   * view, and data-track and enable or disable callbacks do nothing.
   */
  public class ParticipantListener implements RemoteParticipant.Listener {

    private ParticipantListener() {
    }

    @Override
    public void onAudioTrackPublished(RemoteParticipant remoteParticipant,
                                      RemoteAudioTrackPublication remoteAudioTrackPublication) {
      Log.d(TAG, "status: onAudioTrackPublished");
      Sauron.sendEvent(appointment.globalId, new SauronEvent.SessionEventBuilder(track_added).build());
    }

    @Override
    public void onAudioTrackUnpublished(RemoteParticipant remoteParticipant,
                                        RemoteAudioTrackPublication remoteAudioTrackPublication) {
      Log.d(TAG, "status: onAudioTrackUnpublished");
      Sauron.sendEvent(appointment.globalId, new SauronEvent.SessionEventBuilder(track_removed).build());
    }

    @Override
    public void onAudioTrackSubscribed(RemoteParticipant remoteParticipant,
                                       RemoteAudioTrackPublication remoteAudioTrackPublication,
                                       RemoteAudioTrack remoteAudioTrack) {
      Log.d(TAG, "status: onAudioTrackSubscribed: " + remoteParticipant.getIdentity());
      Sauron.sendEvent(appointment.globalId, new SauronEvent.SessionEventBuilder(track_enabled).build());
    }

    @Override
    public void onAudioTrackSubscriptionFailed(RemoteParticipant remoteParticipant,
                                               RemoteAudioTrackPublication remoteAudioTrackPublication,
                                               TwilioException twilioException) {
      Log.d(TAG, "status: onAudioTrackSubscriptionFailed: " + remoteParticipant.getIdentity());
    }

    @Override
    public void onAudioTrackUnsubscribed(RemoteParticipant remoteParticipant,
                                         RemoteAudioTrackPublication remoteAudioTrackPublication,
                                         RemoteAudioTrack remoteAudioTrack) {
      Log.d(TAG, "status: onAudioTrackUnsubscribed: " + remoteParticipant.getIdentity());
      Sauron.sendEvent(appointment.globalId, new SauronEvent.SessionEventBuilder(track_disabled).build());
    }

    @Override
    public void onVideoTrackPublished(RemoteParticipant remoteParticipant,
                                      RemoteVideoTrackPublication remoteVideoTrackPublication) {
      Log.d(TAG, "status: onVideoTrackPublished");
    }

    @Override
    public void onVideoTrackUnpublished(RemoteParticipant remoteParticipant,
                                        RemoteVideoTrackPublication remoteVideoTrackPublication) {
      Log.d(TAG, "status: onVideoTrackUnpublished");
    }

    @Override
    public void onVideoTrackSubscribed(RemoteParticipant remoteParticipant,
                                       RemoteVideoTrackPublication remoteVideoTrackPublication,
                                       RemoteVideoTrack remoteVideoTrack) {
      Log.d(TAG, "status: onVideoTrackSubscribed: " + remoteParticipant.getIdentity());
      // Any subscribed remote video track takes over the primary view, whichever participant sent
      // it.
      addRemoteParticipantVideo(remoteVideoTrack);
    }

    @Override
    public void onVideoTrackSubscriptionFailed(RemoteParticipant remoteParticipant,
                                               RemoteVideoTrackPublication remoteVideoTrackPublication,
                                               TwilioException twilioException) {
      Log.d(TAG, "status: onVideoTrackSubscriptionFailed: " + remoteParticipant.getIdentity());
    }

    @Override
    public void onVideoTrackUnsubscribed(RemoteParticipant remoteParticipant,
                                         RemoteVideoTrackPublication remoteVideoTrackPublication,
                                         RemoteVideoTrack remoteVideoTrack) {
      Log.d(TAG, "status: onVideoTrackUnsubscribed: " + remoteParticipant.getIdentity());
      removeParticipantVideo(remoteVideoTrack);
    }

    @Override
    public void onDataTrackPublished(RemoteParticipant remoteParticipant, RemoteDataTrackPublication remoteDataTrackPublication) {

    }

    @Override
    public void onDataTrackUnpublished(RemoteParticipant remoteParticipant, RemoteDataTrackPublication remoteDataTrackPublication) {

    }

    @Override
    public void onDataTrackSubscribed(RemoteParticipant remoteParticipant, RemoteDataTrackPublication remoteDataTrackPublication, RemoteDataTrack remoteDataTrack) {

    }

    @Override
    public void onDataTrackSubscriptionFailed(RemoteParticipant remoteParticipant, RemoteDataTrackPublication remoteDataTrackPublication, TwilioException e) {

    }

    @Override
    public void onDataTrackUnsubscribed(RemoteParticipant remoteParticipant, RemoteDataTrackPublication remoteDataTrackPublication, RemoteDataTrack remoteDataTrack) {

    }

    @Override
    public void onAudioTrackDisabled(RemoteParticipant remoteParticipant, RemoteAudioTrackPublication remoteAudioTrackPublication) {

    }

    @Override
    public void onAudioTrackEnabled(RemoteParticipant remoteParticipant, RemoteAudioTrackPublication remoteAudioTrackPublication) {

    }

    @Override
    public void onVideoTrackDisabled(RemoteParticipant remoteParticipant, RemoteVideoTrackPublication remoteVideoTrackPublication) {

    }

    @Override
    public void onVideoTrackEnabled(RemoteParticipant remoteParticipant, RemoteVideoTrackPublication remoteVideoTrackPublication) {

    }

  }


  /**
   * Callbacks for the room created by connectToRoom: joining stores the local participant and
   * starts stats, disconnecting clears room state and may rejoin, and participant changes update
   * the views and the connected flag.
   */
  public class RoomListener implements Room.Listener {

    private RoomListener() {
    }

    @Override
    public void onConnected(Room room) {
      localParticipant = room.getLocalParticipant();
      Log.d(TAG, "status: Connected to " + room.getName());
      setTitle(room.getName());

      EventBus.getDefault().post(new StatusWaitingEvent());

      // The loop adds only the first participant already in the room; later joiners come through
      // onParticipantConnected.
      for (RemoteParticipant participant : room.getRemoteParticipants()) {
        addRemoteParticipant(participant);
        break;
      }

      // Restarts the stats poll for this room; trackStats clears any earlier poll first.
      trackStats();
      Sauron.sendUIEvent(appointment.globalId, "CONNECTED_TO_ROOM");
    }

    @Override
    public void onReconnecting(Room room, TwilioException twilioException) {
      Log.d(TAG, "roomListener: onReconnecting");
    }

    @Override
    public void onReconnected(Room room) {
      Log.d(TAG, "roomListener: onReconnected");
      localParticipant = room.getLocalParticipant();
      // The video track is null while onPause has released it; onResume publishes the new one.
      if (localParticipant != null && localVideoTrack != null) {
        localParticipant.publishTrack(localVideoTrack);
      }
      Sauron.sendUIEvent(appointment.globalId, "RE-CONNECTED_TO_ROOM");
    }

    @Override
    public void onConnectFailure(Room room, TwilioException e) {

      Log.e(TAG, "status: Failed to connect", e);
      // Stops the audio routing started by connectToRoom, then offers a retry through the dialog
      // and reports the error.
      configureAudio(false);

      showReconnectDialog();

      Sauron.sendEvent(appointment.globalId, new SauronEvent.ErrorEventBuilder("onConnectFailure")
              .addException(e.toString())
              .build());
    }

    @Override
    public void onDisconnected(Room room, TwilioException e) {
      localParticipant = null;
      Log.e(TAG, "status: Disconnected from " + room.getName() + "\n ~shouldReconnect: " + shouldReconnectOnDisconnect, e);
      // Clearing room lets onResume and reconnect see no room and join afresh.
      TwilioConferenceActivity.this.room = null;
      // Only stop audio if disconnect was not called from onDestroy()
      if (!disconnectedFromOnDestroy) {
        configureAudio(false);
      }

      // Rejoins unless the disconnect was intentional, as from onPause, which clears the flag
      // first.
      if(shouldReconnectOnDisconnect) {
        reconnect();
      }

      Sauron.sendUIEvent(appointment.globalId, "DISCONNECTED_FROM_ROOM");
      if (e != null) {
        Sauron.sendEvent(appointment.globalId, new SauronEvent.ErrorEventBuilder("onDisconnected")
                .addException(e.toString())
                .build());
      }
    }

    @Override
    public void onParticipantConnected(Room room, RemoteParticipant remoteParticipant) {
      Log.d(TAG, "status: onParticipantConnected");
      addRemoteParticipant(remoteParticipant);

      Sauron.sendEvent(appointment.globalId, new SauronEvent.SessionEventBuilder(participant_connected).build());
    }

    @Override
    public void onParticipantDisconnected(Room room, RemoteParticipant remoteParticipant) {
      Log.d(TAG, "status: onParticipantDisconnected");
      removeParticipant(remoteParticipant);
      // Cleared for any departing participant, including one that removeParticipant ignored.
      connected = false;

      Sauron.sendEvent(appointment.globalId, new SauronEvent.SessionEventBuilder(participant_disconnected).build());
    }

    @Override
    public void onRecordingStarted(Room room) {
      Log.d(TAG, "onRecordingStarted");
      // Recording start and stop are only reported as session hooks.
      Sauron.sendEvent(appointment.globalId, new SauronEvent.SessionEventBuilder(recording_started).build());
    }

    @Override
    public void onRecordingStopped(Room room) {
      Log.d(TAG, "onRecordingStopped");
      Sauron.sendEvent(appointment.globalId, new SauronEvent.SessionEventBuilder(recording_completed).build());
    }

  }
}
