/*
 * Holds one EXPRESSION row: a Long id and a JSON image string. It is built empty, from both
 * values, or by copying an ApiExpressionV2's id and image string.
 */
package com.quadarix.bobbleapp.database;

import com.quadarix.bobbleapp.api.ApiExpressionV2;

/** Entity mapped to table "EXPRESSION". */
public class ExpressionRecord {

    private Long expressionId;
    private String imagesJson;

    public ExpressionRecord() {
    }

    public ExpressionRecord(Long expressionId, String imagesJson) {
        this.expressionId = expressionId;
        this.imagesJson = imagesJson;
    }

    /**
     * Copies both values by reference, so a null expression throws NullPointerException.
     */
    public ExpressionRecord(ApiExpressionV2 expression) {
        this.expressionId = expression.getId();
        this.imagesJson = expression.getExpressionImages();
    }

    public Long getExpressionId() {
        return expressionId;
    }

    public void setExpressionId(Long expressionId) {
        this.expressionId = expressionId;
    }

    public String getImagesJson() {
        return imagesJson;
    }

    public void setImagesJson(String imagesJson) {
        this.imagesJson = imagesJson;
    }
}
