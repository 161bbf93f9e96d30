/*
 * Runs a live-room screen. It plays a stream URL in a VLC video view, draws live danmaku comments
 * over it, and shows chat and owner tabs below. User actions are passed on to LivePresenter, and
 * the overridden LiveView methods apply the resulting state to the views. Danmaku items and room
 * info arrive through two RxBusHelper subscriptions, which are set up in initrxbus and cancelled
 * in onDestroy. Size, transparency and speed are kept in fields that addDanmu reads for each new
 * item, so a change affects only later comments. Full-screen state lives in mFullScreen and is
 * re-applied on resume and after each popup or dialog closes.
 */
package xyz.valvovio.mix.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.wang.avi.AVLoadingIndicatorView;

import ezy.assist.compat.SettingsCompat;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.Duration;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.ui.widget.DanmakuView;

import org.videolan.libvlc.Media;
import org.videolan.vlc.VlcVideoView;
import org.videolan.vlc.listener.MediaListenerEvent;
import org.videolan.vlc.util.VLCInstance;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import xyz.valvovio.mix.R;
import xyz.valvovio.mix.Utils.MyViewUtils;
import xyz.valvovio.mix.Utils.NetWorkUtils;
import xyz.valvovio.mix.data.model.CdnModel;
import xyz.valvovio.mix.data.model.CdnRateModel;
import xyz.valvovio.mix.data.model.DanmuModel;
import xyz.valvovio.mix.data.model.RateModel;
import xyz.valvovio.mix.data.model.RoomModel;
import xyz.valvovio.mix.helper.DanmuHelper;
import xyz.valvovio.mix.helper.PreferenceHelper;
import xyz.valvovio.mix.helper.RxBusHelper;
import xyz.valvovio.mix.mvp.base.BaseActivity;
import xyz.valvovio.mix.mvp.module.live.LivePresenter;
import xyz.valvovio.mix.mvp.module.live.LiveView;
import xyz.valvovio.mix.service.FloatLiveService;
import xyz.valvovio.mix.ui.adapter.LiveAdapter;

/**
 * Activity bound to a LivePresenter through BaseActivity's type parameter; it acts as that
 * presenter's LiveView.
 */
public class LiveActivity extends BaseActivity<LivePresenter> implements LiveView {

    //views
    private DanmakuView danmakuView;
    /**
     * The VLC player view; updateUrl feeds it a Media object and stopPlay stops it.
     */
    private VlcVideoView ijkVideoView;
    private AVLoadingIndicatorView loading;
    private TextView buttonCDN;
    private TextView buttonRate;
    private ImageButton buttonMenu;
    private ImageButton buttonFullScreen;
    private ImageButton buttonDanmuVisibility;
    private ImageButton buttonSetting;
    private ImageButton buttonBack;
    private TextView title;
    private TextView subtitle;
    private ImageButton buttonReplay;
    private ViewGroup header;
    private ViewGroup footer;
    //弹幕
    private boolean showDanmu = true;
    /**
     * Starts at 35 but initDanmaku replaces it with a density-based value; setDanmuSize scales
     * from whatever value it holds at call time.
     */
    private float defaultDanmuSize = 35;
    /**
     * Field initializers run before onCreate, so this begins at 35 rather than the density-based
     * default; only setDanmuSize recomputes it. It is read in addDanmu for each new item.
     */
    private volatile float danmuSize = defaultDanmuSize;
    /**
     * Alpha channel, 0–255, for new danmaku text colour; 215 is what setDanmuTransparency(80)
     * yields, since 255 - (100 - 80) * 2 = 215.
     */
    private int danmuTransparency = 215;
    /**
     * Passed to Duration.setFactor for each new item's 6000 ms duration; 1 is the value
     * setDanmuSpeed(50) produces.
     */
    private float danmuSpeedFactor = 1f;
    /**
     * Selects hardware decoding for the next Media built in updateUrl; changing it does not touch
     * a stream that is already playing.
     */
    private boolean usingMediaCodec = true;
    //ViewPager
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private LiveAdapter liveAdapter;
    private DanmuFragment danmuFragment;
    private OwnerFragment ownerFragment;
    /**
     * True while header and footer are visible; eventPlay starts its auto-hide timer only while
     * this is set.
     */
    private boolean mShowing = true;
    /**
     * Checked by the back button, onBackPressed, onResume and every popup dismiss listener to
     * decide whether to restore the immersive layout.
     */
    private boolean mFullScreen = false;
    /**
     * Holds the two bus subscriptions; it is created in initrxbus and unsubscribed in onDestroy.
     */
    private CompositeSubscription compositeSubscription;
    /**
     * Read from the launching intent and passed to the presenter, to the replay handler and to
     * FloatLiveService.
     */
    private RoomModel roomModel;
    /**
     * Set only through updateCDN; preparePlay and the other-player menu item do nothing while this
     * or rateModel is still null.
     */
    private CdnModel cdnModel;
    private RateModel rateModel;

