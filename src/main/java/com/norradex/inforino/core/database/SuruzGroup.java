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

@Entity(active = true, nameInDb = "SURUZ_GROUP")
public class SuruzGroup extends Searchable implements SuruzSelectionEntry {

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
    @SerializedName("semester_id")
    private Long semesterId;
    @Expose
    @SerializedName("title")
    private String title;
    @ToOne(joinProperty = "facultyId")
    private SuruzFaculty faculty;
    @ToOne(joinProperty = "specializationId")
    private SuruzSpecialization specialization;
    @ToOne(joinProperty = "courseId")
    private SuruzCourse course;
    @ToOne(joinProperty = "semesterId")
    private SuruzSemester semester;
    @Expose
    @SerializedName("branch_id")
    private Long branchId;
    @Expose
    @SerializedName("study_form_id")
    private Long studyFormId;
    @ToOne(joinProperty = "studyFormId")
    private SuruzStudyForm studyForm;

    @Expose
    @SerializedName("deleted")
    private boolean deleted;

    @Expose
    @SerializedName("sort_order")
    private long sortOrder;
    private String searchable;

    /**
     * Used to resolve relations
     */
    @Generated
    private transient DaoSession daoSession;
    /**
     * Used for active entity operations.
     */
    @Generated
    private transient SuruzGroupDao myDao;
    @Generated
    private transient Long faculty__resolvedKey;

    @Generated
    private transient Long specialization__resolvedKey;

    @Generated
    private transient Long course__resolvedKey;

    @Generated
    private transient Long semester__resolvedKey;
    @Generated
    private transient Long studyForm__resolvedKey;

    @Generated
    public SuruzGroup() {
    }

    public SuruzGroup(Long id) {
        this.id = id;
    }

    @Generated
    public SuruzGroup(Long id, Long facultyId, Long specializationId, Long courseId, Long semesterId,
            String title, Long branchId, Long studyFormId, boolean deleted, long sortOrder, String searchable) {
        this.id = id;
        this.facultyId = facultyId;
        this.specializationId = specializationId;
        this.courseId = courseId;
        this.semesterId = semesterId;
        this.title = title;
        this.branchId = branchId;
        this.studyFormId = studyFormId;
        this.deleted = deleted;
        this.sortOrder = sortOrder;
        this.searchable = searchable;
    }

    @Override
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getFacultyId() {
        return facultyId;
    }

    public void setFacultyId(Long facultyId) {
        this.facultyId = facultyId;
    }

    public Long getSpecializationId() {
        return specializationId;
    }

    public void setSpecializationId(Long specializationId) {
        this.specializationId = specializationId;
    }

    public Long getCourseId() {
        return courseId;
    }

    public void setCourseId(Long courseId) {
        this.courseId = courseId;
    }

    public Long getSemesterId() {
        return semesterId;
    }

    public void setSemesterId(Long semesterId) {
        this.semesterId = semesterId;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * To-one relationship, resolved on first access.
     */
    @Generated
    public SuruzFaculty getFaculty() {
        final Long __key = this.facultyId;
        if (faculty__resolvedKey == null || !faculty__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            final SuruzFaculty facultyNew = daoSession.getSuruzFacultyDao().load(__key);
            synchronized (this) {
                faculty = facultyNew;
                faculty__resolvedKey = __key;
            }
        }
        return faculty;
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    @Generated
    public void setFaculty(SuruzFaculty faculty) {
        synchronized (this) {
            this.faculty = faculty;
            facultyId = faculty == null ? null : faculty.getId();
            faculty__resolvedKey = facultyId;
        }
    }

    /**
     * To-one relationship, resolved on first access.
     */
    @Generated
    public SuruzSpecialization getSpecialization() {
        final Long __key = this.specializationId;
        if (specialization__resolvedKey == null || !specialization__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            final SuruzSpecialization specializationNew = daoSession.getSuruzSpecializationDao()
                    .load(__key);
            synchronized (this) {
                specialization = specializationNew;
                specialization__resolvedKey = __key;
            }
        }
        return specialization;
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    @Generated
    public void setSpecialization(SuruzSpecialization specialization) {
        synchronized (this) {
            this.specialization = specialization;
            specializationId = specialization == null ? null : specialization.getId();
            specialization__resolvedKey = specializationId;
        }
    }

    /**
     * To-one relationship, resolved on first access.
     */
    @Generated
    public SuruzCourse getCourse() {
        final Long __key = this.courseId;
        if (course__resolvedKey == null || !course__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            final SuruzCourse courseNew = daoSession.getSuruzCourseDao().load(__key);
            synchronized (this) {
                course = courseNew;
                course__resolvedKey = __key;
            }
        }
        return course;
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    @Generated
    public void setCourse(SuruzCourse course) {
        synchronized (this) {
            this.course = course;
            courseId = course == null ? null : course.getId();
            course__resolvedKey = courseId;
        }
    }

    /**
     * To-one relationship, resolved on first access.
     */
    @Generated
    public SuruzSemester getSemester() {
        final Long __key = this.semesterId;
        if (semester__resolvedKey == null || !semester__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            final SuruzSemester semesterNew = daoSession.getSuruzSemesterDao().load(__key);
            synchronized (this) {
                semester = semesterNew;
                semester__resolvedKey = __key;
            }
        }
        return semester;
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    @Generated
    public void setSemester(SuruzSemester semester) {
        synchronized (this) {
            this.semester = semester;
            semesterId = semester == null ? null : semester.getId();
            semester__resolvedKey = semesterId;
        }
    }

    /**
     * Convenient call for {@link AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    @Generated
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    @Generated
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /**
     * Convenient call for {@link AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    @Generated
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    @Generated
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getSuruzGroupDao() : null;
    }

    public Long getBranchId() {
        return branchId;
    }

    public void setBranchId(Long branchId) {
        this.branchId = branchId;
    }

    public Long getStudyFormId() {
        return studyFormId;
    }

    public void setStudyFormId(Long studyFormId) {
        this.studyFormId = studyFormId;
    }

    /**
     * To-one relationship, resolved on first access.
     */
    @Generated
    public SuruzStudyForm getStudyForm() {
        final Long __key = this.studyFormId;
        if (studyForm__resolvedKey == null || !studyForm__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            final SuruzStudyForm studyFormNew = daoSession.getSuruzStudyFormDao().load(__key);
            synchronized (this) {
                studyForm = studyFormNew;
                studyForm__resolvedKey = __key;
            }
        }
        return studyForm;
    }

    @Generated
    public void setStudyForm(SuruzStudyForm studyForm) {
        synchronized (this) {
            this.studyForm = studyForm;
            studyFormId = studyForm == null ? null : studyForm.getId();
            studyForm__resolvedKey = studyFormId;
        }
    }

    @Override
    public String getSearchable() {
        return searchable;
    }

    public void setSearchable(String searchable) {
        this.searchable = searchable;
    }

    public boolean getDeleted() {
        return this.deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public long getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(long sortOrder) {
        this.sortOrder = sortOrder;
    }
}
