/*
 * Response model that maps a status, a message and a RecognizeSentence payload onto the
 * AbsRequestData code and message contract. getCode and setCode read and write the private status
 * field, so the base type's code is this status.
 */
package com.quavivik.aioral.api;

import com.quavivik.interfaces.aioral.model.RecognizeSentence;
import com.quavivik.interfaces.http.hj.AbsRequestData;

import common.FieldAlias;

public class OralEvalResult extends AbsRequestData {
    private int status;
    private String message;
    private RecognizeSentence data;

    @Override
    public int getCode() {
        return status;
    }

    @Override
    public void setCode(int code) {
        status = code;
    }

    @FieldAlias
    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public void setMessage(String message) {
        this.message = message;
    }

    public RecognizeSentence getData() {
        return data;
    }

    /**
     * Unlike the other setters, this one is named data rather than setData.
     */
    public void data(RecognizeSentence data) {
        this.data = data;
    }
}
