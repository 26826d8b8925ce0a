/*
 * Tag entry pairing an int code, used as the stored value, with a name used for display. parse and
 * format turn it into and from JSON through GsonUtils, and copy duplicates both fields. Equality
 * and hashing use the code and the name together.
 */
package com.sytenix.clink.model;

import android.text.TextUtils;

import com.sytenix.clink2.util.GsonUtils;
import com.sytenix.form.model.TagBean;

import java.util.Objects;

public class SytenixTag implements TagBean.ITag {
    private int code;
    private String name;

    public SytenixTag() {
    }

    public SytenixTag(int code, String name) {
        this.code = code;
        this.name = name;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getShowContent() {
        return name;
    }

    @Override
    public int getValueContent() {
        return code;
    }

    @Override
    public TagBean.ITag copy() {
        SytenixTag copy = new SytenixTag();
        copy.setCode(this.getCode());
        copy.setName(this.getName());
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SytenixTag sytenixTag = (SytenixTag) o;
        // Both fields must agree, so two tags with the same code but different names are distinct.
        return code == sytenixTag.code &&
                Objects.equals(name, sytenixTag.name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(code, name);
    }

    @Override
    public String parse() {
        return GsonUtils.beanToString(this);
    }

    @Override
    public void format(String content) {
        if (!TextUtils.isEmpty(content)) {
            SytenixTag tag = GsonUtils.stringToBean(content, SytenixTag.class);
            // If GsonUtils returns null, the tag keeps its fields. Otherwise both fields are
            // replaced, and a code absent from the text arrives as 0, the default of the parsed
            // int field.
            if (tag != null) {
                this.code = tag.getCode();
                this.name = tag.getName();
            }
        }
    }
}
