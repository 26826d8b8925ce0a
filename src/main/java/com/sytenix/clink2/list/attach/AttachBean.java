/*
 * Holds a row's attachments as one mixed list of plain String entries and AttachInfo records. The
 * list is parsed from the JSON in content on first access and then kept in memory. Readers filter
 * that one list by element type. Every add or remove changes the same list and then reports it to
 * the value-changed listener. Once the list exists, content is not read again, so later edits to
 * content do not change it.
 */
package com.sytenix.clink2.list.attach;

import android.text.TextUtils;

import com.sytenix.clink2.list.BaseAdapter;
import com.sytenix.clink2.list.BaseBean;
import com.sytenix.clink2.util.GsonUtils;

import java.util.ArrayList;

public class AttachBean extends BaseBean {

    // 可能有String，也有AttachInfo
    private ArrayList<Object> attachs = null;

    public AttachBean() {
        super(BaseAdapter.TypeDirectory.ATTACH.name());
    }

    public ArrayList<Object> getAttachs() {
        // The parse runs only once. Empty content, or a JSON array with no items, leaves an empty
        // list rather than null.
        if (this.attachs == null) {
            this.attachs = new ArrayList<>();
            if (!TextUtils.isEmpty(this.content)) {
                ArrayList<AttachInfo> attachInfos = GsonUtils.stringToList(this.content, AttachInfo.class);
                if (attachInfos != null && attachInfos.size() > 0) {
                    for (AttachInfo info : attachInfos) {
                        this.attachs.add(info);
                    }
                }
            }
        }
        return this.attachs;
    }

    /**
     * Keeps only the String entries, in list order. Parsed JSON yields AttachInfo records, so
     * these entries come only from addAttach(String).
     */
    public ArrayList<String> getLocalAttachInfos() {
        ArrayList<String> result = new ArrayList<>();
        for (Object o : this.getAttachs()) {
            if (o instanceof String) {
                result.add(o.toString());
            }
        }
        return result;
    }

    public ArrayList<AttachInfo> getAttachInfos() {
        ArrayList<AttachInfo> result = new ArrayList<>();
        for (Object o : this.getAttachs()) {
            if (o instanceof AttachInfo) {
                result.add((AttachInfo) o);
            }
        }
        return result;
    }

    /**
     * Uses the same filter as getAttachInfos but returns the records typed as Object.
     */
    public ArrayList<Object> getAttachInfosToObj() {
        ArrayList<Object> result = new ArrayList<>();
        for (Object o : this.getAttachs()) {
            if (o instanceof AttachInfo) {
                result.add(o);
            }
        }
        return result;
    }

    /**
     * Returns null instead of throwing for a bad index, e.g. index 3 on a two-item list.
     */
    public Object getAttach(int index) {
        ArrayList<Object> attachInfos = this.getAttachs();
        if (index >= 0 && index < attachInfos.size()) {
            return attachInfos.get(index);
        }
        return null;
    }

    public void addAttach(String attachInfo) {
        this.getAttachs().add(attachInfo);
        notifyDataChanged();
    }

    public void addAttach(AttachInfo attachInfo) {
        this.getAttachs().add(attachInfo);
        notifyDataChanged();
    }

    /**
     * Builds a record from the three values and delegates, so the listener fires once.
     */
    public void addAttach(String fileName, String url, String key) {
        AttachInfo attachInfo = new AttachInfo();
        attachInfo.setFileName(fileName);
        attachInfo.setUrl(url);
        attachInfo.setKey(key);
        this.addAttach(attachInfo);
    }

    /**
     * Matches by String equality. If the list holds duplicates, only the first equal entry goes. A
     * missing value sends no notification.
     */
    public void removeAttach(String info) {
        if (this.getAttachs().contains(info)) {
            this.getAttachs().remove(info);
            notifyDataChanged();
        }
    }

    /**
     * Ignores an out-of-range index without notifying.
     */
    public void removeAttach(int index) {
        if (index >= 0 && index < this.getAttachs().size()) {
            this.getAttachs().remove(index);
            notifyDataChanged();
        }
    }

    public int attachCount() {
        return this.getAttachs().size();
    }

    /**
     * The listener gets no old value, only the live list, so it also sees later changes to it.
     */
    private void notifyDataChanged() {
        if (this.valueChangedListener != null) {
            this.valueChangedListener.onChagned(this, null, this.getAttachs());
        }
    }

    public class AttachInfo {
        private String fileName; // 文件名字
        private String url;  // 服务器网址
        private String key;  // id

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }
    }
}
