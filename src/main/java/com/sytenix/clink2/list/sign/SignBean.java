/*
 * Represents a signature field whose existing online signatures arrive as a JSON list in the
 * inherited content, while a newly chosen signature is held as a local path. Setting that path
 * notifies any change listener with both the first online signature and the new path. hasSign
 * accepts either source, hasNewSign only the local path.
 */
package com.sytenix.clink2.list.sign;

import android.text.TextUtils;

import com.sytenix.clink2.list.BaseAdapter;
import com.sytenix.clink2.list.BaseBean;
import com.sytenix.clink2.list.attach.AttachBean;
import com.sytenix.clink2.util.GsonUtils;

import java.util.ArrayList;

public class SignBean extends BaseBean {

    public SignBean(){
        super(BaseAdapter.TypeDirectory.SIGN.name());
    }

    private String signPath = "";


    public String getSignPath() {
        return signPath;
    }

    public void setSignPath(String signPath) {
        this.signPath = signPath;
        if (valueChangedListener != null) {
            // Fires on every set, including the same or an empty path.
            valueChangedListener.onChagned(this,getOnlineSignInfo(),signPath);
        }
    }

    /**
     * 获取第一张在线签名
     * @return 没有在线签名时返回null
     */
    public AttachBean.AttachInfo getOnlineSignInfo() {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        // Each call parses content again, so repeated calls repeat the parse.
        ArrayList<AttachBean.AttachInfo> attachInfos = GsonUtils.stringToList(content,AttachBean.AttachInfo.class);

        // A null or empty parse result means there is no online signature.
        if (attachInfos != null && attachInfos.size() > 0) {
            return  attachInfos.get(0);
        }
        return null;
    }

    /**
     * 获取所有的在线签名
     * @return 列表为空，说明没有在线签名
     */
    public ArrayList<AttachBean.AttachInfo> getAllOnlineSignInfo() {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        return GsonUtils.stringToList(content,AttachBean.AttachInfo.class);
    }

    /**
     * Example: content parsing to one signature with an empty path gives true; empty content with
     * a non-empty path also gives true.
     */
    public boolean hasSign() {
        return getOnlineSignInfo() != null || !TextUtils.isEmpty(signPath);
    }

    public boolean hasNewSign() {
        return !TextUtils.isEmpty(signPath);
    }

}
