/*
 * BaseView is a marker interface for views, typed by the presenter that drives them.
 */
package xyz.valvovio.mix.mvp.base;

public interface BaseView<T extends BasePresenter> {
}
