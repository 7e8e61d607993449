/*
 * Holds one face record as a mutable bean: image references for the original, doodle, combined,
 * edit and mask layers, the extracted face and density-specific face images, four cropping bounds,
 * landmark coordinates for neck, eyes and mouth, and descriptive strings such as type, tone,
 * status and timestamps. Every method only reads or writes its one field; nothing validates,
 * converts or links fields, so keeping an image and its URL, or the four bounds, consistent is
 * left to whoever fills the object. Boxed fields default to null and primitive ones to zero or
 * false, so an absent value can be told apart only for the boxed ones.
 */
package malayalam.keyboard.malayalam.stickers.app.api;

public class ApiFace {

    /**
     * Each layer image appears twice, as a plain string and as a separate Url string; the two are
     * independent fields, so setting one leaves the other unchanged.
     */
    private String originalImage;
    private String originalImageUrl;
    private String doddleLayer;
    private String doddleLayerUrl;
    private String updatedAt;
    private String createdAt;
    /**
     * The cropping bounds are boxed Float values, so each stays null until set; no ordering
     * between left and right or top and bottom is enforced.
     */
    private Float croppingBoundsBottom;
    private String extractedFaceImage;
    private String extractedFaceImageUrl;
    private Float croppingBoundsTop;
    private Float croppingBoundsRight;
    private Float croppingBoundsLeft;
    private String combinedLayer;
    private String combinedLayerUrl;
    private String editBobbleLayer;
    private String editBobbleLayerUrl;
    /**
     * Feature points are held as one opaque string; this class neither parses nor checks it.
     */
    private String faceFeaturePoints;
    private String maskImage;
    private String maskImageUrl;
    /**
     * The HDPI, XHDPI and XXHDPI images are three separate strings; setting one density does not
     * fill the others, so a reader wanting a fallback must choose it itself.
     */
    private String faceImageXHDPI;
    private String faceImageXXHDPI;
    private String faceType;
    private String faceColorTone;
    private String appVersion;
    /**
     * Primitive long, so a record whose id was never set reports 0 rather than null.
     */
    private long faceId;
    private Float faceScale;
    private String faceStatus;
    /**
     * Landmark coordinates are primitive floats: an unset point reads as 0.0, which cannot be told
     * apart from a real coordinate of zero.
     */
    private float faceOverNeckY;
    private float faceOverNeckX;
    private float faceLeftEyeY;
    private float faceLeftEyeX;
    private float faceRightEyeY;
    private float faceRightEyeX;
    private float faceMouthY;
    private float faceMouthX;
    private String faceImageHDPI;
    /**
     * Named with an is prefix, so the accessors below are isImageModified and setImageModified,
     * giving the bean property name imageModified while the field keeps isImageModified.
     */
    private boolean isImageModified;
    private String bobbleCategory;
    private String faceFeaturePointType;
    private Float expressionWidth;
    private String faceStateDetails;
    /**
     * Chin offsets are boxed Integer, so null marks an offset that was never supplied.
     */
    private Integer chinXDiff;
    private Integer chinYDiff;

    public String getFaceFeaturePointType() {
        return faceFeaturePointType;
    }

    public void setFaceFeaturePointType(String faceFeaturePointType) {
        this.faceFeaturePointType = faceFeaturePointType;
    }

    public String getExtractedFaceImage() {
        return extractedFaceImage;
    }

    public void setExtractedFaceImage(String extractedFaceImage) {
        this.extractedFaceImage = extractedFaceImage;
    }

    public String getExtractedFaceImageUrl() {
        return extractedFaceImageUrl;
    }

    public void setExtractedFaceImageUrl(String extractedFaceImageUrl) {
        this.extractedFaceImageUrl = extractedFaceImageUrl;
    }

    /**
     * Accessor and field names differ here: the methods say MaskLayer while the field is
     * maskImage, so bean-style tools see a property maskLayer, whereas anything reading fields
     * directly sees maskImage.
     */
    public String getMaskLayer() {
        return maskImage;
    }

