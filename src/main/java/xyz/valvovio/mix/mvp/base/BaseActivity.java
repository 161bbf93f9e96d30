package xyz.valvovio.mix.mvp.base;

import android.os.Bundle;
import android.support.annotation.Nullable;

import xyz.valvovio.mix.ui.BaseThemeActivity;

/**
 * Activity side of MVP: the presenter is made before the subclass's onCreate body runs and is
 * detached when the screen is destroyed.
 */
public abstract class BaseActivity<P extends BasePresenter> extends BaseThemeActivity {
    private P mPresenter;

    protected abstract P createPresenter();

    public P getPresenter() {
        return mPresenter;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        mPresenter = createPresenter();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }
}
