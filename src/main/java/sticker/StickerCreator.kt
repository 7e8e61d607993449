/*
 * Composes a sticker bitmap by drawing the sticker's named layers, in the order it lists them,
 * onto one ARGB canvas sized from the background image. Each layer image is found under a raw
 * resources folder by file-name prefix, decoded into the shared currentBitmap slot and drawn at
 * the origin. Face, character and text layers take their own paths. Custom text goes through
 * getOTFImage, which scales the template's positions and hands off to paintTextBitmap for font
 * fitting, strokes and shadow; the result is left in currentBitmap for createStickerWith to draw.
 */
package sticker

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint

import androidx.emoji2.text.EmojiCompat

import com.quadarix.bobblesdk.content.model.pojo.BobbleSticker
import com.quadarix.bobblesdk.content.sdk.BobbleStaticContentSDK
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.model.BobbleHead
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.core.utils.BitmapUtils

import face.FaceLayerRenderer
import fonts.DefaultFontManager
import heads.HeadAddOnProcessor
import mask.MaskImageProcessor
import prefs.FeatureConfig

import java.io.File
import java.util.Locale

/**
 * Wraps one sticker definition; currentBitmap acts as a single layer buffer, so each layer must be
 * drawn before the next replaceBitmap call recycles it.
 */
class StickerCreator(private val sticker: BobbleSticker) {
    /**
     * Holds the latest decoded or rendered layer; replaceBitmap recycles the previous value, while
     * getOTFImage assigns it directly.
     */
    private var currentBitmap: Bitmap? = null
    /**
     * Set only when the sticker has no layers, just before createStickerWith throws.
     */
    private var lastError: String = ""

    // Builds the character from its mask and alpha images, recoloured for the head's face tone
    private fun createMaskedCharacter(rawResourcesPath: String, head: BobbleHead?): Bitmap? {
        // Each step below returns null when its input is missing, so the character layer falls
        // back to the plain "character" image.
        val customHeadDetails =
            sticker.customHeadDetails?.takeIf { it.maskImageTemplateColors != null }
                ?: return null
        val templateColors = customHeadDetails.maskImageTemplateColors ?: return null
        val replacementColors = customHeadDetails.maskImageReplacementColors ?: return null
        val characterMaskPath =
            findFileByPrefix(rawResourcesPath, "character_mask") ?: return null
        val characterMask = decodeBitmap(characterMaskPath, true) ?: return null
        // Template colours in the mask are swapped for replacement colours, with the head's face
        // tone passed along (null when there is no head).
        val maskedCharacter = MaskImageProcessor.applyColors(
            BobbleStaticContentSDK.applicationContext,
            characterMask,
            templateColors,
            replacementColors,
            head?.faceTone,
        ) ?: return null
        val characterAlphaPath = findFileByPrefix(rawResourcesPath, "character_alpha") ?: return null
        val characterAlpha = decodeBitmap(characterAlphaPath, true) ?: return null
        // The alpha image cuts the recoloured character down to its outline.
        return MaskImageProcessor.applyAlpha(characterAlpha, maskedCharacter)
    }

    /**
     * A null path or a missing file gives null; only when shouldBeMutable is set does decoding use
     * inMutable, so mask and alpha images come back mutable and layer images do not.
     */
    private fun decodeBitmap(filePath: String?, shouldBeMutable: Boolean): Bitmap? {
        filePath ?: return null
        val options = BitmapFactory.Options().apply { inMutable = shouldBeMutable }
        return if (File(filePath).exists()) {
            if (shouldBeMutable) BitmapFactory.decodeFile(
                filePath,
                options
            ) else BitmapFactory.decodeFile(filePath)
        } else null
    }

    private fun findFileByPrefix(rawResourcesPath: String, fileName: String): String? {
        val file = File(rawResourcesPath)
        // The whole name must be the prefix, a dot and at least one more character, so
        // "background.png" matches while "background_2.png" and "character_mask.png" (for prefix
        // "character") do not.
        val regex = "$fileName\\..+".toRegex()

        // walk() also descends into subfolders; the first match in walk order wins, and no match
        // gives null.
        return file.walk().filter { regex.matches(it.name) }.toList().takeIf { !it.isEmpty() }
            ?.first()?.absolutePath
    }

