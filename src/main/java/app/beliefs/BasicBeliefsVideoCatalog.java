/*
 * Builds, on each call, an ordered map from a topic heading to that topic's videos, where each
 * video is a two-element string array of display title then video id. A static flag read from
 * SermonData picks one of two fixed sets of ten topics: English headings and titles when the flag
 * is 0, and headings and titles in Chinese characters for any other value.
 * BasicBeliefsVideoFragment turns the map's key order into its expandable list's group titles and,
 * on a child click, reads index 1 of the pair as the id to open.
 */
package app.beliefs;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class BasicBeliefsVideoCatalog {
    /**
     * Returns a new map on every call, with new lists and arrays, so nothing is cached and the
     * flag is read again each time; a change to sortMode only shows in a caller that calls this
     * again. The map is never empty: each branch adds ten keys, and every list has at least one
     * entry.
     */
    public static LinkedHashMap<String, List<String[]>> getVideoCatalog() {
        // LinkedHashMap keeps keys in the order of their put calls, which is the order the groups
        // are listed in; a plain HashMap would not keep the topic order.
        LinkedHashMap<String, List<String[]>> video_map = new LinkedHashMap<>();

        // Only the exact value 0 picks the English set; 1, -1 or any other int falls to the else
        // branch. For example, with sortMode 0 the first key is One True God and its first child
        // is the pair titled The Existence of God.
        if (SermonData.sortMode == 0) {
            // Local list names only label the lists; the key given at put time is what callers
            // see.
            List<String[]> one_true_GOD_child = new ArrayList<>();
            // Each entry is a two-element array: index 0 is the title shown in the list and index
            // 1 is the id passed on for playback; the order of adds is the order children appear
            // under the group.
            one_true_GOD_child.add(new String[]{"The Existence of God", "EPEMVKE7lU0"});
            one_true_GOD_child.add(new String[]{"Who is God?", "uVSLN5iouq0"});
            one_true_GOD_child.add(new String[]{"God's Essence and Nature(1)", "YflwIgC0ZBY"});
            one_true_GOD_child.add(new String[]{"God's Essence and Nature(2)", "7JpnLIaIyjE"});
            one_true_GOD_child.add(new String[]{"Jesus, the Most Extraordinary Man", "JwxIrvsb5RY"});
            one_true_GOD_child.add(new String[]{"Jesus, the Son of God", "M7zd_LcXAXI"});
            one_true_GOD_child.add(new String[]{"Jesus' Suffering Death", "7DsvwYaOJ_4"});
            one_true_GOD_child.add(new String[]{"Jesus' Resurrection", "hyEe5VcIRfU"});

            List<String[]> BIBLE_Videos = new ArrayList<>();
            BIBLE_Videos.add(new String[]{"The Bible Is Unique", "us-oKqxdKHY"});
            BIBLE_Videos.add(new String[]{"The Bible's Claim", "c4VWTC4Y75U"});
            BIBLE_Videos.add(new String[]{"The Bible Is Inspired by God", "hgLrxKks330"});
            BIBLE_Videos.add(new String[]{"Benefits of the Bible", "2CZW-BAlSpg"});
            BIBLE_Videos.add(new String[]{"Getting Started with the Bible", "Y3_-PIe2h20"});

            List<String[]> Church_Videos = new ArrayList<>();
            Church_Videos.add(new String[]{"Why Church Is Important", "a4fTq4aMuQc"});
            Church_Videos.add(new String[]{"There Is One Body", "I6C3lnRDGvk"});
            Church_Videos.add(new String[]{"Where Is the One True Church Today? (1)", "Hm5RlLiz1gA"});
            Church_Videos.add(new String[]{"Where Is the One True Church Today? (2)", "t0-UGCfQxEg"});

            List<String[]> WaterBaptism_video = new ArrayList<>();
            WaterBaptism_video.add(new String[]{"Baptism’s Place in the Gospel", "aC72lzhw84U"});
            WaterBaptism_video.add(new String[]{"Water Baptism and the Forgiveness of Sins", "yujLwRZVs80"});
            WaterBaptism_video.add(new String[]{"The Biblical Administration of Water Baptism", "QHjcrEdWdZg"});
            WaterBaptism_video.add(new String[]{"New Life after Water Baptism", "CNZBIuA9mXo"});
            WaterBaptism_video.add(new String[]{"Household Baptism", "oGn625J8AYE"});


            List<String[]> HolySpiritBaptism_video = new ArrayList<>();
            // These four arrays are kept in named variables so the same objects can be added to a
            // second list below.
            String[] H01 = {"The Promised Holy Spirit", "XQaHZuu7sG4"};
            HolySpiritBaptism_video.add(H01);
            String[] H02 = {"The Holy Spirit Was Poured Out", "Ia6mQwH21M0"};
            HolySpiritBaptism_video.add(H02);
            String[] H03 = {"Evidence of Receiving the Holy Spirit (1)", "ukiYKmZgKMo"};
            String[] H04 = {"Evidence of Receiving the Holy Spirit (2)", "2R36wzwMrIw"};
            HolySpiritBaptism_video.add(H03);
            HolySpiritBaptism_video.add(H04);
            // H01 to H04 go in first, in that order, then these three, giving seven children in
            // this group.
            HolySpiritBaptism_video.add(new String[]{"How to Receive the Holy Spirit", "w0_KeGpR67w"});
            HolySpiritBaptism_video.add(new String[]{"The Work of the Holy Spirit in a Believer (1)", "Cn7OWKf2bm8"});
            HolySpiritBaptism_video.add(new String[]{"The Work of the Holy Spirit in a Believer (2)", "VL94tPu0IvY"});


            // the footwashing group reuses the first four Holy Spirit entries
            List<String[]> Footwashing_videos = new ArrayList<>();
            // Both lists hold references to the same array for each of these four entries, so
            // writing to an element of one of these pairs through either list changes what both
            // groups show.
            Footwashing_videos.add(H01);
            Footwashing_videos.add(H02);
            Footwashing_videos.add(H03);
            Footwashing_videos.add(H04);

            List<String[]> Communion_videos = new ArrayList<>();
            Communion_videos.add(new String[]{"Jesus Instituted the Holy Communion", "Yp6h6d-otcU"});
            Communion_videos.add(new String[]{"The Bread and the Cup", "bwY2_3HwQf4"});
            Communion_videos.add(new String[]{"Significance of the Holy Communion", "Z1HVgWEgoUk"});
            Communion_videos.add(new String[]{"The Holy Communion and Practical Living", "q1XPAik-NjA"});


            List<String[]> Sabbath_videos = new ArrayList<>();
            Sabbath_videos.add(new String[]{"The Importance of the Sabbath", "14plxmLcz0A"});
            Sabbath_videos.add(new String[]{"When is the Sabbath Day", "XcVR4cdnpHw"});
            Sabbath_videos.add(new String[]{"God’s Commandment to Keep the Sabbath", "ffg3NoFiAsU"});
            Sabbath_videos.add(new String[]{"Blessings of Keeping the Sabbath", "-qoTj-bgJKo"});


            List<String[]> Salvation_videos = new ArrayList<>();
            Salvation_videos.add(new String[]{"Why Do I Need to Be Saved?", "kvMoULD8qWg"});
            Salvation_videos.add(new String[]{"Who Can Save Me?", "C83WDNSAZAk"});
            Salvation_videos.add(new String[]{"Saved by Grace", "_wLzZoPPJD8"});
            Salvation_videos.add(new String[]{"What Must I Do to Be Saved?", "g7rhb-d5e7Q"});


            List<String[]> SecondComindOfChrist_videos = new ArrayList<>();
            SecondComindOfChrist_videos.add(new String[]{"Eagerly Awaiting Christ's Coming", "LgjoiGLZNyY"});
            SecondComindOfChrist_videos.add(new String[]{"When And How Will Christ Come?", "6CXow2FV4qg"});
            SecondComindOfChrist_videos.add(new String[]{"Two Eternal Destinies", "F0WawhnDfnY"});
            SecondComindOfChrist_videos.add(new String[]{"Preparing for Christ's Coming", "8Isj7zWx4lM"});
            SecondComindOfChrist_videos.add(new String[]{"Be Watchful Until He Comes", "Nd49WROfsa4"});


            // Keys are put only after all lists are filled, and this put sequence, not the
            // declaration order above, fixes group order: One True God first, Coming of Christ
            // tenth. Putting an existing key again would replace its list without moving its
            // position.
            video_map.put("One True God", one_true_GOD_child);
            video_map.put("Bible", BIBLE_Videos);
            video_map.put("Church", Church_Videos);
            video_map.put("Baptism", WaterBaptism_video);
            video_map.put("Holy Spirit", HolySpiritBaptism_video);
            video_map.put("Footwashing", Footwashing_videos);
            video_map.put("Holy Communion", Communion_videos);
            video_map.put("Sabbath", Sabbath_videos);
            video_map.put("Salvation", Salvation_videos);
            video_map.put("Coming of Christ", SecondComindOfChrist_videos);
        } else {
            // This branch builds its own ten lists, with no array shared with the first branch or
            // between its own lists.
            List<String[]> 信耶稣_videos = new ArrayList<>();
            信耶稣_videos.add(new String[]{"耶穌是救主（一）", "Vnui8P_Ixtc"});
            信耶稣_videos.add(new String[]{"耶穌是救主（二）", "Vnui8P_Ixtc"});
            信耶稣_videos.add(new String[]{"耶穌是救主 （三）", "8imrCih3Tk4"});
            信耶稣_videos.add(new String[]{"歷史的耶穌", "TjIPuUafe50"});
            信耶稣_videos.add(new String[]{"道成肉身", "eWMhIa-IrD4"});
            信耶稣_videos.add(new String[]{"耶穌為人與事蹟", "Nxl6BfqKeIo"});
            信耶稣_videos.add(new String[]{"耶穌是救主", "4hflObflR20"});
            信耶稣_videos.add(new String[]{"真神的存在", "Z6b-rKrN9gg"});
            信耶稣_videos.add(new String[]{"神的獨一性", "5pNhr9Il64Q"});
            信耶稣_videos.add(new String[]{"神與人的關係", "aChIARUxM-c"});
            信耶稣_videos.add(new String[]{"神的美德與特性", "C6eAYC7R86o"});


            List<String[]> 信聖經_videos = new ArrayList<>();
            信聖經_videos.add(new String[]{"聖經的獨特性", "_t-yXZQMpV0"});
            信聖經_videos.add(new String[]{"聖經是神的話", "r59PWPW3SpQ"});
            信聖經_videos.add(new String[]{"聖經與生活", "4LtENAiqkUI"});
            信聖經_videos.add(new String[]{"聖經是神的默示（一）", "53aZjXr8_uA"});
            信聖經_videos.add(new String[]{"聖經是神的默示（二）", "MFutk5XZUjw"});
            信聖經_videos.add(new String[]{"聖經是神的默示（三）", "Fd17gcnUsek"});


            List<String[]> 信教會_videos = new ArrayList<>();
            信教會_videos.add(new String[]{"教會與得救", "9iq0WK4Xxa4"});
            信教會_videos.add(new String[]{"教會的獨一性", "wnxWU6aHY3s"});
            信教會_videos.add(new String[]{"真教會的條件", "twhdJaTrMZ0"});
            信教會_videos.add(new String[]{"教會的獨一性", "odnrCUc2zjA"});
            信教會_videos.add(new String[]{"教會與教派的由來", "CanoSfHco9A"});
            信教會_videos.add(new String[]{"真教會的條件", "bYtMFyuvAow"});

            List<String[]> 信浸禮_videos = new ArrayList<>();
            信浸禮_videos.add(new String[]{"為什麼要洗禮？", "PRJvHzimkUI"});
            信浸禮_videos.add(new String[]{"怎樣洗禮？", "D1Hn-MrQRP4"});
            信浸禮_videos.add(new String[]{"誰可以受洗？", "Eu_KjlpHFK0"});
            信浸禮_videos.add(new String[]{"你為什麼耽延？", "cNzFys5DWV0"});


            // Twelve children, the longest list in this branch; they are listed under the group in
            // this add order.
            List<String[]> 信聖靈_videos = new ArrayList<>();
            信聖靈_videos.add(new String[]{"什麼是聖靈？", "8bGHutV6RUY"});
            信聖靈_videos.add(new String[]{"為什麼需要領受聖靈？", "CNx3gSdxH4Y"});
            信聖靈_videos.add(new String[]{"怎麼得到聖靈？", "4gWY9lvDcvk"});
            信聖靈_videos.add(new String[]{"如何求聖靈？", "JmFsmwChwzA"});
            信聖靈_videos.add(new String[]{"聖靈在舊約當中的預言和新約中的實現", "-np7QUGJle4"});
            信聖靈_videos.add(new String[]{"得聖靈的重要性", "ltRNqWufTGI"});
            信聖靈_videos.add(new String[]{"得聖靈的憑據就是說方言", "Aq26BMrFDiQ"});
            信聖靈_videos.add(new String[]{"如何才能夠求到聖靈", "aC1e1mEDtUc"});
            信聖靈_videos.add(new String[]{"只要相信就領受聖靈了嗎?", "MgQNztQ_oPk"});
            信聖靈_videos.add(new String[]{" 得了聖靈才能去神的國嗎?", "sAEGkWhCp5M"});
            信聖靈_videos.add(new String[]{"如何才能求到聖靈?", "xqxi_07qCEU"});
            信聖靈_videos.add(new String[]{"新舊約的聖靈有何不同?", "0uCYt2HeL2M"});


        // Although indented less, this list is still declared inside the else block and is only
        // built when sortMode is not 0.
        List<String[]> 信洗腳禮_videos = new ArrayList<>();
        信洗腳禮_videos.add(new String[] {"洗腳禮的由來", "E6DzZ-2UegE"});
        信洗腳禮_videos.add(new String[] {"洗腳禮的奧秘性", "jUOzI7uYT0w"});
        信洗腳禮_videos.add(new String[] {"洗腳禮的執行", "1ZYytf3gpq0"});
        信洗腳禮_videos.add(new String[] {"洗腳禮的教訓性", "VrqkeJ5NFH8"});

            List<String[]> 信聖餐禮_videos = new ArrayList<>();
            信聖餐禮_videos.add(new String[]{"聖餐禮在舊約中的預表", "q9OmD4XsIAY"});
            信聖餐禮_videos.add(new String[]{"聖餐禮的意義", "Oz60YBsc9QA"});
            信聖餐禮_videos.add(new String[]{"聖餐禮的奧秘性", "3htM205w2vs"});
            信聖餐禮_videos.add(new String[]{"聖餐禮的方法", "lul9atajGvE"});


            List<String[]> 信安息日_videos = new ArrayList<>();
            信安息日_videos.add(new String[]{"安息日的意義在哪裡", "b4tUFO71sww"});
            信安息日_videos.add(new String[]{"安息日跟得救有直接的關係", "xxt2dFkbZcs"});
            信安息日_videos.add(new String[]{"哪一天才是安息日", "FYwvF6jGV3k"});
            信安息日_videos.add(new String[]{"怎麼樣遵守安息日", "wqFrBL5bBsM"});


            List<String[]> 信救恩_videos = new ArrayList<>();
            信救恩_videos.add(new String[]{"世人都犯了罪", "HxxIOVCshQY"});
            信救恩_videos.add(new String[]{"罪的代價", "zH-GVn6ydmY"});
            信救恩_videos.add(new String[]{"神的救贖", "lMHg_RhGLmw"});
            信救恩_videos.add(new String[]{"救贖的方法", "t_OuDmLH2P4"});
            信救恩_videos.add(new String[]{"除了耶穌 別無拯救", "FMXFDep6iq0"});
            信救恩_videos.add(new String[]{"得救是本乎恩因著信", "vFm06JcUCZY"});
            信救恩_videos.add(new String[]{"何謂信？如何信？", "djw3iald9EQ"});
            信救恩_videos.add(new String[]{"得救要道", "1oJllHTHsFQ"});


            // The last list built here; it becomes the tenth and final group.
            List<String[]> 信審判_videos = new ArrayList<>();
            信審判_videos.add(new String[]{"人人有罪", "nck4EB5CMfU"});
            信審判_videos.add(new String[]{"罪的果效或工價", "vZBj2qAkqpQ"});
            信審判_videos.add(new String[]{"地獄與永刑", "_L5YbcT9pRQ"});
            信審判_videos.add(new String[]{"何謂救贖", "zvtGNgDyy3Y"});


            // As in the first branch, this put order sets group order, from 信耶穌 first to 信審判 last.
            // These key strings are what the fragment passes to its adapter as group titles and
            // later uses to look up the child list, so a key edited here changes both.
            video_map.put("信耶穌", 信耶稣_videos);
            video_map.put("信聖經", 信聖經_videos);
            video_map.put("信教會", 信教會_videos);
            video_map.put("信浸禮", 信浸禮_videos);
            video_map.put("信聖靈", 信聖靈_videos);
            video_map.put("信洗腳禮", 信洗腳禮_videos);
            video_map.put("信聖餐禮", 信聖餐禮_videos);
            video_map.put("信安息日", 信安息日_videos);
            video_map.put("信救恩", 信救恩_videos);
            video_map.put("信審判", 信審判_videos);
        }
        // The caller gets a map holding exactly ten groups in either branch, and no other code
        // keeps a reference to it.
        return video_map;
    }
}
