/*
 * Lets the user view and edit a stored profile's name, birthday, gender and photo, saving changes
 * to the local profile store and passing them to UserProfileManager for syncing. onCreate loads
 * the profile by the "cloudAccountId" extra and fills the views; Done validates the fields, saves
 * and finishes with RESULT_OK. A new photo takes two activity results: the gallery pick (request
 * 0) starts EditProfileImageActivity, and its crop (request 1) is saved at once. The edit flags
 * are shared by the tap handlers, onBackPressed and onDoneTapped, which log them only when at
 * least one is set.
 */
package com.quadarix.bobbleapp.activities;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.database.UserProfileEntity;

import app.callbacks.ProfileImageCallback;
import com.androidnetworking.error.ANError;
import app.network.UserProfileManager;
import app.prefs.CharacterStore;
import app.repository.UserProfileDao;
import app.settings.events.SettingEvents;

import app.util.AnimationTypes;
import app.util.ContactPermissions;
import app.util.FileUtils;
import app.util.ProfileState;
import app.util.ResourceUris;
import app.util.ToastManager;
import app.util.ValueUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class EditProfileActivity extends BobbleBaseActivity implements DatePickerDialog.OnDateSetListener {
    private SimpleDraweeView profileImage;

    private EditText nameField;
    private EditText birthdayField;

    private TextView nameHeader;
    private TextView birthdayHeader;

    /**
     * Stays null when no "cloudAccountId" extra was given or no matching row exists; the photo
     * flow and onDoneTapped then create a new profile with ProfileState.UNSET_ACCOUNT_ID.
     */
    private UserProfileEntity profile;
    /**
     * Only set to "male" or "female" by populateViews or onGenderSelected; while null,
     * onDoneTapped saves "male", which matches the radio button populateViews checks by default.
     */
    private String gender;

    private Context appContext;
    /**
     * Set whenever a cropped photo is saved, with or without an existing profile; it makes
     * onBackPressed return RESULT_OK.
     */
    private boolean profileImageChanged = false;
    private boolean nameEdited = false;
    private boolean birthdayEdited = false;
    private boolean genderEdited = false;
    /**
     * Unlike profileImageChanged, set only when an existing profile got the new photo; it is used
     * just for the settings log.
     */
    private boolean photoEdited = false;

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void populateViews() {
        SettingEvents.instance.logUserSettings();
        // Prefer the local image file, then the remote preview URL; with neither, the view keeps
        // its layout image.
        if (ValueUtils.isNotNull(profile)) {
            if (ValueUtils.isNotBlank(profile.getImagePath())) {
                profileImage.setImageURI(ResourceUris.toFileOrResourceUri(appContext, profile.getImagePath()));
            } else if (ValueUtils.isNotBlank(profile.getPreviewImageUrl())) {
                profileImage.setImageURI(profile.getPreviewImageUrl());
            }
        }

        if (ValueUtils.isNotNull(profile) && ValueUtils.isNotBlank(profile.getName())) {
            nameField.setText(profile.getName());
            nameHeader.setVisibility(View.VISIBLE);
        } else {
            nameHeader.setVisibility(View.INVISIBLE);
        }

        if (ValueUtils.isNotNull(profile) && ValueUtils.isNotBlank(profile.getBirthday())) {
            birthdayField.setText(profile.getBirthday());
            birthdayHeader.setVisibility(View.VISIBLE);
        } else {
            birthdayHeader.setVisibility(View.INVISIBLE);
        }

        RadioButton maleOption = findViewById(R.id.male);
        RadioButton femaleOption = findViewById(R.id.female);
        // A stored gender other than "male" or "female" checks neither button here and leaves
        // gender unset.
        if (ValueUtils.isNotNull(profile) && ValueUtils.isNotBlank(profile.getGender())) {
            if (profile.getGender().equals("male")) {
                maleOption.setChecked(true);
                femaleOption.setChecked(false);
                gender = "male";
            } else if (profile.getGender().equals("female")) {
                maleOption.setChecked(false);
                femaleOption.setChecked(true);
                gender = "female";
            }
        } else {
            maleOption.setChecked(true);
            femaleOption.setChecked(false);
        }
    }

    private void openGallery() {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK);
        galleryIntent.setType("image/*");
        // Without an app that can handle ACTION_PICK for images, a toast is shown instead of
        // starting the chooser.
        if (galleryIntent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(Intent.createChooser(galleryIntent, getString(R.string.select_app)), 0);
        } else {
            ToastManager.getInstance().show(getResources().getString(R.string.no_app_found));
        }
    }

    // Request code 0: image picked from the gallery; request code 1: cropped image returned.
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick or crop usually comes back with null data, so this also ignores such
        // results.
        if (data == null) {
            return;
        }

        if (resultCode == RESULT_OK && requestCode == 0) {
            Uri filePath = data.getData();

            if (filePath != null) {
                Intent intent = new Intent(this, EditProfileImageActivity.class);
                intent.putExtra(AnimationTypes.EXTRA_IMAGE_URI, filePath);
                startActivityForResult(intent, 1);
            }
        } else if (resultCode == RESULT_OK && requestCode == 1) {
            // With no network the crop is dropped: nothing is saved and the profile keeps its old
            // photo.
            boolean isConnected = ContactPermissions.isNetworkAvailable(appContext);
            if (!isConnected) {
                ToastManager.getInstance().show(getResources().getString(R.string.no_internet_profile_photo));
            } else {
                ProgressBar profileProgressBar = (ProgressBar) findViewById(R.id.profileProgressBar);
                profileProgressBar.setVisibility(View.VISIBLE);
                ToastManager.getInstance().show(getResources().getString(R.string.setting_profile_image));
                // The path the crop screen returns through SaveImageTask under the
                // "profileImagePath" extra.
                String imagePath = data.getExtras().getString("profileImagePath");

                if (imagePath != null) {
                    if (profile != null) {
                        // The previous local file is removed before the profile points at the new
                        // one; a crop saved under the same name is that new one.
                        if (ValueUtils.isNotBlank(profile.getImagePath()) && !profile.getImagePath().equals(imagePath)) {
                            FileUtils.deleteFile(profile.getImagePath());
                        }
                        photoEdited = true;
                        // The preview URL is cleared and the image status set to NOT_SENT, so
                        // populateViews shows the local file and the image counts as unsynced
                        // until an upload succeeds.
                        CharacterStore.getInstance().setProfileImagePath(imagePath);
                        profile.setImagePath(imagePath);
                        profile.setPreviewImageUrl("");
                        profile.setImageSyncStatus(AnimationTypes.SyncStatus.NOT_SENT.ordinal());
                        UserProfileDao.save(profile);
                        profileImage.setImageURI(ResourceUris.toFileOrResourceUri(appContext, imagePath));
                        profileProgressBar.setVisibility(View.GONE);
                        profileImageChanged = true;
                        // Upload only when the profile already has a real account id; for -1 or
                        // UNSET_ACCOUNT_ID the photo stays local with status NOT_SENT.
                        if (profile.getCloudAccountId() != -1 && profile.getCloudAccountId() != ProfileState.UNSET_ACCOUNT_ID) {
                            UserProfileManager.updateProfileImage(appContext, imagePath, new ProfileImageCallback() {
                                @Override
                                public void onSetProfileImageSuccess(int userId, String imageUrl) {
                                    // A success with userId -1 changes nothing; otherwise the
                                    // returned id and URL are stored and the image is marked SENT.
                                    if (userId != -1) {
                                        profile.setCloudAccountId(userId);
                                        if (ValueUtils.isNotNull(imageUrl)) {
                                            profile.setPreviewImageUrl(imageUrl);
                                        }
                                        profile.setImageSyncStatus(AnimationTypes.SyncStatus.SENT.ordinal());
                                        UserProfileDao.save(profile);
                                    }
                                }

                                // On error the profile keeps the NOT_SENT image status set above.
                                @Override
                                public void onSetProfileImageError(ANError apiError) {
                                }
                            });
                        }
                    } else {
                        profile = new UserProfileEntity();
                        profile.setCloudAccountId(ProfileState.UNSET_ACCOUNT_ID);
                        profile.setImagePath(imagePath);
                        profile.setPreviewImageUrl("");
                        profile.setImageSyncStatus(AnimationTypes.SyncStatus.NOT_SENT.ordinal());
                        CharacterStore.getInstance().setProfileImagePath(imagePath);
                        UserProfileDao.save(profile);
                        profileImage.setImageURI(ResourceUris.toFileOrResourceUri(appContext, imagePath));
                        profileProgressBar.setVisibility(View.GONE);
                        profileImageChanged = true;
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // Logs the edit flags before leaving, as onDoneTapped does.
        if (nameEdited || birthdayEdited || genderEdited || photoEdited) {
            SettingEvents.instance.logUserSettingsWithFlags(nameEdited, birthdayEdited, genderEdited, photoEdited);
        }
        // RESULT_OK tells the caller the profile photo changed even though Done was not pressed;
        // name, birthday and gender edits are not saved on this path.
        if (profileImageChanged) {
            setResult(RESULT_OK, intent);
        } else {
            setResult(RESULT_CANCELED, intent);
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        appContext = BobbleApp.getInstance().getApplicationContext();

        profileImage = (SimpleDraweeView) findViewById(malayalam.keyboard.malayalam.stickers.app.R.id.profileImageView);
        nameField = (EditText) findViewById(R.id.nameEditText);
        birthdayField = (EditText) findViewById(R.id.birthdayEditText);
        nameHeader = (TextView) findViewById(R.id.nameHeaderTextView);

        birthdayHeader = (TextView) findViewById(R.id.birthdayHeaderTextView);
        // Default 0 means no profile to load, so profile stays null and populateViews shows empty
        // fields with male checked.
        long cloudAccountId = getIntent().getLongExtra("cloudAccountId", 0);
        if (cloudAccountId != 0) {
            profile = UserProfileDao.getById(cloudAccountId);
        }
        populateViews();
        // Added after populateViews, which sets the header visibility itself for the loaded name.
        addNameWatcher();
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        String date = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
        birthdayField.setText(date);
        birthdayHeader.setVisibility(View.VISIBLE);
    }

    public void onDoneTapped(View view) {
        // The name is trimmed but the birthday is not; an all-space name becomes "" and is
        // rejected below.
        String name = nameField.getText().toString().trim();
        String birthday = birthdayField.getText().toString();

        name = ValueUtils.isNotBlank(name) ? name : "";
        birthday = ValueUtils.isNotBlank(birthday) ? birthday : "";

        // A blank name stops the whole save: no field is written and the screen stays open.
        if (ValueUtils.isBlankOrNull(name)) {
            ToastManager.getInstance().show(getResources().getString(R.string.invalid_name));
            return;
        }

        String gender = ValueUtils.isNotBlank(this.gender) ? this.gender : "male";

        // Both branches save locally with status NOT_SENT before handing the profile to
        // UserProfileManager for syncing.
        if (this.profile != null) {
            profile.setName(name);
            profile.setBirthday(birthday);
            profile.setGender(gender);
            profile.setSyncStatus(AnimationTypes.SyncStatus.NOT_SENT.ordinal());
            UserProfileDao.save(profile);
            UserProfileManager.updateUserProfile(getApplicationContext(), profile);
        } else {
            // This new entity is a local variable, so the profile field stays null after saving.
            UserProfileEntity profile = new UserProfileEntity();
            profile.setCloudAccountId(ProfileState.UNSET_ACCOUNT_ID);
            profile.setName(name);
            profile.setBirthday(birthday);
            profile.setGender(gender);
            profile.setSyncStatus(AnimationTypes.SyncStatus.NOT_SENT.ordinal());
            UserProfileDao.save(profile);
            UserProfileManager.updateUserProfile(getApplicationContext(), profile);
        }
        if (nameEdited || birthdayEdited || genderEdited || photoEdited) {
            SettingEvents.instance.logUserSettingsWithFlags(nameEdited, birthdayEdited, genderEdited, photoEdited);
        }

        Intent intent = new Intent();
        // Always RESULT_OK once the name is valid, whether or not anything changed.
        setResult(RESULT_OK, intent);
        finish();
    }

    public void onEditBirthdayTapped(View view) {
        // Marked as edited as soon as the picker opens, even if no date is then chosen.
        birthdayEdited = true;
        Calendar calendar = Calendar.getInstance();

        int year, month, dayOfMonth;
        // Opens the picker on the current birthday when the field holds a parseable yyyy-MM-dd
        // date, otherwise on today.
        if (ValueUtils.isNotBlank(birthdayField.getText().toString())) {
            try {
                Date date = new SimpleDateFormat("yyyy-MM-dd").parse(birthdayField.getText().toString());
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                year = cal.get(Calendar.YEAR);
                month = cal.get(Calendar.MONTH);
                dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
            } catch (Exception e) {
                year = calendar.get(Calendar.YEAR);
                month = calendar.get(Calendar.MONTH);
                dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
                e.printStackTrace();
            }
        } else {
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        }
        DatePickerDialog dialog = new DatePickerDialog(this, R.style.DialogTheme, this, year, month, dayOfMonth);
        // The max date of now keeps future birthdays from being picked.
        dialog.getDatePicker().setMaxDate(new Date().getTime());
        dialog.show();
    }

    public void onGenderSelected(View view) {
        genderEdited = true;
        boolean checked = ((RadioButton) view).isChecked();
        // Unchecking a button or any other view id leaves gender unchanged.
        switch (view.getId()) {
            case R.id.male:
                if (checked) {
                    gender = "male";
                }
                break;
            case R.id.female:
                if (checked) {
                    gender = "female";
                }
                break;
        }
    }

    public void onNewPhotoTapped(View view) {
        // Without storage permission, request it with code 1000; onRequestPermissionsResult opens
        // the gallery once it is granted.
        if (ContextCompat.checkSelfPermission(appContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            openGallery();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1000);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1000) {
            // An interrupted request can arrive with empty arrays; then nothing happens and the
            // gallery is not opened.
            if (permissions.length >= 1 && grantResults.length >= 1) {
                if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    ToastManager.getInstance().show(getResources().getString(R.string.edit_profile_permission));
                } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openGallery();
                }
            }
        }
    }

    private void addNameWatcher() {
        nameField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String name = s.toString();
                // Same rule as populateViews: the header shows only while the name is non-blank.
                nameHeader.setVisibility(ValueUtils.isBlankOrNull(name) ? View.INVISIBLE : View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Same result and logging as the system back button.
     */
    public void onBackButtonPressed(View view) {
        onBackPressed();
    }

    /**
     * Only records that the name was edited, for the settings log.
     */
    public void onEditNameTapped(View view) {
        nameEdited = true;
    }
}
