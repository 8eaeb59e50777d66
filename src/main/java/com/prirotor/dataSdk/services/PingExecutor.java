/*
 * Traceroute-style probe built on the system ping command. trace() resets the step state and calls
 * continueTrace, which runs one ping at the current TTL, parses the answering hop into a
 * PingResult and passes the output to handleResult. handleResult decides whether to retry, raise
 * the TTL or jump to maxTTL, and continues by recursing into continueTrace. ttl, failCount,
 * resolvedIp, lastResult, results and the step counter are instance state shared by these calls,
 * so one instance runs one trace at a time.
 */
package com.prirotor.dataSdk.services;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.prirotor.dataSdk.core.DebugLog;
import com.prirotor.dataSdk.core.NetworkUtils;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

public class PingExecutor {
    /**
     * The TTL for the next ping; trace sets it to 1 and handleResult raises it.
     */
    private volatile int ttl;
    /**
     * Failures at the current TTL; every TTL change resets it to 0.
     */
    private volatile int failCount;
    private int maxFailures = 3;//失败指定次数就step+1
    private String targetHost;
    /**
     * Target address read from the PING header on a ttl 1 step; a hop with this address means the
     * target was reached.
     */
    private String resolvedIp;
    /**
     * Hop from the latest successful parse. handleResult reads it to choose the next TTL, so after
     * a failed step it can still hold an earlier hop.
     */
    private PingResult lastResult;
    private boolean stopped = false;
    private final List<PingResult> results = new ArrayList<PingResult>();
    private int count = 1; //执行次数
    static float defaultDelayMs = 2000f; //默认延时时间
    private Context context;

    public PingExecutor(Context context) {
        this.context = context;
    }

    /**
     * Returns the live results list, which the next trace clears and refills; copy it to keep it.
     * count and lastResult are not reset here.
     */
    public List<PingResult> trace(String host, int maxTTL) {
        this.ttl = 1;
        this.failCount = 0;
        targetHost = host;
        results.clear();
        continueTrace(maxTTL);

        return results;
    }

    /**
     * Each call is one ping step. count starts at 1 and is never reset, so this instance runs at
     * most 16 pings across all of its traces.
     */
    public void continueTrace(int maxTTL) {
        //为了避免无限递归调用continueTrace，防止oom
        if (count > 16) {
            return;
        }
        count++;
        // The timeout is always 2000 ms; maxTTL only steers parsing and the next step.
        String result = executePing(maxTTL, 2000);
        handleResult(result, maxTTL);
    }

    public String executePing(int maxTTL, long timeout) {
        DebugLog.logInfo("executePingTask start");
        // Without connectivity, failCount is left alone and handleResult ends the trace.
        if (isNetworkConnected()) {
            try {
                String result = launchPing(targetHost, timeout);
                if (result.equals("")) {
                    failCount++;
                    return "";
                }
                PingResult hop;
                String ip = parseResponseIp(result);
                // No hop answered at this ttl: one failure, as when the ping gives no output.
                if (ip.equals("")) {
                    failCount++;
                    return "";
                }

                //如果请求超时
                if (result.contains("100%") && !result.contains("exceed")) {
                    // 100% loss with a TTL-exceeded line still counts as a hop reply; without such
                    // a line the step is marked timed out.
                    hop = new PingResult("", ip, defaultDelayMs, true);
                } else {
                    // Only the ping at ttl == maxTTL records the parsed time; earlier hops record
                    // defaultDelayMs. When the output has no "time=" value, parseFloat("") throws
                    // and the catch turns the step into "".
                    hop = new PingResult("", ip, this.ttl == maxTTL ? Float.parseFloat(parseTimeMs(result)) : defaultDelayMs, false);
                }
                // getByName on an address literal does no lookup; getHostName then tries a reverse
                // lookup and falls back to the address text.
                hop.setHostname(InetAddress.getByName(hop.getIp()).getHostName());
                lastResult = hop;
                DebugLog.logInfo(hop.toString());
                //可能会出现一种情况，返回ip = resolvedIp ,但是是ttl单步执行，这种不加入结果集中
                if (ip.equals(resolvedIp) && this.ttl != maxTTL) {
                } else {
                    // The target is recorded only from the maxTTL ping, which carries the measured
                    // time.
                    results.add(hop); //加入结果集合
                }
                DebugLog.logInfo("executePingTask end");
                return result; //成功则result有值
            } catch (Exception e) {
                e.printStackTrace();
                DebugLog.logInfo("executePingTask end");
                return "";
            }
        } else {
            DebugLog.logInfo("executePingTask end");
            return "No connectivity";
        }
    }

