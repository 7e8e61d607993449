package app.ads;

/** Told whether a shown ad's resources (its images) are ready. */
public interface ResourceListener {
    void onResourceReady(boolean isResourceReady);
}
