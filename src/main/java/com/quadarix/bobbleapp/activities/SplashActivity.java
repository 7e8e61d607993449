package com.quadarix.bobbleapp.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.quadarix.bobbleapp.R;
import com.quadarix.bobblesdk.torvirel.activity.TorviRelActivity;

import app.splash.SplashPresenter;
import app.splash.SplashView;

/**
 * The launcher: shows the splash while SplashPresenter runs the launch set-up and picks the first
 * screen, which replaces the splash. Screens not in the build yet are named by class.
 */
public class SplashActivity extends AppCompatActivity implements SplashView {
    private SplashPresenter<SplashView> presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        findViewById(R.id.splash_retry).setOnClickListener(v -> presenter.onRetry());
        presenter = new SplashPresenter<>();
        presenter.onAttach(this);
        presenter.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.onResume(this);
        presenter.handleDeepLink();
    }

    @Override
    protected void onDestroy() {
        presenter.onDetach();
        super.onDestroy();
    }

    private void open(Intent intent) {
        if (!isFinishing()) {
            startActivity(intent);
            finish();
        }
    }

    private void open(String activityClass) {
        open(new Intent().setClassName(this, activityClass));
    }

    private void openMain(String tab) {
        open(new Intent(this, MainActivity.class).putExtra(MainActivity.EXTRA_TAB, tab));
    }

    @Override
    public void openSelfie() {
        open(TorviRelActivity.IntentFactory.createIntent(false, false, null, null));
    }

    @Override
    public void showOnboarding() {
        open("com.quadarix.bobbleapp.activities.KeyboardEducationActivityCampaign");
    }

    @Override
    public void showNoNetwork() {
        findViewById(R.id.splash_no_network).setVisibility(View.VISIBLE);
    }

    /** Home with the referral: the rewarded sticker pack on the stickers tab, a shared character on the heads tab. */
    @Override
    public void openShareScreen(long rewardPacks, long rewardTemplates, long rewardAnimations, String characterShareKey, String characterShareId) {
        MainActivity.deepLinkPackId = rewardPacks;
        MainActivity.referralHeadId = characterShareId;
        MainActivity.referralUserId = characterShareKey;
        open(new Intent(this, MainActivity.class)
                .putExtra(MainActivity.EXTRA_TAB, rewardPacks > 0 ? "stickers" : characterShareId.isEmpty() ? "home" : "heads")
                .putExtra("rewardPacks", rewardPacks)
                .putExtra("rewardTemplates", rewardTemplates)
                .putExtra("rewardAnimations", rewardAnimations));
    }

    @Override
    public void openHome() {
        openMain("home");
    }

    /** Sticker and store targets open on the stickers tab (a pack id goes with them), the others on home. */
    @Override
    public void openScreen(String target, long id) {
        openMain(MainActivity.routeDeepLink(target, id));
    }

    /** A web-view link carries the page in its url parameter. */
    @Override
    public void openWebView(String link) {
        String page = Uri.parse(link).getQueryParameter("url");
        open(new Intent(Intent.ACTION_VIEW, Uri.parse(page != null ? page : link)));
    }

    @Override
    public void openLogin() {
        open(new Intent(this, CloudLoginActivity.class));
    }

    @Override
    public Context getContext() {
        return this;
    }
}
