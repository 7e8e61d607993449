package common;

import app.util.Utils2;

/** Names the files rendered from an animation. */
public final class AnimationFileNames {

    private AnimationFileNames() {
    }

    /**
     * The prefix first, so files can be told apart by it, then the animation's name and id, the
     * head and the variant, each after "_": ("otf", ".webp", "wave", 3, "h1", 0) gives
     * "otf_wave_3_h1_0.webp".
     */
    public static String buildName(String prefix, String extension, String name, Long animationId, String headId,
                                   long variant) {
        return prefix + "_" + Utils2.escapeForFilename(String.valueOf(name)) + "_" + animationId + "_"
                + Utils2.escapeForFilename(headId) + "_" + variant + extension;
    }
}
