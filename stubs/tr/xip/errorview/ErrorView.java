/* Stand-in for the error view library, which no registry here serves: see the README. */
package tr.xip.errorview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A message and a Retry button that calls the retry listener. */
public class ErrorView extends LinearLayout {

    public interface RetryListener {
        void onRetry();
    }

    private RetryListener retryListener;

    public ErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        TextView message = new TextView(context);
        message.setText("Something went wrong.");
        addView(message);
        Button retry = new Button(context);
        retry.setText("Retry");
        retry.setOnClickListener(v -> {
            if (retryListener != null) {
                retryListener.onRetry();
            }
        });
        addView(retry);
    }

    public void setRetryListener(RetryListener listener) {
        this.retryListener = listener;
    }
}
