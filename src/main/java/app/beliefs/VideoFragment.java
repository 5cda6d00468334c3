package app.beliefs;

/** The testimony video tab: subtypes 6 and 7 from the testimony video API. */
public class VideoFragment extends TestimonyListFragment {
    public VideoFragment() {
        super(false);
    }

    public static VideoFragment newInstance() {
        return new VideoFragment();
    }
}
