/*
 * Holds the two generated DAOs for one database session. The constructor copies each DAO's shared
 * configuration, gives the copy an identity scope of the requested type, builds the DAO on it and
 * registers it under its entity class. The map passed in must have an entry for both DAO classes,
 * or the constructor throws a NullPointerException.
 */
package com.daldelio.carsrepack.dao;

import com.daldelio.carsrepack.bean.UserInfoBean;
import com.daldelio.carsrepack.bean.UserOtherInfo;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig userOtherInfoConfig;
    private final DaoConfig userInfoBeanConfig;

    private final UserOtherInfoDao userOtherInfoDao;
    private final UserInfoBeanDao userInfoBeanDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>,
                DaoConfig> daoConfigMap) {
        super(db);

        // The shared configuration is cloned, so this session's identity scope is not set on the
        // map's copy, which other sessions also start from.
        userOtherInfoConfig = daoConfigMap.get(UserOtherInfoDao.class).clone();
        userOtherInfoConfig.initIdentityScope(type);

        userInfoBeanConfig = daoConfigMap.get(UserInfoBeanDao.class).clone();
        userInfoBeanConfig.initIdentityScope(type);

        userOtherInfoDao = new UserOtherInfoDao(userOtherInfoConfig, this);
        userInfoBeanDao = new UserInfoBeanDao(userInfoBeanConfig, this);

        // Registering under the entity class lets the base session's generic methods find the
        // right DAO from an entity object.
        registerDao(UserOtherInfo.class, userOtherInfoDao);
        registerDao(UserInfoBean.class, userInfoBeanDao);
    }
    
    public UserOtherInfoDao getUserOtherInfoDao() {
        return userOtherInfoDao;
    }

    public UserInfoBeanDao getUserInfoBeanDao() {
        return userInfoBeanDao;
    }

}
