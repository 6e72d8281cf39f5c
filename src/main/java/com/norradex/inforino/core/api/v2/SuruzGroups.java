/*
 * Gathers eleven reference lists from one API reply into a single Gson target. Each field keeps
 * its JSON name through @SerializedName and is marked @Expose, so all of them are read even by a
 * Gson that accepts only exposed fields. Getters return the deserialized lists without copying
 * them, and a list absent from the reply stays null.
 */
package com.norradex.inforino.core.api.v2;

import com.norradex.inforino.core.database.SuruzBranch;
import com.norradex.inforino.core.database.SuruzCourse;
import com.norradex.inforino.core.database.SuruzFaculty;
import com.norradex.inforino.core.database.SuruzGroup;
import com.norradex.inforino.core.database.SuruzLessonTimes;
import com.norradex.inforino.core.database.SuruzSemester;
import com.norradex.inforino.core.database.SuruzSpecialization;
import com.norradex.inforino.core.database.SuruzStudyForm;
import com.norradex.inforino.core.database.SuruzStudyType;
import com.norradex.inforino.core.database.SuruzSubGroup;
import com.norradex.inforino.core.database.SuruzTeacher;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The lists are kept separate, and this class does no linking between them, for example between
 * groups and their subgroups or teachers.
 */
public class SuruzGroups {
    @SerializedName("branches")
    @Expose
    private List<SuruzBranch> mBranches;

    @SerializedName("courses")
    @Expose
    private List<SuruzCourse> mCourses;

    @SerializedName("faculties")
    @Expose
    private List<SuruzFaculty> mFaculties;

    @SerializedName("groups")
    @Expose
    private List<SuruzGroup> mGroups;

    @SerializedName("semesters")
    @Expose
    private List<SuruzSemester> mSemesters;

    @SerializedName("specializations")
    @Expose
    private List<SuruzSpecialization> mSpecializations;

    @SerializedName("study_types")
    @Expose
    private List<SuruzStudyType> mStudyTypes;

    /**
     * The JSON name is "subgroups" while the element type is SuruzSubGroup. The getter follows the
     * JSON spelling, getSubgroups.
     */
    @SerializedName("subgroups")
    @Expose
    private List<SuruzSubGroup> mSubgroups;

    @SerializedName("teachers")
    @Expose
    private List<SuruzTeacher> mTeachers;

    @SerializedName("lesson_times")
    @Expose
    private List<SuruzLessonTimes> mLessonTimes;

    @SerializedName("study_forms")
    @Expose
    private List<SuruzStudyForm> mStudyForms;

    public List<SuruzCourse> getCourses() {
        return mCourses;
    }

    public List<SuruzFaculty> getFaculties() {
        return mFaculties;
    }

    public List<SuruzGroup> getGroups() {
        return mGroups;
    }

    public List<SuruzSemester> getSemesters() {
        return mSemesters;
    }

    public List<SuruzSpecialization> getSpecializations() {
        return mSpecializations;
    }

    public List<SuruzStudyType> getStudyTypes() {
        return mStudyTypes;
    }

    public List<SuruzSubGroup> getSubgroups() {
        return mSubgroups;
    }

    public List<SuruzTeacher> getTeachers() {
        return mTeachers;
    }

    public List<SuruzStudyForm> getStudyForms() {
        return mStudyForms;
    }

    public List<SuruzLessonTimes> getLessonTimes() {
        return mLessonTimes;
    }

    public List<SuruzBranch> getBranches() {
        return mBranches;
    }
}
