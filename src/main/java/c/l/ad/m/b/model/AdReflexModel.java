package c.l.ad.m.b.model;

/**
 * Facts of a loaded SDK ad read by reflection (ConfigHelper.reflexData): the app it advertises,
 * its link, title, type, video duration and image urls.
 */
public class AdReflexModel {

    private String packageName;
    private String appName;
    private String link;
    private String title;
    private String type;
    private String duration;
    private String imageUrl;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
