/*
 * greenDAO session that owns one DAO, the one for VideoSeekTime rows. The constructor takes that
 * DAO's entry from the shared config map, gives the copy an identity scope of the requested type,
 * builds the DAO on it and registers it for the entity class.
 */
package com.pelbedex.android.ovencloud.models;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession
{
    private final DaoConfig videoSeekTimeDaoConfig;

    private final VideoSeekTimeDao videoSeekTimeDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) { super(db);

            // Cloning first means the identity scope set up below belongs to this session's copy,
            // not to the entry in the map that was passed in.
            videoSeekTimeDaoConfig = daoConfigMap.get(VideoSeekTimeDao.class).clone();
            videoSeekTimeDaoConfig.initIdentityScope(type);

            videoSeekTimeDao = new VideoSeekTimeDao(videoSeekTimeDaoConfig, this);

            registerDao(VideoSeekTime.class, videoSeekTimeDao);
    }

    public void clear()
    {
        // Empties the identity scope's cache of entities only; no database rows are touched.
        videoSeekTimeDaoConfig.getIdentityScope().clear();
    }

    public VideoSeekTimeDao getVideoSeekTimeDao()
    {
        return videoSeekTimeDao;
    }
}
