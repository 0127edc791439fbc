/*
 * Gson-mapped reply holding a task id, overage, mobile count, status and description. Each JSON
 * key equals its field name, and every field carries @Expose.
 */
package com.renterio.androids.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SendSmsResultDto {

    @Expose
    @SerializedName("taskId")
    public String taskId;

    @Expose
    @SerializedName("overage")
    public Integer overage;

    @Expose
    @SerializedName("mobileCount")
    public Integer mobileCount;

    @Expose
    @SerializedName("status")
    public Integer status;

    @Expose
    @SerializedName("desc")
    public String desc;

    @Override
    public String toString() {
        return "SendSmsResultDto{" +
                "taskId='" + taskId + '\'' +
                ", overage=" + overage +
                ", mobileCount=" + mobileCount +
                ", status=" + status +
                ", desc='" + desc + '\'' +
                '}';
    }
}