    public void setMaskLayer(String maskImage) {
        this.maskImage = maskImage;
    }

    public String getMaskLayerUrl() {
        return maskImageUrl;
    }

    public void setMaskLayerUrl(String maskImageUrl) {
        this.maskImageUrl = maskImageUrl;
    }

    /**
     * Same split for feature points: the accessor name is faceFeaturesPoints, the field name
     * faceFeaturePoints.
     */
    public String getFaceFeaturesPoints() {
        return faceFeaturePoints;
    }

    public void setFaceFeaturesPoints(String faceFeaturePoints) {
        this.faceFeaturePoints = faceFeaturePoints;
    }

    /**
     * Returns the boxed value, so a caller unboxing it to float gets a NullPointerException while
     * it is still null.
     */
    public Float getFaceScale() {
        return faceScale;
    }

    public void setFaceScale(Float faceScale) {
        this.faceScale = faceScale;
    }

    public String getOriginalImageUrl() {
        return originalImageUrl;
    }

    public void setOriginalImageUrl(String originalImageUrl) {
        this.originalImageUrl = originalImageUrl;
    }

    public String getDoddleLayerUrl() {
        return doddleLayerUrl;
    }

    public void setDoddleLayerUrl(String doddleLayerUrl) {
        this.doddleLayerUrl = doddleLayerUrl;
    }

    public String getCombinedLayerUrl() {
        return combinedLayerUrl;
    }

    public void setCombinedLayerUrl(String combinedLayerUrl) {
        this.combinedLayerUrl = combinedLayerUrl;
    }

    public String getEditBobbleLayerUrl() {
        return editBobbleLayerUrl;
    }

    public void setEditBobbleLayerUrl(String editBobbleLayerUrl) {
        this.editBobbleLayerUrl = editBobbleLayerUrl;
    }

    public String getBobbleCategory() {
        return bobbleCategory;
    }

    public void setBobbleCategory(String bobbleCategory) {
        this.bobbleCategory = bobbleCategory;
    }

    public String getCombinedLayer() {
        return combinedLayer;
    }

    public void setCombinedLayer(String combinedLayer) {
        this.combinedLayer = combinedLayer;
    }

    public String getEditBobbleLayer() {
        return editBobbleLayer;
    }

    public void setEditBobbleLayer(String editBobbleLayer) {
        this.editBobbleLayer = editBobbleLayer;
    }

    /**
     * Returns null until set; auto-unboxing the result, as in croppingBoundsRight minus
     * croppingBoundsLeft, throws NullPointerException if either bound is missing.
     */
    public Float getCroppingBoundsBottom() {
        return croppingBoundsBottom;
    }

    public void setCroppingBoundsBottom(Float croppingBoundsBottom) {
        this.croppingBoundsBottom = croppingBoundsBottom;
    }

    public Float getCroppingBoundsTop() {
        return croppingBoundsTop;
    }

    public void setCroppingBoundsTop(Float croppingBoundsTop) {
        this.croppingBoundsTop = croppingBoundsTop;
    }

    public Float getCroppingBoundsRight() {
        return croppingBoundsRight;
    }

    public void setCroppingBoundsRight(Float croppingBoundsRight) {
        this.croppingBoundsRight = croppingBoundsRight;
    }

    public Float getCroppingBoundsLeft() {
        return croppingBoundsLeft;
    }

    public void setCroppingBoundsLeft(Float croppingBoundsLeft) {
        this.croppingBoundsLeft = croppingBoundsLeft;
    }

    public String getOriginalImage() {
        return originalImage;
    }

    public void setOriginalImage(String originalImage) {
        this.originalImage = originalImage;
    }

    public String getFaceType() {
        return faceType;
    }

