/*
 * Stores a cricket subscription in the shared ConfigManager. subscribe sets the subscribed flag
 * and the team id given at construction; unsubscribe only blanks the team id. Each method ends
 * with apply() after its setters.
 */
package com.quadarix.bobbleapp.model.themeFeatureSubscriptions;

import app.prefs.ConfigManager;

public class CricketFeatureSubscription extends FeatureSubscription {

    public String teamId;

    public CricketFeatureSubscription(String teamId) {
        this.identifier = CRICKET;
        this.teamId = teamId;
    }

    @Override
    public void subscribe() {
        ConfigManager.getInstance().setCricketSubscribed(true);
        ConfigManager.getInstance().setCricketTeamId(teamId);
        ConfigManager.getInstance().apply();
    }

    @Override
    public void unsubscribe() {
        ConfigManager.getInstance().setCricketTeamId("");
        ConfigManager.getInstance().apply();
    }
}
