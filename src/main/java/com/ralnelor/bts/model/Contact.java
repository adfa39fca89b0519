package com.ralnelor.bts.model;

/**
 * Nothing here checks the four strings, so any of them may be null.
 */
public class Contact {
    public String name,number,photo,imageUrl;

    public Contact(String name, String number, String photo, String imageUrl) {
        this.name = name;
        this.number = number;
        this.photo = photo;
        this.imageUrl = imageUrl;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    /**
     * The picked image's path, stored in photo.
     */
    public String getImageName() {
        return photo;
    }

    public String getImagePath() {
        return photo;
    }

    /**
     * The picked video's path, stored in imageUrl.
     */
    public String getVideo() {
        return imageUrl;
    }
}
