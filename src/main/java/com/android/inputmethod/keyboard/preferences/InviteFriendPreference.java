package com.android.inputmethod.keyboard.preferences;

/**
 * A row that invites friends to the app.
 */
public class InviteFriendPreference extends Preference {
    InviteFriendPreference(Type type, int icon, String title) {
        super(type, icon, title);
    }
}
