/*
 * Searches rooms by keyword and hands the result list to the SearchView. search runs the request
 * on the IO scheduler, delivers it on the Android main thread and registers the subscription
 * through addSubscription. The list goes to the view unchanged. Failures go to
 * RxJavaHelper.defaultOnErrorAction, so the view gets no callback when a search fails.
 */
package xyz.valvovio.mix.mvp.module.search;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import xyz.valvovio.mix.data.api.IService;
import xyz.valvovio.mix.data.api.ServiceCompact;
import xyz.valvovio.mix.data.model.RoomModel;
import xyz.valvovio.mix.helper.RxJavaHelper;
import xyz.valvovio.mix.mvp.base.BasePresenter;

public class SearchPresenter extends BasePresenter<SearchView> {

    private IService service = new ServiceCompact(ServiceCompact.SOURCE_DOUYU).get();

    public SearchPresenter(SearchView mView) {
        super(mView);
    }

    public void search(String keyword) {
        // The keyword goes to the service together with the fixed arguments 20 and 0.
        addSubscription(service.searchRoom(keyword, 20, 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<RoomModel>>() {
                    @Override
                    public void call(List<RoomModel> roomModelList) {
                        mView.onSearch(roomModelList);
                    }
                }, RxJavaHelper.defaultOnErrorAction));
    }
}
