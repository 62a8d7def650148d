/*
 * Lazily created singleton that stores a user record and its attached other-info record in two DAO
 * tables from the application's DaoSession, linked by user id. The methods are synchronized on the
 * instance, so saves, loads and deletes run one at a time.
 */
package com.daldelio.carsrepack.user;

import com.daldelio.carsrepack.SessionManager;
import com.daldelio.carsrepack.bean.UserInfoBean;
import com.daldelio.carsrepack.bean.UserOtherInfo;
import com.daldelio.carsrepack.dao.UserInfoBeanDao;
import com.daldelio.carsrepack.dao.UserOtherInfoDao;

public class UserInfoManager {
    private static UserInfoManager instance;
    private UserInfoBeanDao userInfoDao;
    private UserOtherInfoDao userOtherInfoDao;

    private UserInfoManager() {
      userInfoDao = SessionManager.getApplication().getDaoSession().getUserInfoBeanDao();
        userOtherInfoDao = SessionManager.getApplication().getDaoSession().getUserOtherInfoDao();
    }

    public static UserInfoManager getInstance() {
        if (instance == null) {
            synchronized (UserInfoManager.class) {
                if (instance == null) {
                    instance = new UserInfoManager();
                }
            }
        }

        return instance;
    }

    public synchronized void saveUserInfo(UserInfoBean info) {
        if (info.getOtherInfo() != null) {
            // Copies the user's id onto the other info so that loadUserInfo can find it by UserId.
            info.getOtherInfo().setUserId(info.getId());
            userOtherInfoDao.insertOrReplace(info.getOtherInfo());
        }

        userInfoDao.insertOrReplace(info);
    }

    public synchronized UserInfoBean loadUserInfo(String id) {
        // unique returns null when no row matches, and the other-info lookup is then skipped.
        UserInfoBean userInfo =  userInfoDao.queryBuilder().where(UserInfoBeanDao.Properties.Id.eq(id)).unique();
        if (userInfo == null) {
            return null;
        }
        UserOtherInfo userOtherInfo = userOtherInfoDao.queryBuilder().where(UserOtherInfoDao.Properties.UserId.eq(id)).unique();
        // May attach null when no other-info row exists for this id.
        userInfo.setOtherInfo(userOtherInfo);

        return userInfo;
    }

    public synchronized void deleteUserInfo(String id) {
        // Calling the synchronized loadUserInfo from here works because Java monitors are
        // reentrant.
        UserInfoBean userInfo = loadUserInfo(id);
        if (userInfo != null) {
            userInfoDao.delete(userInfo);

            if (userInfo.getOtherInfo() != null) {
                userOtherInfoDao.delete(userInfo.getOtherInfo());
            }
        }
    }

}
