/*
 * Lists the screens the splash presenter can ask its view to open, plus the Context it uses for
 * resources, system services and migrations.
 */
package app.splash;

import android.content.Context;

import app.mvp.MvpView;

public interface SplashView extends MvpView {

    void openSelfie();

    void showOnboarding();

    void showNoNetwork();

    void openShareScreen(long rewardPacks, long rewardTemplates, long rewardAnimations, String characterShareKey, String characterShareId);

    void openHome();

    void openScreen(String target, long id);

    void openWebView(String link);

    void openLogin();

    Context getContext();
}
