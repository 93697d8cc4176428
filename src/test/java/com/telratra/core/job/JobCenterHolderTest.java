/*
 * Runs JobCenterHolder against a real Quartz scheduler built by Spring. Each operation is checked
 * by its boolean result and again by reading the scheduler's own view of the job and trigger. Both
 * tests share one context started once for the class, so each test uses its own job keys in group
 * settle. Jobs are RecordingJob, which reports the account value from its data map through a
 * static queue.
 */
package com.telratra.core.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.quartz.CronTrigger;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.Trigger.TriggerState;
import org.quartz.TriggerKey;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.scheduling.quartz.SchedulerFactoryBean;

public class JobCenterHolderTest {

    /**
     * Static because Quartz creates a new RecordingJob from its class name for each run, so a run
     * can only report back through shared state. The blocking queue lets the test wait for a run
     * on the scheduler's thread.
     */
    private static final BlockingQueue<Object> runs = new LinkedBlockingQueue<Object>();

    private static AnnotationConfigApplicationContext context;

    private static JobCenterHolder jobCenter;

    private static Scheduler scheduler;

    public static class RecordingJob implements Job {
        public void execute(JobExecutionContext jobContext) {
            // The merged map holds both job and trigger data, so this works wherever
            // JobCenterHolder puts the data map.
            runs.add(jobContext.getMergedJobDataMap().get("account"));
        }
    }

    @BeforeClass
    public static void startScheduler() {
        context = new AnnotationConfigApplicationContext();
        // SchedulerFactoryBean yields a Scheduler that starts when the context refreshes. The same
        // scheduler, read below from JobCenterHolder, is used to check its results directly.
        context.registerBean("scheduler", SchedulerFactoryBean.class);
        context.registerBean(JobCenterHolder.class);
        context.refresh();
        jobCenter = context.getBean(JobCenterHolder.class);
        scheduler = jobCenter.scheduler;
    }

    @AfterClass
    public static void stopScheduler() {
        context.close();
    }

    private static ScheduleJob job(String key, String cron) {
        ScheduleJob job = new ScheduleJob();
        job.setJobClazz(RecordingJob.class.getName());
        job.setJobKey(key);
        job.setJobGroup("settle");
        job.setTriggerKey(key + "Trigger");
        job.setCronExpression(cron);
        job.setDataMap(Collections.<String, Object>singletonMap("account", "6222"));
        return job;
    }

    @Test
    public void jobIsAddedTriggeredPausedResumedRescheduledAndDeleted() throws Exception {
        TriggerKey triggerKey = TriggerKey.triggerKey("dailyTrigger", "settle");
        // This cron only fires far in the future, so nothing runs on its own and the one run read
        // below must come from triggerJob.
        assertTrue(jobCenter.addJob(job("daily", "0 0 0 1 1 ? 2099")));
        assertEquals("0 0 0 1 1 ? 2099", ((CronTrigger) scheduler.getTrigger(triggerKey)).getCronExpression());

        assertTrue(jobCenter.triggerJob("daily", "settle"));
        // poll gives null after ten seconds instead of blocking, so a job that never runs fails
        // the assertion rather than hanging the test.
        assertEquals("6222", runs.poll(10, TimeUnit.SECONDS));

        assertTrue(jobCenter.pauseJob("daily", "settle"));
        assertEquals(TriggerState.PAUSED, scheduler.getTriggerState(triggerKey));
        assertTrue(jobCenter.resumeJob("daily", "settle"));
        assertEquals(TriggerState.NORMAL, scheduler.getTriggerState(triggerKey));

        assertTrue(jobCenter.updateJob(job("daily", "0 30 2 * * ?")));
        assertEquals("0 30 2 * * ?", ((CronTrigger) scheduler.getTrigger(triggerKey)).getCronExpression());

        assertTrue(jobCenter.deleteJob("daily", "settle"));
        assertFalse(scheduler.checkExists(JobKey.jobKey("daily", "settle")));
    }

    @Test
    public void badJobsAreRefusedWithTheirMessage() {
        try {
            jobCenter.pauseJob(" ", "settle");
            fail();
        } catch (RuntimeException e) {
            assertEquals("任务名或者组名为空!", e.getMessage());
        }
        try {
            jobCenter.addJob(job("broken", "every day"));
            fail();
        } catch (RuntimeException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("表达式构建不正确，请重新填写"));
        }
        // Not checked itself; it only puts the job in place so that the identical add next hits
        // the duplicate refusal.
        jobCenter.addJob(job("twice", "0 0 0 1 1 ? 2099"));
        try {
            jobCenter.addJob(job("twice", "0 0 0 1 1 ? 2099"));
            fail();
        } catch (RuntimeException e) {
            assertEquals("该定时任务已经生成，不能重复操作！", e.getMessage());
        }
    }
}
