package app.beliefs;

/** The testimony audio tab: subtypes 5 and 7 from the testimony audio API. */
public class TestimonyAudioFragment extends TestimonyListFragment {
    public TestimonyAudioFragment() {
        super(true);
    }

    public static TestimonyAudioFragment newInstance() {
        return new TestimonyAudioFragment();
    }
}
