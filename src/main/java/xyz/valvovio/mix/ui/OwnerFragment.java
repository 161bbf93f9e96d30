/*
 * Shows the details of a room's owner and lets the user follow or unfollow that room. Room data
 * does not come from arguments: each RoomModel posted on the RxBus replaces roomModel, fills the
 * avatar, name, ID, popularity and optional details, and asks the service whether the room is
 * followed. The follow button then toggles isFollowed through setFollow, which queries the follow
 * state again so the label shows the service's answer. Service calls run on the io scheduler and
 * deliver on the main thread, since they update views.
 */
package xyz.valvovio.mix.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import xyz.valvovio.mix.R;
import xyz.valvovio.mix.data.api.IService;
import xyz.valvovio.mix.data.api.ServiceCompact;
import xyz.valvovio.mix.data.model.RoomModel;
import xyz.valvovio.mix.helper.PreferenceHelper;
import xyz.valvovio.mix.helper.RxBusHelper;
import xyz.valvovio.mix.helper.RxJavaHelper;

public class OwnerFragment extends Fragment {
    private IService service;
    private TextView textViewOwnerDetail;
    private TextView textViewOwnerID;
    private SimpleDraweeView draweeView;
    private TextView textViewOwnerInfo;
    private TextView textViewOwnerName;
    private ImageButton buttonFollow;
    private TextView textViewFollow;
    private ViewGroup viewGroupDetail;
    /**
     * Holds the RxBus subscription; created on the first onViewCreated and unsubscribed in
     * onDestroy.
     */
    private CompositeSubscription compositeSubscription;

    /**
     * Last follow state reported by the service; a click on the follow button asks for its
     * opposite.
     */
    private boolean isFollowed = false;
    /**
     * Room from the latest bus event. It is null until one arrives, and setFollow and checkFollow
     * do nothing while it is null.
     */
    private RoomModel roomModel = null;

    @Override public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The service is made once per fragment instance, before any view exists, and is used by
        // both setFollow and checkFollow.
        service = new ServiceCompact(ServiceCompact.SOURCE_DOUYU).get();
    }

    @Nullable @Override public View onCreateView(LayoutInflater inflater,
        @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.fragment_owner, null);
        viewGroupDetail = root.findViewById(R.id.viewgroup_owner_detail);
        draweeView = root.findViewById(R.id.draweeview_owner_avator);
        textViewOwnerName = root.findViewById(R.id.textview_owner_name);
        textViewOwnerID = root.findViewById(R.id.textview_owner_id);
        textViewOwnerInfo = root.findViewById(R.id.textview_owner_info);
        textViewOwnerDetail = root.findViewById(R.id.textview_owner_detail);
        buttonFollow = root.findViewById(R.id.imagebutton_follow);
        textViewFollow = root.findViewById(R.id.textview_follow);
        buttonFollow.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                setFollow(!isFollowed);
            }
        });
        // Without a stored user token, the follow button and its label start hidden.
        if (PreferenceHelper.getString(PreferenceHelper.USER_TOKEN, null) == null) {
            hideFollowButton();
        }
        return root;
    }

    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Subscribing here, after onCreateView has assigned the views, keeps onNext from touching
        // unset view fields.
        initRxBus();
    }

    private void initRxBus() {
        // The composite is kept across view recreations. Each call replaces the subscription of
        // the view before, and the last one is released in onDestroy.
        if (compositeSubscription == null) {
            compositeSubscription = new CompositeSubscription();
        }
        compositeSubscription.clear();
        final Subscription subscription = RxBusHelper.getDefault()
            .toObservable(RoomModel.class)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<RoomModel>() {
                @Override public void onCompleted() {

                }

                @Override public void onError(Throwable e) {

                }

                @Override public void onNext(RoomModel roomModel) {
                    // Stored first because checkFollow reads this field rather than the parameter.
                    OwnerFragment.this.roomModel = roomModel;
                    checkFollow();
                    showFollowButton();
                    draweeView.setImageURI(roomModel.getOwnerAvatar());
                    textViewOwnerName.setText(roomModel.getOwnerNickName());
                    textViewOwnerID.setText("房间ID: " + roomModel.getRoomID());
                    textViewOwnerInfo.setText(roomModel.getOnline() + "人气");
                    // An empty details string hides the whole details group instead of showing an
                    // empty box.
                    if (roomModel.getShowDetails().length() > 0) {
                        viewGroupDetail.setVisibility(View.VISIBLE);
                        textViewOwnerDetail.setText(roomModel.getShowDetails());
                    } else {
                        viewGroupDetail.setVisibility(View.GONE);
                    }
                }
            });
        compositeSubscription.add(subscription);
    }

    @Override public void onDestroy() {
        super.onDestroy();
        compositeSubscription.unsubscribe();
    }

    private void setFollow(boolean isFollow) {
        if (roomModel != null) {
            // The Boolean result is not used. checkFollow asks the service again, so the label
            // follows the state the service reports rather than the one requested. Errors go to
            // RxJavaHelper.defaultOnErrorAction.
            service.setFollow(roomModel, isFollow)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override public void call(Boolean aBoolean) {
                        checkFollow();
                    }
                }, RxJavaHelper.defaultOnErrorAction);
        }
    }

    private void checkFollow() {
        if (roomModel != null) {
            service.checkFollow(roomModel)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override public void call(Boolean aBoolean) {
                        // Updates the label and isFollowed from the service's answer, so the next
                        // click toggles from that state.
                        updateFollowedInfo(aBoolean);
                    }
                }, RxJavaHelper.defaultOnErrorAction);
        }
    }

    private void showFollowButton() {
        buttonFollow.setVisibility(View.VISIBLE);
        textViewFollow.setVisibility(View.VISIBLE);
    }

    private void hideFollowButton() {
        buttonFollow.setVisibility(View.GONE);
        textViewFollow.setVisibility(View.GONE);
    }

    /**
     * textViewFollow is null until onCreateView has run; in that case only isFollowed is updated.
     */
    public void updateFollowedInfo(boolean isFollowed) {
        if (isFollowed) {
            if (textViewFollow != null) {
                textViewFollow.setText("取消关注");
            }
        } else {
            if (textViewFollow != null) {
                textViewFollow.setText("关注");
            }
        }
        this.isFollowed = isFollowed;
    }
}
