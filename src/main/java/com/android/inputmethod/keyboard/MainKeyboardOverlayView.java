/*
 * Draws the pressed-key highlight in a view layered over the keyboard. The constructor registers
 * this view with PointerTracker as its overlay drawing proxy, and each invalidateKey call stores a
 * key and asks for a redraw. onDraw moves the canvas to that key, lets the key choose one of seven
 * prebuilt state-list backgrounds, and draws it either stretched over the key plus padding or
 * scaled to keep its aspect ratio. The backgrounds are built from the current theme, with a dark
 * translucent pressed shade on light themes and a light one otherwise. setmKeyBoard supplies the
 * keyboard whose occupied size drives onMeasure.
 */
package com.android.inputmethod.keyboard;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.graphics.drawable.DrawableCompat;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.model.Theme;
import com.quadarix.bobbleapp.services.BobbleInputService;

import app.contacts.ThemeManager;

import app.util.Utils2;
import app.util.UiUtils;
import app.util.ValueUtils;
import app.util.KeyboardSettings;

/**
 * Implements PointerTracker.DrawingProxy, but only invalidateKey does anything here; the preview
 * and gesture-trail callbacks are empty, so this view never draws them.
 */
public class MainKeyboardOverlayView extends View implements PointerTracker.DrawingProxy {

    /**
     * Used as the varying part of the tag in logKeyboardViewDimensionsToCrashlytics.
     */
    private final String TAG = MainKeyboardOverlayView.class.getSimpleName();


    private final int mDefaultKeyLabelFlags;
    /**
     * Filled from mKeyBackground's padding, and refilled in place on reset. The non-aspect-ratio
     * path of onDrawKeyBackground uses it to grow the background past the key's edges.
     */
    private final Rect mKeyBackgroundPadding;
    /**
     * Corner radius for setCustomKeyBackground's pressed rectangle, so it has to be read before
     * the three custom backgrounds are built.
     */
    private final float mKeyBorderRadius;
    private Drawable mKeyBackground;
    private StateListDrawable mFunctionalKeyBackground;
    private StateListDrawable mEnterKeyBackground;
    private StateListDrawable mSpacebarBackground;
    private StateListDrawable mShiftKeybackground;
    private StateListDrawable mSymbolSwitchBackground;
    private StateListDrawable mDeleteBackground;
    /**
     * Key most recently passed to invalidateKey; while it is null, onDraw draws nothing.
     */
    private Key pressedKey;
    /**
     * Set through setmKeyBoard; while it is null, onMeasure falls back to View's default
     * measuring.
     */
    private Keyboard mKeyBoard;

