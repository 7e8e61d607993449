package app.callbacks;

import com.androidnetworking.error.ANError;

/** Hears the outcome of a profile photo upload: the account id and photo URL the server gives. */
public interface ProfileImageCallback {
    void onSetProfileImageSuccess(int userId, String imageUrl);

    void onSetProfileImageError(ANError error);
}
