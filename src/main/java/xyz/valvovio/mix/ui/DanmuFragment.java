/*
 * Shows a live feed of DanmuModel messages taken from RxBusHelper and lets a user with a stored
 * USER_TOKEN post SendDanmuModel messages onto the same bus. Incoming messages are gathered into
 * 260 ms batches and appended to danmuList on the main thread. The mBottom flag decides whether
 * the list follows new items. It is set on start, after a jump to the end, or when scrolling stops
 * on the last item, and then the floating button is hidden. Any other scroll state clears the flag
 * and shows the button, which jumps to the end when tapped.
 */
package xyz.valvovio.mix.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import xyz.valvovio.mix.R;
import xyz.valvovio.mix.data.model.DanmuModel;
import xyz.valvovio.mix.data.model.SendDanmuModel;
import xyz.valvovio.mix.helper.PreferenceHelper;
import xyz.valvovio.mix.helper.RxBusHelper;
import xyz.valvovio.mix.ui.adapter.DanmuAdapter;

public class DanmuFragment extends Fragment {
    private RecyclerView recyclerView;
    private DanmuAdapter danmuAdapter;
    private FloatingActionButton fab;
    private Button buttonSend;
    private EditText editText;
    private CardView cardViewDanmuBar;
    private CompositeSubscription compositeSubscription;
    /**
     * Passed to DanmuAdapter and changed only in onNext, where each change is followed by the
     * matching adapter notification.
     */
    private ArrayList<DanmuModel> danmuList = new ArrayList<>();

    /**
     * Read by onNext to decide whether to scroll to the newest message.
     */
    private boolean mBottom = true;
    private boolean mIsAnimatingOut = false;

