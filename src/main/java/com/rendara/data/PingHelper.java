/*
 * Hands one output string to a reader: setQueue stores it in a one-slot queue, getQueue waits
 * until the running flag is cleared and then takes it, and release clears the flag, cancels the
 * stored Future with interruption and drops the queue.
 */
package com.rendara.data;

import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;

public class PingHelper {
    private volatile boolean isRunning;
    private boolean isHandled;
    private Future<?> task;
    private String host;
    private LinkedBlockingQueue<String> queue;
    private int lossPkgNum;

    public PingHelper(){
        queue = new LinkedBlockingQueue<>(1);
    }

    public String getQueue(){
        // Read into a local so that a release on another thread, which nulls the field, can't swap
        // the queue out mid-call.
        LinkedBlockingQueue<String> queue = this.queue;
        if(null == queue){
            return "";
        }
        String v = "";
        try {

            // Polls every 500 ms while running; an interrupt here skips the rest, so the result is
            // "" and isHandled stays unchanged.
            while (isRunning) {
                Thread.sleep(500);
            }

            if (!queue.isEmpty()) {
                v = queue.take();
            }

            isHandled = true;

        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return v;
    }

    public void release(){
        isRunning = false;
        if(null != task){
            task.cancel(true);
        }

        queue = null;
    }

    public void setQueue(String output){
        // Only the first output is kept: once the slot holds a value, later calls are dropped
        // until getQueue takes it, and after release nothing is stored.
        if(null != queue && queue.isEmpty()) {
            try {
                queue.put(output);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public String getHost(){
        return host;
    }

    public int getLossPkgNum(){
        return lossPkgNum;
    }

    public Future<?> getTask(){
        return task;
    }

    public boolean isHandled(){
        return isHandled;
    }

    public boolean isRunning(){
        return isRunning;
    }

    public void setHost(String host){
        this.host = host;
    }

    public void setLossPkgNum(int lossPkgNum){
        this.lossPkgNum = lossPkgNum;
    }

    public void setRunning(boolean running){
        isRunning = running;
    }

    public void setTask(Future<?> task){
        this.task = task;
    }
}
