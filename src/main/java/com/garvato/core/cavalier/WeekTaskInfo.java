/*
 * Public, mutable data for a weekly task: the current day, total days, completed and total counts,
 * and an amount, each defaulting to zero.
 */
package com.garvato.core.cavalier;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public class WeekTaskInfo {
    /** uid */
    public long uid;
    public int day;
    public int totalDay;
    public int completed;
    public int total;
    public int amount;

    public WeekTaskInfo() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public String toString() {
        // uid is left out of the string, so two users' records with equal counts print the same.
        return "WeekTaskInfo{" +
                "day=" + day +
                ", totalDay=" + totalDay +
                ", completed=" + completed +
                ", total=" + total +
                ", amount=" + amount +
                '}';
    }
}