    private static final Interpolator INTERPOLATOR = new FastOutSlowInInterpolator();

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_danmu, null);
        recyclerView = root.findViewById(R.id.recyclerview_danmu);
        final LinearLayoutManager llm = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(llm);
        danmuAdapter = new DanmuAdapter(getContext(), danmuList);
        recyclerView.setAdapter(danmuAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any state other than idle on the last item, including the start of a drag,
                // clears the flag, so a user reading older messages is not pulled down by new
                // ones.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && llm.findLastVisibleItemPosition() == danmuAdapter.getItemCount() - 1) {
                    setBottom(true);
                } else {
                    setBottom(false);
                }
            }
        });

        fab = root.findViewById(R.id.fab_danmu);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guard avoids scrolling to position -1 on an empty list, but the flag is set
                // either way.
                if (danmuAdapter.getItemCount() > 0) {
                    recyclerView.scrollToPosition(danmuAdapter.getItemCount() - 1);
                }
                setBottom(true);
            }
        });

        cardViewDanmuBar = root.findViewById(R.id.cardview_danmu_bar);
        // With no stored token the send bar is hidden, so the feed can be read but not posted to;
        // this is checked once per view creation.
        if (PreferenceHelper.getString(PreferenceHelper.USER_TOKEN, null) == null) {
            cardViewDanmuBar.setVisibility(View.GONE);
        }

        editText = root.findViewById(R.id.edittext_danmu);
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (danmuAdapter.getItemCount() > 0) {
                    recyclerView.scrollToPosition(danmuAdapter.getItemCount() - 1);
                }
                setBottom(true);
            }
        });

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean handled = false;
                // Only the IME send action with text is consumed, as the send button posts no empty
                // input; returning false for other actions leaves them to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND && editText.getText().length() != 0) {
                    SendDanmuModel danmu = new SendDanmuModel();
                    danmu.setContent(editText.getText().toString());
                    editText.setText("");
                    RxBusHelper.getDefault().post(danmu);
                    handled = true;
                }
                return handled;
            }
        });

        buttonSend = root.findViewById(R.id.button_danmu_send);
        buttonSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Follows the same send path as the IME action: empty input is ignored, the text
                // is cleared and the message is posted to the bus.
                if (editText.getText().length() != 0) {
                    SendDanmuModel danmu = new SendDanmuModel();
                    danmu.setContent(editText.getText().toString());
                    editText.setText("");
                    Log.i("danmufragment", danmu.getContent());
                    RxBusHelper.getDefault().post(danmu);
                }
            }
        });
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The subscription lasts until the view is created again or onDestroy.
        initrxbus();
    }

    @Override
    public void onStart() {
        super.onStart();
        setBottom(true);
    }

    private void initrxbus() {
        // Any earlier subscription is dropped first, so a rebuilt view does not leave two
        // subscribers that each append every message.
        if (compositeSubscription != null) {
            compositeSubscription.unsubscribe();
        }
        compositeSubscription = new CompositeSubscription();
        // buffer emits a list every 260 ms even when nothing arrived, and the filter drops those
        // empty lists before the hop to the main thread, where onNext touches the list and
        // adapter.
        Subscription subscription = RxBusHelper.getDefault().toObservable(DanmuModel.class)
                .subscribeOn(Schedulers.immediate())
                .buffer(260, TimeUnit.MILLISECONDS)
                .filter(new Func1<List<DanmuModel>, Boolean>() {
                    @Override
                    public Boolean call(List<DanmuModel> danmuModels) {
                        return danmuModels.size() > 0;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<DanmuModel>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(List<DanmuModel> danmuModels) {
                        // trim the oldest half once the list grows too long
                        if (danmuList.size() > 2000) {
                            // Example: with 2001 items, positions 0 to 999 are removed, leaving
                            // 1001 before the batch is appended; the check runs before adding, so
                            // the list can pass 2000 by one batch.
                            danmuList.subList(0, 1000).clear();
                            danmuAdapter.notifyItemRangeRemoved(0, 1000);
                        }
                        // The old size is the insert position, e.g. 1001 existing plus 5 new gives
                        // an insert at 1001 of length 5.
                        int position = danmuList.size();
                        int length = danmuModels.size();
                        danmuList.addAll(danmuModels);
                        danmuAdapter.notifyItemRangeInserted(position, length);
                        // When the flag is clear the user's scroll position is kept and the button
                        // stays visible.
                        if (isBottom()) {
                            recyclerView.scrollToPosition(danmuAdapter.getItemCount() - 1);
                        }

                    }
                });
        compositeSubscription.add(subscription);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The subscription is created in onViewCreated, so this expects that to have run.
        compositeSubscription.unsubscribe();
    }

    private boolean isBottom() {
        return mBottom;
    }

    /**
     * Also drives the button: it is hidden and slid down when true, and shown and slid back when
     * false; before onCreateView fab is null and only the flag changes.
     */
    private void setBottom(boolean bottom) {
        mBottom = bottom;
        if (mBottom) {
            if (fab != null) {
                fab.hide();
                animateOut(fab);
            }
        } else {
            if (fab != null) {
                fab.show();
                animateIn(fab);
            }
        }
    }

    private void animateOut(FloatingActionButton button) {
        // Moves the button down by its height plus bottom margin, e.g. 56 px tall with a 16 px
        // margin moves it 72 px.
        ViewCompat.animate(button).translationY(button.getHeight() + getMarginBottom(button))
                .setInterpolator(INTERPOLATOR).withLayer()
                .start();
    }

    private void animateIn(FloatingActionButton button) {
        // Visibility is set back because hide may have removed the button; the listener is cleared
        // so no earlier listener runs at the end.
        button.setVisibility(View.VISIBLE);
        ViewCompat.animate(button).translationY(0)
                .setInterpolator(INTERPOLATOR).withLayer().setListener(null)
                .start();
    }

    private int getMarginBottom(View v) {
        int marginBottom = 0;
        final ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
        // Layout params without margins count as a bottom margin of 0.
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            marginBottom = ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin;
        }
        return marginBottom;
    }
}
