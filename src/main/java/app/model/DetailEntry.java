/*
 * Adds author, date, link and source to the fields inherited from BaseEntry; the favourites list
 * is built from these. The date is stored as plain text with no parsing or format check.
 */
package app.model;

public class DetailEntry extends BaseEntry {
    private String author;
    private String date;
    private String link;
    private String source;

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
