package com.norradex.inforino.core.database;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class MenuItemPortion {

    @Id
    private Long id;
    private Long menuItemId;
    private Integer portion;

    @Generated
    public MenuItemPortion(Long id, Long menuItemId, Integer portion) {
        this.id = id;
        this.menuItemId = menuItemId;
        this.portion = portion;
    }

    @Generated
    public MenuItemPortion() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getMenuItemId() {
        return this.menuItemId;
    }

    public void setMenuItemId(Long menuItemId) {
        this.menuItemId = menuItemId;
    }

    public Integer getPortion() {
        return this.portion;
    }

    public void setPortion(Integer portion) {
        this.portion = portion;
    }
}
