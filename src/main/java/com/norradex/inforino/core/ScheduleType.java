/*
 * Declares the three constants Subgroup, Teacher and Exams.
 */
package com.norradex.inforino.core;

public enum ScheduleType {
    Subgroup, Teacher, Exams
}
