/*
 * Callbacks the MainPresenter uses to deliver the channel list and error messages.
 */
package xyz.valvovio.mix.mvp.module.main;

import java.util.List;

import xyz.valvovio.mix.data.model.ChannelModel;
import xyz.valvovio.mix.mvp.base.BaseView;

public interface MainView extends BaseView<MainPresenter> {
    public void updateChannelList(List<ChannelModel> channelModelList);

    public void onError(String msg);

}