    /**
     * Milliseconds the controls stay visible before the auto-hide timer calls hide().
     */
    private int defaultDelay = 5000;
    private SeekBar seekbarDanmuSize;
    private SeekBar seekBarDanmuTransparency;
    private SeekBar seekBarDanmuSpeed;
    private TextView buttonDanmuTop;
    private TextView buttonDanmuBottom;
    private TextView buttonDanmuFull;

    /**
     * Package-private; addDanmu creates items through its danmaku factory, so it must be set by
     * initDanmaku before any danmaku arrive.
     */
    DanmakuContext danmakuContext;

    private SwitchCompat switchDanmuVisibility;
    private SwitchCompat switchUsingMediaCodec;
    /**
     * The positions handled in setDanmuPosition.
     */
    private static final int DANMU_TOP = 1;
    private static final int DANMU_BOTTOM = 2;
    private static final int DANMU_FULL = 3;

    //监听网络
    private BroadcastReceiver netWorkStateReceiver;

    /**
     * Hands this activity to the presenter as its view.
     */
    @Override
    protected LivePresenter createPresenter() {
        return new LivePresenter(this);
    }

    /**
     * The order matters here. Views are built and the bus subscriptions are in place before the
     * presenter restores settings and starts the room-info, CDN/rate and danmaku requests, so
     * setter callbacks find their seek bars and switches already inflated.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live);
        //get model
        Intent intent = getIntent();
        // With no intent extra, roomModel stays null and is still passed to the presenter.
        if (intent != null){
            roomModel = intent.getParcelableExtra("room");
        }
        initReceiver();
        initView();
        initrxbus();
        getPresenter().restoreSetting();
        getPresenter().setRoomModel(roomModel);
        getPresenter().startUpdateRoomInfo();
        getPresenter().getCDNandRateInfo();
        getPresenter().startDanmuClient();
    }

    /**
     * Runs after each return to the foreground and re-applies the immersive full-screen layout
     * when it was active.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mFullScreen){
            enterFullScreen();
        }
    }

    /**
     * Each time the activity becomes visible, it sends the FloatLiveService stop-button broadcast.
     * This pairs with onBackPressed, which may start that service.
     */
    @Override
    protected void onStart() {
        super.onStart();
        Intent intent = new Intent(FloatLiveService.ACTION_FLOATLIVESERVICE);
        intent.putExtra("button_id",FloatLiveService.BUTTON_STOP);
        sendBroadcast(intent);
    }

    /**
     * Comes only after onStop, which stopped playback, so the stream URL is requested again and
     * the controls are shown with a fresh auto-hide timer.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        preparePlay();
        show();
    }

    /**
     * Playback stops whenever the activity is no longer visible; onRestart restarts it.
     */
    @Override
    protected void onStop() {
        super.onStop();
        stopPlay();
    }

