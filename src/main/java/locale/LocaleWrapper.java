package locale;

import android.content.Context;

import com.quadarix.bobblesdk.core.utils.ContextUtils;

import java.util.Locale;

/** Gives a context whose resources follow the default locale; the context itself when they already do. */
public final class LocaleWrapper {

    private LocaleWrapper() {
    }

    public static Context wrap(Context context) {
        Locale locale = Locale.getDefault();
        if (locale.equals(ContextUtils.INSTANCE.getLocale(context))) {
            return context;
        }
        return new ContextUtils.Modifier(context).updateLocale(locale).modify();
    }
}
