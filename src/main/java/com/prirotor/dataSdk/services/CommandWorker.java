/*
 * Drains a started process's standard output on its own thread, then records the exit code.
 * Another thread can poll exitCode and read the text gathered so far through getOutput.
 */
package com.prirotor.dataSdk.services;

import com.prirotor.dataSdk.core.DebugLog;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Reads the output of a command's process; exitCode stays null until the process has ended.
 */
class CommandWorker extends Thread {
    private final Process process;
    private final long startTime;
    private final StringBuilder output = new StringBuilder();
    /**
     * Volatile, so a thread polling for completion sees the value set in run without locking.
     */
    volatile Integer exitCode;

    CommandWorker(Process process, long startTime) {
        this.process = process;
        this.startTime = startTime;
    }

    @Override
    public void run() {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                // Appending and reading both lock on output, so getOutput always returns whole
                // lines even while reading continues.
                synchronized (output) {
                    output.append(line).append('\n');
                }
            }
            exitCode = process.waitFor();
            DebugLog.logInfo("command ended after " + (System.nanoTime() - startTime) / 1000000 + " ms");
        } catch (Exception e) {
            // destroyed or interrupted before its end: exitCode stays null
        }
    }

    public String getOutput() {
        synchronized (output) {
            return output.toString();
        }
    }
}
