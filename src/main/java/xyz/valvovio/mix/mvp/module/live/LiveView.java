/*
 * Operations that LivePresenter calls on its screen: loading and errors, the stream URL and room
 * details, CDN and rate lists and selection, danmu settings and items, playback stop and
 * preparation, the mobile-data alert, fullscreen and the hint.
 */
package xyz.valvovio.mix.mvp.module.live;

import xyz.valvovio.mix.data.model.CdnModel;
import xyz.valvovio.mix.data.model.CdnRateModel;
import xyz.valvovio.mix.data.model.DanmuModel;
import xyz.valvovio.mix.data.model.RateModel;
import xyz.valvovio.mix.mvp.base.BaseView;

public interface LiveView extends BaseView<LivePresenter> {
    void onError(String errorMessage);

    void hideLoading();

    void showLoading();

    void updateUrl(String mUrl);

    void updateRoomTitle(String title);

    void updateRoomSubTitle(String subtitle);

    void updateFollowInfo(boolean hasFollowed);

    void updateCDNandRateInfo(CdnRateModel cdnRateModel);

    void showDanmu();

    void hideDanmu();

    void setDanmuSize(int value);

    void setDanmuTransparency(int value);

    void setDanmuSpeed(int value);

    void setDanmuPosition(int value);

    void setMediaCodec(boolean value);

    void updateCDN(CdnModel cdnModel);

    void updateRate(RateModel rateModel);

    void stopPlay();

    /**
     * Called after the CDN and rate are restored, on a CDN or rate change and on network
     * transitions; only the network path calls stopPlay before it.
     */
    void preparePlay();

    void showWifiDisConnectAlert();

    void showHint();

    void hideHint();

    void enterFullScreen();

    void quitFullScreen();

    void addDanmu(DanmuModel danmuModel);

    void clearDanmu();
}
