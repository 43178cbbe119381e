package com.wellevia.activity.bean.open;

/** A moment to publish: its text and the URLs of its images (uploaded before, e.g. through CosAPI). */
public class MomentEntity {
    private String content;
    private String[] imageUrls;

    public MomentEntity() {
    }

    public MomentEntity(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String[] getImageUrls() {
        return imageUrls;
    }

    public void setImageUrls(String[] imageUrls) {
        this.imageUrls = imageUrls;
    }
}
