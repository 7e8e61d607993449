package app.callbacks;

import com.androidnetworking.error.ANError;
import com.quadarix.bobbleapp.model.Theme;

/** Told once when all of a theme's resources are stored, or of the first one that failed. */
public interface ThemeDownloadCallback {
    void onThemeDownloaded(Theme theme);

    void onThemeDownloadFailed(Theme theme, ANError error);
}
