/*
 * Plain data holder for one TEMPLATE_THEME row: a nullable Long key, a name, a theme held as a
 * JSON string and an update time. TemplateThemeDao reads and writes it through these getters,
 * setters and the four-argument constructor.
 */
package com.quadarix.bobbleapp.database;

import java.util.Date;

/** Entity mapped to table "TEMPLATE_THEME". */
public class TemplateTheme {

    /**
     * Null until the row is inserted; TemplateThemeDao then sets it to the new row id.
     */
    private Long id;
    private String name;
    private String themeJson;
    private Date updatedAt;

    public TemplateTheme() {
    }

    public TemplateTheme(Long id, String name, String themeJson, Date updatedAt) {
        this.id = id;
        this.name = name;
        this.themeJson = themeJson;
        this.updatedAt = updatedAt;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThemeJson() {
        return themeJson;
    }

    public void setThemeJson(String themeJson) {
        this.themeJson = themeJson;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }
}
