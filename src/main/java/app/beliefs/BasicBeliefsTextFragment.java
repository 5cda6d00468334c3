/*
 * Shows a fixed page: a logo image above a text block that scrolls by itself, with no content
 * loaded from code.
 */
package app.beliefs;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import org.ralteto.tjc_ia3.R;

public class BasicBeliefsTextFragment extends Fragment {
    Context context;
    View view;
    private LinearLayoutManager layoutManager;

    public static BasicBeliefsTextFragment newInstance() {
        return new BasicBeliefsTextFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();

        layoutManager = new LinearLayoutManager(context);
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_basicbeliefs_text, container, false);

        ImageView imageView = view.findViewById(R.id.imageView);
        imageView.setImageResource(R.drawable.ic_tjc_logo_color);
         TextView textView = view.findViewById(R.id.textView);
        // ScrollingMovementMethod lets the TextView scroll its own text by touch when the text is
        // taller than the view, with no surrounding ScrollView.
        textView.setMovementMethod(new ScrollingMovementMethod());

        return view;
    }
}
