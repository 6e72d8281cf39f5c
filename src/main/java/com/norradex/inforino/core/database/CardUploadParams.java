package com.norradex.inforino.core.database;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * Field of a sent card with the value the user entered.
 */
@Entity
public class CardUploadParams {

    @Id
    private Long id;
    private Long cardUploadId;
    private String paramId;
    private String name;
    private boolean required;
    private String value;

    @Generated
    public CardUploadParams(Long id, Long cardUploadId, String paramId, String name,
            boolean required, String value) {
        this.id = id;
        this.cardUploadId = cardUploadId;
        this.paramId = paramId;
        this.name = name;
        this.required = required;
        this.value = value;
    }

    @Generated
    public CardUploadParams() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getCardUploadId() {
        return this.cardUploadId;
    }

    public void setCardUploadId(Long cardUploadId) {
        this.cardUploadId = cardUploadId;
    }

    public String getParamId() {
        return this.paramId;
    }

    public void setParamId(String paramId) {
        this.paramId = paramId;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean getRequired() {
        return this.required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public String getValue() {
        return this.value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
