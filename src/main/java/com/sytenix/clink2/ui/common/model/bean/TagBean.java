package com.sytenix.clink2.ui.common.model.bean;

/**
 * A work-order tag: its name and the code of its colour.
 */
public class TagBean {

    private String name;
    private int color;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /**
     * The colours a tag can have, by the code the server stores; color is the ARGB value shown.
     */
    public enum TagColor {
        RED(1, 0xFFF5222D),
        ORANGE(2, 0xFFFA8C16),
        YELLOW(3, 0xFFFADB14),
        GREEN(4, 0xFF52C41A),
        CYAN(5, 0xFF13C2C2),
        BLUE(6, 0xFF1890FF),
        PURPLE(7, 0xFF722ED1),
        GRAY(8, 0xFF8C8C8C);

        public final int code;
        public final int color;

        TagColor(int code, int color) {
            this.code = code;
            this.color = color;
        }

        /**
         * Null when no colour has the code.
         */
        public static TagColor getByCode(int code) {
            for (TagColor value : values()) {
                if (value.code == code) {
                    return value;
                }
            }
            return null;
        }
    }
}
