package modules;

import com.quadarix.bobblesdk.core.utils.BLog;

/** Sets up several content modules under one name; one failing module does not stop the others. */
public class ContentModuleGroup extends ContentModule {

    private final String name;
    private final ContentModule[] modules;

    public ContentModuleGroup(String name, ContentModule[] modules) {
        this.name = name;
        this.modules = modules;
    }

    @Override
    public void initialise() {
        for (ContentModule module : modules) {
            try {
                module.initialise();
            } catch (Exception e) {
                BLog.e(name, "Failed to initialise " + module.getClass().getSimpleName(), e);
            }
        }
    }
}
