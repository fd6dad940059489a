/*
 * Groups the ranking, name and score text views of one ranking row.
 */
package unnamed;

import android.widget.TextView;

public class TextViewHolder {
    public TextView rankingView;
    public TextView nameView;
    public TextView scoreView;
}
