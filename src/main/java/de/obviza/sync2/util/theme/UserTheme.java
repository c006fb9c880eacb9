package de.obviza.sync2.util.theme;

/**
 * One selectable app skin: its name (sent to web pages as the "skin" cookie), its style and the
 * header background and default avatar it shows.
 */
public class UserTheme {

    private final String name;
    private final int themeId;
    private final int backgroundId;
    private final int defaultAvatarId;

    public UserTheme(String name, int themeId, int backgroundId, int defaultAvatarId) {
        this.name = name;
        this.themeId = themeId;
        this.backgroundId = backgroundId;
        this.defaultAvatarId = defaultAvatarId;
    }

    public String getName() {
        return name;
    }

    public int getThemeId() {
        return themeId;
    }

    public int getBackgroundId() {
        return backgroundId;
    }

    public int getDefaultAvatarId() {
        return defaultAvatarId;
    }
}
