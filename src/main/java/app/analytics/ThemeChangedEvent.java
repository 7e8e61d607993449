package app.analytics;

import com.quadarix.bobbleapp.model.Theme;

/**
 * Posted on the event bus when the user applies a theme; the theme is null when none was read.
 */
public class ThemeChangedEvent {
    private Theme theme;

    public Theme getTheme() {
        return theme;
    }

    public void setTheme(Theme theme) {
        this.theme = theme;
    }
}
