/*
 * Shows a room's live stream in a small draggable overlay window that floats above other apps.
 * onCreate registers a broadcast receiver, gets the service and builds the window. Each start
 * command carries room, cdn and rate extras, and startPlay resolves them into a stream URL that
 * the VLC view then plays. Tapping the window opens LiveActivity and stops the service; dragging
 * moves the window; broadcasts can refresh, stop or open the video. onDestroy cancels any pending
 * URL request, removes the window, stops the player and unregisters the receiver.
 */
package xyz.valvovio.mix.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.wang.avi.AVLoadingIndicatorView;

import org.videolan.libvlc.Media;
import org.videolan.vlc.VlcVideoView;
import org.videolan.vlc.listener.MediaListenerEvent;
import org.videolan.vlc.util.VLCInstance;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import xyz.valvovio.mix.R;
import xyz.valvovio.mix.data.api.IService;
import xyz.valvovio.mix.data.api.ServiceCompact;
import xyz.valvovio.mix.data.model.CdnModel;
import xyz.valvovio.mix.data.model.RateModel;
import xyz.valvovio.mix.data.model.RoomModel;
import xyz.valvovio.mix.helper.PreferenceHelper;
import xyz.valvovio.mix.helper.RxJavaHelper;
import xyz.valvovio.mix.ui.LiveActivity;

public class FloatLiveService extends Service {
    /**
     * Action for control broadcasts; the receiver matches their int extra "button_id" against the
     * three BUTTON constants below.
     */
    public static final String ACTION_FLOATLIVESERVICE = "xyz.valvovio.mix.floatliveservice";
    public static final int BUTTON_REFRESH = 1;
    public static final int BUTTON_STOP = 2;
    public static final int BUTTON_VIDEO = 3;

    private RelativeLayout floatLayout;
    private VlcVideoView ijkVideoView;
    private View ijkVideoViewOverlay;
    private AVLoadingIndicatorView loadingView;
    private ImageButton buttonClose;

    private LayoutParams params;
    private WindowManager windowManager;

    /**
     * Drag state: raw screen coordinates at ACTION_DOWN and at the latest event, plus the window
     * position at ACTION_DOWN.
     */
    int mStartX = 0;
    int mStartY = 0;
    int mEndX = 0;
    int mEndY = 0;
    int mWindowStartX = 0;
    int mWindowStartY = 0;

    private RoomModel roomModel;
    private CdnModel cdnModel;
    private RateModel rateModel;

    private IService service;
    private Subscription playSubscription;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The receiver is registered before the window exists; onDestroy unregisters it.
        initReceiver();
        service = new ServiceCompact(ServiceCompact.SOURCE_DOUYU).get();
        createFloatWindow();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart after the process was killed brings no intent and so no room to play.
        if (intent == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        // An extra that is absent stays null and is passed on as null to getUrl.
        roomModel = intent.getParcelableExtra("room");
        cdnModel = intent.getParcelableExtra("cdn");
        rateModel = intent.getParcelableExtra("rate");

        // A later start replaces all three models and restarts playback, so the same window
        // switches to the new room.
        startPlay();

        // The default Service result is START_STICKY, which is why a restart with a null intent is
        // handled above.
        return super.onStartCommand(intent, flags, startId);
    }

    private void createFloatWindow() {
        params = new LayoutParams();
        windowManager = (WindowManager) getApplication().getSystemService(Context.WINDOW_SERVICE);
        //设置window type
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android O, apps must use TYPE_APPLICATION_OVERLAY for overlays; TYPE_PHONE is
            // used on older versions.
            params.type = LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params.type = LayoutParams.TYPE_PHONE;
        }
        //设置图片格式，效果为背景透明
        params.format = PixelFormat.RGBA_8888;
        //设置浮动窗口不可聚焦（实现操作除浮动窗口外的其他可见窗口的操作）
        params.flags = LayoutParams.FLAG_NOT_FOCUSABLE;

        //设置悬浮窗口长宽数据
        params.width = SizeUtils.dp2px(242);
        params.height = SizeUtils.dp2px(137);

        // Example on a 1080x1920 screen at density 3: the width is 726 px, so x = 540 - 363 - 48 =
        // 129; the height is 411 px, so y = 960 - 205 - 240 = 515.
        params.x = ScreenUtils.getScreenWidth() / 2 - params.width / 2 - SizeUtils.dp2px(16);
        params.y = ScreenUtils.getScreenHeight() / 2 - params.height / 2 - SizeUtils.dp2px(80);

        // The layout is inflated without a parent, so only the window params set above size it.
        floatLayout = (RelativeLayout) LayoutInflater.from(getApplication()).inflate(R.layout.float_live, null);
        //添加floatLayout
        windowManager.addView(floatLayout, params);

