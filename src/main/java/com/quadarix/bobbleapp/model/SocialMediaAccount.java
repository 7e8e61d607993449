package com.quadarix.bobbleapp.model;

import com.quadarix.bobbleapp.R;

import java.util.Locale;

/**
 * One of the app's social media accounts, as the server lists it: the network's name and the
 * account's page.
 */
public class SocialMediaAccount {
    private String name;
    private String url;

    public String getName() {
        return name;
    }

    public String getURL() {
        return url;
    }

    /** The network's icon, by its name. */
    public int getResourceId() {
        switch (String.valueOf(name).toLowerCase(Locale.ROOT)) {
            case "instagram":
                return R.drawable.social_instagram;
            case "twitter":
                return R.drawable.social_twitter;
            case "facebook":
                return R.drawable.social_facebook;
            case "youtube":
                return R.drawable.social_youtube;
            case "sharechat":
                return R.drawable.social_sharechat;
            case "linkedin":
                return R.drawable.social_linkedin;
            default:
                return R.drawable.social_other;
        }
    }
}
