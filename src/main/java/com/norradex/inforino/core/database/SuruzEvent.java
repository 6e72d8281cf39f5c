package com.norradex.inforino.core.database;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.JoinEntity;
import org.greenrobot.greendao.annotation.ToMany;
import org.greenrobot.greendao.annotation.ToOne;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * Lesson or exam of the university schedule (suruz/v2/schedule).
 * Groups, subgroups and teachers are linked through SuruzEventGroup, SuruzEventSubgroup
 * and SuruzEventTeacher. Not final: the schedule list subclasses it for its headers.
 */
@Entity(nameInDb = "SURUZ_EVENT")
public class SuruzEvent {

    @Id
    @Expose
    @SerializedName("id")
    private Long id;
    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("faculty_id")
    private Long facultyId;
    @Expose
    @SerializedName("study_type_id")
    private Long studyTypeId;
    @Expose
    @SerializedName("subgroup_id")
    private Long subgroupId;
    @Expose
    @SerializedName("weekday")
    private String weekday;
    @Expose
    @SerializedName("recurrence")
    private String recurrence;
    @Expose
    @SerializedName("start_date")
    private Date startDate;
    @Expose
    @SerializedName("end_date")
    private Date endDate;
    @Expose
    @SerializedName("lesson")
    private String lesson;
    @Expose
    @SerializedName("lesson_end")
    private String lesson_end;
    @Expose
    @SerializedName("custom_time")
    private String customTime;
    @Expose
    @SerializedName("exam")
    private boolean exam;
    @Expose
    @SerializedName("optional")
    private Boolean optional;
    @Expose
    @SerializedName("room")
    private String room;
    @Expose
    @SerializedName("place")
    private String place;
    @Expose
    @SerializedName("comment")
    private String comment;
    @ToOne(joinProperty = "facultyId")
    private SuruzFaculty faculty;
    @ToOne(joinProperty = "studyTypeId")
    private SuruzStudyType studyType;
    @ToOne(joinProperty = "subgroupId")
    private SuruzSubGroup subgroup;
    @ToMany
    @JoinEntity(entity = SuruzEventGroup.class, sourceProperty = "eventId", targetProperty = "groupId")
    private List<SuruzGroup> groups;
    @ToMany
    @JoinEntity(entity = SuruzEventSubgroup.class, sourceProperty = "eventId", targetProperty = "subgroupId")
    private List<SuruzSubGroup> subgroups;
    @ToMany
    @JoinEntity(entity = SuruzEventTeacher.class, sourceProperty = "eventId", targetProperty = "teacherId")
    private List<SuruzTeacher> teachers;

    /** View type of the row showing this event in a schedule list (not stored). */
    public transient int displayType;

    /** Used to resolve relations */
    @Generated
    private transient DaoSession daoSession;

    @Generated
    private transient Long faculty__resolvedKey;

    @Generated
    private transient Long studyType__resolvedKey;

    @Generated
    private transient Long subgroup__resolvedKey;

    @Generated
    public SuruzEvent() {
    }

