/*
 * Serializable holder of a title, content and selection state, filled by its only constructor,
 * which assigns the three arguments as given.
 */
package com.renterio.androids.dto.main.user;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape, and changing the
 * fields can stop saved instances from reading back.
 */
public class UserSettingChildSettingDto implements Serializable {
    public String title;
    public String content;
    public boolean selectState;

    public UserSettingChildSettingDto(String title, String content, boolean selectState) {
        this.title = title;
        this.content = content;
        this.selectState = selectState;
    }

    @Override
    public String toString() {
        return "UserSettingChildSettingDto{" +
                "title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", selectState=" + selectState +
                '}';
    }
}
