/*
 * Singleton persistence layer over a greenDAO DaoSession taken from TrackerApplication, holding
 * users, bound devices, loss locations, mute periods, mute Wi-Fi entries and third-party accounts.
 * Most methods look rows up with a query builder filtered by userId or MAC address, synchronously
 * on the calling thread. Writes then either go through daoSession at once or are queued on a new
 * AsyncSession; in the second case a returned true only means the write was queued. getInstance
 * must run first, since it is the only place the shared static daoSession is set. saveLossLocation
 * and updateLossDate treat loss locations as one record per device per local calendar day.
 */
package com.valnora.tfinder;

import com.valnora.tfinder.app.TrackerApplication;
import com.valnora.tfinder.models.BindDevice;
import com.valnora.tfinder.models.LossLocation;
import com.valnora.tfinder.models.MuteTime;
import com.valnora.tfinder.models.MuteWifi;
import com.valnora.tfinder.models.ThirdAccount;
import com.valnora.tfinder.models.User;
import com.valnora.tfinder.models.db.BindDeviceDao;
import com.valnora.tfinder.models.db.DaoSession;
import com.valnora.tfinder.models.db.LossLocationDao;
import com.valnora.tfinder.models.db.MuteTimeDao;
import com.valnora.tfinder.models.db.MuteWifiDao;
import com.valnora.tfinder.models.db.ThirdAccountDao;
import com.valnora.tfinder.models.db.UserDao;
import com.valnora.tfinder.utils.LogUtils;
import com.valnora.tfinder.utils.TimeTool;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.async.AsyncSession;

public class DataManager
{
    /**
     * volatile so that the unlocked read in getInstance never sees a reference to a partly
     * constructed DataManager.
     */
    private static volatile DataManager instance;
    /**
     * Static and shared by every method; it is set only inside getInstance, and all queries and
     * writes go through it.
     */
    private static DaoSession daoSession;

    public static DataManager getInstance()
    {
        // The unlocked check lets every call after the first return without taking the class lock.
        if (instance == null)
        {
            synchronized (DataManager.class)
            {
                // Rechecked under the lock because two threads can both pass the first check; only
                // the first to enter creates the instance.
                if (instance == null)
                {
                    // daoSession is set first, so no thread sees the instance without it.
                    daoSession = TrackerApplication.getInstance().getDaoSession();
                    instance = new DataManager();
                }

            }
        }
        return instance;
    }

    //查询User
    public User findUser(String userId)
    {
        // A user is returned only when exactly one row has this userId; zero matches and duplicate
        // rows both give null.
        List<User> users = daoSession.getUserDao().queryBuilder().where(UserDao.Properties.UserId.eq(userId)).build().list();
        if (users!=null&&users.size()==1)
        {
            return users.get(0);
        }

        return null;
    }

    /**
     * Stores a disconnect position, keeping one row per MAC address per local calendar day. If a
     * row for that MAC already falls on the same day as lossDate, its date and coordinates are
     * overwritten; otherwise a new row is inserted. Both writes are synchronous.
     */
    public void saveLossLocation(LossLocation lossLocation)
    {
        long lossDate=lossLocation.getLossDate();
        LogUtils.e("lossdate",""+lossDate);
        Calendar calendar=Calendar.getInstance();
        calendar.setTime(new Date(lossDate));
        Calendar dayStart=Calendar.getInstance();
        // Builds local midnight of the loss day from its year, month and day. Example: a lossDate
        // at 14:30 gives a dayStart of 00:00:00.000 that day and a search range reaching the next
        // midnight.
        dayStart.set(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DATE),0,0,0);
        // set(year, month, date, h, m, s) leaves the milliseconds that Calendar.getInstance() took
        // from the current time, so they are cleared here to make the range start exactly at
        // midnight.
        dayStart.set(Calendar.MILLISECOND,0);

