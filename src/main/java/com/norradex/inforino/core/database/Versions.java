package com.norradex.inforino.core.database;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Unique;

/**
 * Data version of a table (alias = table name), the maximum of its modification time.
 * alias is unique, so saving a version replaces the previous one.
 */
@Entity
public class Versions {

    @Id
    private Long id;
    @Unique
    private String alias;
    private Integer version;

    @Generated
    public Versions(Long id, String alias, Integer version) {
        this.id = id;
        this.alias = alias;
        this.version = version;
    }

    @Generated
    public Versions() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAlias() {
        return this.alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public Integer getVersion() {
        return this.version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }
}