    /**
     * Chooses the next step from executePing's output. "" means retry or advance the TTL, "No
     * connectivity" ends the trace, and real output either jumps toward the target or steps past a
     * private hop. Every continuation recurses through continueTrace.
     */
    private void handleResult(String result, int maxTTL) {
        DebugLog.logInfo("handleResult start");
        if (stopped) {
            DebugLog.logInfo("handleResult end");
            return; //停止了就不提交了
        }
        try {
            if ("".equals(result)) { //当前Step没执行命令成功
                // Empty steps raise failCount both in executePing and here. For example, at ttl 1
                // the first silent ping leaves it at 2 and the second reaches 3, so ttl becomes 2
                // and failCount ends at 1.
                if (failCount >= maxFailures) {
                    DebugLog.logInfo("ping第" + ttl + "步执行多次都没有成功");
                    ttl++;
                    failCount = 0;
                }
                failCount++;
                // Retries stop once ttl reaches maxTTL.
                if (ttl < maxTTL) {
                    continueTrace(maxTTL);
                }
            } else {
                if ("No connectivity".equals(result)) {
                    DebugLog.logInfo("No connectivity");
                } else {
                    DebugLog.logInfo(result);
                    DebugLog.logInfo("ttl=" + ttl);

                    // the last hop answered from the resolved target ip
                    if (lastResult != null && lastResult.getIp().equals(resolvedIp)) {
                        // The check below reads whatever ttl the recursive call left behind.
                        if (ttl == 1) {
                            ttl++;
                            failCount = 0;
                            continueTrace(maxTTL);
                        }
                        // For example, with maxTTL 30 and the target answering at ttl 4, ttl
                        // becomes 30 and the next reply from the target is recorded with its time.
                        if (ttl < maxTTL && ttl > 1) {
                            ttl = maxTTL; //直接修改为maxTTL, 这样就可以避免这if多次执行了
                            failCount = 0;
                            continueTrace(maxTTL);
                        }
                    } else {
                        // the hop is on the LAN: go on with the next ttl
                        if (results.size() != 0 && !NetworkUtils.isPublicIp(lastResult.getIp()) && ttl < maxTTL) {
                            ttl++;
                            failCount = 0;
                            continueTrace(maxTTL);
                        }
                    }
                }
                // This runs after any recursive call returns, so it changes the count left by the
                // deeper steps.
                failCount++;
            }
        } catch (Exception e) {
            DebugLog.logInfo("handleResult end");
            e.printStackTrace();
            failCount++;
        }
        DebugLog.logInfo("handleResult end");
    }

    private String launchPing(String target, long timeout) throws Exception {
        DebugLog.logInfo("launchPing start");
        // -c 1 sends one probe and -t caps its hops; at ttl 3 the command is "ping -c 1 -t 3 "
        // followed by the target.
        String cmd = String.format("ping -c 1 -t %d ", ttl);
        defaultDelayMs = 0f;
        CommandWorker pingTask;
        try {
            pingTask = execWithTimeout(cmd + target, timeout);
        } catch (Exception ex) {
            DebugLog.logInfo("launchPing end");
            return "";
        }
        if (pingTask == null) {
            DebugLog.logInfo("launchPing end");
            return ""; //返回空
        }
        String result = pingTask.getOutput();
        if (result.equals("")) {
            DebugLog.logInfo("launchPing end");
            return "";
        }
        // The header address is taken only on ttl 1 steps and compared with each later hop's
        // address.
        if (ttl == 1) {
            resolvedIp = parsePingHeaderIp(result);
        }
        DebugLog.logInfo("launchPing end");
        return result;
    }

    /**
     * Starts the command and a CommandWorker thread, waits up to timeoutMillis, then destroys the
     * process in every case. It returns the worker only if an exit code was recorded within the
     * wait, otherwise null.
     */
    public static CommandWorker execWithTimeout(String cmd, long timeoutMillis) throws IOException, InterruptedException, TimeoutException {
        DebugLog.logInfo("执行ping命令: " + cmd);
        long startTime = System.nanoTime();
        DebugLog.logInfo("开始时间：" + startTime);
        final Process process = Runtime.getRuntime().exec(cmd);
        CommandWorker task = new CommandWorker(process, startTime);
        task.start();

        Integer exitCode;
        try {
            task.join(timeoutMillis);
            exitCode = task.exitCode;
        } catch (InterruptedException e) {
            task.interrupt();
            // Restores the interrupt flag that join cleared before the exception is rethrown.
            Thread.currentThread().interrupt();
            throw e;
        } finally {
            process.destroy();//结束之前销毁执行的命令--关闭进程
        }
        // A null exitCode after the wait is treated as a timeout, and the caller sees the step as
        // failed.
        if (exitCode != null) {
            return task;
        }
        return null;
    }

    /**
     * 从ping的返回结果中解析ip地址
     * parse Ip address in ping return result
     *
     * @param input ping output
     * @return the parsed ip address, can be invalid host address; "" when nobody answered
     */
    private String parseResponseIp(String input) {
        String ip;
        if (input.contains("From")) {
            ip = input.substring(input.indexOf("From") + 5);
            if (ip.contains("(")) {
                ip = ip.substring(ip.indexOf("(") + 1, ip.indexOf(")"));
            } else { // no parentheses: take the first line up to ':' or a space
                ip = ip.substring(0, ip.indexOf("\n"));
                ip = ip.substring(0, ip.contains(":") ? ip.indexOf(":") : ip.indexOf(" "));
            }
        } else if (input.contains("bytes from")) {
            // The target's own reply: its ip is the first parenthesised one, the header target.
            ip = input.substring(input.indexOf("(") + 1, input.indexOf(")"));
        } else { // nobody answered at this ttl
            ip = "";
        }

        return ip;
    }

    /**
     * parse ip address in ping output result header line
     *
     * @param input ping output
     * @return the ip address, or "" when there is no header line
     */
    private String parsePingHeaderIp(String input) {
        if (input.contains("PING")) {
            int startPos = input.indexOf("(");
            int endPos = input.indexOf(")");
            return input.substring(startPos + 1, endPos);
        } else {
            return "";
        }
    }

    /**
     * 出去ping地址的 延时时间
     *
     * @param input ping output
     * @return the value after "time=", or ""
     */
    private String parseTimeMs(String input) {
        // For example, "... time=12.3 ms" gives "12.3"; the value ends at the next space.
        String timeString = "";
        if (input.contains("time=")) {
            String delay;
            delay = input.substring(input.indexOf("time=") + 5);
            timeString = delay.substring(0, delay.indexOf(" "));
        }
        return timeString;
    }


    /**
     * getActiveNetworkInfo returns null when no network is active, and that yields false.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
