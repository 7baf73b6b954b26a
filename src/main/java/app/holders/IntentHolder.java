/*
 * Wraps a single Android Intent in a mutable public field.
 */
package app.holders;

import android.content.Intent;

public class IntentHolder {

    public Intent intent;

    public IntentHolder(Intent intent) {
        this.intent = intent;
    }
}