        ijkVideoView = floatLayout.findViewById(R.id.ijkvideoview_live);
        ijkVideoViewOverlay = floatLayout.findViewById(R.id.ijkvideoview_overlay);
        loadingView = floatLayout.findViewById(R.id.loading_live);
        buttonClose = floatLayout.findViewById(R.id.imagebutton_close);
        // The player callbacks hide the cover overlay once playback starts and show the loading
        // indicator while buffering.
        ijkVideoView.setMediaListenerEvent(new MediaListenerEvent() {
            @Override
            public void eventPlay(boolean isPlaing) {
                if (isPlaing) {
                    if (ijkVideoViewOverlay != null) {
                        ijkVideoViewOverlay.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void eventPlayInit(boolean initPlay) {
            }

            @Override
            public void eventBuffing(int event, float buffing) {
                // Anything below 99.9999 counts as still buffering: 50.0 shows the indicator and
                // 100.0 hides it.
                if (buffing < 99.9999) {
                    if (loadingView != null) {
                        loadingView.smoothToShow();
                    }
                } else {
                    if (loadingView != null) {
                        loadingView.smoothToHide();
                    }
                }
            }


            @Override
            public void eventError(int event, boolean isPlayError) {
            }

            @Override
            public void eventStop(boolean isStop) {
            }

        });
        floatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap before any room arrives does nothing. Stopping the service after opening
                // LiveActivity removes the window through onDestroy.
                if (roomModel != null) {
                    Intent intent = new Intent(getApplicationContext(), LiveActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("room", roomModel);
                    startActivity(intent);
                    stopSelf();
                }
            }
        });
        // Moves of more than 30 px in either axis drag the window and consume the event; smaller
        // moves pass through so the click listener still fires. Example: down at (500, 800) with
        // the window at (129, 515), then a move to (560, 790); dx is 60, so the window moves to
        // (189, 505).
        floatLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mStartX = (int) motionEvent.getRawX();
                        mStartY = (int) motionEvent.getRawY();
                        mWindowStartX = params.x;
                        mWindowStartY = params.y;
                        // Returning false on ACTION_DOWN lets the view's own handling start, which
                        // the click listener needs.
                        return false;
                    case MotionEvent.ACTION_MOVE:
                        mEndX = (int) motionEvent.getRawX();
                        mEndY = (int) motionEvent.getRawY();

                        if (needIntercept(mStartX, mStartY, mEndX, mEndY)) {
                            params.x = mWindowStartX + mEndX - mStartX;
                            params.y = mWindowStartY + mEndY - mStartY;

                            // 更新浮动窗口位置参数
                            windowManager.updateViewLayout(floatLayout, params);
                            return true;
                        }
                        return false;
                    case MotionEvent.ACTION_UP:
                        mEndX = (int) motionEvent.getRawX();
                        mEndY = (int) motionEvent.getRawY();

                        if (needIntercept(mStartX, mStartY, mEndX, mEndY)) {
                            // Consuming ACTION_UP after a drag keeps the view from treating the
                            // gesture as a tap.
                            return true;
                        }
                        return false;
                }
                return false;
            }
        });
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FloatLiveService.this.stopSelf();
            }
        });
    }

    private void refresh() {
        startPlay();
    }

    /**
     * Both onStartCommand and refresh come through here and use the models from the latest start
     * intent.
     */
    private void startPlay() {
        // Kept so that a newer start or the overlay's close cancels a request still pending.
        if (playSubscription != null) {
            playSubscription.unsubscribe();
        }
        playSubscription = service.getUrl(roomModel, cdnModel, rateModel)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(RxJavaHelper.defaultRetryController(5, ""))
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String url) {
                        // Each URL gets a new Media object, which replaces whatever the view was
                        // playing.
                        Media media = new Media(VLCInstance.get(FloatLiveService.this), Uri.parse(url));
                        // Hardware decoding follows the stored 硬件解码 setting.
                        media.setHWDecoderEnabled(PreferenceHelper.getBoolean(PreferenceHelper.USING_MEDIA_CODEC, true), false);
                        ijkVideoView.setMedia(media);
                        ijkVideoView.startPlay(null);
                    }
                }, RxJavaHelper.defaultOnErrorAction);
    }

    private boolean needIntercept(int startX, int startY, int endX, int endY) {
        // The check is strict: a move of exactly 30 px returns false.
        if (Math.abs(startX - endX) > 30 || Math.abs(startY - endY) > 30) {
            return true;
        }

        return false;
    }

    @Override
    public void onDestroy() {
        // Cancelling first keeps a late URL from starting playback on a view that is being torn
        // down.
        if (playSubscription != null) {
            playSubscription.unsubscribe();
        }
        try {
            if (windowManager != null && floatLayout != null) {
                windowManager.removeView(floatLayout);
            }
            if (ijkVideoView != null) {
                ijkVideoView.onStop();
            }
            unregisterReceiver(mBroadcastReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ACTION_FLOATLIVESERVICE)) {
                // A missing button_id reads as 0, which the default branch ignores like any
                // unknown id.
                switch (intent.getIntExtra("button_id", 0)) {
                    case BUTTON_REFRESH:
                        refresh();
                        break;
                    case BUTTON_STOP:
                        stopSelf();
                        break;
                    case BUTTON_VIDEO:
                        // Unlike a tap on the window, this opens LiveActivity and leaves the
                        // overlay service running.
                        Intent videoIntent = new Intent(getApplicationContext(), LiveActivity.class);
                        videoIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        videoIntent.putExtra("room", roomModel);
                        startActivity(videoIntent);
                        break;
                    default:
                        break;
                }
            }
        }
    };

    private void initReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_FLOATLIVESERVICE);
        registerReceiver(mBroadcastReceiver, intentFilter);
    }
}
