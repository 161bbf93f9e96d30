/*
 * BasePresenter holds a view reference and owns the Rx subscriptions started on the view's behalf,
 * in one CompositeSubscription. Subscriptions added under a name replace any earlier one of that
 * name. detachView clears the view, calls the onStop hook and then unsubscribes everything.
 */
package xyz.valvovio.mix.mvp.base;

import java.util.HashMap;
import java.util.Map;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class BasePresenter<V extends BaseView> {
    protected V mView;
    private CompositeSubscription mCompositeSubscription;
    /**
     * Maps a name to the latest subscription added under it, so a new request with the same name
     * can replace the old one.
     */
    private Map<String, Subscription> subscriptionMap;

    public BasePresenter(V v) {
        attachView(v);
    }

    public void attachView(V v) {
        mView = v;
    }

    /**
     * Nulls the view first, so results arriving during teardown see no view. It then runs the
     * subclass onStop hook before the subscriptions are cancelled.
     */
    public void detachView() {
        mView = null;
        onStop();
        onUnsubscribe();
    }

    protected void onUnsubscribe() {
        if (subscriptionMap != null)
            subscriptionMap.clear();
        // In RxJava 1 an unsubscribed CompositeSubscription stays unsubscribed, and the field is
        // kept. Any subscription added to it later is unsubscribed at once. The unsubscribe runs
        // only if the composite currently holds subscriptions.
        if (mCompositeSubscription != null && mCompositeSubscription.hasSubscriptions())
            mCompositeSubscription.unsubscribe();
    }

    protected void onStop() {

    }

    protected void addSubscription(Subscription s) {
        if (mCompositeSubscription == null)
            mCompositeSubscription = new CompositeSubscription();
        mCompositeSubscription.remove(s);
        mCompositeSubscription.add(s);
    }

    /**
     * For example, adding a subscription under the name load twice removes the first from the
     * composite, which in RxJava 1 also unsubscribes it, so only the latest load stays active.
     */
    protected void addSubscription(String subscriptionName, Subscription s) {
        if (mCompositeSubscription == null)
            mCompositeSubscription = new CompositeSubscription();
        if (subscriptionMap == null)
            subscriptionMap = new HashMap<>();
        if (subscriptionMap.containsKey(subscriptionName)) {
            mCompositeSubscription.remove(subscriptionMap.get(subscriptionName));
            subscriptionMap.remove(subscriptionName);
        }
        subscriptionMap.put(subscriptionName, s);
        mCompositeSubscription.add(s);
    }
}
