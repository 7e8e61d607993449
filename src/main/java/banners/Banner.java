package banners;

/**
 * A banner of the home tab: its id (which BannerRepository maps to the banner's action) and text.
 */
public class Banner {
    private final int id;
    private final String title;

    public Banner(int id, String title) {
        this.id = id;
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
