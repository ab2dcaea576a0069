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
        synchronized (taskList) {
            taskList.add(task);

            // A new worker starts only when none exists or the previous one has finished. The
            // worker gives up its place under the same lock when it finds the list empty, so a
            // task added meanwhile gets a new worker.
            if(taskThread == null || taskThread.isInterrupted() || !taskThread.isAlive()) {
                taskThread = new Thread() {
                    @Override
                    public void run() {
                        while (true) {
                            Runnable next;
                            synchronized (taskList) {
                                if (taskList.isEmpty()) {
                                    taskThread = null;
                                    return;
                                }
                                next = taskList.get(0);
                            }
                            next.run();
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
}
