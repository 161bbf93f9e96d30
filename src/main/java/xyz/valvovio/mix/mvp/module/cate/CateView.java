package xyz.valvovio.mix.mvp.module.cate;

import java.util.List;

import xyz.valvovio.mix.data.model.CateModel;
import xyz.valvovio.mix.data.model.ChannelModel;
import xyz.valvovio.mix.mvp.base.BaseView;

public interface CateView extends BaseView<CatePresenter> {

    void updateCateList(List<CateModel> cateModelList);

    /**
     * Called once per category, possibly not in category-list order.
     */
    void updateChannelList(CateModel cateModel, List<ChannelModel> channelModelList);
}
