/*
 * Drives one room's live screen. setRoomModel must be called first, because every service call
 * here reads that room. getCDNandRateInfo loads the CDN and rate options, restores the stored
 * choices and prepares playback. getUrl and startOtherPlayer resolve the stream URL for the view
 * or for an outside app. startUpdateRoomInfo refreshes room info every 30 seconds. The setting
 * handlers apply each value to the view and write it to PreferenceHelper, and restoreSetting reads
 * those same keys back with defaults.
 */
package xyz.valvovio.mix.mvp.module.live;

import android.content.Intent;
import android.net.Uri;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import xyz.valvovio.mix.MyApplication;
import xyz.valvovio.mix.data.api.IService;
import xyz.valvovio.mix.data.api.ServiceCompact;
import xyz.valvovio.mix.data.model.CdnModel;
import xyz.valvovio.mix.data.model.CdnRateModel;
import xyz.valvovio.mix.data.model.RateModel;
import xyz.valvovio.mix.data.model.RoomModel;
import xyz.valvovio.mix.helper.PreferenceHelper;
import xyz.valvovio.mix.helper.RxBusHelper;
import xyz.valvovio.mix.helper.RxJavaHelper;
import xyz.valvovio.mix.mvp.base.BasePresenter;

public class LivePresenter extends BasePresenter<LiveView> {

    /**
     * Null until setRoomModel is called.
     */
    private RoomModel roomModel;

    /**
     * Last network state seen by onNetWorkChange. Both flags start true, so a first report of a
     * connected Wi-Fi network changes nothing.
     */
    boolean r_connected = true;

    boolean r_wificonnceted = true;

    private IService service = new ServiceCompact(ServiceCompact.SOURCE_DOUYU).get();

    public LivePresenter(LiveView view) {
        super(view);
    }

    public void setRoomModel(RoomModel roomModel) {
        this.roomModel = roomModel;
    }

