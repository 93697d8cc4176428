/*
 * Describes one scheduled job: the full name of the class to run, its key and group, a
 * description, data handed to the job, and a trigger with its own key, a cron expression and
 * triggerType, which is used as the trigger priority. The class is Serializable, so when a job is
 * serialized every value in the data map must be serializable too, or writing it fails.
 */
package com.telratra.core.job;

import java.io.Serializable;
import java.util.Map;

/**
 * 定时任务信息
 */
public class ScheduleJob implements Serializable {

    private static final long serialVersionUID = -2915486421470371163L;

    /**
     * 任务类的全名
     */
    private String jobClazz;

    private String jobKey;

    private String jobGroup;

    private String description;

    /**
     * 传给任务的数据
     */
    private Map<String, Object> dataMap;

    private String triggerKey;

    private String cronExpression;

    /**
     * 用作触发器优先级
     */
    private Integer triggerType;

    public String getJobClazz() {
        return jobClazz;
    }

    public void setJobClazz(String jobClazz) {
        this.jobClazz = jobClazz;
    }

    public String getJobKey() {
        return jobKey;
    }

    public void setJobKey(String jobKey) {
        this.jobKey = jobKey;
    }

    public String getJobGroup() {
        return jobGroup;
    }

    public void setJobGroup(String jobGroup) {
        this.jobGroup = jobGroup;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Returns the stored map itself, so any change made by the caller is seen by this job.
     */
    public Map<String, Object> getDataMap() {
        return dataMap;
    }

    public void setDataMap(Map<String, Object> dataMap) {
        this.dataMap = dataMap;
    }

    public String getTriggerKey() {
        return triggerKey;
    }

    public void setTriggerKey(String triggerKey) {
        this.triggerKey = triggerKey;
    }

    public String getCronExpression() {
        return cronExpression;
    }

    public void setCronExpression(String cronExpression) {
        this.cronExpression = cronExpression;
    }

    public Integer getTriggerType() {
        return triggerType;
    }

    public void setTriggerType(Integer triggerType) {
        this.triggerType = triggerType;
    }
}
