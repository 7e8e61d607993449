package app.util;

/**
 * The user profile's request parameter names, the account id of the local (not cloud-linked)
 * profile, and whether a profile holds anything.
 */
public final class ProfileState {
    public static final String DEVICE_ID = "deviceId";
    public static final String PLATFORM = "platform";
    public static final String ACCOUNT_ID = "accountId";
    public static final String OS_VERSION = "osVersion";
    public static final String PROFILE_IMAGE = "profileImage";
    public static final String NAME = "name";
    public static final String BIRTHDAY = "birthday";
    public static final String GENDER = "gender";

    /** The cloud account id of the profile kept before any cloud account is linked. */
    public static final long UNSET_ACCOUNT_ID = -1L;
    public static final long DEFAULT_PROFILE_ID = UNSET_ACCOUNT_ID;
    public static final long LOCAL_PROFILE_ID = UNSET_ACCOUNT_ID;

    /** A profile with no name, birthday, gender or photo. */
    public static final int NONE = 0;
    public static final int FILLED = 1;

    private ProfileState() {
    }
}
