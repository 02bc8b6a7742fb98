// Stand-in for the maker's core library: the schedule settings of an activator (the furniture activators have none: their getter gives null).
package com.solviren.score.scheduler;

public class ScheduleFeatures {
}
