/*
 * A dialog with no title that asks for a name. Tapping the blocked text view hides the soft
 * keyboard. If the field is empty it shows a toast and stays open; otherwise it passes the text to
 * the registered NameListener and closes. The listener is read only at click time, so
 * setOnNameListener can be called before or after the dialog is shown.
 */
package camera.scanner.v3.landing.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.q4u.scanner.R;

public class CustomDialogEnterNumer extends Dialog {
    public Activity c;
    private EditText editText_name;
    private String savedText;
    private NameListener listener;
    private TextView textView_blocked;
    /**
     * The Activity is kept because the click handler needs it for the input-method service and for
     * toasts.
     */
    public CustomDialogEnterNumer(Activity a) {
        super(a);
        this.c=a;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, so these two
        // calls must stay in this order.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_enter_blocklayout);
        editText_name=(EditText)findViewById(R.id.frg_name);
        textView_blocked=(TextView)findViewById(R.id.blocked);
        textView_blocked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ( (InputMethodManager) c.getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(textView_blocked.getWindowToken(), 0);
                // name stays null for empty input, and the length check below keeps that null from
                // reaching the listener.
                String name=null;
                // Any text counts, including a single space, because only the length is tested and
                // nothing is trimmed.
                if (editText_name.getText().length()<=0) {
                    Toast.makeText(c, "Please enter name", Toast.LENGTH_SHORT).show();
                } else {
                    name=editText_name.getText().toString();
                }
                // When the input is empty the dialog skips dismiss and stays on screen so the user
                // can try again.
                if (editText_name.getText().length()>0) {
                    if (listener != null) {
                        listener.onNameEntered(name);
                    }
                    dismiss();
                }
            }
        });

    }

    public void setOnNameListener(NameListener listener){
        this.listener = listener;
    }
    public interface NameListener{
        void onNameEntered(String name);
    }
}