    public void restoreSetting() {
        // Defaults of 80, 50 and 50 apply when nothing has been stored under these keys.
        mView.setDanmuTransparency(PreferenceHelper.getInt(PreferenceHelper.DANMU_TRANSPARENCY, 80));
        mView.setDanmuSize(PreferenceHelper.getInt(PreferenceHelper.DANMU_SIZE, 50));
        mView.setDanmuSpeed(PreferenceHelper.getInt(PreferenceHelper.DANMU_SPEED, 50));
        boolean visibility = PreferenceHelper.getBoolean(PreferenceHelper.DANMU_VISIBILITY, true);
        if (visibility) {
            mView.showDanmu();
        } else {
            mView.hideDanmu();
        }
        mView.setMediaCodec(PreferenceHelper.getBoolean(PreferenceHelper.USING_MEDIA_CODEC, true));
        // Position is stored as a string, as onDanmuPositionChange writes it, and parsed back
        // here. A non-numeric stored value would throw NumberFormatException.
        mView.setDanmuPosition(Integer.parseInt(PreferenceHelper.getString(PreferenceHelper.DANMU_POSITION, "1")));
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    public void getRoomInfo() {
        // Registered under the name "RoomInfo". retryWhen resubscribes through RxJavaHelper's
        // controller, given 5, and the whole chain reruns, including subscribeOn, so a retried
        // request runs on io again.
        addSubscription("RoomInfo", service.updateRoomInfo(roomModel)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(RxJavaHelper.defaultRetryController(5))
                .subscribe(new Action1<RoomModel>() {
                    @Override
                    public void call(RoomModel roomModel) {
                        // The refreshed room is not handed to the view; it is posted on
                        // RxBusHelper's default bus, and any subscriber there receives it.
                        RxBusHelper.getDefault().post(roomModel);
                    }
                }, RxJavaHelper.defaultOnErrorAction));
    }

    public void getUrl(CdnModel cdnModel, RateModel rateModel) {
        addSubscription("Url", service.getUrl(roomModel, cdnModel, rateModel)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(RxJavaHelper.defaultRetryController(5))
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        mView.updateUrl(s);
                    }
                }, RxJavaHelper.defaultOnErrorAction));
    }

    public void startOtherPlayer(CdnModel cdnModel, RateModel rateModel) {
        addSubscription("OtherPlayer", service.getUrl(roomModel, cdnModel, rateModel)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(RxJavaHelper.defaultRetryController(5))
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // The activity is started from the application context rather than an
                        // Activity, which Android allows only with FLAG_ACTIVITY_NEW_TASK.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setDataAndType(Uri.parse(s), "video/*");
                        MyApplication.getContext().startActivity(intent);
                    }
                }, RxJavaHelper.defaultOnErrorAction));
    }

    public void startDanmuClient() {
        // Stopping first closes any earlier danmu connection before one opens for the current
        // room.
        service.stopDanmuClient();
        service.startDanmuClient(roomModel);
    }

    public void stopDanmuClient() {
        service.stopDanmuClient();
    }

    public void startUpdateRoomInfo() {
        // timer(30000 ms).repeat() emits every 30 seconds with no end until unsubscribed.
        // doOnSubscribe fetches once straight away, so the first update does not wait 30 seconds.
        addSubscription(Observable.timer(30000, TimeUnit.MILLISECONDS).repeat()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        getRoomInfo();
                    }
                })
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        getRoomInfo();
                    }
                }, RxJavaHelper.defaultOnErrorAction));
    }

    public void getCDNandRateInfo() {
        addSubscription("CDNandRate", service.getCdnRate(roomModel)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(RxJavaHelper.defaultRetryController(5))
                .subscribe(new Action1<CdnRateModel>() {
                    @Override
                    public void call(CdnRateModel cdnRateModel) {
                        // Order matters: the view gets the lists, restoreCDN and restoreRate pick
                        // the stored CDN and rate, then playback is prepared with them.
                        mView.updateCDNandRateInfo(cdnRateModel);
                        restoreCDN(cdnRateModel.getCdnModelList());
                        restoreRate(cdnRateModel.getRateModelList());
                        mView.preparePlay();
                    }
                }, RxJavaHelper.defaultOnErrorAction));
    }

    public void onCDNChange(CdnModel cdnModel) {
        // Acts only when the chosen code differs from the stored one (same default as restoreCDN).
        // Picking the current CDN again neither stores anything nor restarts playback.
        String cdn_code = PreferenceHelper.getString(PreferenceHelper.CDN_CODE, "ws");
        if (!cdnModel.getCdnCode().equals(cdn_code)) {
            PreferenceHelper.putString(PreferenceHelper.CDN_CODE, cdnModel.getCdnCode());
            mView.updateCDN(cdnModel);
            mView.preparePlay();
        }
    }

    public void onRateChange(RateModel rateModel) {
        // Unlike onCDNChange, this stores the rate and restarts playback even when the rate is
        // already selected.
        PreferenceHelper.putString(PreferenceHelper.RATE_CODE, rateModel.getRateCode());
        mView.updateRate(rateModel);
        mView.preparePlay();
    }

    /**
     * The first CDN whose code matches the stored one (default "ws", as onCDNChange reads it) goes
     * to the view; with no match the view keeps its first CDN.
     */
    public void restoreCDN(List<CdnModel> cdnModelList) {
        String cdn_code = PreferenceHelper.getString(PreferenceHelper.CDN_CODE, "ws");
        for (CdnModel cdnModel : cdnModelList) {
            if (cdnModel.getCdnCode().equals(cdn_code)) {
                mView.updateCDN(cdnModel);
                return;
            }
        }
    }

    public void restoreRate(List<RateModel> rateModelList) {
        // The stored rate code defaults to "0". With no match, the first rate in the list is used,
        // and an empty list makes get(0) throw IndexOutOfBoundsException.
        String rate_code = PreferenceHelper.getString(PreferenceHelper.RATE_CODE, "0");
        for (RateModel rateModel : rateModelList) {
            if (rateModel.getRateCode().equals(rate_code)) {
                mView.updateRate(rateModel);
                return;
            }
        }
        mView.updateRate(rateModelList.get(0));
    }

    public void onDanmuSizeChange(int size) {
        mView.setDanmuSize(size);
        PreferenceHelper.putInt(PreferenceHelper.DANMU_SIZE, size);
    }

    public void onDanmuTransparencyChange(int transparency) {
        mView.setDanmuTransparency(transparency);
        PreferenceHelper.putInt(PreferenceHelper.DANMU_TRANSPARENCY, transparency);
    }

    public void onDanmuVisibilityChange(boolean visibility) {
        if (visibility) {
            mView.showDanmu();
        } else {
            mView.hideDanmu();
        }
        PreferenceHelper.putBoolean(PreferenceHelper.DANMU_VISIBILITY, visibility);
    }

    public void toggleDanmuVisibility() {
        // Flips the stored value rather than the view's state: a stored true becomes
        // onDanmuVisibilityChange(false), which hides the danmu and stores false.
        boolean visibility = PreferenceHelper.getBoolean(PreferenceHelper.DANMU_VISIBILITY, true);
        onDanmuVisibilityChange(!visibility);
    }

    public void onDanmuSpeedChange(int speed) {
        mView.setDanmuSpeed(speed);
        PreferenceHelper.putInt(PreferenceHelper.DANMU_SPEED, speed);
    }

    public void onDanmuPositionChange(int position) {
        mView.setDanmuPosition(position);
        // Stored as a string to match how restoreSetting parses it.
        PreferenceHelper.putString(PreferenceHelper.DANMU_POSITION, String.valueOf(position));
    }

    public void onUsingMediaCodecChange(boolean u) {
        mView.setMediaCodec(u);
        PreferenceHelper.putBoolean(PreferenceHelper.USING_MEDIA_CODEC, u);
    }

    public void onScreenStatusChange(boolean flag) {
        if (flag) {
            mView.enterFullScreen();
            // The hint shows only on the first fullscreen entry ever, because the flag is cleared
            // to false before showHint.
            boolean isFirst = PreferenceHelper.getBoolean(PreferenceHelper.FIRST_FULLSCREEN, true);
            if (isFirst) {
                PreferenceHelper.putBoolean(PreferenceHelper.FIRST_FULLSCREEN, false);
                mView.showHint();
            }
        } else {
            mView.quitFullScreen();
        }
    }

    public void onNetWorkChange(boolean connected, boolean wificonnected) {
        // Only a change from the recorded state does anything. From (true, true) to (true, false),
        // playback stops and, unless the data-network hint is turned off, the alert shows without
        // preparing playback. The flags then become (true, false), so a repeat of that report does
        // nothing.
        if (r_connected != connected || r_wificonnceted != wificonnected) {
            mView.stopPlay();
            if (connected) {
                if (wificonnected) {
                    mView.preparePlay();
                } else {
                    if (!PreferenceHelper.getBoolean(PreferenceHelper.HIDE_DATA_NETWORK_HINT, false)) {
                        mView.showWifiDisConnectAlert();
                    } else {
                        mView.preparePlay();
                    }
                }
            } else {
                // A lost connection also stops and then prepares playback.
                mView.preparePlay();
            }
            r_connected = connected;
            r_wificonnceted = wificonnected;
        }

    }
}