    public void setFaceType(String faceType) {
        this.faceType = faceType;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getDoddleLayer() {
        return doddleLayer;
    }

    public void setDoddleLayer(String doddleLayer) {
        this.doddleLayer = doddleLayer;
    }

    public boolean isImageModified() {
        return isImageModified;
    }

    public void setImageModified(boolean modified) {
        isImageModified = modified;
    }

    public float getFaceOverNeckY() {
        return faceOverNeckY;
    }

    /**
     * Takes a primitive float, so passing a null Float from a boxed source throws
     * NullPointerException at the call site during unboxing.
     */
    public void setFaceOverNeckY(float faceOverNeckY) {
        this.faceOverNeckY = faceOverNeckY;
    }

    public float getFaceOverNeckX() {
        return faceOverNeckX;
    }

    public void setFaceOverNeckX(float faceOverNeckX) {
        this.faceOverNeckX = faceOverNeckX;
    }

    public long getFaceId() {
        return faceId;
    }

    public void setFaceId(long faceId) {
        this.faceId = faceId;
    }

    public String getFaceColorTone() {
        return faceColorTone;
    }

    public void setFaceColorTone(String faceColorTone) {
        this.faceColorTone = faceColorTone;
    }

    public float getFaceLeftEyeX() {
        return faceLeftEyeX;
    }

    public void setFaceLeftEyeX(float faceLeftEyeX) {
        this.faceLeftEyeX = faceLeftEyeX;
    }

    public float getFaceLeftEyeY() {
        return faceLeftEyeY;
    }

    public void setFaceLeftEyeY(float faceLeftEyeY) {
        this.faceLeftEyeY = faceLeftEyeY;
    }

    public float getFaceRightEyeX() {
        return faceRightEyeX;
    }

    public void setFaceRightEyeX(float faceRightEyeX) {
        this.faceRightEyeX = faceRightEyeX;
    }

    public float getFaceRightEyeY() {
        return faceRightEyeY;
    }

    public void setFaceRightEyeY(float faceRightEyeY) {
        this.faceRightEyeY = faceRightEyeY;
    }

    public float getFaceMouthX() {
        return faceMouthX;
    }

    public void setFaceMouthX(float faceMouthX) {
        this.faceMouthX = faceMouthX;
    }

    public float getFaceMouthY() {
        return faceMouthY;
    }

    public void setFaceMouthY(float faceMouthY) {
        this.faceMouthY = faceMouthY;
    }

    public String getFaceImageHDPI() {
        return faceImageHDPI;
    }

    public void setFaceImageHDPI(String faceImageHDPI) {
        this.faceImageHDPI = faceImageHDPI;
    }

    public String getFaceImageXHDPI() {
        return faceImageXHDPI;
    }

    public void setFaceImageXHDPI(String faceImageXHDPI) {
        this.faceImageXHDPI = faceImageXHDPI;
    }

    public String getFaceImageXXHDPI() {
        return faceImageXXHDPI;
    }

    public void setFaceImageXXHDPI(String faceImageXXHDPI) {
        this.faceImageXXHDPI = faceImageXXHDPI;
    }


    public String getFaceStatus() {
        return faceStatus;
    }

    public void setFaceStatus(String faceStatus) {
        this.faceStatus = faceStatus;
    }

    /**
     * Timestamps are kept as the strings they were set with; no parsing or format check happens
     * here, so comparing them as text orders them correctly only if their format sorts lexically.
     */
    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public Float getExpressionWidth() {
        return expressionWidth;
    }

    public void setExpressionWidth(Float expressionWidth) {
        this.expressionWidth = expressionWidth;
    }

    public String getFaceStateDetails() {
        return faceStateDetails;
    }

    public void setFaceStateDetails(String faceStateDetails) {
        this.faceStateDetails = faceStateDetails;
    }

    /**
     * Returns the boxed value as stored; for example, with chinXDiff set to 4 and chinYDiff never
     * set, getChinXDiff gives 4 and getChinYDiff gives null.
     */
    public Integer getChinXDiff() {
        return chinXDiff;
    }

    public void setChinXDiff(Integer chinXDiff) {
        this.chinXDiff = chinXDiff;
    }

    public Integer getChinYDiff() {
        return chinYDiff;
    }

    public void setChinYDiff(Integer chinYDiff) {
        this.chinYDiff = chinYDiff;
    }
}
