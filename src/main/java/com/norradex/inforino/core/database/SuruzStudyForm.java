package com.norradex.inforino.core.database;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.ToMany;

/**
 * Form of study (full-time, extramural ...) with its lesson times.
 */
@Entity(nameInDb = "SURUZ_STUDY_FORM")
public class SuruzStudyForm {

    @Id
    @Expose
    @SerializedName("id")
    private Long id;
    @Expose
    @SerializedName("title")
    private String title;
    @ToMany(referencedJoinProperty = "studyFormId")
    private List<SuruzLessonTimes> lessonTimes;

    /** Used to resolve relations */
    @Generated
    private transient DaoSession daoSession;

    @Generated
    public SuruzStudyForm() {
    }

    @Generated
    public SuruzStudyForm(Long id, String title) {
        this.id = id;
        this.title = title;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * To-many relationship, resolved on first access.
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    @Generated
    public List<SuruzLessonTimes> getLessonTimes() {
        if (lessonTimes == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            SuruzLessonTimesDao targetDao = daoSession.getSuruzLessonTimesDao();
            List<SuruzLessonTimes> lessonTimesNew = targetDao._querySuruzStudyForm_LessonTimes(id);
            synchronized (this) {
                if (lessonTimes == null) {
                    lessonTimes = lessonTimesNew;
                }
            }
        }
        return lessonTimes;
    }

    /** called by internal mechanisms, do not call yourself. */
    @Generated
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

}
