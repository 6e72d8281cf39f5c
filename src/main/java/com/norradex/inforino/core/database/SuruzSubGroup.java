package com.norradex.inforino.core.database;

import com.norradex.inforino.core.Searchable;
import com.norradex.inforino.core.SuruzSelectionEntry;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.ToOne;

/**
 * Subgroup of a study group.
 */
@Entity(nameInDb = "SURUZ_SUB_GROUP")
public class SuruzSubGroup extends Searchable implements SuruzSelectionEntry {

    @Id
    @Expose
    @SerializedName("id")
    private Long id;
    @Expose
    @SerializedName("faculty_id")
    private Long facultyId;
    @Expose
    @SerializedName("specialization_id")
    private Long specializationId;
    @Expose
    @SerializedName("course_id")
    private Long courseId;
    @Expose
    @SerializedName("group_id")
    private Long groupId;
    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("deleted")
    private boolean deleted;
    private String searchable;
    @ToOne(joinProperty = "courseId")
    private SuruzCourse course;
    @ToOne(joinProperty = "groupId")
    private SuruzGroup group;

    /** Used to resolve relations */
    @Generated
    private transient DaoSession daoSession;

    @Generated
    private transient Long course__resolvedKey;

    @Generated
    private transient Long group__resolvedKey;

    @Generated
    public SuruzSubGroup() {
    }

    @Generated
    public SuruzSubGroup(Long id, Long facultyId, Long specializationId, Long courseId, Long groupId, String title,
            boolean deleted, String searchable) {
        this.id = id;
        this.facultyId = facultyId;
        this.specializationId = specializationId;
        this.courseId = courseId;
        this.groupId = groupId;
        this.title = title;
        this.deleted = deleted;
        this.searchable = searchable;
    }

    @Override
    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getFacultyId() {
        return this.facultyId;
    }

    public void setFacultyId(Long facultyId) {
        this.facultyId = facultyId;
    }

    public Long getSpecializationId() {
        return this.specializationId;
    }

    public void setSpecializationId(Long specializationId) {
        this.specializationId = specializationId;
    }

    public Long getCourseId() {
        return this.courseId;
    }

    public void setCourseId(Long courseId) {
        this.courseId = courseId;
    }

    public Long getGroupId() {
        return this.groupId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    @Override
    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean getDeleted() {
        return this.deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    @Override
    public String getSearchable() {
        return this.searchable;
    }

    public void setSearchable(String searchable) {
        this.searchable = searchable;
    }

    /** To-one relationship, resolved on first access. */
    @Generated
    public SuruzCourse getCourse() {
        final Long __key = this.courseId;
        if (course__resolvedKey == null || !course__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            SuruzCourseDao targetDao = daoSession.getSuruzCourseDao();
            SuruzCourse courseNew = targetDao.load(__key);
            synchronized (this) {
                course = courseNew;
                course__resolvedKey = __key;
            }
        }
        return course;
    }

    /** To-one relationship, resolved on first access. */
    @Generated
    public SuruzGroup getGroup() {
        final Long __key = this.groupId;
        if (group__resolvedKey == null || !group__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            SuruzGroupDao targetDao = daoSession.getSuruzGroupDao();
            SuruzGroup groupNew = targetDao.load(__key);
            synchronized (this) {
                group = groupNew;
                group__resolvedKey = __key;
            }
        }
        return group;
    }

    /** called by internal mechanisms, do not call yourself. */
    @Generated
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

}
