/*
 * Holds one subcategory's name, slug and parent title. CategoryXmlHandler produces the list of
 * these that the subcategory grid shows and filters.
 */
package app.model;

public class Subcategory {
    private String name;
    private String slug;
    private String titleParent;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public String getTitleParent() {
        return titleParent;
    }

    public void setTitleParent(String titleParent) {
        this.titleParent = titleParent;
    }
}
