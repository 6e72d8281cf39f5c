package com.norradex.inforino.core.database;

import com.norradex.inforino.core.Core;
import com.google.gson.annotations.SerializedName;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

import java.util.HashMap;
import java.util.Map;

@Entity(nameInDb = "SURUZ_LESSON_TIMES", createInDb = false)
public class SuruzLessonTimes {

    @SerializedName("id")
    @Id
    private Long id;
    @SerializedName("study_form_id")
    private Long studyFormId;
    @SerializedName("lessons")
    private String lessons;

    public Map<String, String> getLessonTime(String number) {
        Map<String, String> result = new HashMap<>();
        Map<String, Map<String, String>> lessonTimes = Core.getInstance().getGson().fromJson(getLessons(),
                result.getClass());
        return lessonTimes.get(number);
    }

    @Generated
    public SuruzLessonTimes(Long id, Long studyFormId, String lessons) {
        this.id = id;
        this.studyFormId = studyFormId;
        this.lessons = lessons;
    }

    @Generated
    public SuruzLessonTimes() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getStudyFormId() {
        return this.studyFormId;
    }

    public void setStudyFormId(Long studyFormId) {
        this.studyFormId = studyFormId;
    }

    public String getLessons() {
        return this.lessons;
    }

    public void setLessons(String lessons) {
        this.lessons = lessons;
    }

}
