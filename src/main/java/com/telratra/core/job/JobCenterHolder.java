/*
 * Manages Quartz cron jobs through the injected Scheduler: it creates a job with its trigger,
 * replaces a trigger's cron schedule, and deletes, pauses, resumes or fires a job by key and
 * group. Each public operation returns true or throws RuntimeException; Quartz exceptions are
 * wrapped, and a validation message surfaces either directly or as the wrapped cause, depending on
 * whether its check runs inside the try. A job's detail and its trigger share jobGroup but are
 * named by jobKey and triggerKey respectively, so updateJob needs the trigger key and the
 * job-level calls need the job key.
 */
package com.telratra.core.job;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.quartz.CronScheduleBuilder;
import org.quartz.CronTrigger;
import org.quartz.JobBuilder;
import org.quartz.JobDetail;
import org.quartz.JobKey;
import org.quartz.ObjectAlreadyExistsException;
import org.quartz.Scheduler;
import org.quartz.Trigger;
import org.quartz.TriggerBuilder;
import org.quartz.TriggerKey;

public class JobCenterHolder {

    @Resource
    public Scheduler scheduler;

    public boolean addJob(ScheduleJob job){
        boolean result=false;
        try{
            this.verifyJob(job);
            // triggerType is overwritten with Quartz's default priority and then used as the
            // trigger priority, so any value the caller set is ignored.
            job.setTriggerType(Trigger.DEFAULT_PRIORITY);
            // The class is loaded by name from jobClazz, and a missing class surfaces as a
            // RuntimeException wrapping ClassNotFoundException.
            Class clazz = Class.forName(job.getJobClazz());
            JobDetail jobDetail = JobBuilder.newJob(clazz)
                    .withIdentity(job.getJobKey(),job.getJobGroup())
                    .withDescription(job.getDescription())
                    .build();
            if(job.getDataMap()!=null) {
                jobDetail.getJobDataMap().putAll(job.getDataMap());
            }
            CronScheduleBuilder scheduleBuilder = null;
            try{
                scheduleBuilder = CronScheduleBuilder.cronSchedule(job.getCronExpression());
            }catch (Exception e){
                // The outer catch below wraps this exception once more, so callers find the cron
                // message in the cause.
                throw new RuntimeException("表达式构建不正确，请重新填写："+e.getMessage());
            }
            CronTrigger trigger = TriggerBuilder.newTrigger()
                    .withIdentity(job.getTriggerKey(),job.getJobGroup())
                    .withDescription(job.getDescription())
                    .withPriority(job.getTriggerType())
                    .withSchedule(scheduleBuilder)
                    .build();
            scheduler.scheduleJob(jobDetail,trigger);
            result=true;
        }catch (ObjectAlreadyExistsException oe){
            throw new RuntimeException("该定时任务已经生成，不能重复操作！");
        }catch (Exception e){
            throw new RuntimeException(e);
        }
        return result;
    }

    public boolean deleteJob(String jobKey,String group){
        boolean result = false;
        try{
            JobKey jk = JobKey.jobKey(jobKey,group);
            // The boolean returned by deleteJob is not used, so true comes back even when no job
            // had that key.
            scheduler.deleteJob(jk);
            result=true;
        }catch (Exception e){
            throw new RuntimeException(e);
        }
        return  result;
    }

    public boolean updateJob(ScheduleJob job){
        boolean result = false;
        try{
            // These checks run inside the try, so their messages reach the caller wrapped by the
            // catch below, unlike the checks in pauseJob and its siblings.
            if(job==null){
                throw  new RuntimeException("任务信息不能为空！");
            }
            if(StringUtils.isBlank(job.getJobGroup())){
                throw  new RuntimeException("任务组不能为空！");
            }
            if(StringUtils.isBlank(job.getCronExpression())){
                throw  new RuntimeException("触发表达式不能为空！");
            }
            if(StringUtils.isBlank(job.getTriggerKey())){
                throw  new RuntimeException("触发key不能为空！");
            }

            job.setTriggerType(Trigger.DEFAULT_PRIORITY);
            TriggerKey triggerKey = TriggerKey.triggerKey(job.getTriggerKey(),job.getJobGroup());
            CronScheduleBuilder scheduleBuilder = null;
            try{
                scheduleBuilder = CronScheduleBuilder.cronSchedule(job.getCronExpression());
            }catch (Exception e){
                throw new RuntimeException("表达式构建不正确，请重新填写："+e.getMessage());
            }
            CronTrigger newTrigger = TriggerBuilder.newTrigger()
                    .withIdentity(job.getTriggerKey(),job.getJobGroup())
                    .withDescription(job.getDescription())
                    .withPriority(Trigger.DEFAULT_PRIORITY)
                    .withSchedule(scheduleBuilder)
                    .build();
            // Replaces the trigger found under triggerKey and jobGroup with one on the new cron
            // expression, leaving the job and its data map as they are; the returned date is not
            // checked.
            scheduler.rescheduleJob(triggerKey,newTrigger);
            result=true;
        }catch(Exception e){
            throw new RuntimeException(e);
        }
        return  result;
    }

    public boolean pauseJob(String jobKey,String group){
        // Checked before the try, so a blank key or group throws this message directly instead of
        // wrapped.
        if(StringUtils.isBlank(jobKey)||StringUtils.isBlank(group)){
            throw new RuntimeException("任务名或者组名为空!");
        }
        boolean result = false;
        try{
            JobKey jk = JobKey.jobKey(jobKey,group);
            scheduler.pauseJob(jk);
            result=true;
        }catch (Exception e){
            throw new RuntimeException(e);
        }
        return result;
    }

    public boolean resumeJob(String jobKey,String group){
        if(StringUtils.isBlank(jobKey)||StringUtils.isBlank(group)){
            throw new RuntimeException("任务名或者组名为空!");
        }
        boolean result = false;
        try{
            JobKey jk = JobKey.jobKey(jobKey,group);
            scheduler.resumeJob(jk);
            result=true;
        }catch (Exception e){
            throw new RuntimeException(e);
        }
        return result;
    }

    public boolean triggerJob(String jobKey,String group){
        if(StringUtils.isBlank(jobKey)||StringUtils.isBlank(group)){
            throw new RuntimeException("任务名或者组名为空!");
        }
        boolean result = false;
        try{
            JobKey jk = JobKey.jobKey(jobKey,group);
            // Fires the job once right away, apart from its cron schedule.
            scheduler.triggerJob(jk);
            result=true;
        }catch (Exception e){
            throw new RuntimeException(e);
        }
        return result;
    }

    /**
     * Checks run in this order and stop at the first failure, so a job missing both its class and
     * its key reports the class.
     */
    protected void verifyJob(ScheduleJob job){
        if(job==null){
            throw  new RuntimeException("任务信息不能为空！");
        }
        if(StringUtils.isBlank(job.getJobClazz())){
            throw  new RuntimeException("任务clazz不能为空！");
        }
        if(StringUtils.isBlank(job.getJobKey())){
            throw  new RuntimeException("任务Key不能为空！");
        }
        if(StringUtils.isBlank(job.getJobGroup())){
            throw  new RuntimeException("任务组不能为空！");
        }
        if(StringUtils.isBlank(job.getCronExpression())){
            throw  new RuntimeException("触发表达式不能为空！");
        }
        if(StringUtils.isBlank(job.getTriggerKey())){
            throw  new RuntimeException("触发key不能为空！");
        }
    }
}
