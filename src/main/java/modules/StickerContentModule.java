package modules;

import com.quadarix.bobblesdk.content_core.sdk.ContentCoreSDK;

/**
 * Stickers: schedules the cleanup of rendered and shared sticker files, which needs WorkManager and
 * so waits for the unlock.
 */
public class StickerContentModule extends ContentModule {

    @Override
    public void initialise() {
        ContentCoreSDK.INSTANCE.cleanCache();
    }
}
