/*
 * Shows a row of up to six social-media icons, either in a regular layout or, when built with
 * isKeyboard true, in a themed keyboard layout hosted in a RecyclerView. initViews inflates the
 * chosen layout, hides every icon and themes the keyboard variant. It then fetches accounts on an
 * IO thread and fills icons on the main thread in list order. Shown and clicked analytics fire
 * only after setSource has supplied a non-empty source, and setSource and onSuccess each check the
 * other's state so the shown event goes out whether the source arrives before or after the
 * accounts. An empty result or a failed fetch hides the view and, in the keyboard list, collapses
 * it to zero size.
 */
package com.quadarix.bobbleapp.views;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.model.SocialMediaAccount;

import app.analytics.AppUtils;
import app.contacts.ThemeManager;
import events.EventNames;
import app.settings.events.SettingEvents;
import app.util.Utils2;
import app.util.ValueUtils;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class SocialMediaTabView extends ConstraintLayout {

  private Disposable disposable;
  /**
   * An empty value means no source has been set, and every analytics call in this class is skipped
   * while it stays empty.
   */
  private String analyticsSource = "";

  /**
   * Names of the accounts given an icon, in slot order; it stays null until the fetch succeeds,
   * and setSource checks it before logging.
   */
  private ArrayList<String> shownNames;
  private boolean pendingTrack = false;
  private boolean isKeyboardLayout = false;

  /**
   * isKeyboardLayout must be assigned before initViews runs, because initViews reads it to pick
   * the layout and theming; the other constructors leave it false.
   */
  public SocialMediaTabView(Context context, boolean isKeyboard) {
    super(context);
    this.isKeyboardLayout = isKeyboard;
    initViews(context);
  }

  public SocialMediaTabView(Context context) {
    super(context);
    initViews(context);
  }

  public SocialMediaTabView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initViews(context);
  }

  public SocialMediaTabView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initViews(context);
  }

  private void initViews(final Context context) {
    LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
    if (inflater != null) {
      inflater.inflate(
          isKeyboardLayout ? R.layout.social_media_tab_kb : R.layout.social_media_tab,
          this
      );
      // Slots are filled by index in this order, so these ids decide which position each account
      // takes.
      List<AppCompatImageView> socialMediaImages = new ArrayList<>();
      socialMediaImages.add(findViewById(R.id.social_media_1));
      socialMediaImages.add(findViewById(R.id.social_media_2));
      socialMediaImages.add(findViewById(R.id.social_media_3));
      socialMediaImages.add(findViewById(R.id.social_media_4));
      socialMediaImages.add(findViewById(R.id.social_media_5));
      socialMediaImages.add(findViewById(R.id.social_media_6));

      for (AppCompatImageView imageView : socialMediaImages) {
        imageView.setVisibility(View.GONE);
      }

      // Keyboard variant only: the container tint and the link colours follow the keyboard theme,
      // with a white background and black text on a light theme, and the dark background colour
      // with white text otherwise.
      if (isKeyboardLayout) {
        boolean isLightTheme = ThemeManager.getInstance().isLightTheme();
        View container = findViewById(R.id.social_media_container);
        if (container != null) {
          Drawable drawable = ContextCompat.getDrawable(context, R.drawable.social_media_back);
          if (drawable != null) {
            drawable.setTint(isLightTheme ? Color.WHITE : ContextCompat.getColor(context, R.color.social_media_backgound_dark));
            container.setBackground(drawable);
          }
        }
        TextView appLink = findViewById(R.id.app_link);
        if (appLink != null) {
          String appLinkString = context.getResources().getString(R.string.social_media_tab_app_link);
          appLink.setClickable(true);
          // LinkMovementMethod is what makes links in the HTML string respond to taps; setting the
          // text alone would render them inert.
          appLink.setMovementMethod(LinkMovementMethod.getInstance());
          appLink.setText(Html.fromHtml(appLinkString));
          appLink.setLinkTextColor(isLightTheme ? Color.BLACK : Color.WHITE);
          appLink.setTextColor(isLightTheme ? Color.BLACK : Color.WHITE);
        }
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
              if (disposable != null) disposable.dispose();
              shownNames = new ArrayList<>();

              int index = 0;

              // Here null entries are not skipped, so each account takes the next index; accounts
              // past the sixth advance index without being shown or added to shownNames.
              for (SocialMediaAccount account : mediaAccounts) {
                if (index < socialMediaImages.size()) {
                  AppCompatImageView imageView = socialMediaImages.get(index);
                  imageView.setVisibility(View.VISIBLE);
                  imageView.setImageResource(account.getResourceId());
                  shownNames.add(account.getName());
                  imageView.setOnClickListener(view -> openAccountLink(account, context, view));
                }
                index += 1;
              }

              // An empty list hides the view, and in the keyboard layout its RecyclerView params
              // are also set to 0x0 so the hidden item takes up no room in the list.
              if (ValueUtils.isListEmpty(mediaAccounts)) {
                setVisibility(View.GONE);
                if (isKeyboardLayout) {
                  if (getLayoutParams() instanceof RecyclerView.LayoutParams) {
                    RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) getLayoutParams();
                    if (layoutParams != null) {
                      layoutParams.width = 0;
                      layoutParams.height = 0;
                      setLayoutParams(layoutParams);
                    }
                  }
                }
              }

              // This fires only if setSource ran before the accounts arrived; otherwise setSource
              // logs the event when it is called later.
              if (!analyticsSource.isEmpty()) {
                SettingEvents.INSTANCE
                    .logSocialMediaShown(
                        EventNames.Screen.app_setting.name(),
                        AppUtils.INSTANCE.getOrCreateSessionId(),
                        shownNames
                    );
              }
            }

            private void openAccountLink(SocialMediaAccount account, Context context, View view) {
              Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(account.getURL()));
              intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
              // The click event is logged only once a source is set, with the resolving app's
              // package or an empty string; the link opens either way.
              if (!analyticsSource.isEmpty()) {
                String packageName = "";
                if (intent.resolveActivity(context.getPackageManager()) != null) {
                  packageName = intent.resolveActivity(context.getPackageManager()).getPackageName();
                }
                SettingEvents.INSTANCE
                    .logSocialMediaClicked(
                        EventNames.Screen.kb_top_bar.name(),
                        AppUtils.INSTANCE.getOrCreateSessionId(),
                        packageName,
                        account.getName(),
                        account.getURL()
                    );
              }
              // No resolve check is made first, so a link with no handler reaches startActivity
              // and the exception is caught here.
              try {
                context.startActivity(intent);
              } catch (ActivityNotFoundException e) {
                // No installed app can open this link.
              }
            }

            @Override
            public void onError(Throwable e) {
              // Failure handling mirrors the empty-list case: the view is hidden, and in the
              // keyboard list it is collapsed to 0x0.
              setVisibility(View.GONE);
              if (isKeyboardLayout) {
                if (getLayoutParams() instanceof RecyclerView.LayoutParams) {
                  RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) getLayoutParams();
                  if (layoutParams != null) {
                    layoutParams.width = 0;
                    layoutParams.height = 0;
                    setLayoutParams(layoutParams);
                  }
                }
              }
              if (disposable != null) {
                disposable.dispose();
              }
            }
          });
    }
  }

  /**
   * Stores the source, and if icons are already shown and the source is non-empty, logs the shown
   * event at once; each call that meets those conditions logs again.
   */
  public void setSource(String source, boolean pending) {
    this.analyticsSource = source;
    this.pendingTrack = pending;
    if (shownNames != null && !shownNames.isEmpty() && !analyticsSource.isEmpty()) {
      SettingEvents.INSTANCE
          .logSocialMediaShown(
              EventNames.Screen.app_setting.name(),
              AppUtils.INSTANCE.getOrCreateSessionId(),
              shownNames
          );
    }
  }

  /**
   * Disposes a still-running fetch so its callbacks cannot update a detached view, then clears the
   * field.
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
