package com.sytenix.clink2.ui.session.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One session tag of the three-level tag tree. The catalogue (/api/chat_tag) carries the children
 * in tagLevel2 and tagLevel3; a tag on a session carries the level it was chosen at.
 */
public class SessionTag {
    private Integer id;
    private String name;
    @SerializedName(value = "color", alternate = {"tagColor"})
    private String color;
    private int level;
    private ArrayList<SessionTag> tagLevel2;
    private ArrayList<SessionTag> tagLevel3;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Colour string such as "#3E8BF8"; callers fall back to blue when it does not parse.
     */
    public String getColor() {
        return color;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public ArrayList<SessionTag> getTagLevel2() {
        return tagLevel2;
    }

    public ArrayList<SessionTag> getTagLevel3() {
        return tagLevel3;
    }
}
