package app.template;

/** Told by TemplateResourceDownloader when every image of a template is stored locally. */
public interface TemplateResourceListener {
    void onResourcesDownloaded(long templateId);
}
