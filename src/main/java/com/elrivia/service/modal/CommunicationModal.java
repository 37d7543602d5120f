/*
 * Data holder for one item made of a heading, a YouTube URL string and a thumbnail, each mapped by
 * Gson to the JSON key in its annotation.
 */
package com.elrivia.service.modal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CommunicationModal implements Serializable {

    @SerializedName("heading")
    @Expose
    private String heading;
    @SerializedName("youtubeurl")
    @Expose
    private String youtubeurl;
    @SerializedName("thubnail")
    @Expose
    private String thubnail;

    public CommunicationModal(String heading, String youtubeurl, String thubnail) {
        this.heading = heading;
        this.youtubeurl = youtubeurl;
        this.thubnail = thubnail;
    }

    public String getHeading() {
        return heading;
    }

    public void setHeading(String heading) {
        this.heading = heading;
    }

    public String getYoutubeurl() {
        return youtubeurl;
    }

    public void setYoutubeurl(String youtubeurl) {
        this.youtubeurl = youtubeurl;
    }

    public String getThubnail() {
        return thubnail;
    }

    public void setThubnail(String thubnail) {
        this.thubnail = thubnail;
    }


}
