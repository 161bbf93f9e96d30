/*
 * Loads the main channel list and checks whether a stored login is still valid, passing results to
 * the MainView. Each call builds an RxJava chain that runs the request on the IO scheduler,
 * delivers the result on the Android main thread and registers the subscription through
 * addSubscription. Network errors go to RxJavaHelper.defaultOnErrorAction rather than to the view.
 */
package xyz.valvovio.mix.mvp.module.main;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import xyz.valvovio.mix.Utils.UserUtils;
import xyz.valvovio.mix.data.api.IService;
import xyz.valvovio.mix.data.api.ServiceCompact;
import xyz.valvovio.mix.data.model.ChannelModel;
import xyz.valvovio.mix.helper.PreferenceHelper;
import xyz.valvovio.mix.helper.RxJavaHelper;
import xyz.valvovio.mix.mvp.base.BasePresenter;

public class MainPresenter extends BasePresenter<MainView> {

    /**
     * Every request in this presenter goes to the IService obtained from ServiceCompact for
     * SOURCE_DOUYU.
     */
    private IService service = new ServiceCompact(ServiceCompact.SOURCE_DOUYU).get();

    public MainPresenter(MainView mView) {
        super(mView);
    }

    public void getChannels() {
        addSubscription(service.getMainChannelList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<ChannelModel>>() {
                    @Override
                    public void call(List<ChannelModel> channelModelList) {
                        // Caps the list at its first 20 entries: 35 channels give 20 and 5 give
                        // all 5; an empty list reaches the view as empty.
                        mView.updateChannelList(channelModelList.subList(0, Math.min(20, channelModelList.size())));
                    }
                }, RxJavaHelper.defaultOnErrorAction));
    }

    public void checkLogin() {
        // The server check runs only when a user token is stored, so a logged-out user causes no
        // request.
        if (PreferenceHelper.getString(PreferenceHelper.USER_TOKEN, null) != null) {
            addSubscription(service.checkLogin()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean aBoolean) {
                            // Only a false answer counts as expired. It clears the stored user
                            // info and then reports a login-expired message through onError; a
                            // true answer does nothing.
                            if (!aBoolean) {
                                UserUtils.clearUserInfo();
                                mView.onError("登录状态已过期，请重新登录");
                            }
                        }
                    }, RxJavaHelper.defaultOnErrorAction));
        }
    }
}
