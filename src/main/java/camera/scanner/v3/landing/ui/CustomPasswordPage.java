/*
 * A dialog with no title and two fields, a name and a password. Its ok view hides the keyboard
 * first. If the password is empty it shows a toast and stays open. Otherwise it passes the
 * password and the name, in that order, to the PasswordListener and then dismisses itself. Only
 * the password length decides whether the dialog closes; the name field plays no part in that
 * check.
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

public class CustomPasswordPage extends Dialog {

    public CustomPasswordPage(Activity a) {
        super(a);
        // The Activity is needed in onClick to reach the input-method service and to show the
        // toast.
        this.c = a;
    }

    public Activity c;
    private EditText password;
    private EditText name;
    private String savedPassword;
    private TextView ok;
    private PasswordListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before setContentView; Android rejects a window feature requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_password_block);
        name = (EditText)findViewById(R.id.name);
        password = (EditText)findViewById(R.id.password);
        ok=(TextView)findViewById(R.id.blocked);
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                ( (InputMethodManager) c.getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(password.getWindowToken(), 0);
                String enteredPassword=null;
                // The length of the raw Editable is tested, so whitespace counts as input.
                if (password.getText().length()<=0) {
                    Toast.makeText(c, "Please enter Password", Toast.LENGTH_SHORT).show();

                }else{
                    enteredPassword = password.getText().toString();
                }
                // This writes the password length to standard output on every tap, whether or not
                // the input is valid.
                System.out.println("CustomPasswordPage.onClick.."+password.getText().length());
                if (password.getText().length()>0) {
                    if (listener != null) {
                        // enteredPassword is non-null here, since this branch needs a non-empty password. The
                        // name is not checked and can be an empty string.
                        listener.onPasswordEntered(enteredPassword,name.getText().toString());
                    }
                    System.out.println("CustomPasswordPage.onClick111.."+password.getText().length());
                    // Dismissal happens only in this branch, so with an empty password the dialog
                    // stays up for another try.
                    dismiss();
                }
            }
        });

    }

    public void setOnPasswordListener(PasswordListener listener){
        this.listener = listener;
    }
    public interface PasswordListener{
        void onPasswordEntered(String password,String name);
    }
}
