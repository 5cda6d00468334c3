package app.beliefs;

/** The testimony audio tab: subtypes 5 and 7 from the testimony audio API. */
public class SermonAudioFragment2 extends TestimonyListFragment {
    public SermonAudioFragment2() {
        super(true);
    }

    public static SermonAudioFragment2 newInstance() {
        return new SermonAudioFragment2();
    }
}
