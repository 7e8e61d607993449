package com.android.inputmethod.indic;

/**
 * What the keyboard knows about the text field being edited. All false (and an empty type name)
 * while no field is being edited.
 */
public class InputAttributes {
    public boolean mIsPasswordField;
    public boolean mIsPasswordField2;
    public boolean mIsEmail;
    public boolean mIsPhone;
    public boolean mIsDate;
    public boolean mIsSearch;
    public boolean mIsGeneralTextInput;
    public boolean canShowGifAndStickerIcon;
    public String mInputTypeString = "";

    public boolean isSecureField() {
        return mIsPasswordField || mIsPasswordField2;
    }
}
