/*
 * A SAX handler that turns each category element into a Subcategory. Character data is buffered
 * per element. At each closing tag, the trimmed text goes into the field that tag names, and the
 * finished Subcategory is appended at its own closing tag.
 */
package com.torrovex.util;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;

import app.model.Subcategory;

/**
 * Reads assets/category.xml and subcategory_<id>.xml: a category element per entry, holding name
 * (the id that names its files), slug (its image under assets/images) and title.
 */
public class CategoryXmlHandler extends DefaultHandler {
    private final ArrayList<Subcategory> categories = new ArrayList<Subcategory>();
    /**
     * Cleared at every start tag, so it holds only the text that came after the latest opening
     * tag.
     */
    private final StringBuilder text = new StringBuilder();
    private Subcategory category;

    public ArrayList<Subcategory> getCategories() {
        return categories;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        text.setLength(0);
        if (qName.equals("category")) {
            category = new Subcategory();
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        text.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        // Tags outside any category element, such as the root, are ignored.
        if (category == null) {
            return;
        }
        String value = text.toString().trim();
        // Unknown tags are skipped. For example, <title> Fables </title> stores "Fables" through
        // setTitleParent.
        switch (qName) {
            case "name": category.setName(value); break;
            case "slug": category.setSlug(value); break;
            case "title": category.setTitleParent(value); break;
            // A category element cut off before its closing tag is never added.
            case "category": categories.add(category); category = null; break;
        }
    }
}
