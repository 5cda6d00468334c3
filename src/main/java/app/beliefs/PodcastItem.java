package app.beliefs;

/** One episode of the podcast feed; url is its enclosure, the audio that the row plays. */
public class PodcastItem {
    public final String title;
    public final String date;
    public final String description;
    public final String url;

    public PodcastItem(String title, String link, String description, String enclosure, String image,
                       String pubDate) {
        this.title = title;
        this.description = description;
        this.url = enclosure;
        this.date = pubDate;
    }
}
