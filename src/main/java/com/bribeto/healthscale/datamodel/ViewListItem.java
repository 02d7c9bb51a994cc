/*
 * Carries the texts of one diary list row; the empty constructor plus setters suits headers, the
 * five-argument one entries. tag is set only through setTag, and id, hint and date only through
 * the constructor.
 */
package com.bribeto.healthscale.datamodel;

import java.util.Date;

//日记列表的一行：表头只有 tag、标题和内容，条目带记录 id
public class ViewListItem {
    /**
     * Left at 0 on rows built with the empty constructor.
     */
    private int id;
    private String tag;
    private String title;
    private String content;
    private String hint;
    private Date date;

    public ViewListItem() {
    }

    public ViewListItem(int id, String title, String content, String hint, Date date) {
        this.id = id;
        this.title = title;
        this.content = content;
        this.hint = hint;
        this.date = date;
    }

    public int getId() {
        return id;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getHint() {
        return hint;
    }
}
