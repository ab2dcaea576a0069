package com.zalralix.belglobus.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs added tasks one at a time, in the order added, on one worker thread.
 */
public class TaskQueue {
    private final List<Runnable> taskList = new ArrayList<>();
    private Thread taskThread;

    public void addTask(Runnable task) {
        taskList.add(task);

        // A new worker starts only when none exists or the previous one has finished.
        if(taskThread == null || taskThread.isInterrupted() || !taskThread.isAlive()) {
            taskThread = new Thread() {
                @Override
                public void run() {
                    while (!taskList.isEmpty()) {
                        taskList.get(0).run();
                        synchronized (taskList) {
                            // A task is removed only after it has run.
                            taskList.remove(0);
                        }
                    }
                }
            };
            taskThread.start();
        }
    }
}
