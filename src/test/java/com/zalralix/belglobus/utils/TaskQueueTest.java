package com.zalralix.belglobus.utils;

import org.junit.Test;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertTrue;

public class TaskQueueTest {

    /** A task added just as the worker finds the list empty still runs. */
    @Test
    public void eachTaskRunsWhenAddedAsTheLastOneFinishes() throws InterruptedException {
        TaskQueue queue = new TaskQueue();
        for (int i = 0; i < 2000; i++) {
            CountDownLatch ran = new CountDownLatch(1);
            queue.addTask(ran::countDown);
            assertTrue("task " + i + " never ran", ran.await(5, TimeUnit.SECONDS));
        }
    }
}
