// Stand-in for the GeTui SDK's statistics store: counts the statistics rows its insert tasks wrote.
package com.igexin.push.core.db;

public class StatisticsManager {
    int insertCount;
}
