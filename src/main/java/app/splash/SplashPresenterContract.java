/*
 * Declares the calls the splash screen makes on its presenter: start, retry, resume with the
 * activity, deep-link routing, pending target and update check.
 */
package app.splash;

import android.app.Activity;

import app.mvp.BaseView;

public interface SplashPresenterContract<V extends SplashView> extends BaseView<V> {
    public abstract void start();
    public abstract void onRetry();
    public abstract void onResume(Activity activity);
    public abstract void handleDeepLink();
    public abstract void setPendingTarget(String targetScreen);
    public abstract void checkAppUpdate();
}
