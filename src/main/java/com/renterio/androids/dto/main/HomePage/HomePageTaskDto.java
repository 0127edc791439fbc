/*
 * Gson target for one task object: each public field is filled from the JSON key in its
 * @SerializedName, and @Expose marks it for inclusion when Gson excludes unannotated fields.
 */
package com.renterio.androids.dto.main.HomePage;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HomePageTaskDto {
    @SerializedName("t_id")
    @Expose
    public Integer tId;
    @SerializedName("t_title")
    @Expose
    public String tTitle;
    @SerializedName("t_content")
    @Expose
    public String tContent;
    @SerializedName("t_reward")
    @Expose
    public Integer tReward;
    /**
     * Start and end times stay as raw strings, so any parsing or comparison happens in the code
     * that reads them.
     */
    @SerializedName("t_starttime")
    @Expose
    public String tStarttime;
    @SerializedName("t_endtime")
    @Expose
    public String tEndtime;
    @SerializedName("t_back_ground")
    @Expose
    public String tBackGround;

    @Override
    public String toString() {
        return "HomePageTaskDto{" +
                "tId=" + tId +
                ", tTitle='" + tTitle + '\'' +
                ", tContent='" + tContent + '\'' +
                ", tReward=" + tReward +
                ", tStarttime='" + tStarttime + '\'' +
                ", tEndtime='" + tEndtime + '\'' +
                ", tBackGround='" + tBackGround + '\'' +
                '}';
    }
}
