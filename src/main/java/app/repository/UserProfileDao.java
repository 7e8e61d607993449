package app.repository;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.database.UserProfileEntity;
import com.quadarix.bobbleapp.database.UserProfileEntityDao;

import java.util.Date;
import java.util.List;

/** Stored user profiles, one per cloud account id. */
public class UserProfileDao {

    public static UserProfileEntityDao getDao() {
        return BobbleApp.getInstance().getAppDatabase().getUserProfileEntityDao();
    }

    public static UserProfileEntity getById(long cloudAccountId) {
        List<UserProfileEntity> profiles = getDao().queryBuilder()
                .where(UserProfileEntityDao.Properties.CloudAccountId.eq(cloudAccountId)).limit(1).list();
        return profiles.isEmpty() ? null : profiles.get(0);
    }

    /**
     * A profile already stored for the same cloud account id is replaced.
     */
    public static void save(UserProfileEntity profile) {
        if (profile.getId() == null) {
            UserProfileEntity stored = getById(profile.getCloudAccountId());
            if (stored != null) {
                profile.setId(stored.getId());
            }
        }
        profile.setUpdatedAt(new Date());
        getDao().insertOrReplace(profile);
    }

    /**
     * The profile saved last, or null when none is stored.
     */
    public static UserProfileEntity getCurrent() {
        List<UserProfileEntity> profiles = getDao().queryBuilder()
                .orderDesc(UserProfileEntityDao.Properties.UpdatedAt).limit(1).list();
        return profiles.isEmpty() ? null : profiles.get(0);
    }
}
