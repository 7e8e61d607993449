package com.quadarix.bobbleapp.model.themeFeatureSubscriptions;

/** A theme feature the user opted into; identifier names its kind for (de)serialisation. */
public abstract class FeatureSubscription {
    public static final String CRICKET = "cricket";

    public String identifier;

    public abstract void subscribe();

    public abstract void unsubscribe();
}
