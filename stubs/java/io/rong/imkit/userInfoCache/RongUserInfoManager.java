/* Stand-in for the IM SDK (io.rong.*, not served by any registry): the members this app calls.
 * RongUserInfoManager keeps user infos by user id and asks the app's UserInfoProvider for the ones
 * it does not hold. */
package io.rong.imkit.userInfoCache;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

public class RongUserInfoManager {
    private static final RongUserInfoManager INSTANCE = new RongUserInfoManager();

    private final Map<String, UserInfo> cache = new HashMap<>();
    private RongIM.UserInfoProvider provider;
    private boolean cacheUserInfo = true;

    public static RongUserInfoManager getInstance() {
        return INSTANCE;
    }

    public void setUserInfoProvider(RongIM.UserInfoProvider provider) {
        this.provider = provider;
    }

    public void setIsCacheUserInfo(boolean cacheUserInfo) {
        this.cacheUserInfo = cacheUserInfo;
        if (!cacheUserInfo) {
            cache.clear();
        }
    }

    public void setUserInfo(UserInfo userInfo) {
        if (userInfo != null && userInfo.getUserId() != null && cacheUserInfo) {
            cache.put(userInfo.getUserId(), userInfo);
        }
    }

    public UserInfo getUserInfo(String userId) {
        if (userId == null) {
            return null;
        }
        UserInfo userInfo = cache.get(userId);
        if (userInfo == null && provider != null) {
            userInfo = provider.getUserInfo(userId);
            setUserInfo(userInfo);
        }
        return userInfo;
    }
}