    /**
     * The danmaku view is released and nulled so the null checks in addDanmu and the other view
     * callbacks skip it. The receiver registered in initReceiver is unregistered here to pair with
     * onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        getPresenter().stopDanmuClient();
        if (danmakuView != null){
            danmakuView.release();
            danmakuView = null;
        }
        compositeSubscription.unsubscribe();
        unregisterReceiver(netWorkStateReceiver);
    }

    /**
     * Turns each connectivity broadcast into onNetWorkChange(connected, onWifi). Wi-Fi is checked
     * first, so a device with both Wi-Fi and mobile data reports (true, true). Mobile data alone
     * gives (true, false), and neither gives (false, false).
     */
    private void initReceiver() {
        netWorkStateReceiver  = new BroadcastReceiver(){
            @Override
            public void onReceive(Context context, Intent intent) {
                if (NetWorkUtils.isWifiConnect(getApplicationContext())){
                    getPresenter().onNetWorkChange(true, true);
                }else if (NetWorkUtils.isDataConnect(getApplicationContext())){
                    getPresenter().onNetWorkChange(true, false);
                }else {
                    getPresenter().onNetWorkChange(false, false);
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // CONNECTIVITY_ACTION is a sticky broadcast, so the receiver normally fires once right
        // after registration with the current network state.
        registerReceiver(netWorkStateReceiver,filter);
    }

    /**
     * The controller comes first because the player and danmaku setup rely on the header and
     * footer views it looks up.
     */
    private void initView() {
        initController();
        initIjkPlayer();
        initDanmaku();
        initViewPager();
    }

    /**
     * Looks up the header, footer and control views and wires their listeners. It also inflates
     * the settings popup content once, and that one view is reused each time the popup is shown.
     */
    private void initController() {
        header = findViewById(R.id.viewgroup_live_header);
        footer = findViewById(R.id.viewgroup_live_footer);
        title = findViewById(R.id.textview_live_title);
        subtitle =findViewById(R.id.textview_live_subtitle);
        buttonBack = findViewById(R.id.button_live_back);
        buttonMenu = findViewById(R.id.button_live_menu);
        buttonFullScreen = findViewById(R.id.button_live_fullscreen);
        buttonReplay = findViewById(R.id.button_live_replay);
        loading = findViewById(R.id.loading_live);
        buttonCDN = findViewById(R.id.button_live_cdn);
        buttonRate = findViewById(R.id.button_live_rate);
        buttonDanmuVisibility = findViewById(R.id.button_live_danmu_visibility);
        buttonSetting = findViewById(R.id.button_live_setting);

        //返回按钮
        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back first leaves full screen; only a second press in portrait finishes the
                // activity.
                if (mFullScreen){
                    quitFullScreen();
                }else {
                    finish();
                }
            }
        });
        //menu按钮popupmenu
        final PopupMenu menuPopup = new PopupMenu(this,buttonMenu);
        menuPopup.inflate(R.menu.menu_live);
        menuPopup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Only the other-player item has an action, and it needs both a CDN and a rate.
                // With no break it falls into default, so every item reports the click as handled.
                switch (item.getItemId()){
                    case R.id.action_button_other_player:
                        if (cdnModel != null && rateModel != null)
                            getPresenter().startOtherPlayer(cdnModel,rateModel);
                    default:
                        return true;
                }
            }
        });
        menuPopup.setOnDismissListener(new PopupMenu.OnDismissListener() {
            @Override
            public void onDismiss(PopupMenu menu) {
                // Showing the menu can bring back the system bars, so the immersive layout is
                // applied again when it closes.
                if (mFullScreen)
                    enterFullScreen();
            }
        });
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuPopup.show();
            }
        });
        //全屏按钮
        buttonFullScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only asks the presenter for the opposite of the current state; mFullScreen
                // itself changes only in enterFullScreen and quitFullScreen.
                getPresenter().onScreenStatusChange(!mFullScreen);
            }
        });
        //重播按钮
        buttonReplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeats onCreate's presenter start-up sequence without restoreSetting, so room
                // info, CDN/rate choices and the danmaku client are all fetched again.
                getPresenter().setRoomModel(roomModel);
                getPresenter().startUpdateRoomInfo();
                getPresenter().getCDNandRateInfo();
                getPresenter().startDanmuClient();
                // The button stays disabled for one second so repeated taps do not start the
                // sequence several times; the timer's subscription is not kept.
                buttonReplay.setEnabled(false);
                Observable.timer(1, TimeUnit.SECONDS)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Long>() {
                            @Override
                            public void call(Long aLong) {
                                buttonReplay.setEnabled(true);
                            }
                        });
            }
        });
        buttonDanmuVisibility.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPresenter().toggleDanmuVisibility();
            }
        });

        //设置按钮,设置内容
        View settingview =  getLayoutInflater().inflate(R.layout.popup_setting_live,null);
        switchUsingMediaCodec = settingview.findViewById(R.id.switch_live_using_media_codec);
        switchUsingMediaCodec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 // By the time onClick fires, the switch has already toggled, so isChecked is the
                 // new value.
                 getPresenter().onUsingMediaCodecChange(((SwitchCompat)v).isChecked());
            }
        });
        switchDanmuVisibility = settingview.findViewById(R.id.switch_live_show_danmu);
        switchDanmuVisibility.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().onDanmuVisibilityChange(((SwitchCompat)v).isChecked());
            }
        });
        seekbarDanmuSize = settingview.findViewById(R.id.seekbar_live_setting_danmu_size);
        seekbarDanmuSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress set in code by setDanmuSize has fromUser false, so the presenter's
                // callback into that setter does not come back here in a loop. The same filter
                // guards the other two seek bars.
                if (fromUser)
                getPresenter().onDanmuSizeChange(progress);
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        seekBarDanmuTransparency = settingview.findViewById(R.id.seekbar_live_setting_danmu_transparency);
        seekBarDanmuTransparency.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser)
                getPresenter().onDanmuTransparencyChange(progress);
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        seekBarDanmuSpeed = settingview.findViewById(R.id.seekbar_live_setting_danmu_speed);
        seekBarDanmuSpeed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser)
                getPresenter().onDanmuSpeedChange(progress);
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        buttonDanmuTop = settingview.findViewById(R.id.button_danmu_top);
        buttonDanmuTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPresenter().onDanmuPositionChange(DANMU_TOP);
            }
        });
        buttonDanmuBottom = settingview.findViewById(R.id.button_danmu_bottom);
        buttonDanmuBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPresenter().onDanmuPositionChange(DANMU_BOTTOM);
            }
        });
        buttonDanmuFull = settingview.findViewById(R.id.button_danmu_full);
        buttonDanmuFull.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPresenter().onDanmuPositionChange(DANMU_FULL);
            }
        });

        // Full width, content height and focusable, so it takes touch and key input while open.
        final PopupWindow settingpopup = new PopupWindow(settingview,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,true);
        settingpopup.setTouchable(true);
        settingpopup.setOutsideTouchable(true);
        // A background is set so that setOutsideTouchable can dismiss the window on older platform
        // versions.
        settingpopup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        settingpopup.setAnimationStyle(R.style.settingpopupwindow_anim_style);
        settingpopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mFullScreen){
                    enterFullScreen();
                }
            }
        });
        buttonSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Anchored to the bottom of the whole decor view rather than to the settings
                // button.
                settingpopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0,0);
            }
        });
    }

    /**
     * Connects player events to the loading spinner and the auto-hide timer, and turns taps on the
     * video into control toggling.
     */
    private void initIjkPlayer() {
        ijkVideoView = findViewById(R.id.ijkvideoview_live);
        ijkVideoView.setMediaListenerEvent(new MediaListenerEvent() {
            @Override
            public void eventPlayInit(boolean openClose) {

            }

            @Override
            public void eventBuffing(int event, float buffing) {
                // Buffering below 99.9999 percent shows the spinner and 100 hides it; the
                // threshold avoids an exact float comparison with 100.
                if (buffing < 99.9999){
                    showLoading();
                }else {
                    hideLoading();
                }
            }

            @Override
            public void eventPlay(boolean isPlaying) {
                // Once playback starts with the controls visible, they hide after defaultDelay
                // unless show() replaces this timer. A pending timer is cancelled first.
                if (isPlaying && mShowing){
                    //如果正在播放，滞后消失
                    if (subscription != null)
                        subscription.unsubscribe();
                    subscription =  Observable.timer(defaultDelay, TimeUnit.MILLISECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<Long>() {
                                @Override
                                public void call(Long aLong) {
                                    hide();
                                }
                            });
                }
            }

            @Override
            public void eventStop(boolean isPlayError) {

            }

            @Override
            public void eventError(int event, boolean show) {
                // Playback errors are only logged through DanmuHelper; no retry or user message
                // happens here.
                DanmuHelper.printMsg("播放出错");
            }
        });
        ijkVideoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the video flips header and footer visibility; show() also restarts the
                // auto-hide timer.
                if (isShowing()){
                    hide();
                }else {
                    show();
                }
            }
        });

    }

    private void initDanmaku() {
        // Ties text size to screen density; density 2.0 gives 20 * 1.4 = 28 and density 3.0 gives
        // 48.
        defaultDanmuSize = 20 * (getResources().getDisplayMetrics().density - 0.6f);
        danmakuView = findViewById(R.id.danmakuview_live);
        // 设置最大显示行数
        danmakuContext = DanmakuContext.create();
        // Scrolling right-to-left items may use up to 100 lines. Overlap prevention is enabled for
        // scrolling and fixed-top items.
        HashMap<Integer, Integer> maxLinesPair = new HashMap<Integer, Integer>();
        maxLinesPair.put(BaseDanmaku.TYPE_SCROLL_RL, 100);
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<Integer, Boolean>();
        overlappingEnablePair.put(BaseDanmaku.TYPE_SCROLL_RL, true);
        overlappingEnablePair.put(BaseDanmaku.TYPE_FIX_TOP, true);

        // Stroked text with width 3, no merging of duplicate texts, scroll speed 1.2, text scale
        // 1.2 and a 15-unit margin between items.
        danmakuContext.setDanmakuStyle(IDisplayer.DANMAKU_STYLE_STROKEN, 3)
                .setDuplicateMergingEnabled(false)
                .setScrollSpeedFactor(1.2f)
                .setScaleTextSize(1.2f)
                .setMaximumLines(maxLinesPair)
                .preventOverlapping(overlappingEnablePair)
                .setDanmakuMargin(15);
        danmakuView.setCallback(new DrawHandler.Callback() {
            @Override
            public void updateTimer(DanmakuTimer timer) {

            }

            @Override
            public void drawingFinished() {

            }

            @Override
            public void danmakuShown(BaseDanmaku danmaku) {

            }

            @Override
            public void prepared() {
                // Drawing starts only after prepare finishes, which is reported through this
                // callback.
                danmakuView.start();
            }
        });
        danmakuView.prepare(new BaseDanmakuParser() {

            @Override
            protected IDanmakus parse() {
                // The parser returns an empty set, so nothing is preloaded; every item comes from
                // addDanmu at run time.
                return new Danmakus();
            }
        }, danmakuContext);

    }

    private void initViewPager() {
        tabLayout = findViewById(R.id.tablayout_live);
        viewPager = findViewById(R.id.viewpager_live);
        liveAdapter = new LiveAdapter(getSupportFragmentManager());
        danmuFragment =  new DanmuFragment();
        ownerFragment = new OwnerFragment();
        // The order of addPage decides tab order: chat first, owner second.
        liveAdapter.addPage("聊天",danmuFragment);
        liveAdapter.addPage("主播",ownerFragment);
        viewPager.setAdapter(liveAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Creates the shared CompositeSubscription and subscribes to DanmuModel and RoomModel events;
     * both results are delivered on the main thread, where the views can be changed.
     */
    private void initrxbus() {
        compositeSubscription = new CompositeSubscription();
        Subscription danmuSubscription = RxBusHelper.getDefault().toObservable(DanmuModel.class)
                .subscribeOn(Schedulers.immediate())
                .buffer(100,TimeUnit.MILLISECONDS)
                .filter(new Func1<List<DanmuModel>, Boolean>() {
                    @Override
                    public Boolean call(List<DanmuModel> danmuModels) {
                        // Windows with no comments still emit empty lists; dropping them avoids
                        // empty main-thread callbacks.
                        return danmuModels.size()>0;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<DanmuModel>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(List<DanmuModel> danmuModels) {
                            for (DanmuModel danmu:danmuModels){
                                addDanmu(danmu);
                            }
                    }
                });
        compositeSubscription.add(danmuSubscription);
        Subscription roomInfoSubscription = RxBusHelper.getDefault().toObservable(RoomModel.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RoomModel>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(RoomModel room) {
                        // The subtitle is built as game · owner · online count followed by 人气, for
                        // example "Game · Name · 1200人气".
                        updateRoomTitle(room.getRoomName());
                        updateRoomSubTitle(room.getGameName() + " · "
                                + room.getOwnerNickName() + " · " + room.getOnline() + "人气");
                    }
                });
        compositeSubscription.add(roomInfoSubscription);
    }

    /**
     * Always shows the spinner, but requests a stream URL only after both a CDN and a rate are
     * known; before that, only the spinner changes.
     */
    @Override
    public void preparePlay() {
        Log.i("Live Activity","prepare play");
        if (loading != null)
        loading.smoothToShow();
        if (cdnModel != null && rateModel != null)
            getPresenter().getUrl(cdnModel,rateModel);
    }

    @Override
    public void stopPlay() {
        // Called from onStop; onRestart reaches playback again through preparePlay.
        ijkVideoView.onStop();
    }

    @Override
    public void updateRoomTitle(String t) {
        if (title != null) title.setText(t);
    }

    @Override
    public void updateRoomSubTitle(String t) {
        if (subtitle != null) subtitle.setText(t);
    }

    @Override
    public void updateUrl(String url) {
        Log.i("tags","hls url: " + url);
        // A new Media is built for every URL, so the current usingMediaCodec value applies to each
        // new stream.
        Media media = new Media(VLCInstance.get(this), Uri.parse(url));
        // Hardware decoding follows the 硬件解码 setting and is never forced.
        media.setHWDecoderEnabled(usingMediaCodec, false);
        ijkVideoView.setMedia(media);
        ijkVideoView.startPlay(null);
    }

    @Override
    public void showDanmu() {
        // The flag is always set, but the view is made visible only in full screen. In portrait it
        // stays hidden until enterFullScreen reads showDanmu.
        showDanmu = true;
        if (mFullScreen)
        if (danmakuView != null)
            danmakuView.setVisibility(View.VISIBLE);
        if (buttonDanmuVisibility != null)
            buttonDanmuVisibility.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.ic_action_speaker_notes));
        if (switchDanmuVisibility != null)
            switchDanmuVisibility.setChecked(true);

    }

    @Override
    public void hideDanmu() {
        // Hides the view in both layouts and clears the flag so enterFullScreen keeps it hidden.
        showDanmu = false;
        if (danmakuView != null)
            danmakuView.setVisibility(View.GONE);
        if (buttonDanmuVisibility != null)
            buttonDanmuVisibility.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.ic_action_speaker_notes_off));
        if (switchDanmuVisibility != null)
            switchDanmuVisibility.setChecked(false);
    }

    @Override
    public void clearDanmu() {
        if (danmakuView != null)
        danmakuView.clear();
    }

    /**
     * Scale is (progress/2 + 25) / 50 with integer halving. Progress 0 gives 0.5x, 50 gives 1.0x
     * and 100 gives 1.5x the default; 50 and 51 give the same size. Only later items use it.
     */
    @Override
    public void setDanmuSize(int progress) {
        danmuSize = defaultDanmuSize * ((progress/2 + 25)/50f);
        if (seekbarDanmuSize != null)
            seekbarDanmuSize.setProgress(progress);
    }

    @Override
    public void setDanmuTransparency(int progress) {
        // Progress 100 gives alpha 255, 80 gives 215 and 0 gives 55, so text never becomes fully
        // transparent within 0–100.
        danmuTransparency = 255 - (100 - progress) * 2;
        if (seekBarDanmuTransparency != null)
            seekBarDanmuTransparency.setProgress(progress);
    }

    @Override
    public void setDanmuSpeed(int progress) {
        // Progress 50 gives factor 1. Progress 80 gives 50 / 70 ≈ 0.714 and 20 gives 50 / 30 ≈
        // 1.667; across 0–100 the denominator stays positive.
        danmuSpeedFactor = 50f / (50f + (progress - 50f)/1.5f);
        if (seekBarDanmuSpeed != null)
            seekBarDanmuSpeed.setProgress(progress);
    }

    /**
     * Unlike the other setters, this one has no null checks on the danmaku view or the three
     * position buttons, so it needs initView to have run and onDestroy not yet to have run.
     */
    @Override
    public void setDanmuPosition(int position) {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) danmakuView.getLayoutParams();
        // Items on screen are cleared before the area changes, even for an unknown position.
        danmakuView.clear();
        switch (position){
            case DANMU_TOP:
                // Top spans from the parent's top to the one-third guideline, bottom from the
                // two-thirds guideline to the parent's bottom, and full the whole parent.
                layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.bottomToBottom = R.id.guideline_1of3;
                danmakuView.setLayoutParams(layoutParams);
                break;
            case DANMU_BOTTOM:
                layoutParams.topToTop = R.id.guideline_2of3;
                layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
                danmakuView.setLayoutParams(layoutParams);
                break;
            case DANMU_FULL:
                layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
                danmakuView.setLayoutParams(layoutParams);
                break;
        }
        // The selected position's button gets the primary colour and the others grey; an unknown
        // position greys all three.
        if (position == DANMU_TOP){
            buttonDanmuTop.setTextColor(getResources().getColor(R.color.colorPrimary));
        }else {
            buttonDanmuTop.setTextColor(getResources().getColor(R.color.colorTextGrey));
        }
        if (position == DANMU_BOTTOM){
            buttonDanmuBottom.setTextColor(getResources().getColor(R.color.colorPrimary));
        }else {
            buttonDanmuBottom.setTextColor(getResources().getColor(R.color.colorTextGrey));
        }
        if (position == DANMU_FULL){
            buttonDanmuFull.setTextColor(getResources().getColor(R.color.colorPrimary));
        }else {
            buttonDanmuFull.setTextColor(getResources().getColor(R.color.colorTextGrey));
        }
    }

    @Override
    public void addDanmu(DanmuModel danmu) {
        // Only type 0 comments are drawn; other types are ignored.
        if (danmu.getType() == 0){
            BaseDanmaku danmaku = danmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
            if (danmaku == null || danmakuView == null) {
                return;
            }
            danmaku.text = danmu.getTxt();
            danmaku.padding = 5;
            danmaku.priority = 0;
            danmaku.isLive = true;
            // Scheduled one second past the view's current time rather than at once.
            danmaku.setTime(danmakuView.getCurrentTime() + 1000);
            Duration d = new Duration(6000);
            // Each item copies the current speed factor, size and alpha, so later setting changes
            // leave items already on screen unchanged.
            d.setFactor(danmuSpeedFactor);
            danmaku.setDuration(d);
            danmaku.textSize = danmuSize;
            // White text whose alpha comes from the transparency setting.
            danmaku.textColor = Color.argb(danmuTransparency, 255, 255, 255);
            danmaku.textShadowColor = Color.BLACK;
            danmaku.borderColor = 0;
            danmakuView.addDanmaku(danmaku);
        }
    }

    /**
     * Stores the CDN used by preparePlay, the other-player menu item and onBackPressed, and shows
     * its name on the CDN button.
     */
    @Override
    public void updateCDN(CdnModel cdnModel) {
        this.cdnModel = cdnModel;
        if (buttonCDN != null){
            buttonCDN.setText(cdnModel.getCdnName());
        }
    }

    @Override
    public void updateRate(RateModel rateModel) {
        this.rateModel = rateModel;
        if (buttonRate != null){
            buttonRate.setText(rateModel.getRateName());
        }
    }

    /**
     * Builds fresh CDN and rate popups from the given lists on each call and replaces the buttons'
     * click listeners. A click is matched to a model by name, so with duplicate names the first
     * entry wins; with no match, false is returned.
     */
    @Override
    public void updateCDNandRateInfo(final CdnRateModel cdnRateModel) {
        //cdn
        if (buttonCDN != null) {
            final PopupMenu cdnpopup = new PopupMenu(this, buttonCDN);
            for (CdnModel cdnModel : cdnRateModel.getCdnModelList()) {
                cdnpopup.getMenu().add(cdnModel.getCdnName());
            }
            cdnpopup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    for (CdnModel cdnModel: cdnRateModel.getCdnModelList()){
                        if (cdnModel.getCdnName().equals(item.getTitle())){
                            getPresenter().onCDNChange(cdnModel);
                            return true;
                        }
                    }
                    return false;
                }
            });
            cdnpopup.setOnDismissListener(new PopupMenu.OnDismissListener() {
                @Override
                public void onDismiss(PopupMenu menu) {
                    if (mFullScreen)
                        enterFullScreen();
                }
            });
            buttonCDN.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cdnpopup.show();
                }
            });
        }
        if (buttonRate != null){
            final PopupMenu ratepopup = new PopupMenu(this,buttonRate);
            for (RateModel rateModel:cdnRateModel.getRateModelList()){
                ratepopup.getMenu().add(rateModel.getRateName());
            }
            ratepopup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    for (RateModel rateModel: cdnRateModel.getRateModelList()){
                        if (rateModel.getRateName().equals(item.getTitle())){
                            getPresenter().onRateChange(rateModel);
                            return true;
                        }
                    }
                    return false;
                }
            });
            ratepopup.setOnDismissListener(new PopupMenu.OnDismissListener() {
                @Override
                public void onDismiss(PopupMenu menu) {
                    if (mFullScreen)
                        enterFullScreen();
                }
            });
            buttonRate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ratepopup.show();
                }
            });
        }
        //默认列表第一个
        updateCDN(cdnRateModel.getCdnModelList().get(0));
        updateRate(cdnRateModel.getRateModelList().get(0));
    }

    @Override
    public void showLoading() {
        if (loading != null) loading.smoothToShow();
    }

    @Override
    public void hideLoading() {
        if (loading != null) loading.smoothToHide();
    }

    /**
     * Drops the 16:9 ratio and pins the player to the parent's top and bottom so it fills the
     * screen. Settings and danmaku buttons appear, and the danmaku view shows only if showDanmu is
     * set. The orientation is then locked to sensor landscape.
     */
    @Override
    public void enterFullScreen() {
        mFullScreen = true;
        //修改fullscreen按钮
        buttonFullScreen.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.ic_action_fullscreen_exit));
        //全屏
        MyViewUtils.fullScreenImmersive(getWindow().getDecorView());
        //修改播放器，隐藏由show和hide处理
        if (ijkVideoView != null){
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) ijkVideoView.getLayoutParams();
            layoutParams.dimensionRatio = null;
            layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            ijkVideoView.setLayoutParams(layoutParams);
        }
        //弹幕可见性
        if (danmakuView != null && showDanmu) {
            danmakuView.setVisibility(View.VISIBLE);
        }
        if (buttonSetting != null){
            buttonSetting.setVisibility(View.VISIBLE);
        }
        if (buttonDanmuVisibility != null){
            buttonDanmuVisibility.setVisibility(View.VISIBLE);
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    /**
     * Restores the 16:9 ratio and unsets the top and bottom constraints. It hides the danmaku view
     * and its controls whatever showDanmu holds, and locks portrait.
     */
    @Override
    public void quitFullScreen() {
        mFullScreen = false;
        //修改fullscreen按钮
        buttonFullScreen.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.ic_action_fullscreen));
        //非全屏
        MyViewUtils.normalScreen(getWindow().getDecorView());
        //修改播放器，隐藏由show和hide处理
        if (ijkVideoView != null){
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) ijkVideoView.getLayoutParams();
            layoutParams.dimensionRatio = "16:9";
            layoutParams.topToTop = ConstraintLayout.LayoutParams.UNSET;
            layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.UNSET;
            ijkVideoView.setLayoutParams(layoutParams);
        }
        //弹幕可见性
        if (danmakuView != null) {
            danmakuView.setVisibility(View.GONE);
        }
        if (buttonSetting != null){
            buttonSetting.setVisibility(View.GONE);
        }
        if (buttonDanmuVisibility != null){
            buttonDanmuVisibility.setVisibility(View.GONE);
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void showHint() {
        View hintview = getLayoutInflater().inflate(R.layout.popup_hint_live,null);
        Button button = hintview.findViewById(R.id.button_hint_positive);
        final PopupWindow hintpopup = new PopupWindow(hintview,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,true);
        hintpopup.setTouchable(true);
        hintpopup.setOutsideTouchable(true);
        hintpopup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        hintpopup.setAnimationStyle(R.style.hintpopupwindow_anim_style);
        hintpopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mFullScreen)enterFullScreen();
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hintpopup.dismiss();
            }
        });
        // Moves the popup up by half the difference between the decor and popup heights. With a
        // 1920 px decor and a 400 px popup, the offset is -(1920 - 400) / 2 = -760.
        int yoffset = -(MyViewUtils.getViewMeasuredHeight(getWindow().getDecorView()) -
                MyViewUtils.getViewMeasuredHeight(hintpopup.getContentView()))/2;
        hintpopup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER_HORIZONTAL,0,yoffset);
    }

    @Override
    public void hideHint() {

    }

    @Override
    public void setMediaCodec(boolean b) {
        // Only updates the field and the switch; it takes effect at the next updateUrl.
        usingMediaCodec = b;
        if (switchUsingMediaCodec != null)
            switchUsingMediaCodec.setChecked(b);
    }

    @Override
    public void showWifiDisConnectAlert() {
        // Cannot be dismissed by tapping outside, so a button must be chosen. 返回 finishes the
        // activity and 继续 starts playback. The neutral choice first stores HIDE_DATA_NETWORK_HINT
        // as true, then starts playback.
        new AlertDialog.Builder(this)
                .setTitle("警告")
                .setMessage("正在使用数据流量，是否继续")
                .setPositiveButton("返回", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                })
                .setNegativeButton("继续", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        preparePlay();
                    }
                })
                .setNeutralButton("继续，不再提示", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        PreferenceHelper.putBoolean(PreferenceHelper.HIDE_DATA_NETWORK_HINT,true);
                        preparePlay();
                    }
                })
                .setCancelable(false)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        if (mFullScreen)
                            enterFullScreen();
                    }
                })
                .show();
    }

    @Override
    public void updateFollowInfo(boolean followed) {
        // Forwarded to the owner tab created in initViewPager.
        if (ownerFragment != null)
        ownerFragment.updateFollowedInfo(followed);
    }

    @Override
    public void onError(String msg) {
        Toast.makeText(this,msg,Toast.LENGTH_LONG).show();
    }

    /**
     * The single pending auto-hide timer shared by show(int) and eventPlay. Each of them cancels
     * the old one before storing a new one, so at most one hide is pending.
     */
    Subscription subscription;

    /**
     * Shows the controls for defaultDelay, 5000 ms.
     */
    public void show() {
        show(defaultDelay);
    }

    /**
     * Does not cancel the pending timer; a later hide() call only repeats the same state.
     */
    public void hide() {
        mShowing = false;
        if (header != null) header.setVisibility(View.GONE);
        if (footer != null) footer.setVisibility(View.GONE);
    }

    public boolean isShowing() {
        return mShowing;
    }

    /**
     * Cancelling first means repeated taps extend the visible time rather than letting an older
     * timer hide the controls early.
     */
    public void show(int timeout) {
        if (subscription != null)
            subscription.unsubscribe();
        mShowing = true;
        if (header != null) header.setVisibility(View.VISIBLE);
        if (footer != null) footer.setVisibility(View.VISIBLE);
        subscription = Observable.timer(timeout,TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        hide();
                    }
                });
    }

    public void showOnce(View view) {

    }

    @Override
    public void onBackPressed() {
        // In full screen, back only returns to portrait.
        if (mFullScreen){
            quitFullScreen();
        }else {
            //尝试进入悬浮窗模式
            if (PreferenceHelper.getBoolean(PreferenceHelper.FLOAT_WINDOW,false) && SettingsCompat.canDrawOverlays(this)){
                Intent intent = new Intent(this, FloatLiveService.class);
                intent.putExtra("room",roomModel);
                intent.putExtra("rate",rateModel);
                intent.putExtra("cdn",cdnModel);
                startService(intent);
            }
            super.onBackPressed();
        }
    }

    public void setAnchorView(View view) {

    }

    public void setEnabled(boolean enabled) {

    }

    public void setMediaPlayer(MediaController.MediaPlayerControl player) {

    }
}
