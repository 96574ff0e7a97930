package com.brirofen.audioconverter;

/**
 * One row of the merge list: the file name, its path (or the placeholder hint), a time text and
 * the row's icon.
 */
public class QQ {
    /**
     * The time text is kept with the row but has no getter here.
     */
    private String name;
    private String content;
    private String time;
    private int drawableRes;

    /**
     * Every argument is stored as given, with no check, so a null name or content stays null.
     */
    public QQ(String name, String content, String time, int drawableRes) {
        this.name = name;
        this.content = content;
        this.time = time;
        this.drawableRes = drawableRes;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getDrawableRes() {
        return drawableRes;
    }

    public void setdrawableRes(int drawableRes) {
        this.drawableRes = drawableRes;
    }

    /**
     * No row of the merge list is a group row, so every row uses view type 0.
     */
    public boolean isQun() {
        return false;
    }
}
