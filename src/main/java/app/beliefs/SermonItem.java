/*
 * A plain record for one sermon or testimony entry; pubDate, videoId, videoSiteId and downloaded
 * default to "0".
 */
package app.beliefs;

public class SermonItem
{
    public String id;
    public String title;
    public String url;
    public String author;
    public String pubDate = "0";
    public String church;
    public String subType;
    public String videoId = "0";
    public String videoSiteId = "0";
    public String downloaded = "0";
}
