package xyz.valvovio.mix.mvp.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

/**
 * Fragment side of MVP: the presenter is made before the subclass's onCreate body runs and is
 * detached when the fragment is destroyed.
 */
public abstract class BaseFragment<P extends BasePresenter> extends Fragment {
    private P mPresenter;

    protected abstract P createPresenter();

    public P getPresenter() {
        return mPresenter;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        mPresenter = createPresenter();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }
}
