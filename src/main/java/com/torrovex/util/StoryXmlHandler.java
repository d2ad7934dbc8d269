/*
 * A SAX handler that builds a BaseEntry per story element. Character data collects per element,
 * and each closing tag stores the trimmed text in the field it maps to. The entry is added at the
 * closing story tag, and CategoryItemActivity reads the list once parsing ends or fails.
 */
package com.torrovex.util;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;

import app.model.BaseEntry;

/**
 * Reads assets/categoryitem_<id>.xml: a story element per story, holding id, title, desc (the
 * story's text, kept as imageUrl as the database keeps it) and date (kept as description).
 */
public class StoryXmlHandler extends DefaultHandler {
    private final ArrayList<BaseEntry> stories = new ArrayList<BaseEntry>();
    /**
     * One element's text may arrive in several characters calls, so the pieces are appended here
     * and read only at the closing tag.
     */
    private final StringBuilder text = new StringBuilder();
    private BaseEntry story;

    public ArrayList<BaseEntry> getStories() {
        return stories;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        text.setLength(0);
        if (qName.equals("story")) {
            story = new BaseEntry();
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        text.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        // Text outside a story element is ignored.
        if (story == null) {
            return;
        }
        String value = text.toString().trim();
        switch (qName) {
            case "id": story.setId(value); break;
            case "title": story.setTitle(value); break;
            case "desc": story.setImageUrl(value); break;
            case "date": story.setDescription(value); break;
            // A story cut off by a parse error is left out of the list.
            case "story": stories.add(story); story = null; break;
        }
    }
}
