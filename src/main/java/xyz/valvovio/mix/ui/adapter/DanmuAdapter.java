/*
 * Shows a list of DanmuModel items as text rows, each formatted by DanmuHelper.Inflate. The list
 * passed in is stored without copying, so changes the caller makes to it show once the adapter is
 * notified.
 */
package xyz.valvovio.mix.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import xyz.valvovio.mix.R;
import xyz.valvovio.mix.data.model.DanmuModel;
import xyz.valvovio.mix.helper.DanmuHelper;

public class DanmuAdapter extends RecyclerView.Adapter<DanmuAdapter.ViewHolder> {
    /**
     * Shared with the caller and never replaced here; getItemCount reads its current size.
     */
    private ArrayList<DanmuModel> danmuList;
    private WeakReference<Context> contextWeakReference;

    public DanmuAdapter(Context context, ArrayList<DanmuModel> danmuList) {
        this.contextWeakReference = new WeakReference<Context>(context);
        this.danmuList = danmuList;
    }

    @Override public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view =
            LayoutInflater.from(contextWeakReference.get()).inflate(R.layout.item_danmu, parent,
                false);
        return new ViewHolder(view);
    }

    @Override public void onBindViewHolder(ViewHolder holder, int position) {
        final DanmuModel danmuModel = danmuList.get(position);
        // Text is formatted at bind time, so each model is converted again whenever its row is
        // bound again.
        holder.textView.setText(DanmuHelper.Inflate(danmuModel));
    }

    @Override public int getItemCount() {
        return danmuList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public ViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.textview_item_damnu);
        }
    }
}
