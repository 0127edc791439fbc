package com.renterio.androids.dto.main.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Item data for a person row: two Integer fields hold image resource ids, and three String fields
 * bind to JSON keys through Gson, with authGrade read as a String from auth_grade.
 */
public class UserFavoritePeopleItemInfoDto {

    /**
     * Not annotated, so Gson fills it only from a JSON key with this exact name, and skips it
     * entirely when built to exclude unexposed fields.
     */
    public Integer imageAddFriendResId;
    public Integer imageChatAndGiftResId;
    @Expose
    @SerializedName("face")
    public String face;
    @Expose
    @SerializedName("auth_grade")
    public String authGrade;
    @Expose
    @SerializedName("nickname")
    public String nickname;


    @Override
    public String toString() {
        return "UserFavoritePeopleItemInfoDto{" +
                "imageAddFriendResId=" + imageAddFriendResId +
                ", imageChatAndGiftResId=" + imageChatAndGiftResId +
                ", face='" + face + '\'' +
                ", authGrade='" + authGrade + '\'' +
                ", nickname='" + nickname + '\'' +
                '}';
    }
}
