/*
 * Renders each module content item as a list row showing its Kapampangan word, English word and
 * syllabication, using the module_content_item layout. getView reuses a recycled row when the list
 * supplies one and inflates a new row only otherwise.
 */
package com.example.cp1;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class CustomAdapter extends ArrayAdapter<HomeActivity.ModuleContentItem> {

    private final Context context;
    /**
     * The same list reference is handed to the superclass. getView reads from it at the position
     * the list view asks for.
     */
    private final List<HomeActivity.ModuleContentItem> items;

    public CustomAdapter(Context context, List<HomeActivity.ModuleContentItem> items) {
        super(context, R.layout.module_content_item, items);
        this.context = context;
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // attachToRoot is false because the list view adds the returned row itself.
            convertView = inflater.inflate(R.layout.module_content_item, parent, false);
        }

        HomeActivity.ModuleContentItem currentItem = items.get(position);

        TextView kapampanganTextView = convertView.findViewById(R.id.kapampangan_text_view);
        TextView englishTextView = convertView.findViewById(R.id.english_text_view);
        TextView syllabicationTextView = convertView.findViewById(R.id.syllabication_text_view);

        kapampanganTextView.setText(currentItem.getKapampanganWord());
        englishTextView.setText(currentItem.getEnglishWord());
        syllabicationTextView.setText(currentItem.getSyllabication());

        return convertView;
    }
}