    /**
     * Draws the custom text onto the given bitmap and returns it, or the shadowed bitmap when a
     * shadow is set; any exception returns the bitmap as drawn so far.
     */
    private suspend fun paintTextBitmap(
        widthRatio: Float, text: String, bitmap: Bitmap?, heightRatio: Float,
        activity: Context
    ): Bitmap? {
        try {
            // EmojiCompat.get() throws when EmojiCompat has not been initialised, and the raw text
            // is then used.
            val textToPaint: CharSequence = try {
                EmojiCompat.get().process(text) ?: text
            } catch (e: Exception) {
                text
            }

            // This plain-font string is used only to measure word widths while fitting, and only
            // its first 49 characters take part.
            val primaryBasicFont = BobbleCoreSDK.appController.getBasicFont(text)
            var basicFont = primaryBasicFont
            val maxFontLength = 49
            if (primaryBasicFont.length > maxFontLength) {
                basicFont = primaryBasicFont.substring(0, maxFontLength)
            }

            val customTextDetails = sticker.customTextDetails
            val position = customTextDetails?.position
            // Both box sides are scaled by widthRatio; for example, a position width of 300 with a
            // ratio of 2 gives rightPadding 600.
            val bottomPadding = if (position != null) {
                (position.height.times(widthRatio)).toInt()
            } else {
                0
            }
            val rightPadding = if (position != null) {
                (position.width.times(widthRatio)).toInt()
            } else {
                0
            }

            // room taken by the outermost stroke and the shadow
            var strokeJoinPadding = 0
            try {
                // Only the outermost stroke that is set counts (stroke3, then stroke2, then
                // stroke1), plus the shadow radius; for example, a 600x200 box with stroke3 width
                // 10 and shadow radius 5 leaves a 585x185 text area.
                strokeJoinPadding =
                    customTextDetails?.stroke3?.width ?: customTextDetails?.stroke2?.width
                            ?: customTextDetails?.stroke1?.width ?: 0;
                strokeJoinPadding += customTextDetails?.shadow?.radius ?: 0
            } catch (e: Exception) {
                e.printStackTrace()
            }
            val textAreaWidth = rightPadding - strokeJoinPadding
            val textAreaHeight = bottomPadding - strokeJoinPadding
            val x0 = position?.x ?: 0;
            val y0 = position?.y ?: 0;

            val canvas = Canvas(bitmap!!)
            // Fitting starts from the template's font size, or 0 when none is given.
            var maxFontSize = customTextDetails?.font?.size ?: 0
            val textPaint1 = TextPaint()
            var typeFace: Typeface? = null
            val baseFont = customTextDetails?.font

            val fontUrl = customTextDetails?.font?.url
            // Anti-aliasing, typeface and fill colour are set only when a font URL exists;
            // otherwise textPaint1 keeps its defaults apart from the text size.
            fontUrl?.let {
                textPaint1.isAntiAlias = true;
                textPaint1.textSize = maxFontSize.toFloat()
                textPaint1.strokeJoin = Paint.Join.ROUND
                textPaint1.style = Paint.Style.FILL

                val fontDownloader = BobbleCoreSDK.fontDownloader ?: DefaultFontManager()

                // A null typeface from the downloader falls back to its default typeface.
                typeFace = fontDownloader.getFontTypeface(it, 500)
                    ?: fontDownloader.defaultTypeface

                textPaint1.typeface = typeFace
                val fontColor = baseFont?.color;
                try {
                    // A colour string that fails with NumberFormatException is logged, and the
                    // paint keeps its default colour.
                    textPaint1.color = Color.parseColor(fontColor!!);
                } catch (e: NumberFormatException) {
                    BLog.e("head_sticker", "Color parse exception occurred. color string is " + fontColor)
                }
            }

            val textPaint = TextPaint()
            // shrink the font until every word fits the width, then until the text fits the height
            var wordsFit = true
            while (true) {
                textPaint1.textSize = maxFontSize.toFloat()
                // Each pass measures every space-separated word at the current size; the first
                // word wider than the area lowers the size by 5 and restarts the pass. For
                // example, a word measuring 620 in a 585 area at size 60 leads to a retry at 55.
                for (s in basicFont.split(" ")) {
                    val uw = textPaint1.measureText(s);
                    if (uw > textAreaWidth) {
                        maxFontSize -= 5;
                        wordsFit = false
                        break;
                    }
                    wordsFit = true
                }
                if (wordsFit) {
                    break;
                }
            }
            textPaint1.textSize = maxFontSize.toFloat()
            // The layout wraps the text at the area width and centres each line; the size then
            // drops by 5 for as long as the wrapped height exceeds the area height.
            var staticLayout = StaticLayout(
                textToPaint, textPaint1, textAreaWidth, Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, true
            )
            while (staticLayout.height > textAreaHeight) {
                maxFontSize -= 5;
                textPaint1.textSize = maxFontSize.toFloat()
                staticLayout = StaticLayout(
                    textToPaint, textPaint1, textAreaWidth, Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, true
                )
            }

            // The stroke paint gets the fitted size, so the strokes outline the same glyphs as the
            // fill.
            textPaint.textSize = maxFontSize.toFloat()
            // The text is centred vertically in integer pixels; for example, y0 50, ratio 2, area
            // height 185 and layout height 145 give 100 + 20 = 120.
            val textY0 = y0 * widthRatio +
                    (textAreaHeight - staticLayout.height) / 2;
            // The translation lets every layout draw at the origin; horizontal centring comes from
            // ALIGN_CENTER within the area width.
            canvas.translate(x0 * widthRatio, textY0);
            typeFace?.let {
                textPaint.typeface = it
            }
            textPaint.strokeJoin = Paint.Join.ROUND;
            textPaint.style = Paint.Style.STROKE
            textPaint.isAntiAlias = true;
            textPaint.typeface = typeFace

            // Strokes are drawn from outermost to innermost and the fill goes last, so each inner
            // pass covers the wider one below it. All strokes share textPaint, so a stroke without
            // a colour or width keeps the previous one.
            customTextDetails?.stroke3?.let {
                val additionalColor = it.color;
                if (additionalColor != null) {
                    try {
                        textPaint.color = Color.parseColor(additionalColor);
                        textPaint.isAntiAlias = true;
                    } catch (e: NumberFormatException) {
                        // an unparsable colour keeps the previous one
                    }
                }

                it.width?.let {
                    // The stroke width is a percentage of the layout height, capped at 20; for
                    // example, height 145 and width 8 give 145 × 8 × 0.01 = 11.6 px.
                    textPaint.strokeWidth =
                        (staticLayout.height * minOf(20, it) * 0.01).toFloat();
                }
                val staticLayout1 = StaticLayout(
                    textToPaint, textPaint, textAreaWidth, Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, true
                )
                staticLayout1.draw(canvas)
            }

            customTextDetails?.stroke2?.let {

                val additionalColor = it.color;
                if (additionalColor != null) {
                    try {
                        textPaint.color = Color.parseColor(additionalColor);
                    } catch (e: NumberFormatException) {
                        // an unparsable colour keeps the previous one
                    }
                }
                it.width?.let {
                    textPaint.strokeWidth =
                        (staticLayout.height * minOf(20, it) * 0.01).toFloat();
                }
                val staticLayout1 = StaticLayout(
                    textToPaint, textPaint, textAreaWidth, Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, true
                )
                staticLayout1.draw(canvas)
            }
            customTextDetails?.stroke1?.let {
                val additionalColor = it.color;
                if (additionalColor != null) {
                    try {
                        textPaint.color = Color.parseColor(additionalColor);
                    } catch (e: NumberFormatException) {
                        // an unparsable colour keeps the previous one
                    }
                }
                it.width?.let {
                    // The innermost stroke's percentage is capped at 10 rather than 20.
                    textPaint.strokeWidth =
                        (staticLayout.height * minOf(10, it) * 0.01).toFloat();
                }

                val staticLayout1 = StaticLayout(
                    textToPaint, textPaint, textAreaWidth, Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, true
                )
                staticLayout1.draw(canvas)

            }
            // The fill is drawn with textPaint1, which holds the font colour and typeface.
            staticLayout.draw(canvas)
            // The translation is undone, so the shadow step works on the bitmap in its own
            // coordinates.
            canvas.translate(-x0 * widthRatio, -textY0);

            // if a shadow is given then draw it
            val shadowDetails = customTextDetails?.shadow
            shadowDetails?.let {
                // The radius and offsets are scaled by widthRatio, and the offsets are truncated
                // to whole pixels.
                val shadowRadius = (it.radius ?: 0) * widthRatio
                val shadowX = ((it.x?.times(widthRatio) ?: 0f) as Float).toInt()
                val shadowY = ((it.y?.times(widthRatio) ?: 0f) as Float).toInt()
                val shadowBitmap = BitmapUtils.applyShadow(
                    bitmap, it.color, shadowRadius,
                    shadowX, shadowY,
                    BlurMaskFilter.Blur.valueOf((it.type ?: "").uppercase(Locale.ROOT))
                )
                return shadowBitmap
            }
            return bitmap
        } catch (ex: Exception) {
            return bitmap
        }
    }

