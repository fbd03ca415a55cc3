/*
 * Binds a list of messages to card views for an AdapterView. Each bind shows the message, an icon
 * and an image chosen at random from the given asset name arrays, and a "position/count" footer.
 * Rows are recycled through a ViewHolder stored as the view's tag, so inflation happens only when
 * no convertView is given. Because the picks are made on every getView call, a card that is
 * redrawn can show a different icon and image.
 */
package love.tester.zodiacs.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Random;

import love.tester.zodiacs.R;

public class CardAdapter extends BaseAdapter {
    private String[] imageNames;
    private String[] iconNames;
    private AppCompatActivity activity;
    /**
     * Sets the count, the item for each position, and the footer total.
     */
    private List<String> messages;

    public CardAdapter(AppCompatActivity activity, List<String> messages, String[] imageNames, String[] iconNames) {
        this.messages = messages;
        this.imageNames = imageNames;
        this.iconNames = iconNames;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return getMessage(position);
    }


    public String getMessage(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // indexOf returns the first equal entry, so duplicate messages share the lower index as
        // their id; for example, "a", "b", "a" gives ids 0, 1, 0.
        return messages.indexOf(getMessage(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
        int min = 0;
        int max = imageNames.length;
        int min_icon = 0;
        int max_icon = iconNames.length;
        Random r1 = new Random();
        // With min at 0 this is nextInt(length); an empty name array makes nextInt throw
        // IllegalArgumentException.
        int imagePosition = r1.nextInt(max - min) + min;
        int iconPosition = r1.nextInt(max_icon - min_icon) + min_icon;
        ViewHolder viewHolder;
        // A recycled view carries its holder in the tag, which skips inflation and repeated
        // findViewById lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_card, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.messageView.setText(getMessage(position));
        // The font is loaded from assets again on every bind.
        viewHolder.messageView.setTypeface(Typeface.createFromAsset(activity.getAssets(), "app_fonts/lobster.ttf"));
        // try-with-resources closes each asset stream. On an IOException no bitmap is set, so a
        // recycled view keeps the image from its previous row.
        try (InputStream ims = activity.getAssets().open("app_icons/" + iconNames[iconPosition])) {
            Bitmap d = BitmapFactory.decodeStream(ims);
            viewHolder.heartView.setImageBitmap(d);
        } catch (IOException e) {
        }

        try (InputStream ims1 = activity.getAssets().open("app_images/" + imageNames[imagePosition])) {
            Bitmap bitmap = BitmapFactory.decodeStream(ims1);
            viewHolder.imageView.setImageBitmap(bitmap);
        } catch (IOException e) {
        }

        // The footer is one-based: position 0 of 5 messages shows "1/5".
        viewHolder.footerView.setText((position + 1)+"/"+getCount());
        viewHolder.footerView.setVisibility(View.VISIBLE);
        viewHolder.footerView.setTypeface(Typeface.createFromAsset(activity.getAssets(), "app_fonts/lobster.ttf"));
        return convertView;
    }

    /**
     * Holds the four views looked up once per inflated card.
     */
    private static class ViewHolder {
        private TextView messageView;
        private ImageView imageView;
        private ImageView heartView;
        private TextView footerView;

        public ViewHolder(View view) {
            imageView = (ImageView) view.findViewById(R.id.image);
            messageView = (TextView) view.findViewById(R.id.message_text);
            heartView = (ImageView) view.findViewById(R.id.icon_heart);
            footerView = (TextView) view.findViewById(R.id.footer);
        }
    }
}
