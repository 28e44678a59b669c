// Stands in for the Zendesk Chat SDK (zendesk.chat): its chat screen.
package zendesk.chat;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

/** The support chat screen; it says who is chatting. */
public class ChatActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String name = Chat.getVisitorName();
        String email = Chat.getVisitorEmail();
        String who;
        if (TextUtils.isEmpty(name)) {
            who = TextUtils.isEmpty(email) ? "a guest" : email;
        } else {
            who = TextUtils.isEmpty(email) ? name : name + " (" + email + ")";
        }
        TextView text = new TextView(this);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        text.setText("Chatting as " + who);
        setContentView(text);
    }
}
