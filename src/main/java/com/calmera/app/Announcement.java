/*
 * Holds one announcement's five text fields. The public no-argument constructor and public fields
 * let DataSnapshot.getValue build it by reflection, and any field missing from the record stays
 * null.
 */
package com.calmera.app;

/**
 * One child of "announcements"; the database fills the public fields by name.
 */
public class Announcement {

    public String author;
    public String date;
    public String title;
    public String body;
    public String link;

    public Announcement() {
    }

    public String getAuthor() {
        return author;
    }

    public String getDate() {
        return date;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getLink() {
        return link;
    }
}
