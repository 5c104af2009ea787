package com.alipay.b.a.a.e;

import com.alipay.b.a.a.a.hc;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

public final class ia {
    private static String logDir = "";
    private static String logFileName = "";
    private static String logPrefix = "";

    /**
     * The first value is used as the directory, the second as the file name, and the third is
     * written at the start of every line.
     */
    public static synchronized void configure(String task, String versionName, String versionCode) {
        logDir = task;
        logFileName = versionName;
        logPrefix = versionCode;
    }

    public static synchronized void write(String entry) {
        List<String> entries = new ArrayList();
        entries.add(entry);
        writeEntries(entries);
    }

    /**
     * A null throwable is written as an empty entry.
     */
    public static synchronized void logThrowable(Throwable t) {
        List<String> logEnties = new ArrayList();
        String exceptionStr = "";
        if (t != null) {
            StringWriter sw = new StringWriter();
            t.printStackTrace(new PrintWriter(sw));
            exceptionStr = sw.toString();
        }
        logEnties.add(exceptionStr);
        writeEntries(logEnties);
    }

    private static synchronized void writeEntries(List<String> logEntries) {
        // Nothing is written while hc.vr holds for the file name or the line prefix. Each line
        // reads "prefix, entry1, entry2" and ends in a newline.
        if (!(hc.vr(logFileName) || hc.vr(logPrefix))) {
            StringBuffer logStr = new StringBuffer();
            logStr.append(logPrefix);
            for (String entry : logEntries) {
                logStr.append(", " + entry);
            }
            logStr.append("\n");
            // Any I/O error is swallowed, so logging never throws to the caller.
            try {
                File logDirFile = new File(logDir);
                if (!logDirFile.exists()) {
                    logDirFile.mkdirs();
                }
                File logFile = new File(logDir, logFileName);
                if (!logFile.exists()) {
                    logFile.createNewFile();
                }
                // append while the file stays within 50 KB, otherwise start it over
                FileWriter fileWriter = logFile.length() + ((long) logStr.length()) <= 51200 ? new FileWriter(logFile, true) : new FileWriter(logFile);
                try {
                    fileWriter.write(logStr.toString());
                    fileWriter.flush();
                } finally {
                    fileWriter.close();
                }
            } catch (Exception e) {
            }
        }
    }
}
