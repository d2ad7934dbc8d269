/*
 * Holds the id, title, image URL and description strings shared by the app's entries, with plain
 * getters and setters that neither check nor change values. The fields are protected so subclasses
 * such as DetailEntry can use them directly.
 */
package app.model;

public class BaseEntry {
    protected String id;
    protected String title;
    protected String imageUrl;
    protected String description;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String img) {
        this.imageUrl = img;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
