package unnamed;

import android.widget.TextView;

public class TextViewHolder {
    public TextView textView1;
    public TextView textView2; 
    public TextView textView3;   
}