    private fun replaceBitmap(bitmap: Bitmap?) {
        // The previous bitmap is recycled, so a caller must not keep using a layer bitmap once a
        // new one replaces it.
        if (currentBitmap != null && !currentBitmap!!.isRecycled) {
            currentBitmap!!.recycle()
            currentBitmap = null
        }
        currentBitmap = bitmap
    }

    private fun isFemaleHead(head: BobbleHead): Boolean {
        // Requires the exact lowercase gender "female" and the feature flag; a true result also
        // renders the face during the character layer.
        return (head.gender == "female"
            && FeatureConfig.getInstance().showFemaleHairBelowLayer)
    }

    /**
     * Builds and returns a new bitmap holding all layers. It throws when the sticker has no
     * layers, and a layer whose file is not found is skipped without error.
     */
    suspend fun createStickerWith(
        rawResourcesPath: String,
        contentCreationMetaData: ContentCreationMetaData,
        headAddOnProcessor: HeadAddOnProcessor
    ): Bitmap? {
        val head: BobbleHead? = contentCreationMetaData.head
        val context = BobbleStaticContentSDK.applicationContext
        // create background
        replaceBitmap(decodeBitmap(findFileByPrefix(rawResourcesPath, "background"), false))
        val widthBackground = currentBitmap?.width ?: 600
        val heightBackground = currentBitmap?.height ?: 600

        //create empty in memory bitmap
        val imageBitmap = Bitmap.createBitmap(widthBackground, heightBackground, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(imageBitmap)
        val paint = Paint()
        val layers = sticker.layers
        if (layers.isNullOrEmpty()) {
            lastError = "Sticker Layers Empty or null"
            throw Exception("Sticker layers null/empty")
        }
        // Layers are drawn in list order, each one over the ones before it; an unknown name is
        // used directly as the file prefix.
        for (layerItem in layers) {
            when (layerItem) {
                "background" -> {
                    //creating background
                    replaceBitmap(decodeBitmap(findFileByPrefix(rawResourcesPath, "background"), false))
                    currentBitmap?.let { curBitmap ->
                        canvas.drawBitmap(
                            curBitmap, 0f, 0f, paint
                        )
                    }
                }
                "face" -> {
                    // render reports whether a face was drawn; when it returns false, or the head
                    // is absent or unsupported, the packaged "face" image is drawn instead.
                    val hasFace =
                        if (sticker.isHeadSupported && head != null) {
                            val faceRenderer = FaceLayerRenderer(
                                contentCreationMetaData,
                                sticker,
                                headAddOnProcessor
                            )
                            // The female flag and the stored face layer are set before render
                            // draws onto the canvas.
                            faceRenderer.setFemale(isFemaleHead(head))
                            contentCreationMetaData.setFaceLayer(
                                faceRenderer.createFaceLayer()
                            )
                            faceRenderer.render(canvas)
                        } else {
                            false
                        }
                    if (!hasFace) {
                        replaceBitmap(
                            decodeBitmap(findFileByPrefix(rawResourcesPath, layerItem), false)
                        )
                        currentBitmap?.let { curBitmap ->
                            canvas.drawBitmap(curBitmap, 0f, 0f, paint)
                        }
                    }
                }
                "text" -> {
                    // Null or empty text uses the packaged text image. Whitespace-only text draws
                    // nothing, and any other text is rendered into currentBitmap by getOTFImage.
                    if (contentCreationMetaData.text.isNullOrEmpty()) {
                        replaceBitmap(
                            decodeBitmap(
                                findFileByPrefix(rawResourcesPath, "text"), false
                            ))
                        currentBitmap?.let { curBitmap ->
                            canvas.drawBitmap(curBitmap, 0f, 0f, paint)
                        }
                    } else if (!contentCreationMetaData.text.isNullOrBlank()) {
                        // Height comes before width here, matching getOTFImage's parameter order.
                        getOTFImage(
                            contentCreationMetaData.text,
                            heightBackground,
                            widthBackground,
                            context
                        )
                        currentBitmap?.let { curBitmap ->
                            canvas.drawBitmap(
                                curBitmap, 0f, 0f, paint
                            )
                        }
                    }
                }
                "character" -> {
                    // For female heads the face is rendered again before the character, so the
                    // character image is drawn over it.
                    if (sticker.isHeadSupported && head != null && isFemaleHead(head)) {
                        val faceRenderer = FaceLayerRenderer(
                            contentCreationMetaData, sticker, headAddOnProcessor
                        )
                        faceRenderer.render(canvas)
                    }
                    // The recoloured character is preferred; when it cannot be built, the plain
                    // "character" image is used.
                    val maskedCharacter = createMaskedCharacter(rawResourcesPath, head)
                    replaceBitmap(
                        maskedCharacter ?: decodeBitmap(findFileByPrefix(rawResourcesPath, "character"), false)
                    )
                    currentBitmap?.let { curBitmap ->
                        canvas.drawBitmap(curBitmap, 0f, 0f, paint)
                    }
                }
                else -> {
                    replaceBitmap(decodeBitmap(findFileByPrefix(rawResourcesPath, layerItem), false))
                    currentBitmap?.let { curBitmap ->
                        canvas.drawBitmap(curBitmap, 0f, 0f, paint)
                    }
                }
            }
        }
        return imageBitmap
    }


    /**
     * Leaves the rendered text in currentBitmap, or null when the position or original height is
     * missing. Both ratios divide by originalHeight; for example, a 600x600 sticker with
     * originalHeight 300 gives 2.0 for each.
     */
    suspend fun getOTFImage(
        otfText: String?,
        stickerHeight: Int,
        stickerWidth: Int,
        context: Context
    ) {
        val customTextDetails = sticker.customTextDetails
        val position = customTextDetails?.position ?: run {
            currentBitmap = null
            return
        }
        val x = position.x
        val y = position.y
        val text = otfText ?: ""
        val originalHeight = customTextDetails?.originalHeight ?: run {
            currentBitmap = null
            return
        }
        val widthRatio = stickerWidth.toFloat() / originalHeight
        val heightRatio = stickerHeight.toFloat() / originalHeight
        // A blank transparent ARGB bitmap the size of the sticker serves as the text canvas.
        val textBitmap = Bitmap.createScaledBitmap(
            Bitmap.createBitmap(stickerWidth, stickerHeight, Bitmap.Config.ARGB_8888),
            stickerWidth, stickerHeight, false
        )
        val finalBitmap: Bitmap? = paintTextBitmap(
            widthRatio, text, textBitmap, heightRatio, context
        )
        // The result becomes the current layer for createStickerWith to draw.
        currentBitmap = finalBitmap
    }

    companion object
}
