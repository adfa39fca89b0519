package app.model;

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
}
