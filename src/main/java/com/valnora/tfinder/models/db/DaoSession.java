/*
 * Builds one DAO per entity type for a single database session and registers each with the
 * greenDAO session base class. The constructor takes each DAO's config from daoConfigMap, clones
 * it, sets up an identity scope of the given type on the clone, then builds the DAO on that clone
 * and registers it under its entity class. The configs are prepared before any DAO is built, since
 * each DAO takes its config in its constructor. clear empties those per-session caches, and the
 * getters return the DAOs fixed at construction.
 */
package com.valnora.tfinder.models.db;

import com.valnora.tfinder.models.BindDevice;
import com.valnora.tfinder.models.LossLocation;
import com.valnora.tfinder.models.MuteTime;
import com.valnora.tfinder.models.MuteWifi;
import com.valnora.tfinder.models.ThirdAccount;
import com.valnora.tfinder.models.User;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Session holding the DAOs of all entities.
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session config copies; each one gets its own identity scope from initIdentityScope in
     * the constructor.
     */
    private final DaoConfig bindDeviceDaoConfig;
    private final DaoConfig lossLocationDaoConfig;
    private final DaoConfig muteTimeDaoConfig;
    private final DaoConfig muteWifiDaoConfig;
    private final DaoConfig thirdAccountDaoConfig;
    private final DaoConfig userDaoConfig;

    private final BindDeviceDao bindDeviceDao;
    private final LossLocationDao lossLocationDao;
    private final MuteTimeDao muteTimeDao;
    private final MuteWifiDao muteWifiDao;
    private final ThirdAccountDao thirdAccountDao;
    private final UserDao userDao;

    /**
     * daoConfigMap must hold an entry for each of the six DAO classes; a missing one makes get
     * return null and the clone call throw.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Works on a clone so that the identity scope set up next belongs to this session rather
        // than to the config stored in the map.
        bindDeviceDaoConfig = daoConfigMap.get(BindDeviceDao.class).clone();
        bindDeviceDaoConfig.initIdentityScope(type);

        lossLocationDaoConfig = daoConfigMap.get(LossLocationDao.class).clone();
        lossLocationDaoConfig.initIdentityScope(type);

        muteTimeDaoConfig = daoConfigMap.get(MuteTimeDao.class).clone();
        muteTimeDaoConfig.initIdentityScope(type);

        muteWifiDaoConfig = daoConfigMap.get(MuteWifiDao.class).clone();
        muteWifiDaoConfig.initIdentityScope(type);

        thirdAccountDaoConfig = daoConfigMap.get(ThirdAccountDao.class).clone();
        thirdAccountDaoConfig.initIdentityScope(type);

        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        userDaoConfig.initIdentityScope(type);

        // Each DAO is built with this session and its prepared config, after all six configs are
        // ready.
        bindDeviceDao = new BindDeviceDao(bindDeviceDaoConfig, this);
        lossLocationDao = new LossLocationDao(lossLocationDaoConfig, this);
        muteTimeDao = new MuteTimeDao(muteTimeDaoConfig, this);
        muteWifiDao = new MuteWifiDao(muteWifiDaoConfig, this);
        thirdAccountDao = new ThirdAccountDao(thirdAccountDaoConfig, this);
        userDao = new UserDao(userDaoConfig, this);

        // Registering by entity class lets the base session send calls such as an insert of a
        // BindDevice to the matching DAO.
        registerDao(BindDevice.class, bindDeviceDao);
        registerDao(LossLocation.class, lossLocationDao);
        registerDao(MuteTime.class, muteTimeDao);
        registerDao(MuteWifi.class, muteWifiDao);
        registerDao(ThirdAccount.class, thirdAccountDao);
        registerDao(User.class, userDao);
    }
    
    /**
     * Empties each DAO's identity scope so that later loads read from the database instead of
     * returning cached instances; the DAOs themselves stay usable.
     */
    public void clear() {
        bindDeviceDaoConfig.clearIdentityScope();
        lossLocationDaoConfig.clearIdentityScope();
        muteTimeDaoConfig.clearIdentityScope();
        muteWifiDaoConfig.clearIdentityScope();
        thirdAccountDaoConfig.clearIdentityScope();
        userDaoConfig.clearIdentityScope();
    }

    public BindDeviceDao getBindDeviceDao() {
        return bindDeviceDao;
    }

    public LossLocationDao getLossLocationDao() {
        return lossLocationDao;
    }

    public MuteTimeDao getMuteTimeDao() {
        return muteTimeDao;
    }

    public MuteWifiDao getMuteWifiDao() {
        return muteWifiDao;
    }

    public ThirdAccountDao getThirdAccountDao() {
        return thirdAccountDao;
    }

    public UserDao getUserDao() {
        return userDao;
    }

}
