/*
 * Feeds a RecyclerView with a list of rooms, optionally framed by one header view at position 0
 * and one footer view at the last position. Item count and view types are worked out from the list
 * size plus whichever extra views are set, so binding shifts the list index by one when a header
 * exists. Header and footer views go into ViewHolder unchanged and skip the child-view lookups.
 * Tapping a room's image opens LiveActivity with that room, animating the image as a shared
 * element.
 */
package xyz.valvovio.mix.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import xyz.valvovio.mix.R;
import xyz.valvovio.mix.data.model.RoomModel;
import xyz.valvovio.mix.ui.LiveActivity;

public class RoomListAdapter extends RecyclerView.Adapter<RoomListAdapter.ViewHolder> {
    /**
     * Held weakly so the adapter alone does not keep the activity reachable; inflation and clicks
     * read it through get().
     */
    private WeakReference<Activity> contextWeakReference;
    private List<RoomModel> roomModelList = new ArrayList<>();

    private static final int TYPE_HEADER = 1;
    private static final int TYPE_FOOTER = 2;
    private static final int TYPE_NORMAL = 0;
    private View mHeaderView;
    private View mFooterView;

    public RoomListAdapter(Activity context) {
        contextWeakReference = new WeakReference<>(context);
    }

    public void updateRoomList(List<RoomModel> roomModelList) {
        // Stores the caller's list by reference, so later appends add to that same list.
        this.roomModelList = roomModelList;
        notifyDataSetChanged();
    }

    public void appendRoomList(List<RoomModel> roomModelList) {
        // The rooms go before the footer, if one is set.
        int position = getItemCount() - (mFooterView == null ? 0 : 1);
        // Example: header, 3 rooms and footer give a count of 5, so insertion starts at 4; adding
        // 2 rooms fills 4 and 5 and the footer moves to 6.
        int length = roomModelList.size();
        this.roomModelList.addAll(roomModelList);
        notifyItemRangeInserted(position, length);
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    public void setHeaderView(View headerView) {
        // The first header is announced as an insertion at 0, while a replacement only marks slot
        // 0 as changed so it is rebound.
        if (mHeaderView == null) {
            mHeaderView = headerView;
            notifyItemInserted(0);
        } else {
            mHeaderView = headerView;
            notifyItemChanged(0);
        }
    }

    public View getFooterView() {
        return mFooterView;
    }

    public void setFooterView(View footerView) {
        if (mFooterView == null) {
            mFooterView = footerView;
            // The field is set before getItemCount runs, so the count already includes the footer
            // and count minus one is its slot.
            notifyItemInserted(getItemCount() - 1);
        } else {
            mFooterView = footerView;
            notifyItemChanged(getItemCount() - 1);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The header is checked first: with header, footer and no rooms the count is 2, so
        // position 0 is the header and 1 the footer.
        if (mHeaderView != null && position == 0) {
            return TYPE_HEADER;
        } else if (mFooterView != null && position == (getItemCount() - 1))  {
            return TYPE_FOOTER;
        } else {
            return TYPE_NORMAL;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            // The same view instance is wrapped each time a header holder is created.
            return new ViewHolder(mHeaderView);
        } else if (viewType == TYPE_FOOTER) {
            return new ViewHolder(mFooterView);
        } else {
            return new ViewHolder(LayoutInflater.from(contextWeakReference.get())
                    .inflate(R.layout.item_room, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Header and footer holders have null child views, so binding must stop here.
        if (getItemViewType(position) != TYPE_NORMAL) {
            return;
        }
        final RoomModel roomModel;
        if (mHeaderView == null) {
            roomModel = roomModelList.get(position);
        } else {
            // With a header, adapter position 1 maps to room index 0.
            roomModel = roomModelList.get(position - 1);
        }
        holder.roomTitleTextView.setText(roomModel.getRoomName());
        String info = roomModel.getOwnerNickName() + " · " + roomModel.getOnline() + "人气";
        holder.roomInfoTextView.setText(info);
        holder.roomDraweeView.setImageURI(Uri.parse(roomModel.getRoomSrc()));
        holder.roomDraweeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(contextWeakReference.get(), LiveActivity.class);
                // Putting the model into the intent requires RoomModel to be Serializable or
                // Parcelable.
                intent.putExtra("room", roomModel);
                // The tapped image is the shared element, paired with the transition name read
                // from resources.
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                        contextWeakReference.get(),
                        holder.roomDraweeView,
                        contextWeakReference.get().getString(R.string.transition_video));
                ActivityCompat.startActivity(contextWeakReference.get(), intent, options.toBundle());
            }
        });
    }

    @Override
    public int getItemCount() {
        int itemCount = roomModelList.size();
        if (mHeaderView != null) {
            itemCount ++;
        }
        if (mFooterView != null) {
            itemCount ++;
        }
        return itemCount;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView roomTitleTextView;
        TextView roomInfoTextView;
        SimpleDraweeView roomDraweeView;

        public ViewHolder(View itemView) {
            super(itemView);
            // Compared by identity with the current header and footer, so only room views get
            // their children looked up.
            if (itemView == mHeaderView || itemView == mFooterView) {
                return;
            }
            roomTitleTextView = itemView.findViewById(R.id.textview_room_title);
            roomInfoTextView = itemView.findViewById(R.id.textview_room_info);
            roomDraweeView = itemView.findViewById(R.id.draweeview_room);
        }
    }
}
