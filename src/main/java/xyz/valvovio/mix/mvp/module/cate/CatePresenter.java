/*
 * Loads the category list and then each category's channel list, handing both to the view.
 * getCateList runs the request on the io scheduler and delivers on the main thread. Its success
 * callback starts one getChannelList per category, so a list of n categories leads to n + 1
 * requests. Each subscription goes to addSubscription from BasePresenter.
 */
package xyz.valvovio.mix.mvp.module.cate;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import xyz.valvovio.mix.data.api.IService;
import xyz.valvovio.mix.data.api.ServiceCompact;
import xyz.valvovio.mix.data.model.CateModel;
import xyz.valvovio.mix.data.model.ChannelModel;
import xyz.valvovio.mix.helper.RxJavaHelper;
import xyz.valvovio.mix.mvp.base.BasePresenter;

public class CatePresenter extends BasePresenter<CateView> {

    /**
     * Built once from ServiceCompact with the SOURCE_DOUYU source constant; every request in this
     * presenter goes through it.
     */
    private IService service = new ServiceCompact(ServiceCompact.SOURCE_DOUYU).get();

    public CatePresenter(CateView view) {
        super(view);
    }

    public void getCateList() {
        addSubscription(service.getCateList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<CateModel>>() {
                    @Override
                    public void call(List<CateModel> cateModels) {
                        // The view gets the categories before any channel request starts. An empty
                        // list starts no channel requests.
                        mView.updateCateList(cateModels);
                        for (CateModel cateModel : cateModels) {
                            // The per-category requests are independent, so their results can
                            // reach the view in any order.
                            getChannelList(cateModel);
                        }
                    }
                }, RxJavaHelper.defaultOnErrorAction));
    }

    /**
     * cateModel is final so the callback can pass it back with the result, letting the view match
     * each channel list to its category.
     */
    public void getChannelList(final CateModel cateModel) {
        addSubscription(service.getChannelList(cateModel)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<ChannelModel>>() {
                    @Override
                    public void call(List<ChannelModel> channelModelList) {
                        mView.updateChannelList(cateModel, channelModelList);
                    }
                }, RxJavaHelper.defaultOnErrorAction));
    }
}
