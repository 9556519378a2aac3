package com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import imageinfo.ImageInfo;

/**
 * A guide article as the editor saves and submits it: title, the content blocks in order and the
 * images picked on the device that go up with it (tempImages, not part of the JSON body).
 */
public class GuideArticleObject implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String title;
    private ArrayList<Content> contents = new ArrayList<>();
    private long publishedTime;
    private transient List<ImageInfo> tempImages = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<Content> getContents() {
        return contents;
    }

    public void setContents(ArrayList<Content> contents) {
        this.contents = contents;
    }

    public long getPublishedTime() {
        return publishedTime;
    }

    public void setPublishedTime(long publishedTime) {
        this.publishedTime = publishedTime;
    }

    @JSONField(serialize = false, deserialize = false)
    public List<ImageInfo> getTempImages() {
        return tempImages;
    }

    @JSONField(serialize = false, deserialize = false)
    public void setTempImages(List<ImageInfo> tempImages) {
        this.tempImages = tempImages;
    }

    /** One block of an article: its type (text, title, image ...) and text. */
    public static class Content implements Serializable {
        private static final long serialVersionUID = 1L;

        private int type;
        private String text;

        public Content() {
        }

        public Content(int type, String text) {
            this.type = type;
            this.text = text;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }
}
