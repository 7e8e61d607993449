/*
 * Builds a horizontally scrolling row of text cards from the yearly cards that StatsPrefs holds.
 * Each card is titled in the device language, with English as the fallback. Each card keeps its
 * type as its tag and as the value passed on a tap. Taps reach the ExpressionViewInterface only
 * for the cloud_login and user_profile types, and only once a listener has been set.
 */
package com.quadarix.bobbleapp.stats.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.stats.ModelClasses.ExpressionStatCard;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.prefs.StatsPrefs;
import listeners.ExpressionViewInterface;

/**
 * The strip of stats cards on the home screen, one card per entry of StatsPrefs.getYearlyCards().
 * The login card opens the login (or the sync screen once logged in) and the profile card the
 * profile editor, through the listener.
 */
public class HorizontalStatView extends HorizontalScrollView {
    private final LinearLayout cards;
    private ExpressionViewInterface listener;

    /**
     * refresh() runs here, so the cards exist from inflation on; until setExpressionViewInterface
     * is called, tapping them does nothing.
     */
    public HorizontalStatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        cards = new LinearLayout(context);
        cards.setOrientation(LinearLayout.HORIZONTAL);
        addView(cards);
        refresh();
    }

    public void setExpressionViewInterface(ExpressionViewInterface listener) {
        this.listener = listener;
    }

    /**
     * Rebuilds the cards from the stored list.
     */
    public void refresh() {
        // Clearing first keeps repeated calls from stacking duplicate cards; a null list leaves
        // the strip empty.
        cards.removeAllViews();
        List<ExpressionStatCard> statCards = StatsPrefs.getInstance().getYearlyCards();
        if (statCards == null) {
            return;
        }
        for (final ExpressionStatCard card : statCards) {
            TextView view = new TextView(getContext());
            view.setText(localized(card.getTitle()));
            view.setTag(card.getType());
            view.setOnClickListener(v -> onCardTap(card.getType()));
            cards.addView(view);
        }
    }

    private void onCardTap(String type) {
        if (listener == null) {
            return;
        }
        if ("cloud_login".equals(type)) {
            if (BobbleApp.getInstance().getAppSettings().userLoggedIn().get()) {
                listener.onUserSyncTap();
            } else {
                listener.onLoginTap();
            }
        } else if ("user_profile".equals(type)) {
            listener.onEditProfileTap();
        }
    }

    /**
     * Tries the default locale's language code, then "en", then gives an empty string. With the
     * language "hi" and only {"en": "Stats"}, the title is "Stats"; a null map also gives an empty
     * string.
     */
    private static String localized(Map<String, String> texts) {
        if (texts == null) {
            return "";
        }
        String text = texts.get(Locale.getDefault().getLanguage());
        return text != null ? text : texts.containsKey("en") ? texts.get("en") : "";
    }
}
