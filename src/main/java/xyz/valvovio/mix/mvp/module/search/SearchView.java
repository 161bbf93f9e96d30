/*
 * Callback through which the SearchPresenter delivers the rooms a search returned.
 */
package xyz.valvovio.mix.mvp.module.search;

import java.util.List;

import xyz.valvovio.mix.data.model.RoomModel;
import xyz.valvovio.mix.mvp.base.BaseView;

public interface SearchView extends BaseView<SearchPresenter> {
    public void onSearch(List<RoomModel> roomModelList);
}
