/*
 * Gson model of an API reply, read through getters; its fields get values only from
 * deserialization.
 */
package com.bralario.api.Model.Updatelastmusic;

import com.google.gson.annotations.SerializedName;

public class Updatelastmusic {
    @SerializedName("code")
    private int code=-100;

    @SerializedName("message")
    private String message;

    @SerializedName("errors")
    private Errors errors;

    @SerializedName("extras")
    private Extras extras;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Errors getErrors() {
        return errors;
    }

    public Extras getExtras() {
        return extras;
    }
}
