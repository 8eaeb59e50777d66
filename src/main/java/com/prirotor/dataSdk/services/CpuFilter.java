package com.prirotor.dataSdk.services;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

/**
 * Accepts the cpu0, cpu1, ... entries of /sys/devices/system/cpu, one for each core.
 */
class CpuFilter implements FileFilter {
    private static final Pattern CPU = Pattern.compile("cpu[0-9]+");

    @Override
    public boolean accept(File file) {
        // matches needs the whole name: cpu0 and cpu12 pass, cpufreq and cpuidle do not.
        return CPU.matcher(file.getName()).matches();
    }
}
