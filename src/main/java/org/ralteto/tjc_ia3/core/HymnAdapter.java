/*
 * Parses a string-array resource into Hymn rows and shows each row's number and title, with a
 * filter that narrows the rows by title or number. The constructor fills one list that serves as
 * both the shown list and the full list. HymnFilter searches the full list and swaps the shown
 * list in publishResults. getCount, getItem and getView read whichever list was last published.
 * getItem also records the requested position, so the next getView paints that row as selected.
 */
package org.ralteto.tjc_ia3.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import app.beliefs.Hymn;

import java.util.ArrayList;

import org.ralteto.tjc_ia3.R;

public class HymnAdapter extends BaseAdapter implements Filterable{
    private Context context;
    /**
     * -1 means no row is selected; only getItem changes it.
     */
    private int selectedPosition = -1;
    private LayoutInflater inflater;
    private ArrayList<Hymn> hymns;
    private  HymnFilter filter;
    private ArrayList<Hymn> allHymns;

    HymnAdapter(Context context){
        this.context = context;

        hymns = new ArrayList<>();

        String[] entries = context.getResources().getStringArray(R.array.EnglishHymnTitle);

        // Each entry starts with the hymn number, followed by its title
        for (int i=0; i<entries.length;i++)
        {
            // For an entry such as "12 Some Title", the first space-separated token "12" becomes
            // the number, and the text after its length, trimmed, becomes "Some Title"; i is the
            // entry's position in the resource array.
            String number = entries[i].split(" ")[0].trim();

            String title = entries[i].substring(number.length()).trim();


            hymns.add( new Hymn(title, number, i ));

        }

        // Both fields point to the same list at first; filtering replaces hymns with a new list
        // and never modifies allHymns, so the full set stays available.
        allHymns = hymns;
    }


    @Override
    public int getCount() {
        return hymns.size();
    }

    @Override
    public Filter getFilter() {
        if(filter==null){
            filter = new HymnFilter();
        }
        return filter;
    }

    private class HymnFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            FilterResults results = new FilterResults();

            if(constraint != null && constraint.length()>0){

                ArrayList<Hymn> filterItem = new ArrayList<>();
                // Titles are compared upper-cased on both sides, while numbers are compared
                // against the raw text, so "1" matches 1, 12 and 100 alike.
                String searchTerm = constraint.toString().toUpperCase();
                String altSearchTerm = constraint.toString();

                for(int i=0;i<allHymns.size();i++){
                    if (allHymns.get(i).getTitle().toUpperCase().contains(searchTerm) ||
                            allHymns.get(i).getNumber().contains(altSearchTerm)){
                        filterItem.add(new Hymn(allHymns.get(i).getTitle(), allHymns.get(i).getNumber(), allHymns.get(i).getIndex()));

                    }
                }
                results.count = filterItem.size();
                results.values = filterItem;
            }
            else{
                // A null or empty query publishes the full list itself, not a copy.
                results.count = allHymns.size();
                results.values = allHymns;
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            hymns = (ArrayList<Hymn>) results.values;
            notifyDataSetChanged();
        }
    }


    @Override
    public Object getItem(int i) {
        selectedPosition = i;
        return hymns.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view , ViewGroup vg) {

        if(inflater == null)
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if(view==null){
            view = inflater.inflate(R.layout.single_row, vg, false);
        }

        TextView hymnText = view.findViewById(R.id.hymnText);
        TextView hymnNum = view.findViewById(R.id.hymnNum);


        Hymn hymn = hymns.get(i);
        hymnNum.setText(hymn.getNumber());
        hymnText.setText(hymn.getTitle());

        // Only the row whose index matches the last getItem call gets the selected colour, so a
        // later getItem call moves the highlight on the next redraw.
        view.setBackgroundResource(i == selectedPosition ?
                R.color.item_selected : android.R.color.background_light);

        return  view;

    }
}
