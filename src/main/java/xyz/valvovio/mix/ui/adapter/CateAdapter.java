/*
 * Lists categories, with each row showing a title and a nested four-column grid of channels. A
 * CateDetailAdapter is kept for every category code. Channel lists loaded later with
 * updateChannelList therefore land in the right grid and survive row recycling, and
 * onBindViewHolder just attaches the stored adapter to whichever row shows that category.
 */
package xyz.valvovio.mix.ui.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import xyz.valvovio.mix.R;
import xyz.valvovio.mix.data.model.CateModel;
import xyz.valvovio.mix.data.model.ChannelModel;
import xyz.valvovio.mix.ui.decoration.GridSpacingItemDecoration;

public class CateAdapter extends RecyclerView.Adapter<CateAdapter.ViewHolder> {
    /**
     * Held weakly; get() returns null once the context is collected, so inflation and new child
     * adapters need it to still be alive.
     */
    private WeakReference<Context> contextWeakReference;
    private List<CateModel> cateModelList = new ArrayList<>();
    /**
     * Maps each category code to its channel grid adapter; rebuilt on every updateCateList.
     */
    private HashMap<String, CateDetailAdapter> adapterHashMap = new HashMap<String, CateDetailAdapter>();

    public CateAdapter(Context context) {
        this.contextWeakReference = new WeakReference<Context>(context);
    }

    @Override public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(contextWeakReference.get()).inflate(
            R.layout.item_cate, parent, false));
    }

    @Override public void onBindViewHolder(ViewHolder holder, int position) {
        CateModel cateModel = cateModelList.get(position);
        holder.textViewTitle.setText(cateModel.getCateName());
        // The nested RecyclerView is given a new adapter on each bind, so a recycled row shows the
        // grid of the category it now holds.
        holder.recyclerView.setAdapter(adapterHashMap.get(cateModel.getCateCode()));
    }

    @Override public int getItemCount() {
        return cateModelList.size();
    }

    public void updateCateList(List<CateModel> cateModelList) {
        this.cateModelList = cateModelList;
        // Clearing drops the grids of the old list, so channels loaded earlier must be sent again
        // with updateChannelList. Categories that share a code share one adapter, the first one
        // created.
        adapterHashMap.clear();
        for (CateModel c : cateModelList) {
            final String cateCode = c.getCateCode();
            if (!adapterHashMap.containsKey(cateCode)) {
                adapterHashMap.put(cateCode, new CateDetailAdapter(contextWeakReference.get()));
            }
        }
        notifyDataSetChanged();
    }

    public void updateChannelList(CateModel cateModel, List<ChannelModel> channelModelList) {
        final String cateCode = cateModel.getCateCode();
        // Channel lists for a code not in the current category list are dropped, for example ones
        // that arrive after updateCateList has replaced the list.
        if (adapterHashMap.containsKey(cateCode)) {
            adapterHashMap.get(cateCode).updateTagList(channelModelList);
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public RecyclerView recyclerView;
        public TextView textViewTitle;

        public ViewHolder(View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.recyclerview_cate_detail);
            textViewTitle = itemView.findViewById(R.id.textview_cate_title);
            // Layout manager and spacing are set once per holder, because addItemDecoration adds
            // another decoration on each call.
            GridLayoutManager gll = new GridLayoutManager(contextWeakReference.get(), 4);
            recyclerView.setLayoutManager(gll);
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(4, 3, true, false));
        }
    }
}
