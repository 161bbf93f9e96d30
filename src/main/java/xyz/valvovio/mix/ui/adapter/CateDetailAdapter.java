/*
 * Fills a category's channel grid with channel names; clicking a name starts ChannelActivity with
 * that ChannelModel as the channel extra. The item count is rounded up to a multiple of four and
 * onBindViewHolder blanks the extra cells, so the grid fits the four columns that CateAdapter
 * gives it.
 */
package xyz.valvovio.mix.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import xyz.valvovio.mix.R;
import xyz.valvovio.mix.data.model.ChannelModel;
import xyz.valvovio.mix.ui.ChannelActivity;

public class CateDetailAdapter extends RecyclerView.Adapter<CateDetailAdapter.ViewHolder> {
    /**
     * Starts empty, so the grid shows no cells until updateTagList supplies a list; the list given
     * is kept by reference.
     */
    List<ChannelModel> channelModelList = new ArrayList<>();

    private WeakReference<Context> contextWeakReference;

    public CateDetailAdapter(Context context) {
        contextWeakReference = new WeakReference<Context>(context);
    }

    public void updateTagList(List<ChannelModel> channelModelList) {
        // A full refresh is used because the padded count changes with the list size.
        this.channelModelList = channelModelList;
        notifyDataSetChanged();
    }

    @Override public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(contextWeakReference.get())
                                            .inflate(R.layout.item_cate_detail, parent, false));
    }

    @Override public void onBindViewHolder(ViewHolder holder, final int position) {
        // Positions past the list are padding cells: blank text that a click does nothing on.
        if (position < channelModelList.size()) {
            holder.textViewTagName.setText(channelModelList.get(position).getChannelName());
            holder.textViewTagName.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    final Intent intent = new Intent();
                    intent.setClass(contextWeakReference.get(), ChannelActivity.class);
                    // The list is read at click time with the captured position, so the click uses
                    // whatever list is current then.
                    intent.putExtra("channel", channelModelList.get(position));
                    contextWeakReference.get().startActivity(intent);
                }
            });
        } else {
            holder.textViewTagName.setText("");
            // Clearing the listener stops a recycled holder from keeping the click of a channel it
            // showed before.
            holder.textViewTagName.setOnClickListener(null);
        }
    }

    // pads the grid so the last row always has four cells
    @Override public int getItemCount() {
        int size = channelModelList.size();
        if (size % 4 != 0) {
            // For example, with 5 channels 5 % 4 = 1, so 3 padding cells are added for a total of
            // 8. Counts of 8 or 0 stay unchanged.
            size += 4 - size % 4;
        }
        return size;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView textViewTagName;

        public ViewHolder(View itemView) {
            super(itemView);
            textViewTagName = itemView.findViewById(R.id.textview_cate_detail_tag_name);
        }
    }
}
