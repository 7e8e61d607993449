package locale;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/** Gives a context whose resources follow the default locale; the context itself when they already do. */
public final class LocaleWrapper {

    private LocaleWrapper() {
    }

    public static Context wrap(Context context) {
        Locale locale = Locale.getDefault();
        Configuration current = context.getResources().getConfiguration();
        if (locale.equals(current.getLocales().get(0))) {
            return context;
        }
        Configuration config = new Configuration(current);
        config.setLocale(locale);
        return context.createConfigurationContext(config);
    }
}