    public MainKeyboardOverlayView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.mainKeyboardViewStyle);
    }

    public MainKeyboardOverlayView(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);

        mDefaultKeyLabelFlags = 0;
        mKeyBackgroundPadding = new Rect();
        pressedKey = null;

        // Lets PointerTracker call this view's DrawingProxy methods, which is how invalidateKey
        // reaches the overlay.
        PointerTracker.setsOverlayDrawingProxy(this);

        BobbleApp.getInstance().getAppSettings();
        Theme theme = ThemeManager.getInstance().getCurrentTheme();
        // The theme's own key-border value wins when the theme, its settings and that value are
        // all present; otherwise the user's keyBorderEnabled setting is used.
        boolean keyBorderEnabledSetting = KeyboardSettings.getBooleanSetting("keyBorderEnabled");
        boolean keyBorderEnabled;
        if(theme == null || theme.getSettings() == null || theme.getSettings().getKeyboardKeyBorder() == null){
            keyBorderEnabled = keyBorderEnabledSetting;
        } else{
            keyBorderEnabled = theme.getSettings().getKeyboardKeyBorder();
        }
        final TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.KeyboardView, defStyle, R.style.KeyboardView);
        // Reads styleable index 2 as a dimension, defaulting to 0 when the attribute is absent.
        mKeyBorderRadius = a.getDimension(2, 0);
        // Background drawable which will be drawn when a key is pressed.
        mKeyBackground = setKeyBackground(theme);
        mKeyBackground.getPadding(mKeyBackgroundPadding);
        mFunctionalKeyBackground = setFunctionalKeyBackground(theme);
        mEnterKeyBackground = setEnterKeyBackground(theme, keyBorderEnabled);
        // The space key shares the enter key's drawable object, so this call must come after
        // mEnterKeyBackground is assigned on the line above.
        mSpacebarBackground = setSpaceKeyBackground();
        mShiftKeybackground = setCustomKeyBackground(theme, theme != null ? theme.getShiftKeyBackgroundImageURL() : null);
        mSymbolSwitchBackground = setCustomKeyBackground(theme, theme != null ? theme.getEnterKeyBackgroundImageURL() : null);
        mDeleteBackground = setCustomKeyBackground(theme, theme != null ? theme.getBackspaceKeyBackgroundImageURL() : null);
        // Recycled only after every styled attribute has been read.
        a.recycle();
    }

    /**
     * Builds the enter-key background: an optional state_empty fill in the theme's keyboard
     * background color, plus a translucent rounded rectangle for state_pressed. Color.parseColor
     * throws on a theme color string it can't parse, and nothing here catches that.
     */
    private StateListDrawable setEnterKeyBackground(Theme theme, boolean keyBorderEnabled) {
        StateListDrawable shape = new StateListDrawable();
        if (theme != null) {
                shape.addState(new int[]{android.R.attr.state_empty}, new ColorDrawable(Color.parseColor(theme.getKeyboardBackgroundColor())));
        }

        GradientDrawable enterDrawable = new GradientDrawable();
        enterDrawable.setShape(GradientDrawable.RECTANGLE);
        float f_r = KeyboardView.KEY_BORDER_RADIUS;
        // Without key borders the enter key is drawn with fully rounded ends.
        if(!keyBorderEnabled){
            // With a laid-out height of 240 the radius is 120, giving half-round ends. Before
            // layout getHeight() is 0, so construction-time builds use ACTION_BORDER_RADIUS
            // instead.
            f_r = getHeight()>0 ? getHeight()/2f : KeyboardView.ACTION_BORDER_RADIUS;
        }
        enterDrawable.setCornerRadius(f_r);
        if (theme != null && theme.isLightTheme()) {
            enterDrawable.setColor(Color.parseColor("#4D000000"));
            shape.addState(new int[]{android.R.attr.state_pressed}, enterDrawable);
        } else {
            enterDrawable.setColor(Color.parseColor("#4DFFFFFF"));
            shape.addState(new int[]{android.R.attr.state_pressed}, enterDrawable);
        }
        return shape;
    }

    /**
     * Same pressed rectangle as the plain key, with KEY_BORDER_RADIUS corners, but it has no
     * state_empty fill, so nothing is drawn for a functional key unless it is pressed.
     */
    private StateListDrawable setFunctionalKeyBackground(Theme theme) {
        StateListDrawable shape = new StateListDrawable();
        GradientDrawable functionalKeyDrawable = new GradientDrawable();
        functionalKeyDrawable.setShape(GradientDrawable.RECTANGLE);
        float f_r = KeyboardView.KEY_BORDER_RADIUS;
        functionalKeyDrawable.setCornerRadius(f_r);
        if (theme != null && theme.isLightTheme()) {
            functionalKeyDrawable.setColor(Color.parseColor("#4D000000"));
            shape.addState(new int[]{android.R.attr.state_pressed}, functionalKeyDrawable);
        } else {
            functionalKeyDrawable.setColor(Color.parseColor("#4DFFFFFF"));
            shape.addState(new int[]{android.R.attr.state_pressed}, functionalKeyDrawable);
        }
        return shape;
    }

    /**
     * Plain letter-key background: a theme-colored state_empty fill when a theme exists, and a
     * translucent rounded rectangle when pressed. Its padding later sizes every background in the
     * stretched draw path.
     */
    private StateListDrawable setKeyBackground(Theme theme) {
        StateListDrawable shape = new StateListDrawable();
        if (theme != null) {
                shape.addState(new int[]{android.R.attr.state_empty}, new ColorDrawable(Color.parseColor(theme.getKeyboardBackgroundColor())));
        }
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(KeyboardView.KEY_BORDER_RADIUS);
        if(theme != null && theme.isLightTheme()){
            gradientDrawable.setColor(Color.parseColor("#4D000000"));
            shape.addState(new int[] {android.R.attr.state_pressed}, gradientDrawable);
        } else {
            gradientDrawable.setColor(Color.parseColor("#4DFFFFFF"));
            shape.addState(new int[] {android.R.attr.state_pressed}, gradientDrawable);
        }
        return shape;
    }

    /**
     * Sliding previews, gesture trails and key previews are left to other views; these callbacks
     * only satisfy the interface.
     */
    @Override
    public void showSlidingKeyInputPreview(PointerTracker tracker) {

    }

    @Override
    public void dismissSlidingKeyInputPreview() {

    }

    @Override
    public void showGestureTrail(PointerTracker tracker, boolean showsFloatingPreviewText) {

    }

    @Override
    public void showKeyPreview(Key key) {

    }

    @Override
    public void dismissKeyPreview(Key key) {

    }

    /**
     * Passing null clears the stored key, so the next onDraw returns without drawing anything.
     */
    @Override
    public void invalidateKey(Key key) {
        // Remember the pressed key and redraw the overlay.
        this.pressedKey = key;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is pressed, so the overlay stays transparent.
        if (pressedKey == null) return;
        final int keyDrawX = pressedKey.getDrawX() + getPaddingLeft();
        final int keyY = pressedKey.getY() + getPaddingTop();
        canvas.translate(keyDrawX, keyY);
        // Draw key background.
        final Drawable background = pressedKey.selectBackgroundDrawable(
                mKeyBackground, mFunctionalKeyBackground, mSpacebarBackground, mEnterKeyBackground, mShiftKeybackground, mSymbolSwitchBackground, mDeleteBackground);
        // The key chooses among the seven backgrounds by argument position, and a null choice
        // draws nothing. The static recalibration flag decides whether aspect-ratio scaling is
        // allowed.
        if (background != null) onDrawKeyBackground(canvas, background, BobbleInputService.isKeyRecalibrationSupported);
        canvas.translate(-keyDrawX, -keyY);
    }
    /**
     * Sizes and draws the background relative to the pressed key's origin, which onDraw has
     * already translated to. It reads pressedKey, so it must only run while that field is
     * non-null.
     */
    protected void onDrawKeyBackground(Canvas canvas, Drawable background, boolean isKeyRecalibrationSupported) {
        final int keyWidth = pressedKey.getDrawWidth();
        final int keyHeight = pressedKey.getHeight();
        int bgWidth, bgHeight, translateX, translateY;
        if (pressedKey.needsToKeepBackgroundAspectRatio(0)
                && !pressedKey.hasCustomActionLabel()
                && isKeyRecalibrationSupported) {
            final int intrinsicWidth = background.getIntrinsicWidth();
            final int intrinsicHeight = background.getIntrinsicHeight();
            // For a 100×80 key with a 50×50 intrinsic drawable, the ratio is min(2.0, 1.6) = 1.6,
            // giving an 80×80 background offset by (10, 0) to centre it. An intrinsic size of 0 or
            // −1, as for drawables without one, would make this division meaningless.
            final float ratio = Math.min(
                    (float) keyWidth / intrinsicWidth, (float) keyHeight / intrinsicHeight);
            bgWidth = (int) (intrinsicWidth * ratio);
            bgHeight = (int) (intrinsicHeight * ratio);
            translateX = (keyWidth - bgWidth) / 2;
            translateY = (keyHeight - bgHeight) / 2;
        } else {
            // With left and right padding of 4, a 100-wide key gets a 108-wide background shifted
            // 4 to the left, so the padding falls outside the key on both sides.
            bgWidth = keyWidth + mKeyBackgroundPadding.left + mKeyBackgroundPadding.right;
            bgHeight = keyHeight + mKeyBackgroundPadding.top + mKeyBackgroundPadding.bottom;
            translateX = -mKeyBackgroundPadding.left;
            translateY = -mKeyBackgroundPadding.top;
        }
        final Drawable clippingBackground;
        final Rect bounds = background.getBounds();
        // Bounds are set only when the computed size differs from the current bounds. The drawable
        // object is shared and mutated either way, so drawing a same-sized key again skips
        // setBounds.
        if (bgWidth != bounds.right || bgHeight != bounds.bottom) {
            clippingBackground = background;
            clippingBackground.setBounds(0, 0, bgWidth, bgHeight);
        } else {
            clippingBackground = background;
        }
        // Moves to the background's own origin for the draw and moves back afterwards, leaving
        // onDraw's key translation intact.
        canvas.translate(translateX, translateY);
        clippingBackground.draw(canvas);
        canvas.translate(-translateX, -translateY);
    }
    /** {@inheritDoc} */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without a keyboard the view measures like a plain View. With one, it takes exactly the
        // keyboard's occupied size plus padding and ignores the measure specs.
        if(mKeyBoard==null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            int padding_vertical = getPaddingLeft()+getPaddingRight();
            int padding_horizontal = getPaddingTop()+getPaddingBottom();

            // An occupied size of 1080×600 with zero padding measures to 1080×600. That result is
            // also logged on every measure pass.
            int responsiveWidth = mKeyBoard.mOccupiedWidth+padding_vertical;
            int responsiveHeight = mKeyBoard.mOccupiedHeight+padding_horizontal;

            logKeyboardViewDimensionsToCrashlytics(responsiveWidth, responsiveHeight);
            setMeasuredDimension(
                    responsiveWidth,
                    responsiveHeight);
        }
    }
    /**
     * Builds a message such as "w_1080*h_600" and passes it, with a tag made from TAG, to
     * Utils2.logCrashlyticsMessage.
     */
    private void logKeyboardViewDimensionsToCrashlytics(int width, int height) {
        final String segment1 = TAG;
        final String w_h = "w_"+width+"*h_"+height;
        Utils2.logCrashlyticsMessage("experimanual_tag_"+segment1, w_h);
    }
    /**
     * Rebuilds the plain, functional, enter and space backgrounds from the current theme and
     * border setting. The shift, symbol-switch and delete backgrounds keep what the constructor
     * built, and sharedPref is not read.
     */
    public void resetKeyBackgroundParams(SharedPreferences sharedPref) {
        Theme theme = ThemeManager.getInstance().getCurrentTheme();
        boolean keyBorderEnabledSetting = KeyboardSettings.getBooleanSetting("keyBorderEnabled");
        boolean keyBorderEnabled;
        if(theme == null || theme.getSettings() == null || theme.getSettings().getKeyboardKeyBorder() == null){
            keyBorderEnabled = keyBorderEnabledSetting;
        } else{
            keyBorderEnabled = theme.getSettings().getKeyboardKeyBorder();
        }
        // Background drawable which will be drawn when a key is pressed.
        mKeyBackground = setKeyBackground(theme);
        mKeyBackground.getPadding(mKeyBackgroundPadding);
        mFunctionalKeyBackground = setFunctionalKeyBackground(theme);
        mEnterKeyBackground = setEnterKeyBackground(theme, keyBorderEnabled);
        mSpacebarBackground = setSpaceKeyBackground();
    }
    /**
     * Returns the current enter-key drawable rather than a new one, so callers must assign
     * mEnterKeyBackground first.
     */
    private StateListDrawable setSpaceKeyBackground() {
        return mEnterKeyBackground;
    }
    /**
     * Builds a pressed-state background for a key that may have its own image. With no theme it
     * returns an empty StateListDrawable, which draws nothing in any state.
     */
    StateListDrawable setCustomKeyBackground(Theme theme, String imageUrl) {
        StateListDrawable shape = new StateListDrawable();
        if (theme != null) {
            // Any failure, such as an unparsable color or a failed image load, is printed and
            // swallowed. The caller then gets the drawable with whatever states were added before
            // the failure.
            try {
                if(ValueUtils.isNotBlank(theme.getKeyboardBackgroundColor())) {
                    ColorDrawable backgroundColor = new ColorDrawable(Color.parseColor(theme.getKeyboardBackgroundColor()));
                    shape.addState(new int[]{android.R.attr.state_empty}, backgroundColor);
                }
                GradientDrawable enterDrawable = new GradientDrawable();
                enterDrawable.setShape(GradientDrawable.RECTANGLE);
                enterDrawable.setCornerRadius(mKeyBorderRadius);
                Drawable keyDrawableCustom = null;
                // A blank URL skips loading, so the rounded rectangle is used as the pressed state
                // instead of an image.
                if (ValueUtils.isNotBlank(imageUrl)) {
                    keyDrawableCustom = UiUtils.loadBitmapDrawable(imageUrl);
                }
                if(theme.isLightTheme()){
                    if(keyDrawableCustom != null) {
                        // The loaded image is wrapped and tinted with a dark shadow color on light
                        // themes and a light one otherwise, so the pressed state keeps the image's
                        // shape.
                        final Drawable pressedDrawable = DrawableCompat.wrap(keyDrawableCustom);
                        DrawableCompat.setTint(pressedDrawable,
                                getContext().getResources().getColor(R.color.pressed_state_shadow_dark));
                        shape.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
                    } else {
                        enterDrawable.setColor(getContext().getResources().getColor(R.color.pressed_state_shadow_dark));
                        shape.addState(new int[]{android.R.attr.state_pressed}, enterDrawable);
                    }
                } else {
                    if(keyDrawableCustom != null) {
                        final Drawable pressedDrawable = DrawableCompat.wrap(keyDrawableCustom);
                        DrawableCompat.setTint(pressedDrawable,
                                getContext().getResources().getColor(R.color.pressed_state_shadow_light));
                        shape.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
                    } else {
                        enterDrawable.setColor(getContext().getResources().getColor(R.color.pressed_state_shadow_light));
                        shape.addState(new int[]{android.R.attr.state_pressed}, enterDrawable);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return shape;
    }


    /**
     * Requesting layout makes onMeasure run again and adopt the new keyboard's occupied size.
     */
    public void setmKeyBoard(Keyboard mKeyBoard) {
        this.mKeyBoard = mKeyBoard;
        requestLayout();
    }


    /**
     * Returns a TimerProxy whose methods all do nothing. Its two queries always return false, so a
     * tracker using it never sees a typing state or a double-tap shift timeout.
     */
    public PointerTracker.TimerProxy getDummyTimerProxy() {
        PointerTracker.TimerProxy timerProxy = new PointerTracker.TimerProxy() {
            @Override
            public void startTypingStateTimer(final Key typedKey) {
            }

            @Override
            public boolean isTypingState() {
                return false;
            }

            @Override
            public void startKeyRepeatTimerOf(final PointerTracker tracker, final int repeatCount, final int delay) {

            }

            @Override
            public void startLongPressTimerOf(final PointerTracker tracker, final int delay) {

            }

            @Override
            public void cancelKeyTimersOf(final PointerTracker tracker) {

            }

            @Override
            public void cancelLongPressTimerOf(final PointerTracker tracker) {

            }

            @Override
            public void startUpdateBatchInputTimer(final PointerTracker tracker) {

            }

            @Override
            public void startDoubleTapShiftKeyTimer() {
            }

            @Override
            public void cancelDoubleTapShiftKeyTimer() {
            }

            @Override
            public boolean isInDoubleTapShiftKeyTimeout() {
                return false;
            }

            @Override
            public void cancelUpdateBatchInputTimer(final PointerTracker tracker) {
            }

            @Override
            public void cancelLongPressShiftKeyTimers() {
            }

            @Override
            public void cancelAllUpdateBatchInputTimers() {
            }
        };
        return timerProxy;
    }
}
