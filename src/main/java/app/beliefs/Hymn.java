package app.beliefs;

/**
 * A hymn of the hymn list: its title, its number and its index in R.array.EnglishHymnTitle. The
 * favourites hold hymns too; the favorites table keys them by number (hymnid).
 */
public class Hymn {
    public String name;
    public String hymnId;
    public int index;

    public Hymn(String title, String number, int index) {
        this.name = title;
        this.hymnId = number;
        this.index = index;
    }

    public String getTitle() {
        return name;
    }

    public String getNumber() {
        return hymnId;
    }

    public int getIndex() {
        return index;
    }
}