    @Generated
    public SuruzEvent(Long id, String title, Long facultyId, Long studyTypeId, Long subgroupId, String weekday,
            String recurrence, Date startDate, Date endDate, String lesson, String lesson_end, String customTime,
            boolean exam, Boolean optional, String room, String place, String comment) {
        this.id = id;
        this.title = title;
        this.facultyId = facultyId;
        this.studyTypeId = studyTypeId;
        this.subgroupId = subgroupId;
        this.weekday = weekday;
        this.recurrence = recurrence;
        this.startDate = startDate;
        this.endDate = endDate;
        this.lesson = lesson;
        this.lesson_end = lesson_end;
        this.customTime = customTime;
        this.exam = exam;
        this.optional = optional;
        this.room = room;
        this.place = place;
        this.comment = comment;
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

    public Long getFacultyId() {
        return this.facultyId;
    }

    public void setFacultyId(Long facultyId) {
        this.facultyId = facultyId;
    }

    public Long getStudyTypeId() {
        return this.studyTypeId;
    }

    public void setStudyTypeId(Long studyTypeId) {
        this.studyTypeId = studyTypeId;
    }

    public Long getSubgroupId() {
        return this.subgroupId;
    }

    public void setSubgroupId(Long subgroupId) {
        this.subgroupId = subgroupId;
    }

    public String getWeekday() {
        return this.weekday;
    }

    public void setWeekday(String weekday) {
        this.weekday = weekday;
    }

    public String getRecurrence() {
        return this.recurrence;
    }

    public void setRecurrence(String recurrence) {
        this.recurrence = recurrence;
    }

    public Date getStartDate() {
        return this.startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return this.endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public String getLesson() {
        return this.lesson;
    }

    public void setLesson(String lesson) {
        this.lesson = lesson;
    }

    public String getLesson_end() {
        return this.lesson_end;
    }

    public void setLesson_end(String lesson_end) {
        this.lesson_end = lesson_end;
    }

    public String getCustomTime() {
        return this.customTime;
    }

    public void setCustomTime(String customTime) {
        this.customTime = customTime;
    }

    public boolean getExam() {
        return this.exam;
    }

    public void setExam(boolean exam) {
        this.exam = exam;
    }

    public Boolean getOptional() {
        return this.optional;
    }

    public void setOptional(Boolean optional) {
        this.optional = optional;
    }

    public String getRoom() {
        return this.room;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public String getPlace() {
        return this.place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public String getComment() {
        return this.comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    /** To-one relationship, resolved on first access. */
    @Generated
    public SuruzFaculty getFaculty() {
        final Long __key = this.facultyId;
        if (faculty__resolvedKey == null || !faculty__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            SuruzFacultyDao targetDao = daoSession.getSuruzFacultyDao();
            SuruzFaculty facultyNew = targetDao.load(__key);
            synchronized (this) {
                faculty = facultyNew;
                faculty__resolvedKey = __key;
            }
        }
        return faculty;
    }

    /** To-one relationship, resolved on first access. */
    @Generated
    public SuruzStudyType getStudyType() {
        final Long __key = this.studyTypeId;
        if (studyType__resolvedKey == null || !studyType__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            SuruzStudyTypeDao targetDao = daoSession.getSuruzStudyTypeDao();
            SuruzStudyType studyTypeNew = targetDao.load(__key);
            synchronized (this) {
                studyType = studyTypeNew;
                studyType__resolvedKey = __key;
            }
        }
        return studyType;
    }

    /** To-one relationship, resolved on first access. */
    @Generated
    public SuruzSubGroup getSubgroup() {
        final Long __key = this.subgroupId;
        if (subgroup__resolvedKey == null || !subgroup__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            SuruzSubGroupDao targetDao = daoSession.getSuruzSubGroupDao();
            SuruzSubGroup subgroupNew = targetDao.load(__key);
            synchronized (this) {
                subgroup = subgroupNew;
                subgroup__resolvedKey = __key;
            }
        }
        return subgroup;
    }

    /**
     * To-many relationship, resolved on first access.
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    @Generated
    public List<SuruzGroup> getGroups() {
        if (groups == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            QueryBuilder<SuruzGroup> queryBuilder = daoSession.getSuruzGroupDao().queryBuilder();
            queryBuilder.join(SuruzEventGroup.class, SuruzEventGroupDao.Properties.GroupId)
                    .where(SuruzEventGroupDao.Properties.EventId.eq(id));
            List<SuruzGroup> groupsNew = queryBuilder.list();
            synchronized (this) {
                if (groups == null) {
                    groups = groupsNew;
                }
            }
        }
        return groups;
    }

    /**
     * To-many relationship, resolved on first access.
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    @Generated
    public List<SuruzSubGroup> getSubgroups() {
        if (subgroups == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            SuruzSubGroupDao targetDao = daoSession.getSuruzSubGroupDao();
            List<SuruzSubGroup> subgroupsNew = targetDao._querySuruzEvent_Subgroups(id);
            synchronized (this) {
                if (subgroups == null) {
                    subgroups = subgroupsNew;
                }
            }
        }
        return subgroups;
    }

    /**
     * To-many relationship, resolved on first access.
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    @Generated
    public List<SuruzTeacher> getTeachers() {
        if (teachers == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            SuruzTeacherDao targetDao = daoSession.getSuruzTeacherDao();
            List<SuruzTeacher> teachersNew = targetDao._querySuruzEvent_Teachers(id);
            synchronized (this) {
                if (teachers == null) {
                    teachers = teachersNew;
                }
            }
        }
        return teachers;
    }

    /** called by internal mechanisms, do not call yourself. */
    @Generated
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

}
