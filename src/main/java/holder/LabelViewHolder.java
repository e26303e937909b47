package holder;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A hot search label: the row is the label's TextView itself.
 */
public class LabelViewHolder extends RecyclerView.ViewHolder {

    public TextView textView;

    public LabelViewHolder(TextView textView) {
        super(textView);
        this.textView = textView;
    }
}
