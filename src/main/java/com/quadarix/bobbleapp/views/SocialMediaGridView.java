/*
 * Shows up to six social-media accounts as icon-and-label pairs in a fixed grid, loaded
 * asynchronously when the view is inflated. initViews inflates the layout and hides every slot. It
 * then subscribes to Utils2.fetchSocialMediaAccounts on an IO thread and fills slots on the main
 * thread in list order, and each filled icon opens its account URL and logs a click. The names of
 * shown accounts are kept in names so trackImpression can log them once. The subscription handle
 * in disposable is released on success, on error and on detach.
 */
package com.quadarix.bobbleapp.views;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.model.SocialMediaAccount;

import app.analytics.AppUtils;
import events.EventNames;
import app.settings.events.SettingEvents;
import app.util.AnalyticsKeys;
import app.util.Logger;
import app.util.Utils2;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class SocialMediaGridView extends ConstraintLayout {

  /**
   * Handle of the pending account fetch, set in onSubscribe and disposed on success, on error and
   * in onDetachedFromWindow.
   */
  private Disposable disposable;

  /**
   * Names of the accounts actually placed in slots, in slot order; it stays null until the fetch
   * succeeds, and trackImpression relies on that to skip logging.
   */
  private ArrayList<String> names;

  private String source = AnalyticsKeys.headsScreen;
  /**
   * Set once the shown event has been logged, so trackImpression logs at most once per view
   * instance.
   */
  private boolean impressionSent = false;

  public SocialMediaGridView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initViews(context);
  }

  public SocialMediaGridView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initViews(context);
  }

  /**
   * Both constructors call this, so the fetch starts as soon as the view is built from XML; if no
   * inflater is available, nothing is inflated or fetched.
   */
  private void initViews(final Context context) {
    LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
    if (inflater != null) {
      inflater.inflate(R.layout.social_media_grid, this);
      List<AppCompatImageView> socialMediaImages = new ArrayList<>();
      List<AppCompatTextView> socialMediaText = new ArrayList<>();

      // The image and text lists are filled in the same order, so index i in both lists is the
      // same slot; reordering one list without the other pairs icons with the wrong labels.
      socialMediaImages.add(findViewById(R.id.intagram_grid));
      socialMediaImages.add(findViewById(R.id.twitter_grid));
      socialMediaImages.add(findViewById(R.id.facebook_grid));
      socialMediaImages.add(findViewById(R.id.youtube_grid));
      socialMediaImages.add(findViewById(R.id.sharechat_grid));
      socialMediaImages.add(findViewById(R.id.linked_in_grid));

      socialMediaText.add(findViewById(R.id.instagram_text));
      socialMediaText.add(findViewById(R.id.twitter_text));
      socialMediaText.add(findViewById(R.id.facebook_text));
      socialMediaText.add(findViewById(R.id.youtube_text));
      socialMediaText.add(findViewById(R.id.sharechat_text));
      socialMediaText.add(findViewById(R.id.linked_in_text));

      // All slots start hidden and only those filled in onSuccess become visible, so fewer than
      // six accounts leave the remaining slots gone.
      for (AppCompatImageView imageView : socialMediaImages) {
        imageView.setVisibility(View.GONE);
      }

      for (AppCompatTextView textView : socialMediaText) {
        textView.setVisibility(View.GONE);
      }

      Utils2.fetchSocialMediaAccounts()
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new SingleObserver<List<SocialMediaAccount>>() {
            @Override
            public void onSubscribe(Disposable d) {
              disposable = d;
            }

            @Override
            public void onSuccess(List<SocialMediaAccount> mediaAccounts) {
              // The single has already delivered its value, so disposing here only releases the
              // handle.
              if (disposable != null) disposable.dispose();
              names = new ArrayList<>();
              int index = 0;

              // Null entries hit continue before index advances, so they take no slot: for [A,
              // null, B], A fills slot 0 and B fills slot 1. Accounts past the sixth still advance
              // index but fail the bounds check, so they are neither shown nor added to names.
              for (SocialMediaAccount account : mediaAccounts) {
                if (account == null) continue;
                if (index < socialMediaImages.size() && index < socialMediaText.size()) {
                  AppCompatImageView imageView = socialMediaImages.get(index);
                  AppCompatTextView textView = socialMediaText.get(index);
                  imageView.setVisibility(View.VISIBLE);
                  textView.setVisibility(View.VISIBLE);
                  imageView.setImageResource(account.getResourceId());
                  textView.setText(account.getName());
                  names.add(account.getName());
                  // The lambda captures this iteration's account, so each icon opens its own link.
                  imageView.setOnClickListener(view -> openAccountLink(account, context, view));
                }
                index += 1;
              }
            }

            private void openAccountLink(SocialMediaAccount account, Context context, View view) {
              // FLAG_ACTIVITY_NEW_TASK is set because the view's context is not guaranteed to be
              // an Activity.
              Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(account.getURL()));
              intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
              // The click event records the package of the app that resolves the link, or an empty
              // string when none does.
              String packageName = "";
              if (intent.resolveActivity(context.getPackageManager()) != null) {
                packageName = intent.resolveActivity(context.getPackageManager()).getPackageName();
              }
              SettingEvents.INSTANCE
                  .logSocialMediaClicked(
                      EventNames.Screen.app_home.name(),
                      AppUtils.INSTANCE.getOrCreateSessionId(),
                      packageName,
                      account.getName(),
                      account.getURL()
                  );
              // The activity is started only when a handler resolves, and any other exception is
              // logged and printed instead of propagating.
              try {
                if (intent.resolveActivity(context.getPackageManager()) != null) {
                  context.startActivity(intent);
                }
              } catch (Exception e) {
                Logger.error(e.getMessage());
                e.printStackTrace();
              }
            }

            @Override
            public void onError(Throwable e) {
              // On fetch failure the whole grid is hidden rather than left as empty slots.
              setVisibility(View.GONE);
              if (disposable != null) {
                disposable.dispose();
              }
            }
          });
    }
  }

  /**
   * Does nothing until accounts have loaded, so it must be called after onSuccess for the event to
   * fire; after that it fires at most once.
   */
  public void trackImpression() {
    if (!impressionSent && names != null) {
      SettingEvents.INSTANCE
          .logSocialMediaShown(
              EventNames.Screen.app_setting.name(),
              AppUtils.INSTANCE.getOrCreateSessionId(),
              names
          );
      impressionSent = true;
    }
  }

  /**
   * Disposing here stops a still-running fetch from touching views once this view leaves the
   * window, and nulling the field prevents a second dispose on a later detach.
   */
  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    if (disposable != null) {
      disposable.dispose();
      disposable = null;
    }
  }
}