        // 24*60*60*1000 is 86,400,000 ms, which fits in an int. between is inclusive at both ends,
        // so a row stamped exactly at the next midnight also counts as this day.
        List<LossLocation> lossLocations=daoSession.getLossLocationDao().queryBuilder().where(LossLocationDao.Properties.MacAddress.eq(lossLocation.getMacAddress())).where(LossLocationDao.Properties.LossDate.between(dayStart.getTimeInMillis(),dayStart.getTimeInMillis()+24*60*60*1000)).build().list();
        LogUtils.e("tFinder","断开记录 "+"将要保存的断开时间 "+ TimeTool.getStringDate(lossLocation.getLossDate())+" tempLossDate = "+TimeTool.getStringDate(lossLocation.getTempLossDate()));
        // When several rows match, only the first one returned is changed.
        if (lossLocations.size()>=1)
        {
            LossLocation loss=lossLocations.get(0);
            LogUtils.e("tFinder","断开记录 "+"loss = "+TimeTool.getStringDate(loss.getLossDate())+" tempLossTime = "+TimeTool.getStringDate(loss.getTempLossDate()));
            // Only lossDate, latitude and longitude are copied; the stored row keeps its own
            // tempLossDate and id.
            loss.setLossDate(lossLocation.getLossDate());
            loss.setLossLati(lossLocation.getLossLati());
            loss.setLossLong(lossLocation.getLossLong());
            daoSession.update(loss);
        }else {
            // The caller's object is not inserted; its five fields are copied into a fresh
            // LossLocation, this time including tempLossDate.
            LossLocation newLoss=new LossLocation();
            newLoss.setMacAddress(lossLocation.getMacAddress());
            newLoss.setLossDate(lossLocation.getLossDate());
            newLoss.setLossLati(lossLocation.getLossLati());
            newLoss.setLossLong(lossLocation.getLossLong());
            newLoss.setTempLossDate(lossLocation.getTempLossDate());
            daoSession.insert(newLoss);
        }
    }

    /**
     * Chooses insert or update by whether the current user already has a third-party account. The
     * update relies on thirdAccount already carrying the stored row's key, because no id is copied
     * across here as saveUser does. TrackerApplication must have a current user, since
     * getThirdAccount reads it.
     */
    public void saveThirdAccount(ThirdAccount thirdAccount)
    {
        if (getThirdAccount()==null)
        {
            daoSession.getThirdAccountDao().insert(thirdAccount);
        }else {
            daoSession.getThirdAccountDao().update(thirdAccount);
        }
    }

    /***
     * 修改地图的信息
     * @param userId
     * @param mapType
     */
    public void setUserMapType(String userId,int mapType)
    {
        // Only the first user with this userId is changed; with no match the database is left
        // untouched.
        List<User> users=daoSession.getUserDao().queryBuilder().where(UserDao.Properties.UserId.eq(userId)).build().list();
        if (users.size()>0)
        {
            User user=users.get(0);
            user.setMapType(mapType);
            // users.get(0) is the same object as user, so the new mapType is what gets written,
            // synchronously.
            daoSession.update(users.get(0));
        }
    }

    /***
     * 更新某个设备的最近一次断开连接的地理位置
     * @param longitude
     * @param latitude
     * @param time
     * @param macAddress
     * @return
     */
    public boolean updateBindDeviceLossInfo(double longitude,double latitude,long time,String macAddress)
    {
        // Only the update is queued on this AsyncSession; the query below runs synchronously on
        // the calling thread.
        final AsyncSession asyncDaoSession=daoSession.startAsyncSession();
        BindDeviceDao bindDeviceDao=daoSession.getBindDeviceDao();
        List<BindDevice> list=bindDeviceDao.queryBuilder().where(BindDeviceDao.Properties.MacAddress.eq(macAddress)).build().list();
        // The MAC lookup spans all users. True is returned only when exactly one device has this
        // address; zero or several matches return false and write nothing. True means the update
        // was queued, not that it finished.
        if (list != null && list.size()==1) {
            BindDevice bd=list.get(0);
            bd.setLossLong(longitude);
            bd.setLossLati(latitude);
            bd.setLossDate(time);
            asyncDaoSession.update(bd);
            return true;
        }
        return false;
    }

    /**
     * 更新某个设备寻找音乐闪灯的时长
     *
     * @param macAddress
     * @return
     */
    public boolean updateBindDeviceMusicTime(int musicTime, String macAddress) {
        final AsyncSession asyncDaoSession = daoSession.startAsyncSession();
        BindDeviceDao bindDeviceDao = daoSession.getBindDeviceDao();
        List<BindDevice> list = bindDeviceDao
                .queryBuilder()
                .where(BindDeviceDao.Properties.MacAddress.eq(macAddress))
                .build().list();
        // Same rule as updateBindDeviceLossInfo: exactly one device with this MAC across all
        // users, otherwise false and no write.
        if (list != null && list.size() == 1) {
            BindDevice bd = list.get(0);
            bd.setMusicTime(musicTime);
            asyncDaoSession.update(bd);
            return true;
        }
        return false;

    }

    /***
     * 删除id对应的免打扰时段
     * @param id
     * @return
     */
    public boolean deleteMuteTime(long id)
    {
        AsyncSession asyncDaoSession=daoSession.startAsyncSession();
        List<MuteTime> muteTimes=daoSession.getMuteTimeDao().queryBuilder().where(MuteTimeDao.Properties.Id.eq(id)).build().list();
        // If no mute period has this id, get(0) throws IndexOutOfBoundsException; otherwise the
        // delete is queued and true returned.
        MuteTime muteTime=muteTimes.get(0);
        asyncDaoSession.delete(muteTime);
        return true;
    }

    /***
     * 保存绑定设备
     * @param bindDevice
     * @return
     */
    public boolean saveBindDevice(BindDevice bindDevice)
    {
        AsyncSession asyncDaoSession=daoSession.startAsyncSession();
        // Only this user's devices are scanned. The MAC comparison below ignores case, so a stored
        // "AA:BB" matches an incoming "aa:bb".
        List<BindDevice> bindDevices=daoSession.getBindDeviceDao().queryBuilder().where(BindDeviceDao.Properties.UserId.eq(bindDevice.getUserId())).build().list();
        boolean flag=false;
        Long id=null;
        for( BindDevice bd :bindDevices)
        {
            if (bd.getMacAddress().equalsIgnoreCase(bindDevice.getMacAddress()))
            {
                flag=true;
                id=bd.getId();
                break;
            }
        }
        if (flag)
        {
            // Copying the stored id makes the queued update overwrite that row instead of adding a
            // second entry for the same device.
            bindDevice.setId(id);
            asyncDaoSession.update(bindDevice);
        }else {
            asyncDaoSession.insert(bindDevice);
        }
        // True in both branches; the insert or update is only queued.
        return true;
    }

    /***
     * 更新免打扰设置
     * @param muteTime
     * @return
     */
    public boolean updateMuteTime(MuteTime muteTime)
    {
        AsyncSession asyncDaoSession = daoSession.startAsyncSession();
        // The update is keyed by muteTime's own id, which the caller must supply; the result is
        // always true.
        asyncDaoSession.update(muteTime);
        return true;
    }

    /***
     * 这里查找用户当前是否存在 根据userId判断
     * 如果存在 就进行更新用户的操作
     * 如果不存在: 就进行保存的操作
     * @param user
     * @param userId
     * @return
     */
    public boolean saveUser(User user ,String userId)
    {
        List<User> users=daoSession.getUserDao().queryBuilder().where(UserDao.Properties.UserId.eq(userId)).build().list();
        // With an existing row, the argument takes that row's id, so the synchronous update
        // replaces it; otherwise the user is inserted as given. The method always returns true.
        if (users.size()>0)
        {
            user.setId(users.get(0).getId());
            daoSession.update(user);
        }else {
            daoSession.insert(user);
        }

        return true;
    }

    /***
     * 根据macAddress修改某一个断开时间的数据
     * @param macAddress
     * @param lossTime
     * @return
     */
    public boolean updateLossDate(String macAddress,long lossTime)
    {
        // Moves the lossDate of the device's record for that local day to lossTime. It uses the
        // same midnight-to-midnight window as saveLossLocation and returns false when that day has
        // no record.
        Calendar calendar=Calendar.getInstance();
        calendar.setTime(new Date(lossTime));
        Calendar dayStart=Calendar.getInstance();
        dayStart.set(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DATE),0,0,0);
        dayStart.set(Calendar.MILLISECOND,0);
        AsyncSession asyncDaoSession=daoSession.startAsyncSession();
        List<LossLocation> lossLocations =daoSession.getLossLocationDao().queryBuilder().where(LossLocationDao.Properties.MacAddress.eq(macAddress)).where(LossLocationDao.Properties.LossDate.between(dayStart.getTimeInMillis(),dayStart.getTimeInMillis()+24*60*60*1000)).build().list();
        if (lossLocations.size()>=1)
        {
            LossLocation lossLocation=lossLocations.get(0);
            lossLocation.setLossDate(lossTime);
            // Written through daoSession directly, so the change is stored before the method
            // returns.
            daoSession.update(lossLocation);
            return true;
        }else {
            return false;
        }
    }

    /***
     * 更新用户头像
     * @param headImg
     * @param userId
     * @return
     */
    public boolean updateUserHeadImage(String headImg,String userId) {
        AsyncSession asyncSession = daoSession.startAsyncSession();
        List<User> userBeans = daoSession.getUserDao().queryBuilder().where(UserDao.Properties.UserId.eq(userId)).build().list();
        // True only when exactly one user has this userId; the head image update is then queued.
        if (userBeans != null && userBeans.size()==1) {
            User userBean=userBeans.get(0);
            userBean.setHeadImag(headImg);
            asyncSession.update(userBean);
            return true;
        }
        return false;
    }

    /***
     *更新用户的第三方ID
     * @param loginType
     * @param apiId
     * @param userId
     * @return
     */
    public boolean updateUserThirdPartyId(String loginType,String apiId,String userId)
    {
        AsyncSession asyncSession=daoSession.startAsyncSession();
        List<User> users=daoSession.getUserDao().queryBuilder().where(UserDao.Properties.UserId.eq(userId)).build().list();
        if (users.size()>0)
        {
            User user=users.get(0);
            // Lowercasing lets "QQ" or "WeChat" match. A null loginType throws
            // NullPointerException. A value outside the four cases leaves the user unchanged,
            // though the update is still queued.
            switch (loginType.toLowerCase())
            {
                case "qq":
                    user.setQq(apiId);
                    break;
                case "wechat":
                    user.setWechat(apiId);
                    break;
                case "facebook":
                    user.setFacebook(apiId);
                    break;
                case "twitter":
                    user.setTwitter(apiId);
                    break;
            }
            asyncSession.update(user);
        }

        // Returns true even when no user matched.
        return true;
    }

    /**
     * 替换免打扰位置
     *
     * @param muteWifis
     * @param label
     * @return
     */
    public boolean replaceMuteWifis(List<MuteWifi> muteWifis, int label,String userId) {
        AsyncSession asyncDaoSession = daoSession.startAsyncSession();
        // The user's current entries for this label are removed and the given list is inserted.
        // Both go on one AsyncSession in that order, so the deletes are queued ahead of the
        // inserts. An empty list just clears the label. userId and label are not set here, so each
        // new entry must already carry them.
        List<MuteWifi> ws = daoSession.getMuteWifiDao().queryBuilder()
                .where(MuteWifiDao.Properties.UserId.eq(userId))
                .where(MuteWifiDao.Properties.Label.eq(label))
                .build().list();

        for (MuteWifi w : ws) {
            asyncDaoSession.delete(w);
        }

        for (MuteWifi w : muteWifis) {
            asyncDaoSession.insert(w);
        }

        return true;
    }

    /**
     * 设置该用户启用免打扰区域
     *
     * @param active
     * @return
     */
    public boolean setUserMuteWifiActive(boolean active,String userId) {
        AsyncSession asyncDaoSession = daoSession.startAsyncSession();
        List<User> userBeans = daoSession.getUserDao().queryBuilder().where(UserDao.Properties.UserId.eq(userId)).build().list();
        // Only the first matching user is changed; true is returned whether or not one was found.
        if (userBeans.size() > 0) {
            User userBean = userBeans.get(0);
            userBean.setMuteWifiActive(active);
            asyncDaoSession.update(userBean);
        }

        return true;
    }

    public User getActiveUser() {
        List<User> users = daoSession.getUserDao().queryBuilder()
                .where(UserDao.Properties.Active.eq(true)).build().list();
        // When several users are flagged active, the first row returned wins; deactivateAllUsers
        // clears the flag on all of them.
        if (users == null || users.size() == 0) {
            return null;
        } else {
            return users.get(0);
        }
    }

    public List<BindDevice> getBindDevices(String userId) {
        return daoSession.getBindDeviceDao().queryBuilder().where(BindDeviceDao.Properties.UserId.eq(userId)).build().list();
    }

    public List<MuteWifi> getMuteWifis(String userId,int label) {
        // Both userId and label must match; getMuteWifisByUser returns entries of every label.
        return daoSession.getMuteWifiDao().queryBuilder()
                .where(MuteWifiDao.Properties.UserId.eq(userId))
                .where(MuteWifiDao.Properties.Label.eq(label)).build().list();
    }

    /***
     * 添加免打扰时段
     * @param muteTime
     */
    public void insertMuteTime(MuteTime muteTime)
    {

        AsyncSession asyncDaoSession=daoSession.startAsyncSession();
        // Queued only; nothing reports whether the insert succeeded.
        asyncDaoSession.insert(muteTime);

    }

    public void updateUserNickName(String nickName,String userId)
    {
        List<User> users=daoSession.getUserDao().queryBuilder().where(UserDao.Properties.UserId.eq(userId)).build().list();
        // Synchronous; a userId with zero or several rows leaves every nickname unchanged.
        if (users!=null&&users.size()==1)
        {
            User user=users.get(0);
            user.setNickName(nickName);
            daoSession.getUserDao().update(user);
        }
    }

    /**
     * 更新该用户的距离等级
     *
     * @param distanceLevel
     * @return
     */
    public boolean updateUserDistanceLevel(int distanceLevel,String userId) {
        AsyncSession asyncDaoSession = daoSession.startAsyncSession();
        List<User> userBeans = daoSession.getUserDao().queryBuilder().where(UserDao.Properties.UserId.eq(userId)).build().list();
        // Exactly one matching user is required; the queued update then stores the level and true
        // is returned.
        if (userBeans != null && userBeans.size()==1) {
            User userBean=userBeans.get(0);
            userBean.setDistanceLevel(distanceLevel);
            asyncDaoSession.update(userBean);
            return true;
        }
        return false;
    }

    public boolean setUserMutePeriodActive(boolean active,String userId) {
        AsyncSession asyncDaoSession = daoSession.startAsyncSession();
        List<User> userBeans = daoSession.getUserDao().queryBuilder().where(UserDao.Properties.UserId.eq(userId)).build().list();
        // Like setUserMuteWifiActive: only the first matching user changes, and true is returned
        // in every case.
        if (userBeans.size() > 0) {
            User userBean = userBeans.get(0);
            userBean.setMutePeriodActive(active);
            asyncDaoSession.update(userBean);
        }

        return true;
    }

    public List<MuteWifi> getMuteWifisByUser(String userId) {
        return daoSession.getMuteWifiDao().queryBuilder().where(MuteWifiDao.Properties.UserId.eq(userId)).build().list();
    }

    public void deactivateAllUsers() {
        // Loads every user with no filter and updates each one synchronously, one row at a time.
        List<User> users = daoSession.getUserDao().queryBuilder().build().list();
        for (User u : users) {
            u.setActive(false);
            daoSession.getUserDao().update(u);
        }
    }

    /**
     * 更新用户设置的断开延时
     *
     * @param lossDelay
     * @return
     */
    public boolean updateUserLossDelay(int lossDelay,String userId) {
        AsyncSession asyncDaoSession = daoSession.startAsyncSession();
        List<User> userBeans = daoSession.getUserDao().queryBuilder().where(UserDao.Properties.UserId.eq(userId)).build().list();

        // Exactly one matching user is required; otherwise false and nothing is queued.
        if (userBeans != null && userBeans.size()==1) {
            User userBean=userBeans.get(0);
            userBean.setLossDelay(lossDelay);
            asyncDaoSession.update(userBean);
            return true;
        }
        return false;
    }


    /***
     * 删除绑定的设备
     * @param userId
     * @param macAddress
     * @return
     */
    public boolean deleteBindDevices(String userId ,String macAddress)
    {
        AsyncSession asyncSession=daoSession.startAsyncSession();
        // Both userId and MAC must match exactly. Every such row is queued for deletion, and true
        // is returned even when there were none.
        List<BindDevice> bindDevices=daoSession.getBindDeviceDao().queryBuilder().where(BindDeviceDao.Properties.UserId.eq(userId)).where(BindDeviceDao.Properties.MacAddress.eq(macAddress)).build().list();
        for (BindDevice bindDevice:bindDevices) {
            asyncSession.delete(bindDevice);
        }

        return true;
    }

    /***
     * 更新防丢器的防丢模式
     * @param isLossMode
     * @param macAddress
     * @return
     */
    public boolean updateBindDeviceLossMode(boolean isLossMode,String macAddress) {
        AsyncSession asyncDaoSession = daoSession.startAsyncSession();
        List<BindDevice> list = daoSession
                .getBindDeviceDao()
                .queryBuilder()
                .where(BindDeviceDao.Properties.MacAddress.eq(macAddress))
                .build().list();
        // Exactly one device with this MAC across all users, otherwise false and no write.
        if (list != null && list.size() == 1) {
            BindDevice bd = list.get(0);
            bd.setLossMode(isLossMode);
            asyncDaoSession.update(bd);

            return true;
        }
        return false;

    }


    /**
     * 查询用户的免打扰时段
     * @param userId
     * @return
     */
    public List<MuteTime> getMuteTimes(String userId)
    {
        AsyncSession asyncSession=daoSession.startAsyncSession();
     // Returns every mute period of the user, read synchronously.
     return    daoSession.getMuteTimeDao().queryBuilder().where(MuteTimeDao.Properties.UserId.eq(userId)).build().list();
    }

    /**
     * 删除所有绑定的防丢器
     */
    public void deleteAllBindDevices()
    {
        // Synchronous and across all users, not only the current one.
        daoSession.getBindDeviceDao().deleteAll();
    }
    /**
     * 更新防丢器的昵称
     * @param nickName
     * @param macAddress
     * @return
     */
    public boolean updateBindDeviceNickName(String nickName,String macAddress)
    {
        AsyncSession asyncSession=daoSession.startAsyncSession();
        List<BindDevice> bindDevices=daoSession.getBindDeviceDao().queryBuilder().where(BindDeviceDao.Properties.MacAddress.eq(macAddress)).build().list();
        // Exactly one device with this MAC across all users is required before the nickname update
        // is queued.
        if (bindDevices != null  && bindDevices.size()==1) {
            BindDevice bindDevice=bindDevices.get(0);
            bindDevice.setNickName(nickName);
            asyncSession.update(bindDevice);
            return true;
        }

        return false;
    }

    /***
     * 防丢器更新提醒设置
     * @param isRemind
     * @param macAddress
     * @return
     */
    public boolean updateBindDeviceRemind(boolean isRemind,String macAddress)
    {
        AsyncSession asyncSession=daoSession.startAsyncSession();
        List<BindDevice> bindDevices=daoSession.getBindDeviceDao().queryBuilder().where(BindDeviceDao.Properties.MacAddress.eq(macAddress)).build().list();
        // Same single-match rule as the nickname update; the reminder flag is written only through
        // the queued update.
        if (bindDevices != null  && bindDevices.size()==1) {
            BindDevice bindDevice=bindDevices.get(0);
            bindDevice.setIsRemind(isRemind);
            asyncSession.update(bindDevice);
            return true;
        }

        return false;
    }

    /***
     * 查询当前用户的第三方账号
     * @return
     */
    public ThirdAccount getThirdAccount()
    {
        ThirdAccountDao thirdAccountDao=daoSession.getThirdAccountDao();
        // getCurrentUser() must return a user; its userId selects the account, and only the first
        // match is returned.
        String userId=TrackerApplication.getInstance().getCurrentUser().getUserId();
        List<ThirdAccount> thirdAccounts=thirdAccountDao.queryBuilder().where(ThirdAccountDao.Properties.UserId.eq(userId)).build().list();
        if (thirdAccounts!=null&&thirdAccounts.size()!=0)
        {
            return thirdAccounts.get(0);
        }
        return null;
    }

    /***
     * 查询防丢器某段时间的断开记录
     * @param macAddress
     * @return
     */
    public List<LossLocation> getRecentLossLocations(String macAddress)
    {
        // Returns every loss record of this MAC address within the window, read synchronously; the
        // upper bound is the clock at query time.
        Calendar calendar=Calendar.getInstance();
        calendar.setTime(new Date(System.currentTimeMillis()));
        Calendar today=Calendar.getInstance();
        // today is built from now and keeps the current time of day, so the range is the 30
        // days ending at this moment. The 30L keeps the product in long: 30 days is 2,592,000,000
        // ms, which is beyond Integer.MAX_VALUE (2,147,483,647).
        today.set(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DATE));
        AsyncSession asyncSession=daoSession.startAsyncSession();
        return daoSession.getLossLocationDao().queryBuilder().where(LossLocationDao.Properties.MacAddress.eq(macAddress)).where(LossLocationDao.Properties.LossDate.between(today.getTimeInMillis()-30L*24*60*60*1000,System.currentTimeMillis())).build().list();
    }
    /**
     * 更新防丢器的头像
     *
     * @param headImg
     * @param macAddress
     * @return
     */
    public boolean updateBindDeviceHeadImg(String headImg, String macAddress) {
        AsyncSession asyncSession = daoSession.startAsyncSession();
        List<BindDevice> bindDevices = daoSession.getBindDeviceDao().queryBuilder().where(BindDeviceDao.Properties.MacAddress.eq(macAddress)).build().list();
        // Exactly one device with this MAC across all users is required; otherwise false and no
        // write.
        if (bindDevices != null && bindDevices.size()==1) {
            BindDevice bindDevice=bindDevices.get(0);
            bindDevice.setHeadImg(headImg);
            asyncSession.update(bindDevice);
            return true;
        }

        return false;
    }
}
