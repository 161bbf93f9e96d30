/*
 * Shows a vertical list of categories backed by CateAdapter. The view is built and the adapter
 * attached before the presenter is asked for categories. Results come back through the CateView
 * callbacks, which forward either the category list or one category's channel list to the adapter.
 */
package xyz.valvovio.mix.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import xyz.valvovio.mix.R;
import xyz.valvovio.mix.data.model.CateModel;
import xyz.valvovio.mix.data.model.ChannelModel;
import xyz.valvovio.mix.mvp.base.BaseFragment;
import xyz.valvovio.mix.mvp.module.cate.CatePresenter;
import xyz.valvovio.mix.mvp.module.cate.CateView;
import xyz.valvovio.mix.ui.adapter.CateAdapter;

public class CateFragment extends BaseFragment<CatePresenter> implements CateView {

    CateAdapter cateAdapter;
    RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_cate, container, false);
        cateAdapter = new CateAdapter(getContext());
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        recyclerView = root.findViewById(R.id.recyclerview_cate);
        recyclerView.setLayoutManager(llm);
        recyclerView.setAdapter(cateAdapter);
        // The request is made after the adapter exists so its callback has somewhere to deliver,
        // and each rebuild of the view sends a fresh request.
        getPresenter().getCateList();
        return root;
    }

    @Override
    protected CatePresenter createPresenter() {
        return new CatePresenter(this);
    }

    @Override
    public void updateCateList(List<CateModel> cateModelList) {
        // The guard drops results delivered while no adapter has been created yet.
        if (cateAdapter != null) {
            cateAdapter.updateCateList(cateModelList);
        }
    }

    @Override
    public void updateChannelList(CateModel cateModel, List<ChannelModel> channelModelList) {
        if (cateAdapter != null) {
            cateAdapter.updateChannelList(cateModel, channelModelList);
        }
    }
}
